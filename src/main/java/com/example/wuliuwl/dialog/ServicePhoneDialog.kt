/*
 * Dialog that asks for a service phone number and saves it on the server under merchid. initView
 * wires the buttons and opens the keyboard on the input. Confirm rejects empty text and calls
 * submit. On a successful code-1 reply, the number is stored locally through SpUtils, the server
 * message is toasted, and the dialog closes before both listeners receive the number. Cancel just
 * dismisses the dialog.
 */
package com.example.wuliuwl.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.app.lib.bean.BaseResultBean
import com.app.lib.utils.InputMethodUtil
import com.app.lib.utils.SpUtils
import com.app.lib.widget.dialog.WideCenterDialog
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliuwl.R
import com.example.wuliuwl.http.HttpRxListener
import com.example.wuliuwl.http.RtRxOkHttp

/**
 * context!! throws at construction if a null context is passed.
 */
class ServicePhoneDialog(context: Context?, private val merchid: String) : WideCenterDialog(context!!),
    HttpRxListener<BaseResultBean> {

    private lateinit var editServicePhone: EditText

    /**
     * Captured when confirm is tapped and read again in httpResponse, so the saved and reported
     * value is the one that was submitted.
     */
    private var phone: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_service_phone)
    }

    override fun initView() {
        findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        editServicePhone = findViewById(R.id.editServicePhone)

        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            phone = editServicePhone.text.toString()

            // Only an empty string is rejected; whitespace-only input still goes to submit.
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showShort("请输入查货电话")
                return@setOnClickListener
            }

            submit()
        }

        InputMethodUtil.open(context, editServicePhone)
    }

    private fun submit() {
        // A plain map without BaseApi's logged-in parameters, unlike the delivery request.
        val paramMap = HashMap<String, String>()
        paramMap["id"] = merchid
        // The confirm handler sets phone to non-empty text just before it calls submit.
        paramMap["servicephone"] = phone!!

        val saveServicePhoneNet = RtRxOkHttp.apiService.saveServicePhone(paramMap)
        RtRxOkHttp.instance.request(
            context,
            saveServicePhoneNet,
            this,
            1,
        )
    }

    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        // On failure nothing happens and the dialog stays open, so the user can edit the number
        // and confirm again.
        if (isSuccess) {
            when (sort) {
                1 -> {
                    SpUtils.saveServicePhone(context, phone)
                    // info!! throws if a successful reply arrives without a body.
                    ToastUtils.showShort(info!!.message)

                    dismiss()

                    onDialogListener?.onConfirmed(phone)
                    onListener?.invoke(phone)
                }

                else -> {}
            }
        }
    }

}
