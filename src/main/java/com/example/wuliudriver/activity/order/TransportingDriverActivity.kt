/*
 * Shows an order in transport. main sets the to-receive label and hides the second button. setData
 * changes the display only for cash-on-delivery orders, using pay_status, sh_status and driver
 * type. onClick opens the collection-code screen with the order id and payment type.
 */
package com.example.wuliudriver.activity.order

import com.app.lib.constant.RequestCode
import com.example.wuliudriver.constant.DriverType
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.app.lib.R
import com.app.lib.constant.PayType
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliuwl.activity.order.CollectionCodeActivity

class TransportingDriverActivity : AbsDriverOrderDetailActivity() {
    override fun main() {
        super.main()
        findViewById<TextView>(com.example.wuliuwl.R.id.txtOrderDetailStatus).setText(R.string.order_type_to_receive)
        findViewById<Button>(com.example.wuliuwl.R.id.btnOrderDetailBottomSecond).visibility = View.GONE
    }

    override fun setData() {
        super.setData()
        // For other payment types, setData leaves the status text and buttons untouched.
        orderDetail?.let {
            // 只有货到付款有此环节
            if (it.paytype == PayType.OnDeliveryPay.value) {
                // With pay_status 1, the text is "已收款" when sh_status is 1 and "待收货" otherwise.
                // The button is hidden in both cases.
                if (it.pay_status == 1) {
                    findViewById<TextView>(com.example.wuliuwl.R.id.txtOrderDetailStatus).text = if (it.sh_status == 1) {
                        "已收款"
                    } else {
                        "待收货"
                    }
                    findViewById<Button>(com.example.wuliuwl.R.id.btnOrderDetailBottom).visibility = View.GONE
                } else if (it.sh_status == 1 && driverType == DriverType.Delivery) {
                    findViewById<TextView>(com.example.wuliuwl.R.id.txtOrderDetailStatus).text = "等待付款"
                    findViewById<Button>(com.example.wuliuwl.R.id.btnOrderDetailBottom).setText(R.string.order_detail_collect_code)
                    findViewById<Button>(com.example.wuliuwl.R.id.btnOrderDetailBottom).visibility = View.VISIBLE
                } else {
                    // All other combinations show the received label with no button.
                    findViewById<TextView>(com.example.wuliuwl.R.id.txtOrderDetailStatus).setText(R.string.order_type_received)
                    findViewById<Button>(com.example.wuliuwl.R.id.btnOrderDetailBottom).visibility = View.GONE
                }
            }
        }
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            cn.maitexun.wlxtserver.R.id.btnOrderDetailBottom -> {
                orderDetail?.let {
                    // If orderDetail is null, a not-exist toast is shown and no screen is opened.
                    CollectionCodeActivity.forward(activity, oid, it.paytype, RequestCode.OpenCollectionCode)
                } ?: ToastUtils.showShort(R.string.order_detail_not_exist)
            }
        }
    }
}
