/*
 * Asks the user to confirm that order oid is complete. On confirm, it calls confirmOrderFinish
 * with the logged-in parameter map plus oid under request tag 1. A successful tag-1 reply shows
 * the server message, posts a page refresh event over EventBus, notifies both listeners with null
 * and closes the dialog.
 */
package com.example.wuliuwl.dialog

import android.content.Context
import com.app.lib.bean.BaseResultBean
import com.app.lib.constant.OrderStatus
import com.app.lib.event.RefreshPagerEvent
import com.app.lib.widget.dialog.SimpleConfirmDialog
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliudriver.http.BaseApi
import com.example.wuliuwl.R
import com.example.wuliuwl.http.HttpRxListener
import com.example.wuliuwl.http.RtRxOkHttp
import org.greenrobot.eventbus.EventBus

/**
 * 确认完成
 */
class ConfirmCompleteDialog(context: Context, private val oid: Int) : SimpleConfirmDialog(context), HttpRxListener<BaseResultBean> {
    override fun initData() {
        setMessage("是否确认完成？")
        // Reading the submit property runs its getter, so each click sends a new request.
        tvConfirm.setOnClickListener { submit }
    }

    private val submit: Unit
        get() {
            ToastUtils.showShort(R.string.submitting)
            val map = BaseApi.getLoggedInParamMap()
            map["oid"] = oid.toString()
            val observable = RtRxOkHttp.apiService.confirmOrderFinish(map)
            RtRxOkHttp.instance.request(context, observable, this, 1)
        }

    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        if (isSuccess && sort == 1) {
            ToastUtils.showShort(info!!.message)
            // The page number posted is OrderStatus.Completed.index plus one, not the index
            // itself.
            EventBus.getDefault().post(RefreshPagerEvent(OrderStatus.Completed.index + 1))
            onDialogListener?.onConfirmed(null)
            onListener?.invoke(null)
            dismiss()
        }
    }
}
