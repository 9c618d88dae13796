package com.app.lib.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.app.lib.R
import com.app.lib.constant.ExtraName

/**
 * 活体认证结果. Reads extras result (Boolean) and hint (String, failures only) and always
 * finishes with RESULT_OK carrying isAuthSuccess = result, also when left with back.
 */
class ResultActivity : AbsWhiteActivity() {

    override fun getLayoutId(): Int = R.layout.activity_result

    override fun main() {
        val isSuccess = intent.getBooleanExtra("result", false)
        setResult(RESULT_OK, Intent().putExtra(ExtraName.isAuthSuccess, isSuccess))

        findViewById<TextView>(R.id.txtResultTitle)!!.text = if (isSuccess) "认证成功" else "认证失败"
        val txtHint = findViewById<TextView>(R.id.txtResultHint)!!
        val hint = intent.getStringExtra("hint")
        if (isSuccess || hint.isNullOrEmpty()) {
            txtHint.visibility = View.GONE
        } else {
            txtHint.text = hint
        }
        findViewById<View>(R.id.btnResultDone)!!.setOnClickListener { finish() }
    }
}
