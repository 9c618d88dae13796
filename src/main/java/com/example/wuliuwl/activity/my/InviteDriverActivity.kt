/*
 * Binds a driver by name and mobile number. It checks both fields and the phone format, posts
 * addDriver with the logged-in parameter map plus type "1", and on a successful sort 1 reply with
 * a body returns RESULT_OK and closes. The button is disabled while the request is in flight and
 * re-enabled by the response handler.
 */
package com.example.wuliuwl.activity.my

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText

import com.app.lib.ui.AbsTopTransparentActivity
import com.app.lib.utils.MobilePhoneUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliuwl.R
import com.example.wuliuwl.bean.StatusBean
import com.example.wuliuwl.http.BaseApi
import com.example.wuliuwl.http.HttpRxListener
import com.example.wuliuwl.http.RtRxOkHttp

class InviteDriverActivity : AbsTopTransparentActivity(), HttpRxListener<StatusBean>
{
    companion object
    {
        // The caller learns of a successful binding through RESULT_OK under its request code.
        fun forward(activity: Activity, requestCode: Int)
        {
            activity.startActivityForResult(
                    Intent(activity, InviteDriverActivity::class.java), requestCode
            )
        }
    }

    override fun getLayoutId(): Int
    {
        return R.layout.activity_invite_driver
    }

    override fun main()
    {
        findViewById<Button>(R.id.btnBindDriver)
                .setOnClickListener(object : View.OnClickListener
                {
                    override fun onClick(v: View?)
                    {
                        // Checks run in order (name empty, mobile empty, mobile invalid); the
                        // first failure shows a toast, focuses the field and stops.
                        if (findViewById<EditText>(R.id.editDriverName).length() == 0)
                        {
                            ToastUtils.showShort(findViewById<EditText>(R.id.editDriverName).hint)
                            findViewById<EditText>(R.id.editDriverName).requestFocus()
                            return
                        }

                        if (findViewById<EditText>(R.id.editDriverMobile).length() == 0)
                        {
                            ToastUtils.showShort(findViewById<EditText>(R.id.editDriverMobile).hint)
                            findViewById<EditText>(R.id.editDriverMobile).requestFocus()
                            return
                        }

                        // Runs only on a non-empty field, so an empty one shows its own hint
                        // rather than the generic invalid-phone message.
                        if (!MobilePhoneUtils.isValid(findViewById<EditText>(R.id.editDriverMobile).text.toString()))
                        {
                            ToastUtils.showShort(R.string.input_valid_phone)
                            findViewById<EditText>(R.id.editDriverMobile).requestFocus()
                            return
                        }

                        ToastUtils.showShort(R.string.submitting)
                        // Disabled so that repeated taps cannot send duplicate requests before
                        // httpResponse runs.
                        findViewById<Button>(R.id.btnBindDriver).isEnabled = false
                        // Starts from the map BaseApi.getLoggedInParamMap returns and adds the
                        // type, name and mobile entries.
                        val params = BaseApi.getLoggedInParamMap()
                        params["type"] = "1"
                        params["realname"] =
                                findViewById<EditText>(R.id.editDriverName).text.toString()
                        params["mobile"] =
                                findViewById<EditText>(R.id.editDriverMobile).text.toString()
                        val observable = RtRxOkHttp.apiService.addDriver(params)
                        // this@InviteDriverActivity is needed because a bare this here is the
                        // anonymous click listener; the reply arrives as sort 1.
                        RtRxOkHttp.instance
                                .request(activity, observable, this@InviteDriverActivity, 1)
                    }

                })
    }

    override fun httpResponse(info: StatusBean?, isSuccess: Boolean, sort: Int)
    {
        // Re-enabled on every reply, so a failed request can be retried.
        findViewById<Button>(R.id.btnBindDriver).isEnabled = true
        if (isSuccess)
        {
            // A success without a body leaves the screen open with the button enabled again.
            if (sort == 1 &&info!=null)
            {
                ToastUtils.showShort("绑定成功")
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }
}
