/*
 * Shows the detail of a received order and drives its last steps: confirming completion, showing
 * the collection code for an unpaid pay-on-delivery order, and uploading a receipt photo. main
 * sets the fixed labels once, while setData recomputes the status text and button visibility from
 * orderDetail every time the detail loads. A receipt goes from the picture chooser to
 * onActivityResult, then UploadHelper, then the uploadReceipt request under sort 11. httpResponse
 * then reloads the detail, so setData runs again with the new receipt state.
 */
package com.example.wuliuwl.activity.order

import com.app.lib.constant.RequestCode
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.app.lib.bean.BaseResultBean
import com.app.lib.constant.PayType
import com.app.lib.utils.FileUtil
import com.app.lib.utils.ImageHelper
import com.app.lib.utils.UploadHelper
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliuwl.R
import com.example.wuliuwl.dialog.ConfirmCompleteDialog
import com.example.wuliuwl.http.BaseApi
import com.example.wuliuwl.http.RtRxOkHttp
import com.zhihu.matisse.Matisse

/**
 * 已收货订单详情：上传回单（货主在其应用中确认）；确认完成；货到付款未付时出示收款码。按钮规则与订单列表卡片相同。
 */
class TobeCompletedActivity : AbsOrderDetailActivity() {

    /**
     * The base class reloads the detail when a result with this code comes back as RESULT_OK.
     */
    private val requestCodeCollectionCode = RequestCode.OpenCollectionCode
    /**
     * Request code handed to the picture chooser; onActivityResult acts only on this code with
     * RESULT_OK and non-null data.
     */
    private val requestCodeSelectReceipt = 8011

    /** Sort of the receipt submit; the base class's detail request uses 5. */
    private val requestSortUploadReceipt = 11

    override fun main() {
        super.main()
        findViewById<TextView>(R.id.txtOrderDetailStatus).setText(R.string.order_type_received)
        findViewById<Button>(R.id.btnOrderDetailBottom).text = "确认完成"
        findViewById<Button>(R.id.btnOrderDetailBottomSecond).setText(R.string.order_detail_collect_code)
        findViewById<Button>(R.id.btnOrderDetailBottomThird).text = "上传回单"
    }

    override fun setData() {
        super.setData()
        val info = orderDetail ?: return
        val txtStatus = findViewById<TextView>(R.id.txtOrderDetailStatus)
        val btnComplete = findViewById<Button>(R.id.btnOrderDetailBottom)
        val btnCollectCode = findViewById<Button>(R.id.btnOrderDetailBottomSecond)

        // Confirm-complete waits while a receipt is still to be uploaded or confirmed by the owner.
        txtStatus.setText(R.string.order_type_received)
        // Hidden while isNeedUploadReceipt is true; the pay-on-delivery branch below can hide it
        // again even when this shows it.
        btnComplete.visibility = if (info.isNeedUploadReceipt()) View.GONE else View.VISIBLE
        findViewById<Button>(R.id.btnOrderDetailBottomThird).visibility =
            if (info.isServerNeedUploadReceipt()) View.VISIBLE else View.GONE
        // An upload the server still needs takes priority over waiting for the owner; when neither
        // applies, the received label set above stays.
        if (info.isServerNeedUploadReceipt()) {
            txtStatus.text = "请上传回单"
        } else if (info.isClientNeedConfirmReceipt()) {
            txtStatus.text = "等待货主确认回单"
        }

        // An unpaid pay-on-delivery order: with home delivery the driver collects, otherwise the
        // company shows its collection code.
        btnCollectCode.visibility = View.GONE
        // This runs after the receipt text, so it overwrites it. For example, paytype on delivery
        // with pay_status 0 and sh_status 1 gives "等待司机收款" and hides completion, while sh_status 0
        // gives "等待付款" and shows the collect-code button.
        if (info.paytype == PayType.OnDeliveryPay.value && info.pay_status != 1) {
            if (info.sh_status == 1) {
                txtStatus.text = "等待司机收款"
                btnComplete.visibility = View.GONE
            } else {
                txtStatus.text = "等待付款"
                btnCollectCode.visibility = View.VISIBLE
            }
        }
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.btnOrderDetailBottom -> { //确认完成
                // The dialog works from oid alone; its listener closes this screen instead of
                // reloading it.
                val dialog = ConfirmCompleteDialog(this, oid)
                dialog.setOnListener {
                    finish()
                }
                dialog.show()
            }

            R.id.btnOrderDetailBottomSecond -> { //收款码
                // Nothing happens until the detail has loaded, because the collection code needs
                // the order's paytype.
                val info = orderDetail ?: return
                CollectionCodeActivity.forward(activity, oid, info.paytype, requestCodeCollectionCode)
            }

            R.id.btnOrderDetailBottomThird -> ImageHelper.openPictureChoosePage(activity, requestCodeSelectReceipt) //上传回单
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != requestCodeSelectReceipt || resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        // Only the first selected picture is used, resolved to a file path before upload.
        val path = FileUtil.getRealPath(activity, Matisse.obtainResult(data)[0])
        if (path.isNullOrEmpty()) {
            ToastUtils.showShort(R.string.file_not_exist)
            return
        }
        // The file is uploaded first, and only the returned URL is posted to the order as
        // wl_receipt.
        UploadHelper.upload(path, object : UploadHelper.OnUploadListener {
            override fun onSuccess(url: String) {
                val params = BaseApi.getLoggedInParamMap()
                params["oid"] = "$oid"
                params["wl_receipt"] = url
                val observable = RtRxOkHttp.apiService.uploadReceipt(params)
                RtRxOkHttp.instance.request(activity, observable, this@TobeCompletedActivity, requestSortUploadReceipt)
            }

            override fun finally_() {
            }
        })
    }

    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        super.httpResponse(info, isSuccess, sort)
        // Other sorts, such as the detail request, are left to the base class.
        if (isSuccess && sort == requestSortUploadReceipt) {
            ToastUtils.showShort(info?.message)
            // Reloading runs setData again, so the upload button and receipt status follow the new
            // server state.
            getOrderDetailNet()
        }
    }
}
