/*
 * Shows the driver's detail screen for a received order. The status text and bottom button depend
 * on the loaded order's payment type, pay_status and sh_status. setData runs the base setup first,
 * then picks one of four display cases. onClick opens the collection-code screen with the order id
 * and payment type when the bottom button is pressed. This file shows that button only in the
 * awaiting-payment case.
 */
package com.example.wuliudriver.activity.order

import com.app.lib.constant.RequestCode
import com.example.wuliudriver.constant.DriverType
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.app.lib.constant.PayType
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliuwl.R
import com.example.wuliuwl.activity.order.CollectionCodeActivity

class ReceivedDriverActivity : AbsDriverOrderDetailActivity() {
    override fun setData() {
        super.setData()
        orderDetail?.let {
            // Online and receipt payments are checked before any flag. Such orders always show as
            // received, with the completed cross in place of the uncompleted dots and no bottom
            // button.
            if (it.paytype == PayType.OnlinePay.value || it.paytype == PayType.ReceiptPay.value) {
                findViewById<TextView>(R.id.txtOrderDetailStatus).setText(com.app.lib.R.string.order_type_received)
                findViewById<LinearLayout>(R.id.linearUncompletedDot).visibility = View.GONE
                findViewById<ImageView>(R.id.imgCompletedCross).visibility = View.VISIBLE
                findViewById<Button>(R.id.btnOrderDetailBottom).visibility = View.GONE
            } else if (it.pay_status == 1) {
                // With pay_status 1, sh_status 1 gives "已收款" and any other sh_status gives "已收货".
                // The button is hidden either way.
                findViewById<TextView>(R.id.txtOrderDetailStatus).text = if (it.sh_status == 1) {
                    "已收款"
                } else {
                    "已收货"
                }
                findViewById<Button>(R.id.btnOrderDetailBottom).visibility = View.GONE
            } else if (it.sh_status == 1 && driverType == DriverType.Delivery) {
                // This case needs pay_status other than 1, sh_status 1 and a Delivery driver. For
                // example, pay_status 0 with sh_status 1 turns the button into the collection-code
                // action.
                findViewById<TextView>(R.id.txtOrderDetailStatus).text = "等待付款"
                findViewById<Button>(R.id.btnOrderDetailBottom).setText(com.app.lib.R.string.order_detail_collect_code)
                findViewById<Button>(R.id.btnOrderDetailBottom).visibility = View.VISIBLE
            } else {
                // Every remaining combination falls back to the received label with no button. For
                // example, sh_status 1 for a driver who is not a Delivery driver ends here.
                findViewById<TextView>(R.id.txtOrderDetailStatus).setText(com.app.lib.R.string.order_type_received)
                findViewById<Button>(R.id.btnOrderDetailBottom).visibility = View.GONE
            }
        }

    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            cn.maitexun.wlxtserver.R.id.btnOrderDetailBottom -> {
                orderDetail?.let {
                    // When orderDetail is still null, a toast is shown in place of opening the
                    // screen.
                    CollectionCodeActivity.forward(activity, oid, it.paytype, RequestCode.OpenCollectionCode)
                } ?: ToastUtils.showShort(com.app.lib.R.string.order_detail_not_exist)
            }
        }
    }
}
