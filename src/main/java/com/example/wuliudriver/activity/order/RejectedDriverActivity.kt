/*
 * Shows a rejected order. After the base setup in main, the status reads rejected and the bottom
 * button is relabelled for customer service.
 */
package com.example.wuliudriver.activity.order

import android.view.View
import android.widget.Button
import android.widget.TextView

import com.app.lib.R
import com.app.lib.utils.CallPhoneUtil

class RejectedDriverActivity : AbsDriverOrderDetailActivity() {

    override fun main() {
        super.main()
        findViewById<TextView>(com.example.wuliuwl.R.id.txtOrderDetailStatus).setText(R.string.order_type_rejected)
        findViewById<Button>(com.example.wuliuwl.R.id.btnOrderDetailBottom).text = "联系客服"
    }

    override fun onClick(view: View) {
        super.onClick(view)
        if (view.id == cn.maitexun.wlxtserver.R.id.btnOrderDetailBottom) {
            // Pressing the bottom button hands the call to CallPhoneUtil's hotline helper.
            CallPhoneUtil.callHotLine(activity)
        }
    }
}
