/*
 * Collects a reason for closing the account, asks for a second confirmation, then passes the
 * reason to the subclass's deleteAccount. The reason is the checked radio button's label, or the
 * typed text when the "other" option is checked. The text box is enabled and the keyboard opened
 * only for that option. The subclass reports the outcome through onCallBack, which on success with
 * sort 1 clears stored login info, dismisses and notifies both listeners.
 */
package com.app.lib.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import com.app.lib.R
import com.app.lib.bean.BaseResultBean
import com.app.lib.utils.InputMethodUtil
import com.app.lib.utils.SpUtils
import com.app.lib.widget.dialog.FullWidthCenterDialog
import com.app.lib.widget.dialog.SimpleConfirmDialog
import com.blankj.utilcode.util.ToastUtils

/**
 * Abstract because the actual delete request is left to subclasses, which must later call
 * onCallBack.
 */
abstract class DeleteAccountDialog(context: Context) : FullWidthCenterDialog(context) {
    private lateinit var radioGroup: RadioGroup
    private lateinit var editReason: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_delete_account)
    }

    override fun initView() {
        findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }

        radioGroup = findViewById<RadioGroup>(R.id.radioGroup)
        // editReason is assigned just below, before any user check change can fire this listener.
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.radioButtonOther) {
                editReason.isEnabled = true
                InputMethodUtil.open(context, editReason)
            } else {
                InputMethodUtil.close(editReason)
                editReason.isEnabled = false
            }
        }
        editReason = findViewById<EditText>(R.id.editReason)
        editReason.isEnabled = false

        findViewById<View>(R.id.tv_confirm).setOnClickListener {
            // 请选择原因
            val checkedId = radioGroup.checkedRadioButtonId
            // RadioGroup reports -1 when no button is checked.
            if (checkedId == -1) {
                ToastUtils.showShort("请选择原因")
                return@setOnClickListener
            }
            val reason: String
            if (checkedId == R.id.radioButtonOther) {
                reason = editReason.text.toString()
                if (TextUtils.isEmpty(reason)) {
                    ToastUtils.showShort("请输入原因")
                    return@setOnClickListener
                }
                // The keyboard is closed before the confirmation dialog opens on top.
                InputMethodUtil.close(editReason)
            } else {
                // For a preset option, the reason sent is that button's own text.
                val radio = findViewById<RadioButton>(checkedId)
                reason = radio.text.toString()
            }

            SimpleConfirmDialog(context).setMessage("是否确定注销账户？", "注销账户后将清空个人账户信息和全部订单。")
                    .setOnListener {
                        // deleteAccount runs only after the second confirmation, and this dialog
                        // closes at once, before any result arrives.
                        deleteAccount(reason)
                        dismiss()
                    }.show()
        }
    }

    /**
     * Called only from the confirmation listener, with the reason built from the radio group or
     * text box.
     */
    abstract fun deleteAccount(reason: String?)

    /**
     * Acts only when isSuccess is true and sort is 1; any other combination does nothing here.
     */
    fun onCallBack(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        if (isSuccess && sort == 1) {
            ToastUtils.showShort("注销成功")

            SpUtils.clearLoginInfo(context)
            dismiss()
            // Both listeners receive null, so they carry no result data.
            onDialogListener?.onConfirmed(null)
            onListener?.invoke(null)
        }
    }
}
