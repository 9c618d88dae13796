package com.app.lib.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * 软键盘显示/隐藏
 */
object InputMethodUtil {

    /**
     * Focuses the field and shows the keyboard. The request is posted, so it also works while a
     * dialog's window is still being attached.
     */
    fun open(context: Context, editText: EditText) {
        editText.requestFocus()
        editText.post {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * A null view (e.g. no current focus) does nothing.
     */
    fun close(view: View?) {
        if (view == null) {
            return
        }
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
