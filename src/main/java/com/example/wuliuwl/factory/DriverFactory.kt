/*
 * IFactory implementation for every role except logistics. It creates a new workbench fragment and
 * a new mine fragment on each call. The latest-order fragment comes from
 * DriverLatestOrderFragment.getInstance.
 */
package com.example.wuliuwl.factory

import androidx.fragment.app.Fragment
import com.example.wuliudriver.fragment.mine.DriverMineFragment
import com.example.wuliudriver.fragment.order.DriverLatestOrderFragment
import com.example.wuliudriver.fragment.workbench.DriverWorkbenchFragment

class DriverFactory : IFactory {

    override fun getWorkBenchFragment(): Fragment {
        return DriverWorkbenchFragment()
    }

    override fun getLatestOrderFragment(): Fragment {
        return DriverLatestOrderFragment.getInstance()
    }

    override fun getMineFragment(): Fragment {
        return DriverMineFragment()
    }

}
