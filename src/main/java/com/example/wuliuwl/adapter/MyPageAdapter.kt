/*
 * Serves a fixed fragment list to a ViewPager, with tab titles taken from a parallel list; only
 * the current page is resumed.
 */
package com.example.wuliuwl.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * fm must be non-null, or the constructor throws. fList needs at least as many entries as tList,
 * because the page count comes from tList.
 */
class MyPageAdapter(
    fm: FragmentManager?,
    private val context: Context,
    private val tList: List<String>,
    private val fList: List<Fragment>
) : FragmentPagerAdapter(
    fm!!, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
) {


    override fun getItem(position: Int): Fragment {
        return fList[position];
    }

    override fun getCount(): Int {
        return tList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tList[position]
    }


}
