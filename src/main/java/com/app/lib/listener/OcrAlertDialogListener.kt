/*
 * Gets the clicked View, so one listener can tell buttons apart by id.
 */
package com.app.lib.listener

import android.view.View

/**
 * OcrAlertDialog 按钮点击
 */
interface OcrAlertDialogListener {
    fun onClick(view: View)
}
