/*
 * Shows a freight price breakdown passed in a Bundle. Boolean flags decide whether the coupon row
 * appears and whether the titles read as an estimate. A serialized FreightBean.ResultBean fills
 * the money fields. initView wires the close button and coupon row, initData fills the text, and
 * onClick dismisses on imgOK.
 */
package com.app.lib.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.app.lib.R
import com.app.lib.bean.FreightBean
import com.app.lib.utils.StringUtils
import com.app.lib.widget.dialog.BottomUpDialog

/**
 * args is read for the keys "isShowCoupon", "isEstimate" and "freightEntity".
 */
class FreightTotalPriceDialog(context: Context, private var args: Bundle) : BottomUpDialog(context), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_total_freight_price)
    }

    override fun initView() {
        findViewById<View>(R.id.imgOK).setOnClickListener(this)

        val line = findViewById<LinearLayout>(R.id.linearCoupon)
        // Bundle.getBoolean returns false for an absent key, so the coupon row is hidden unless
        // the flag is set.
        line.visibility = if (args.getBoolean("isShowCoupon")) View.VISIBLE else View.GONE
    }

    override fun initData() {
        val isEstimate = args.getBoolean("isEstimate")
        // For an estimate, both the title and the total label use the estimate string; otherwise
        // the layout's titles stay and the estimate hint is hidden.
        if (isEstimate) {
            findViewById<TextView>(R.id.tv_title).setText(R.string.make_order_estimate_fee)
            findViewById<TextView>(R.id.txtTotalLabel).setText(R.string.make_order_estimate_fee)
        } else {
            val hint = findViewById<TextView>(R.id.txtEstimateHint)
            hint.visibility = View.GONE
        }

        val data = args.getSerializable("freightEntity")
        // If the key is absent or holds another type, every price field keeps its layout default.
        if (data is FreightBean.ResultBean) {
            val tvTotalMoney = findViewById<TextView>(R.id.txtTotalPrice)
            StringUtils.setMoneyText(tvTotalMoney, data.total)
            StringUtils.setMoneyText(findViewById<TextView>(R.id.txtBasePrice), data.baseprice)

            val txtFee = findViewById<TextView>(R.id.txtInvoiceFee)
            // Only the value 1 shows yes; 0 or any other value shows no.
            txtFee.text = if (data.is_make_invoice == 1) "是" else "否"

            StringUtils.setMoneyText(findViewById<TextView>(R.id.txtCouponMoney), data.coupon_money)
            StringUtils.setMoneyText(findViewById<TextView>(R.id.txtActualPayMoney), data.actual_payment)
            StringUtils.setMoneyText(findViewById<TextView>(R.id.txtPickupFee), data.thprice)
            StringUtils.setMoneyText(findViewById<TextView>(R.id.txtHomeDeliveryFee), data.shprice)
        }
    }

    override fun onClick(v: View) {
        // imgOK is the only view registered with this listener.
        if (v.id == R.id.imgOK) {
            dismiss()
        }
    }
}
