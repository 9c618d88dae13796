package com.app.lib.utils

import com.app.lib.constant.Constant

object CommonUtils {

    /**
     * Set by the tests and the start command to the local replacement server.
     */
    const val BASE_URL_PROPERTY = "app.base.url"

    /**
     * 接口地址，以 "/" 结尾（Retrofit 要求）
     */
    fun getBaseUrl(): String {
        val url = System.getProperty(BASE_URL_PROPERTY)
        if (url.isNullOrEmpty()) {
            return Constant.HTTP_RELEASE
        }
        return if (url.endsWith("/")) url else "$url/"
    }

    /**
     * 活体动作序列，空格分隔，例如 [MOUTH, YAW] -> "MOUTH YAW"
     */
    fun getActionSequence(list: List<String>): String {
        return list.joinToString(" ")
    }

    /**
     * 评价星级对应的文字，0 星为空
     */
    fun getRatingHint(star: Int): String {
        return when {
            star <= 0 -> ""
            star == 1 -> "非常差"
            star == 2 -> "差"
            star == 3 -> "一般"
            star == 4 -> "满意"
            else -> "非常满意"
        }
    }

    /**
     * 小数星级按整数星计（与提交时取整一致），例如 3.5 -> 3 星
     */
    fun getRatingHint(rating: Float): String {
        return getRatingHint(rating.toInt())
    }
}
