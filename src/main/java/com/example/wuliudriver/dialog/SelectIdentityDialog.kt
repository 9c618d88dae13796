/*
 * Shows a centered dialog that the user must answer with one of two buttons, and reports the
 * choice through onDialogListener: cancel sends "0" and confirm sends "1". onCreate sets the
 * layout, then initView looks up the buttons, then initData attaches their listeners.
 */
package com.example.wuliudriver.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.app.lib.widget.dialog.WideCenterDialog
import com.example.wuliuwl.R

class SelectIdentityDialog(context: Context, themeResId: Int) :
    WideCenterDialog(context, themeResId) {

    private var tv_cancel: TextView? = null
    private var tv_confirm: TextView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_select_identity)
        // Back and outside taps can't close the dialog, so the listener always hears one of the
        // two choices.
        setCancelable(false)
        window?.let {
            val params = it.attributes
            params.gravity = Gravity.CENTER
            it.attributes = params
        }
        initView()
        initData()
    }

    override fun initView() {
        tv_cancel = findViewById(R.id.dialog_quitlogin_tv_cancel)
        tv_confirm = findViewById(R.id.dialog_quitlogin_tv_confirm)


    }

    override fun initData() {
        // The listeners use !!, so initData relies on initView having already found both views in
        // this layout.
        tv_cancel!!.setOnClickListener {

            // The dialog is dismissed before the listener runs, so the listener may safely open
            // another dialog.
            dismiss()
            onDialogListener?.onConfirmed("0")


        }
        tv_confirm!!.setOnClickListener {

            dismiss()
            onDialogListener?.onConfirmed("1")


        }


    }


}
