package com.app.lib.view

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.app.lib.R

/**
 * 协议勾选文字："☐ 我已阅读并同意《用户协议》和《隐私政策》"。
 *
 * Tapping the box or the hint toggles consent and reports (HINT_TAG, hint, isCheck). Tapping an
 * agreement reports its index as the tag ("0" 用户协议, "1" 隐私政策) with its title.
 * setChecked(tag), called once an agreement was accepted in its dialog, ticks the box and reports
 * (HINT_TAG, hint, true) so the screen's consent flag follows.
 */
class AgreementTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var listener: OnAgreementClickListener? = null
    private var isCheck = false

    init {
        movementMethod = LinkMovementMethod.getInstance()
        highlightColor = Color.TRANSPARENT
        render()
    }

    fun setAgreementClickListener(listener: OnAgreementClickListener) {
        this.listener = listener
    }

    /**
     * tag is the accepted agreement's tag; accepting any agreement gives consent.
     */
    @Suppress("UNUSED_PARAMETER")
    fun setChecked(tag: String) {
        isCheck = true
        render()
        listener?.clickListener(HINT_TAG, HINT_TEXT, isCheck)
    }

    private fun render() {
        val builder = SpannableStringBuilder()
        val normalColor = ContextCompat.getColor(context, R.color.text_gray)
        appendClickable(builder, (if (isCheck) "☑ " else "☐ ") + HINT_TEXT, normalColor) {
            isCheck = !isCheck
            render()
            listener?.clickListener(HINT_TAG, HINT_TEXT, isCheck)
        }
        val linkColor = ContextCompat.getColor(context, R.color.colorPrimary)
        for (i in AGREEMENTS.indices) {
            if (i > 0) {
                builder.append("和")
            }
            appendClickable(builder, "《" + AGREEMENTS[i] + "》", linkColor) {
                listener?.clickListener(i.toString(), AGREEMENTS[i], isCheck)
            }
        }
        text = builder
    }

    private fun appendClickable(
        builder: SpannableStringBuilder,
        str: String,
        color: Int,
        action: () -> Unit
    ) {
        val start = builder.length
        builder.append(str)
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                action()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = color
                ds.isUnderlineText = false
            }
        }, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    companion object {
        const val HINT_TAG = "AgreementHintTag"
        private const val HINT_TEXT = "我已阅读并同意"

        /** Agreement titles; the index is the tag (AgreementDialog loads aid = index + 1). */
        private val AGREEMENTS = arrayOf("用户协议", "隐私政策")
    }
}
