/*
 * Detail screen for a cancelled driver order. It sets the cancelled status text and shows the
 * cancel reason row only when there is a reason.
 */
package com.example.wuliudriver.activity.order

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.app.lib.R

/**
 * Describe:订单已取消
 */
class CanceledDriverActivity : AbsDriverOrderDetailActivity() {
    override fun main() {
        super.main()
        findViewById<TextView>(com.example.wuliuwl.R.id.txtOrderDetailStatus).setText(R.string.order_type_canceled)
    }

    override fun setData() {
        super.setData()
        orderDetail?.let {
            // A null, empty or whitespace-only close_reason hides the whole reason row instead of
            // showing an empty label.
            if(it.close_reason.isNullOrBlank()){
                findViewById<LinearLayout>(com.example.wuliuwl.R.id.linearCancelReason).visibility = View.GONE
            }else{
                findViewById<TextView>(com.example.wuliuwl.R.id.txtCancelReason).text = it.close_reason
                findViewById<LinearLayout>(com.example.wuliuwl.R.id.linearCancelReason).visibility = View.VISIBLE
            }
        }
    }
}
