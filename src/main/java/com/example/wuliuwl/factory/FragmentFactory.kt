package com.example.wuliuwl.factory

import android.content.Context
import androidx.fragment.app.Fragment

/**
 * Every call asks RoleFactory again, so each fragment matches the role stored at the moment it is
 * requested.
 */
object FragmentFactory {

    fun getWorkbenchFragment(context: Context): Fragment {
        val fragment = RoleFactory.getFactory(context).getWorkBenchFragment()
        return fragment
    }

    fun getLatestOrderFragment(context: Context): Fragment {
        val fragment = RoleFactory.getFactory(context).getLatestOrderFragment()
        return fragment
    }

    fun getMineFragment(context: Context): Fragment {
        val fragment = RoleFactory.getFactory(context).getMineFragment()
        return fragment
    }

}
