/*
 * IFactory implementation for the logistics role. It creates a new workbench fragment and a new
 * mine fragment on each call, and takes the latest-order fragment from
 * LatestOrderFragment.getInstance.
 */
package com.example.wuliuwl.factory

import androidx.fragment.app.Fragment
import com.example.wuliuwl.fragment.mine.MineFragment
import com.example.wuliuwl.fragment.order.LatestOrderFragment
import com.example.wuliuwl.fragment.workbench.WorkbenchFragment

class LogisticsFactory : IFactory {

    override fun getWorkBenchFragment(): Fragment {
        return WorkbenchFragment()
    }

    override fun getLatestOrderFragment(): Fragment {
        return LatestOrderFragment.getInstance()
    }

    override fun getMineFragment(): Fragment {
        return MineFragment()
    }

}
