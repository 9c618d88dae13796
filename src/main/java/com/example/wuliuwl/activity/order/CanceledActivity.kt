/*
 * Shows an order's detail screen in its cancelled state: main, after the base setup, sets the
 * status label and hides the bottom button, and setData fills the cancel-reason row from the
 * loaded orderDetail.
 */
package com.example.wuliuwl.activity.order

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.example.wuliuwl.R

class CanceledActivity : AbsOrderDetailActivity(){

    override fun main() {
        super.main()
        findViewById<TextView>(R.id.txtOrderDetailStatus).text = "已取消"
        findViewById<Button>(R.id.btnOrderDetailBottom).visibility = View.GONE
    }

    override fun setData() {
        super.setData()
        // Until the base class has loaded orderDetail this returns and the reason row keeps its
        // layout state.
        val orderDetail = orderDetail ?: return
        //取消原因
        if (orderDetail.close_reason.isNullOrBlank()){
            findViewById<LinearLayout>(R.id.linearCancelReason).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.txtCancelReason).text = orderDetail.close_reason
            findViewById<LinearLayout>(R.id.linearCancelReason).visibility = View.VISIBLE
        }
    }
}
