/*
 * Driver order list preset to the TobeConfirmed status, reusing DriverOrderManageFragment's
 * adapter, clicks and requests but inflating fragment_order_latest as its layout; driverType stays
 * at the MainLine default.
 */
package com.example.wuliudriver.fragment.order

import android.os.Bundle

import com.app.lib.constant.OrderStatus
import com.example.wuliuwl.R

class DriverLatestOrderFragment : DriverOrderManageFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_order_latest
    }

    companion object {

        fun getInstance(): DriverLatestOrderFragment {
            val fragment = DriverLatestOrderFragment()
            val args = Bundle()
            args.putString("status", OrderStatus.TobeConfirmed.value)
            fragment.arguments = args
            return fragment
        }
    }
}
