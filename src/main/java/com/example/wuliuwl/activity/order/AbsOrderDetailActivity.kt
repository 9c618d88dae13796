/*
 * Abstract base activity that loads one order by id and shows its details. main reads the id,
 * hides the placeholder sections, attaches this activity as click listener, then requests the
 * detail. The response comes back through httpResponse, tagged with requestSortGetOrder. A parsed
 * OrderDetailBean is stored in orderDetail, and setData fills the views and copies the price
 * fields into freightEntity. onClick reads both of those fields, so the phone and price actions
 * only reflect server data once setData has run. Subclasses can override setData and reuse the
 * addClickListener helpers, and a RESULT_OK from the collection screen triggers a reload.
 */
package com.example.wuliuwl.activity.order

import com.app.lib.constant.RequestCode
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.app.lib.bean.BaseResultBean
import com.app.lib.bean.FreightBean
import com.app.lib.dialog.FreightTotalPriceDialog
import com.app.lib.ui.AbsTopTransparentActivity
import com.app.lib.utils.CallPhoneUtil
import com.app.lib.utils.StringUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliuwl.R
import com.example.wuliuwl.bean.OrderDetailBean
import com.example.wuliuwl.http.BaseApi
import com.example.wuliuwl.http.HttpRxListener
import com.example.wuliuwl.http.RtRxOkHttp

/**
 * 基类-订单详情
 */
abstract class AbsOrderDetailActivity : AbsTopTransparentActivity(), HttpRxListener<BaseResultBean>, View.OnClickListener {

    //region 变量字段
    var oid: Int = 0
    /**
     * Stays null until the first successful detail response; the call buttons use a safe-call let,
     * so they do nothing before then.
     */
    var orderDetail: OrderDetailBean.ResultBean? = null
    /**
     * Never null. setData overwrites its fields in place on each load, so the price dialog always
     * gets this one instance; before any load it keeps its default-constructed values.
     */
    private var freightEntity: FreightBean.ResultBean = FreightBean.ResultBean()
    //endregion

    //region 生命周期方法
    override fun main() {
        // A missing extra gives 0, and that 0 is still sent to the server as oid "0".
        oid = intent.getIntExtra("orderId", 0)
        //隐藏临时布局
        (findViewById<View>(R.id.imgCompletedCross) as ImageView).visibility = View.GONE
        //配送
        (findViewById<View>(R.id.linearDeliveryman) as LinearLayout).visibility = View.GONE
        //已配送
        (findViewById<View>(R.id.linearDeliveredMan) as LinearLayout).visibility = View.GONE
        //取消原因
        (findViewById<View>(R.id.linearCancelReason) as LinearLayout).visibility = View.GONE
        //添加按钮点击
        addClickListener(
            findViewById<View>(R.id.linearTotalPrice) as LinearLayout,
            findViewById<View>(R.id.imgCopyOrderNumber) as ImageView,
            findViewById<View>(R.id.imgCallSender) as ImageView,
            findViewById<View>(R.id.linearOrderEditLog) as LinearLayout,
            findViewById<View>(R.id.imgCallReceiver) as ImageView,
            findViewById<View>(R.id.btnOrderDetailBottom) as Button,
            findViewById<View>(R.id.btnOrderDetailBottomSecond) as Button,
            findViewById<View>(R.id.btnOrderDetailBottomThird) as Button
        )
        (findViewById<View>(R.id.btnOrderDetailBottomSecond) as Button).visibility = View.GONE
        (findViewById<View>(R.id.btnOrderDetailBottomThird) as Button).visibility = View.GONE
        // Issued after the views are hidden and the listeners are set; the result arrives later in
        // httpResponse.
        getOrderDetailNet()
    }

    //网络请求-订单详情
    fun getOrderDetailNet() {
        // Starts from the shared logged-in parameter map and adds the order id to it as a string.
        val params = BaseApi.getLoggedInParamMap()
        params["oid"] = "$oid"
        val observable = RtRxOkHttp.apiService.getOrderDetailNet(params)
        // This activity is passed as both the context and the listener, and the sort tag lets
        // httpResponse tell this request apart from any others.
        RtRxOkHttp.instance.request(this, observable, this, requestSortGetOrder)
    }

    /**
     * Although it is written after its first textual use, it is an initialized property, so it is
     * set during construction, well before main calls the request.
     */
    private val requestSortGetOrder: Int = 5

    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        if (!isSuccess) {//网络请求失败
            // Only a failed detail request closes the screen; failures carrying any other sort tag
            // are ignored.
            if (sort == this.requestSortGetOrder) {
                finish()
            }
            return
        }
        when (sort) {
            this.requestSortGetOrder -> {
                (info as? OrderDetailBean)?.let {
                    // A response that is not an OrderDetailBean fails the safe cast and is
                    // dropped, leaving the views untouched.
                    orderDetail = it.data
                    setData()
                }
            }
        }
    }

    open fun setData() {
        // Shadows the property with a non-null local, so nothing below needs null checks; it
        // returns at once when nothing has loaded.
        val orderDetail = orderDetail ?: return
        (findViewById<View>(R.id.txtEstimatedTotalPrice) as TextView).text =
            if (orderDetail.isNeedBargaining) "需议价" else getString(
                R.string.order_detail_actual_total_price,
                StringUtils.formatFloat(orderDetail.total_price)
            )
        //司机区域
        var needShowDriverCount = 0
        // Each of the three driver rows that is shown adds one to the count. For example, pickup
        // and delivery set but main line not gives 2, so the delivered-man section below becomes
        // visible; 0 hides it.
        if (!orderDetail.isSetPickUpDriver) {
            (findViewById<View>(R.id.linearPickupDriver) as LinearLayout).visibility =
                View.GONE
        } else {
            (findViewById<View>(R.id.linearPickupDriver) as LinearLayout).visibility =
                View.VISIBLE
            (findViewById<View>(R.id.txtPickupDriverName) as TextView).text =
                orderDetail.pick_info?.isMainLine
            (findViewById<View>(R.id.txtPickupCarID) as TextView).text =
                orderDetail.pick_info?.mainLineCar
            needShowDriverCount += 1
        }
        if (!orderDetail.isSetMainLineDriver) {
            (findViewById<View>(R.id.linearMainLineDriver) as LinearLayout).visibility =
                View.GONE
        } else {
            (findViewById<View>(R.id.linearMainLineDriver) as LinearLayout).visibility =
                View.VISIBLE
            (findViewById<View>(R.id.txtMainLineDriverName) as TextView).text =
                orderDetail.car_info?.isMainLine
            (findViewById<View>(R.id.txtMainLineCarID) as TextView).text =
                orderDetail.car_info?.mainLineCar
            needShowDriverCount += 1
        }
        if (!orderDetail.isSetDeliveryDriver) {
            (findViewById<View>(R.id.linearDeliveryDriver) as LinearLayout).visibility =
                View.GONE
        } else {
            (findViewById<View>(R.id.linearDeliveryDriver) as LinearLayout).visibility =
                View.VISIBLE
            (findViewById<View>(R.id.txtDeliveryDriverName) as TextView).text =
                orderDetail.delivery_info?.isMainLine
            (findViewById<View>(R.id.txtDeliveryCarID) as TextView).text =
                orderDetail.delivery_info?.mainLineCar
            needShowDriverCount += 1
        }
        (findViewById<View>(R.id.linearDeliveredMan) as LinearLayout).visibility =
            if (needShowDriverCount == 0) View.GONE else View.VISIBLE
        (findViewById<View>(R.id.txtOrderSN) as TextView).text =
            orderDetail.ordersn
        (findViewById<View>(R.id.txtSenderNameMobile) as TextView).text =
            String.format("%s %s", orderDetail.zhuser, orderDetail.zhmobile)
        (findViewById<View>(R.id.txtSenderFullAddress) as TextView).text =
            orderDetail.senderFullAddress
        (findViewById<View>(R.id.txtLoadTime) as TextView).text =
            orderDetail.zhtime
        (findViewById<View>(R.id.txtCargoInfo) as TextView).text =
            orderDetail.cargo_information
        (findViewById<View>(R.id.txtIsMakeInvoice) as TextView).text =
            if (orderDetail.is_make_invoice == 1) "是" else "否"
        (findViewById<View>(R.id.txtIsPickup) as TextView).text =
            if (orderDetail.th_status == 1) "是" else "否"
        (findViewById<View>(R.id.txtIsHomeDelivery) as TextView).text =
            if (orderDetail.sh_status == 1) "是" else "否"
        (findViewById<View>(R.id.txtPayType) as TextView).text =
            orderDetail.payTypeStr
        (findViewById<View>(R.id.txtServiceRemand) as TextView).text =
            orderDetail.service
        (findViewById<View>(R.id.txtRemark) as TextView).text =
            orderDetail.remark
        // The row shows only the newest entry (last). An empty list hides the row, and a GONE view
        // cannot receive the click that opens the full log.
        if (orderDetail.orderLog.isEmpty()) {
            (findViewById<View>(R.id.linearOrderEditLog) as LinearLayout).visibility =
                View.GONE
        } else {
            (findViewById<View>(R.id.linearOrderEditLog) as LinearLayout).visibility =
                View.VISIBLE
            (findViewById<View>(R.id.txtOrderEditLog) as TextView).text =
                orderDetail.orderLog.last()
        }
        (findViewById<View>(R.id.txtReceiverNameMobile) as TextView).text =
            String.format("%s %s", orderDetail.xhuser, orderDetail.xhmobile)
        (findViewById<View>(R.id.txtReceiverFullAddress) as TextView).text =
            orderDetail.receiverFullAddress
        (findViewById<View>(R.id.txtCreateTime) as TextView).text =
            orderDetail.created_at
        // Each timestamp row follows the same rule: null or empty hides the row, otherwise the
        // text is set and the row is shown.
        if (orderDetail.pay_time.isNullOrEmpty()) {
            (findViewById<View>(R.id.linearPayTime) as LinearLayout).visibility =
                View.GONE
        } else {
            (findViewById<View>(R.id.txtPayTime) as TextView).text =
                orderDetail.pay_time
            (findViewById<View>(R.id.linearPayTime) as LinearLayout).visibility =
                View.VISIBLE
        }
        if (orderDetail.send_time.isNullOrEmpty()) {
            (findViewById<View>(R.id.linearSendTime) as LinearLayout).visibility =
                View.GONE
        } else {
            (findViewById<View>(R.id.txtSendTime) as TextView).text =
                orderDetail.send_time
            (findViewById<View>(R.id.linearSendTime) as LinearLayout).visibility =
                View.VISIBLE
        }
        if (orderDetail.warehousing_time.isNullOrEmpty()) {
            (findViewById<View>(R.id.linearStorageTime) as LinearLayout).visibility =
                View.GONE
        } else {
            (findViewById<View>(R.id.txtStorageTime) as TextView).text =
                orderDetail.warehousing_time
            (findViewById<View>(R.id.linearStorageTime) as LinearLayout).visibility =
                View.VISIBLE
        }
        if (orderDetail.collect_time.isNullOrEmpty()) {
            (findViewById<View>(R.id.linearReceiveTime) as LinearLayout).visibility =
                View.GONE
        } else {
            (findViewById<View>(R.id.txtReceiveTime) as TextView).text =
                orderDetail.collect_time
            (findViewById<View>(R.id.linearReceiveTime) as LinearLayout).visibility =
                View.VISIBLE
        }
        // These copies feed the total-price dialog opened from onClick, and the bargaining flag
        // copied here is what blocks that dialog.
        freightEntity.status = orderDetail.bargaining
        freightEntity.total = orderDetail.total_price
        freightEntity.baseprice = orderDetail.baseprice
        freightEntity.thprice = orderDetail.thprice
        freightEntity.shprice = orderDetail.shprice
        freightEntity.is_make_invoice = orderDetail.is_make_invoice
        freightEntity.invoice = orderDetail.fpprice
        // Only the value 1 is changed. For example, 0 stays 0, 1 becomes 2 and 2 stays 2.
        freightEntity.safe = if (orderDetail.safe != 1) orderDetail.safe else 2
    }

    /**
     * View-based overload: binds exactly the views given. main uses this one with views it has
     * already looked up.
     */
    fun addClickListener(vararg views: View) {
        for (view in views) {
            view.setOnClickListener(this)
        }
    }

    /**
     * Id-based overload: an id with no matching view is skipped by the safe call instead of
     * throwing.
     */
    fun addClickListener(vararg ids: Int) {
        for (id in ids) {
            findViewById<View>(id)?.setOnClickListener(this)
        }
    }
    //endregion

    //region 按钮区域点击
    override fun onClick(v: View) {
        when (v.id) {
            R.id.imgCopyOrderNumber -> {            //点击复制订单号
                // Copies whatever text the order-number view shows at that moment, which before a
                // load is the layout's own text.
                ClipboardUtils.copyText("ordersn", findViewById<TextView>(R.id.txtOrderSN).text)
                ToastUtils.showShort(R.string.copiedOK)
            }
            R.id.imgCallSender -> {
                orderDetail?.let {
                    // Dials the sender's number (zhmobile); the receiver branch below uses
                    // xhmobile.
                    CallPhoneUtil.call(activity, it.zhmobile)
                }
            }
            R.id.imgCallReceiver -> {
                orderDetail?.let {
                    CallPhoneUtil.call(activity, it.xhmobile)
                }
            }
            R.id.linearOrderEditLog -> {
                // Passes the whole log list; it is null when no detail has loaded yet.
                OrderUpdateLogActivity.forward(activity, orderDetail?.orderLog)
            }
            R.id.linearTotalPrice -> {      //点击总运费
                // When bargaining is needed, the click shows a toast and returns before any dialog
                // is built.
                if (freightEntity.isNeedBargaining) {
                    ToastUtils.showShort("请议价")
                    return
                }
                val bundle = Bundle().apply {
                    // The freight entity reaches the dialog through a Serializable bundle entry
                    // keyed "freightEntity".
                    putSerializable("freightEntity", freightEntity)
                }
                FreightTotalPriceDialog(activity, bundle).show()
            }
        }
    }
    //endregion

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The super call runs first, so base-class result handling happens whatever the request
        // code.
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code other than the collection code falls through with no action.
        when (requestCode) {
            // Only RESULT_OK reloads the detail. Other results are ignored.
            RequestCode.OpenCollectionCode -> {
                if (resultCode == Activity.RESULT_OK) {
                    getOrderDetailNet()
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        // Every subclass inflates this shared layout unless it overrides this method, and the
        // findViewById casts in main and setData expect its ids to be present.
        return R.layout.activity_order_detail
    }
}
