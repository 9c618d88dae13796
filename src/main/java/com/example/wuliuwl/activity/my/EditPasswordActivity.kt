/*
 * Reuses the forgot-password screen so a signed-in user can change their password. After the
 * parent setup, main retitles the screen and hides the phone-number row. It then fills the hidden
 * phone field from SpUtils, so the parent's flow runs against the stored number.
 */
package com.example.wuliuwl.activity.my

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

import com.app.lib.utils.SpUtils
import com.app.lib.widget.EasyTitle
import com.example.wuliuwl.R
import com.example.wuliuwl.activity.login.ForgetPasswordActivity

/**
 * 修改密码
 */
class EditPasswordActivity : ForgetPasswordActivity() {

    companion object {
        fun forward(context: Context) {
            context.startActivity(Intent(context, EditPasswordActivity::class.java))
        }
    }

    override fun main() {
        super.main()
        findViewById<EasyTitle>(R.id.easyTitle).setTitle("修改密码")
        findViewById<LinearLayout>(R.id.linearPhoneNumber).visibility = View.GONE
        findViewById<EditText>(R.id.edit_phone).setText(SpUtils.getPhoneNumber(activity))
        findViewById<Button>(R.id.forget_bt_determine).text = "确认修改"
    }

}
