/*
 * Runs a two-stage flow for changing the account's bound phone number. In the first stage, a code
 * is sent to the saved number and then checked. On success, the same screen switches to a second
 * stage: the user types a new number, requests a code for it and submits both. All three requests
 * report to httpResponse, told apart by the sort tags 1, 2 and 3. isBindNewPhone decides which
 * stage the buttons serve, and on success the new number is saved and returned to the caller under
 * "phone".
 */
package com.example.wuliuwl.activity.my

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import com.app.lib.bean.BaseResultBean
import com.app.lib.bean.SendCodeBean
import com.app.lib.ui.AbsTopTransparentActivity
import com.app.lib.utils.CallPhoneUtil
import com.app.lib.utils.MobilePhoneUtils
import com.app.lib.utils.SpUtils
import com.app.lib.utils.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliuwl.R
import com.example.wuliuwl.http.BaseApi
import com.example.wuliuwl.http.HttpRxListener
import com.example.wuliuwl.http.RtRxOkHttp
import kotlinx.android.synthetic.main.activity_replace_bound_phone.*
import java.util.HashMap
import java.util.Locale

/**
 * 更换绑定手机号
 */
class ReplaceBoundPhoneActivity : AbsTopTransparentActivity(), View.OnClickListener,
    HttpRxListener<BaseResultBean> {
    /**
     * Holds the saved number during stage one. Once isBindNewPhone is true, getCheckCode and
     * getSubmitPhone overwrite it with the typed number, and sort 3 persists whatever it holds at
     * that moment.
     */
    private lateinit var phoneNumber: String
    /**
     * A new timer is created on each successful send and kept so the stage switch and onDestroy
     * can cancel it.
     */
    private var myCountDownTimer: MyCountDownTimer? = null
    /**
     * Stays false until the original number's code passes check (sort 2). When true, btnNextStep
     * submits instead of verifying, and getCheckCode reads the number from the field.
     */
    private var isBindNewPhone = false
    override fun getLayoutId(): Int {
        return R.layout.activity_replace_bound_phone
    }

    override fun main() {
        phoneNumber = SpUtils.getPhoneNumber(activity)
        // The field shows a masked, read-only number, so stage one uses phoneNumber rather than
        // the field text.
        editBoundMobile.isEnabled = false
        editBoundMobile.setText(StringUtils.hidePhone(phoneNumber))
        txtGetCheckCode.setOnClickListener(this)
        txtContactService.setOnClickListener(this)
        btnNextStep.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.txtGetCheckCode -> getCheckCode()
            R.id.btnNextStep -> if (isBindNewPhone) {
                getSubmitPhone()
            } else {
                nextStep()
            }
            R.id.txtContactService -> CallPhoneUtil.confirmCallService(activity)
        }
    }

    private fun getCheckCode() {
        // Disabled at once to block repeat taps while a request is pending. Each early return
        // enables it again, and response 1 enables it before any countdown starts.
        txtGetCheckCode.isEnabled = false
        if (isBindNewPhone) {
            // 绑定新手机号时，验证码发到新输入的号码
            phoneNumber = editBoundMobile.text.toString()
            if (phoneNumber.isEmpty()) {
                ToastUtils.showShort(editBoundMobile.hint)
                editBoundMobile.requestFocus()
                txtGetCheckCode.isEnabled = true
                return
            }
            if (!MobilePhoneUtils.isValid(phoneNumber)) {
                ToastUtils.showShort(R.string.input_valid_phone)
                editBoundMobile.requestFocus()
                txtGetCheckCode.isEnabled = true
                return
            }
        }
        // Sends the base parameter map plus mobile, tagged 1 so the reply lands in the first
        // branch of httpResponse.
        val params = BaseApi.getBaseParamMap()
        params["mobile"] = phoneNumber
        val call = RtRxOkHttp.apiService.getSendCodeNet(params)
        RtRxOkHttp.instance.request(this, call, this, 1)
    }

    /**
     * 校验原手机号收到的验证码，通过后才能填写新手机号
     */
    private fun nextStep() {
        val verifyCode = editCheckCode.text.toString()
        if (StringUtils.isNullOrEmpty(verifyCode)) {
            ToastUtils.showShort(editCheckCode.hint.toString())
            editCheckCode.requestFocus()
            return
        }
        // Stays disabled until response 2 enables it again, whatever the outcome.
        btnNextStep.isEnabled = false
        val params = HashMap<String, String>()
        params["mobile"] = phoneNumber
        params["verifycode"] = verifyCode
        val call = RtRxOkHttp.apiService.checkCode(params)
        RtRxOkHttp.instance.request(this, call, this, 2)
    }

    /**
     * 提交新绑定的手机号
     */
    private fun getSubmitPhone() {
        // Read again here, so the submitted number is what the field holds now, even if it changed
        // after the code was requested.
        phoneNumber = editBoundMobile.text.toString()
        if (phoneNumber.isEmpty()) {
            ToastUtils.showShort(editBoundMobile.hint)
            editBoundMobile.requestFocus()
            return
        }
        if (!MobilePhoneUtils.isValid(phoneNumber)) {
            ToastUtils.showShort(R.string.input_valid_phone)
            editBoundMobile.requestFocus()
            return
        }
        val verifyCode = editCheckCode.text.toString()
        if (StringUtils.isNullOrEmpty(verifyCode)) {
            ToastUtils.showShort(editCheckCode.hint.toString())
            editCheckCode.requestFocus()
            return
        }
        ToastUtils.showShort("正在提交……")
        btnNextStep.isEnabled = false
        val params = HashMap<String, String>()
        // The account is identified by the id stored through SpUtils, alongside the new number and
        // its code.
        params["uid"] = SpUtils.getId(this)
        params["mobile"] = phoneNumber
        params["verifycode"] = verifyCode
        val call = RtRxOkHttp.apiService.changeMobile(params)
        RtRxOkHttp.instance.request(this, call, this, 3)
    }

    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        when (sort) {
            1 -> {
                txtGetCheckCode.isEnabled = true
                val sendCodeBean = info as? SendCodeBean
                // Counts as sent only when the call succeeded, the body is a SendCodeBean and its
                // code is 200. Otherwise a failure toast shows and the button stays usable for a
                // retry.
                if (isSuccess && sendCodeBean != null && sendCodeBean.code == 200) {
                    ToastUtils.showShort(R.string.register_captcha_sent)
                    // 倒计时事件
                    myCountDownTimer = MyCountDownTimer(60 * 1000, 1000)
                    myCountDownTimer!!.start()
                } else {
                    ToastUtils.showShort(R.string.register_captcha_send_fail)
                }
            }
            2 -> {
                btnNextStep.isEnabled = true
                // Any successful, non-null reply counts as verified; no result code is checked
                // here.
                if (isSuccess && info != null) {
                    // 填写新手机号
                    txtPhoneLabel.text = "新绑定手机号"
                    // Clears the masked number and the old code, then stops the countdown and
                    // restores the label, so a code for the new number can be requested at once.
                    editBoundMobile.setText("")
                    editBoundMobile.isEnabled = true
                    editCheckCode.setText("")
                    if (myCountDownTimer != null) {
                        myCountDownTimer!!.cancel()
                    }
                    txtGetCheckCode.isEnabled = true
                    txtGetCheckCode.setText(R.string.register_get_captcha)
                    btnNextStep.setText(R.string.complete)
                    isBindNewPhone = true
                }
            }
            3 -> {
                btnNextStep.isEnabled = true
                //修改成功之后，返回上一级
                if (isSuccess) {
                    ToastUtils.showShort("修改成功")
                    // phoneNumber here is the value read in getSubmitPhone, so the stored and
                    // returned number match what was sent.
                    SpUtils.savePhoneNumber(activity, phoneNumber)
                    val mIntent = Intent()
                    mIntent.putExtra("phone", phoneNumber)
                    setResult(RESULT_OK, mIntent)
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further ticks from touching views after the activity is destroyed.
        myCountDownTimer?.cancel()
    }

    private inner class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            txtGetCheckCode.isEnabled = false
            // Integer division rounds down: 59 500 ms left shows as 59.
            txtGetCheckCode.text = String.format(
                Locale.CHINESE,
                "%d秒", millisUntilFinished / 1000
            )
        }

        override fun onFinish() {
            txtGetCheckCode.text = "重新获取"
            txtGetCheckCode.isEnabled = true
        }

    }

    companion object {
        /**
         * 以 requestCode 启动本页面，成功后通过 "phone" 返回新手机号
         */
        fun forward(activity: Activity, requestCode: Int) {
            // The caller should read the "phone" extra in onActivityResult when the result is
            // RESULT_OK. No result is set on failure or back press.
            activity.startActivityForResult(
                Intent(activity, ReplaceBoundPhoneActivity::class.java),
                requestCode
            )
        }
    }
}
