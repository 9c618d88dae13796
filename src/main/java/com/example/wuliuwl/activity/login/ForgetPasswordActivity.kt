/*
 * Lets a user reset their password by phone. The code button asks for a verification code and, on
 * success, starts a 60-second countdown. The confirm button checks the phone, code and both
 * password fields in order before it submits them. Both requests go through RtRxOkHttp with this
 * activity as listener, tagged 1 for the code and 2 for the reset, and httpResponse branches on
 * that tag. The confirm button is disabled while a reset is pending and re-enabled by any
 * response.
 */
package com.example.wuliuwl.activity.login

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.view.inputmethod.EditorInfo
import com.app.lib.bean.BaseResultBean
import com.app.lib.bean.SendCodeBean
import com.app.lib.ui.AbsWhiteActivity
import com.app.lib.utils.InputMethodUtil
import com.app.lib.utils.StringUtils
import com.example.wuliudriver.http.RtRxDriverOkHttp
import com.example.wuliuwl.R
import com.example.wuliuwl.factory.APIFactory
import com.example.wuliuwl.http.BaseApi
import com.example.wuliuwl.http.HttpRxListener
import com.example.wuliuwl.http.RtRxOkHttp
import java.util.Locale
import kotlinx.android.synthetic.main.activity_forget_password.*

open class ForgetPasswordActivity:AbsWhiteActivity(),View.OnClickListener,HttpRxListener<BaseResultBean>{
    // Set after each successful code send so that onDestroy can cancel it.
    private var myCountDownTimer: CountDownTimer? = null

    override fun main()
    {
        forget_btn_code.setOnClickListener(this)
        forget_bt_determine.setOnClickListener(this)
        showPasswordButton.setPasswordEdit(edit_pwd)
        showRePasswordButton.setPasswordEdit(edit_pwds)


        // Returning true consumes every editor action, but only Done does anything: it closes the
        // keyboard and moves focus to the confirm button.
        edit_pwds.setOnEditorActionListener { textView, actionId, keyEvent ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    InputMethodUtil.close(edit_pwds)
                    forget_bt_determine.requestFocus()
                }
            }
            true

        }



    }



    override fun onClick(v: View)
    {
        when (v.id)
        {

            R.id.forget_btn_code -> modifyPassWordVerifycode(edit_phone.text.toString())
            R.id.forget_bt_determine -> modifyPassWord(edit_phone.text.toString(), edit_code.text.toString(), edit_pwd.text.toString(), edit_pwds.text.toString())

        }
    }

    //修改密码的发送验证码
    private fun modifyPassWordVerifycode(mobile: String)
    {
        when
        {
            StringUtils.isNullOrEmpty(mobile) -> {
                toast(edit_phone.hint.toString())
                edit_phone.requestFocus()
            }
            else ->
            {
                val map = BaseApi.getBaseParamMap()
                map["mobile"] = mobile
                val api = RtRxOkHttp.apiService.getSendCodeNet(map)
                RtRxOkHttp.instance.request(this, api, this, 1);
            }
        }
    }

    //修改密码请求
    private fun modifyPassWord(mobile: String, verifycode: String, pwd: String, pwds: String)
    {
        // Checks run in order and only the first failure is reported, with focus moved to that
        // field; each empty field's hint text serves as the prompt.
        when {
            StringUtils.isNullOrEmpty(mobile) -> {
                toast(edit_phone.hint.toString())
                edit_phone.requestFocus()
            }
            StringUtils.isNullOrEmpty(verifycode) -> {
                toast(edit_code.hint.toString())
                edit_code.requestFocus()
            }
            StringUtils.isNullOrEmpty(pwd) -> {
                toast(edit_pwd.hint.toString())
                edit_pwd.requestFocus()
            }
            StringUtils.isPasswordInvalid(pwd) -> {
                toast(R.string.register_password_invalid)
                edit_pwd.requestFocus()
                // Putting the cursor at the end of the text lets the user keep editing the
                // rejected password.
                edit_pwd.setSelection(edit_pwd.length())
            }
            StringUtils.isNullOrEmpty(pwds) -> {
                toast(edit_pwds.hint.toString())
                edit_pwds.requestFocus()
            }
           pwd != pwds ->{
                toast("两次输入的密码不一致")
               edit_pwds.requestFocus()
               edit_pwds.setSelection(edit_pwds.length())
            }
            else ->
            {
                toast(R.string.submitting)
                // Stays disabled to block duplicate submissions until httpResponse enables it
                // again.
                forget_bt_determine.setEnabled(false)

                var map = HashMap<String, String>()
                map["mobile"] = mobile
                map["verifycode"] =verifycode
                map["password"] =pwd
                // APIFactory.getApi picks one of two prepared modifyPassWord calls, both built
                // from the same map.
                val api = APIFactory.getApi(RtRxOkHttp.apiService.modifyPassWord(map),RtRxDriverOkHttp.apiService.modifyPassWord(map))
                RtRxOkHttp.instance.request(this, api, this, 2);
            }
        }
    }


    private inner class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long)
        {

            forget_btn_code.setEnabled(false)
            // Whole seconds left come from integer division, so 59400 ms shows "59秒"; the button
            // stays disabled while the timer ticks.
            forget_btn_code.text = String.format(Locale.CHINESE, "%d秒", millisUntilFinished / 1000);
        }

        override fun onFinish()
        {
            // Once the countdown ends, the user may ask for another code.
            forget_btn_code.text = "重新获取"
            forget_btn_code.setEnabled(true)
        }
    }

    // sort tells which request answered: 1 for the code send, 2 for the password reset.
    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int)
    {

        //允许再次点击
        forget_bt_determine.setEnabled(true)
        // A failed response stops here, after the confirm button has already been re-enabled.
        if (!isSuccess)
            return

        if (sort == 1)
        {//修改密码获取验证码
            val result = info as SendCodeBean
            // Only a result code of 200 starts the 60-second countdown with 1-second ticks; any
            // other code shows a failure toast.
            if (result.code == 200)
            {
                toast(R.string.register_captcha_sent)
                myCountDownTimer = MyCountDownTimer(60000, 1000)

                myCountDownTimer?.start()
            } else
            {
                toast(R.string.register_captcha_send_fail)
            }
        } else if (sort == 2)
        {//修改密码
            // Any successful reset response shows the server message and closes the screen,
            // without checking the result code.
            toast(info?.message)
            finish()
        }
    }

    override fun getLayoutId(): Int
    {
        return R.layout.activity_forget_password
    }

    override fun onDestroy()
    {
        super.onDestroy()
        // Cancelling stops pending ticks from updating the button after the activity is destroyed.
        myCountDownTimer?.cancel()
    }
    companion object
    {
        // Starts this activity from the given Context with no extras.
        fun forward(context: Context)
        {
            val intent = Intent(context, ForgetPasswordActivity::class.java)

            context.startActivity(intent)
        }
    }
}
