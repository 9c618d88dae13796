/*
 * Shows the modify-phone layout and colours the status bar with bg_green; it has no input handling
 * of its own.
 */
package com.example.wuliuwl.activity.login

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.example.wuliuwl.R
import com.example.wuliuwl.base.BaseActivity

class ModifyPhoneActivity:BaseActivity()
{
    override fun initView()
    {
       setContentView(R.layout.activity_modify_phone)
    }

    override fun initData()
    {
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.bg_green))
    }
}
