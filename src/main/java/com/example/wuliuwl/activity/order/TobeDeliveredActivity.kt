package com.example.wuliuwl.activity.order

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.example.wuliuwl.R
import com.example.wuliuwl.dialog.SendOutConfirmDialog

/**
 * 待发货订单详情：确认发货后订单进入运输中
 */
class TobeDeliveredActivity : AbsOrderDetailActivity() {

    override fun main() {
        super.main()
        findViewById<TextView>(R.id.txtOrderDetailStatus).setText(R.string.order_type_to_transfer)
        findViewById<Button>(R.id.btnOrderDetailBottom).text = "发货"
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.btnOrderDetailBottom -> { //发货
                // Sent like the list card's ship button: the main-line driver and truck are the
                // ones already on the order, so none are passed here.
                val dialog = SendOutConfirmDialog(this, oid)
                dialog.setOnListener {
                    finish()
                }
                dialog.show()
            }
        }
    }
}
