/*
 * Supplies the workbench, latest-order and mine fragments for the current role. Each call asks
 * RoleFactory for a fresh IFactory, so a role stored later through SpUtils applies to the next
 * call.
 */
package com.example.wuliuwl.factory

import android.content.Context
import androidx.fragment.app.Fragment

object FragmentFactory {

    fun getWorkbenchFragment(context: Context): Fragment {
        return RoleFactory.getFactory(context).getWorkBenchFragment()
    }

    fun getLatestOrderFragment(context: Context): Fragment {
        return RoleFactory.getFactory(context).getLatestOrderFragment()
    }

    fun getMineFragment(context: Context): Fragment {
        return RoleFactory.getFactory(context).getMineFragment()
    }

}
