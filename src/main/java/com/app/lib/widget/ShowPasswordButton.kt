package com.app.lib.widget

import android.content.Context
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.widget.EditText
import androidx.appcompat.widget.AppCompatImageView

/**
 * 显示/隐藏密码按钮。Each tap toggles the bound field between hidden and shown; the button is
 * dimmed while the password is hidden. Without a src in the layout it shows the framework's eye
 * icon.
 */
class ShowPasswordButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var passwordEdit: EditText? = null
    private var isShowing = false

    init {
        if (drawable == null) {
            setImageResource(android.R.drawable.ic_menu_view)
        }
        contentDescription = "显示密码"
        setOnClickListener { toggle() }
        updateState()
    }

    fun setPasswordEdit(editText: EditText) {
        passwordEdit = editText
        updateState()
    }

    private fun toggle() {
        isShowing = !isShowing
        updateState()
    }

    private fun updateState() {
        isSelected = isShowing
        alpha = if (isShowing) 1f else 0.4f
        passwordEdit?.let {
            it.transformationMethod = if (isShowing) {
                HideReturnsTransformationMethod.getInstance()
            } else {
                PasswordTransformationMethod.getInstance()
            }
            // Keep the cursor at the end after the text is re-laid out.
            it.setSelection(it.text.length)
        }
    }
}
