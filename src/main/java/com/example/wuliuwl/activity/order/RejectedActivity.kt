/*
 * Shows an order detail in the rejected state; after the base setup it sets the status text and
 * hides the bottom button.
 */
package com.example.wuliuwl.activity.order

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.example.wuliuwl.R

/**
 * 已拒收
 */
open class RejectedActivity : AbsOrderDetailActivity() {
    override fun main() {
        super.main()
        findViewById<TextView>(R.id.txtOrderDetailStatus).text = "已拒收"
        findViewById<Button>(R.id.btnOrderDetailBottom).visibility = View.GONE
    }
}
