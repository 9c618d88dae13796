package com.app.lib.utils

import android.content.Context
import android.widget.TextView
import java.io.File
import java.util.Locale

object StringUtils {

    /**
     * null 转为空串
     */
    fun toString(str: String?): String {
        return str ?: ""
    }

    fun isNullOrEmpty(str: String?): Boolean {
        return str == null || str.isEmpty()
    }

    /**
     * 保留两位小数，例如 12.5 -> "12.50"
     */
    fun formatFloat(value: Float): String {
        // Locale.US keeps the decimal separator a "." even where the device locale uses a comma,
        // so the text still parses with toFloatOrNull.
        return String.format(Locale.US, "%.2f", value)
    }

    /**
     * 0 显示为空串（输入框显示提示语），其余同 formatFloat
     */
    fun formatFloatOrEmpty(value: Float): String {
        // Only exactly 0f is blanked; 0.001f still shows as "0.00".
        return if (value == 0f) "" else formatFloat(value)
    }

    /**
     * 金额文字，例如 ¥12.50
     */
    @Suppress("UNUSED_PARAMETER")
    fun getMoneyText(context: Context, money: Float): String {
        return "¥" + formatFloat(money)
    }

    fun setMoneyText(textView: TextView, money: Float) {
        textView.text = getMoneyText(textView.context, money)
    }

    /**
     * 隐藏手机号中间四位，例如 13812345678 -> 138****5678；不足 7 位原样返回
     */
    fun hidePhone(phone: String?): String {
        if (phone == null || phone.length < 7) {
            return phone ?: ""
        }
        // The mask works by position, not by counting digits, so any string of 7 or more
        // characters keeps its first three and last four characters.
        return phone.substring(0, 3) + "****" + phone.substring(phone.length - 4)
    }

    /**
     * 真实姓名：2-20 个汉字，可含间隔号，例如 "张三"、"阿卜杜·热合曼"
     */
    fun matchRealName(name: String?): Boolean {
        // Length is counted in UTF-16 chars and includes the separator dots, so 阿卜杜·热合曼 counts as
        // 7.
        if (name == null || name.length < 2 || name.length > 20) {
            return false
        }
        // A dot may only sit between two runs of CJK characters, so a leading, trailing or doubled
        // dot fails the match.
        return name.matches(Regex("^[\\u4e00-\\u9fa5]+([·•][\\u4e00-\\u9fa5]+)*$"))
    }

    /**
     * 密码须为 6-16 位字母或数字，否则无效
     */
    fun isPasswordInvalid(password: String?): Boolean {
        // Only ASCII letters and digits match; a space, a symbol or a CJK character makes the
        // password invalid, as does a length of 5 or 17.
        return password == null || !password.matches(Regex("^[A-Za-z0-9]{6,16}$"))
    }

    /**
     * 进程名，读取失败返回 null
     */
    fun getProcessName(pid: Int): String? {
        return try {
            // cmdline holds NUL-separated arguments; the text before the first NUL is the process
            // name.
            val cmdline = File("/proc/$pid/cmdline").readText()
            val end = cmdline.indexOf('\u0000')
            (if (end >= 0) cmdline.substring(0, end) else cmdline).trim()
        } catch (e: Exception) {
            // Any read error, such as an unknown pid, gives null; an empty file gives an empty
            // string instead.
            null
        }
    }

    /**
     * 将 \\uXXXX 转义还原为字符，其余内容不变
     */
    fun decodeUnicode(str: String?): String {
        if (str == null) {
            return ""
        }
        return Regex("\\\\u([0-9a-fA-F]{4})").replace(str) {
            it.groupValues[1].toInt(16).toChar().toString()
        }
    }
}
