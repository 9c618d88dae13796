/*
 * Lets the user replace the stored dispatch (service) phone number. main shows the current number
 * from SpUtils and wires the submit button. getSubmit checks that the new number is not empty and
 * sends it, with the user's stored mobile, through changeUserInfo tagged sort 1. On success
 * httpResponse saves the number locally and returns it to the calling fragment under the "phone"
 * extra.
 */
package com.example.wuliuwl.activity.my

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.app.lib.bean.BaseResultBean
import com.app.lib.ui.AbsTopTransparentActivity
import com.app.lib.utils.SpUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliuwl.R
import com.example.wuliuwl.http.HttpRxListener
import com.example.wuliuwl.http.RtRxOkHttp

import java.util.HashMap

/**
 * 修改调度电话
 */
class EditDispatchPhoneActivity : AbsTopTransparentActivity(), View.OnClickListener, HttpRxListener<BaseResultBean> {

    /**
     * Set in getSubmit before the request goes out and read in httpResponse, so it holds the
     * number that was submitted.
     */
    private lateinit var phoneNumber: String

    companion object {
        /**
         * Started from a fragment so the result arrives in that fragment's onActivityResult.
         */
        fun forward(fragment: Fragment, requestCode: Int) {
            val intent = Intent(fragment.requireContext(), EditDispatchPhoneActivity::class.java)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    override fun getLayoutId() = R.layout.activity_edit_dispatch_phone

    override fun main() {
        findViewById<TextView>(R.id.txtCurrentDispatchPhone).setText(
            SpUtils.getServicePhone(
                activity
            )
        )
        findViewById<Button>(R.id.btnSubmit).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            cn.maitexun.wlxtserver.R.id.btnSubmit -> {
                getSubmit()
            }
        }
    }

    private fun getSubmit() {
        phoneNumber = findViewById<EditText>(R.id.editNewDispatchPhone).text.toString()
        // Only emptiness is checked; the number's format is not validated.
        if (phoneNumber.isEmpty()) {
            ToastUtils.showShort(findViewById<EditText>(R.id.editNewDispatchPhone).hint)
            findViewById<EditText>(R.id.editNewDispatchPhone).requestFocus()
            return
        }
        this.let {
            ToastUtils.showShort("正在提交……")
            findViewById<Button>(R.id.btnSubmit).isEnabled = false
            val map = HashMap<String, String>()
            // The account is identified by the phone number stored in SpUtils.
            map["mobile"] = SpUtils.getPhoneNumber(it)
            map["service_phone"] = phoneNumber
            val observable = RtRxOkHttp.apiService.changeUserInfo(map)
            RtRxOkHttp.instance.request(
                it,
                observable,
                this,
                1
            )
        }
    }

    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        if (sort == 1) {
            // The button is re-enabled on any sort 1 response so a failed request can be retried.
            findViewById<Button>(R.id.btnSubmit).isEnabled = true
            if (isSuccess) {
                ToastUtils.showShort("修改成功")
                val intent = Intent()
                // The local copy changes only after the server accepts, so after a failure the old
                // number is still shown next time.
                SpUtils.saveServicePhone(activity, phoneNumber)
                intent.putExtra("phone", phoneNumber)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

}
