/*
 * Reuses the order list screen with its own layout, with the status always fixed to
 * OrderStatus.TobeConfirmed instead of taken from a caller.
 */
package com.example.wuliuwl.fragment.order

import android.os.Bundle
import com.app.lib.constant.OrderStatus
import com.example.wuliuwl.R

class LatestOrderFragment : OrderManageFragment() {
    companion object {
        fun getInstance(): LatestOrderFragment {
            val fragment = LatestOrderFragment()
            val bundle = Bundle()
            // Stored under the same "status" key that the parent's initData reads back.
            bundle.putString("status", OrderStatus.TobeConfirmed.value)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_order_latest

}
