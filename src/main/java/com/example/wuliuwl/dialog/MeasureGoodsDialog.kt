/*
 * Collects the measured volume and weight for order oid and posts them to the update-order-info
 * endpoint with type "2" under tag 1. The confirm button checks both fields before submit runs;
 * for a failing field it shows that field's hint as the error and focuses it. On success it
 * notifies only onListener, not onDialogListener, and closes. A failed reply leaves the dialog
 * open with the values kept.
 */
package com.example.wuliuwl.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.app.lib.bean.BaseResultBean
import com.app.lib.utils.InputMethodUtil
import com.app.lib.utils.NumericUtil
import com.app.lib.widget.dialog.FullWidthCenterDialog
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliuwl.R
import com.example.wuliuwl.http.BaseApi
import com.example.wuliuwl.http.HttpRxListener
import com.example.wuliuwl.http.RtRxOkHttp

// 货物量方
class MeasureGoodsDialog(
    context: Context,
    private val oid: Int
) : FullWidthCenterDialog(context), HttpRxListener<BaseResultBean> {
    private lateinit var tvCancel: TextView
    private lateinit var tvConfirm: TextView
    private lateinit var etVolume: EditText
    private lateinit var etWeight: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_measure_goods)
        // Outside taps don't dismiss the dialog; only cancel or a successful submit closes it.
        setCanceledOnTouchOutside(false)
    }

    override fun initView() {
        etVolume = findViewById(R.id.measureinfo_et_volume)
        etWeight = findViewById(R.id.measureinfo_et_zhongliang)
        tvCancel = findViewById(R.id.tvCancel)
        tvCancel.setOnClickListener {
            dismiss()
        }
        tvConfirm = findViewById(R.id.tvConfirm)
        tvConfirm.setOnClickListener {
            val volume = etVolume.text.toString()
            val weight = etWeight.text.toString()
            // 必须填写体积
            if (TextUtils.isEmpty(volume) || NumericUtil.parseFloat(volume) == 0f) {
                // The field's hint doubles as the error message.
                ToastUtils.showShort(etVolume.hint)
                etVolume.requestFocus()
                return@setOnClickListener
            }
            // 必须填写重量
            if (TextUtils.isEmpty(weight) || NumericUtil.parseFloat(weight) == 0f) {
                ToastUtils.showShort(etWeight.hint)
                etWeight.requestFocus()
                return@setOnClickListener
            }
            submit()
        }

        // Opens the keyboard on the volume field, which is the first one checked.
        InputMethodUtil.open(context, etVolume)
    }

    //提交
    private fun submit() {
        ToastUtils.showLong(R.string.submitting)
        val params = BaseApi.getLoggedInParamMap()
        params["oid"] = oid.toString()
        params["type"] = "2"
        // The raw field text is sent rather than the parsed number, so the server receives what
        // the user typed as-is.
        params["weight"] = etWeight.text.toString()
        params["volume"] = etVolume.text.toString()
        RtRxOkHttp.instance.request(
            context,
            RtRxOkHttp.apiService.updateOrderInfo(params),
            this,
            1
        )
    }

    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        if (isSuccess && sort == 1) {
            ToastUtils.showShort(R.string.submitted)
            onListener?.invoke(null)
            dismiss()
        }
    }
}
