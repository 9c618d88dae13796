/*
 * Lets the user pick a role and hands it back to the caller. Radio changes update mRoleType.
 * Confirm returns it under the "type" extra with RESULT_OK. Back closes without setting a result,
 * which the caller sees as RESULT_CANCELED.
 */
package com.example.wuliudriver.activity

import com.app.lib.constant.Constant
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioGroup
import com.example.wuliuwl.base.BaseActivity
import com.blankj.utilcode.util.BarUtils
import com.example.wuliuwl.R

class SelectRolesActivity :BaseActivity(), RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    override fun initView() {
        setContentView(R.layout.activity_select_roles)
        //沉浸式状态栏
        BarUtils.setStatusBarVisibility(this, false);
        findViewById<Button>(R.id.btn_confirm).setOnClickListener(this)
        findViewById<ImageView>(R.id.easy_iv_back).setOnClickListener(this)
        findViewById<RadioGroup>(R.id.rb_roles).setOnCheckedChangeListener(this)

    }

    override fun initData() {

    }
    // Role type: 2 = logistics, 4 = driver
    private var mRoleType = Constant.SOURCE_LOGISTICS

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_confirm -> {
                val intent = Intent()
                intent.putExtra("type", mRoleType)
                setResult(RESULT_OK, intent)
                finish()
            }
            R.id.easy_iv_back -> {
                // No setResult here, so the caller gets RESULT_CANCELED and no data.
                finish()
            }
            else ->{}
        }
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            // Any other checked id leaves the previous role unchanged.
            R.id.rb_logistics -> mRoleType = Constant.SOURCE_LOGISTICS
            R.id.rb_driver -> mRoleType = Constant.SOURCE_DRIVER
            else ->{}
        }
    }

}
