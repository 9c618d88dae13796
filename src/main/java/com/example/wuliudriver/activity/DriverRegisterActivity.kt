/*
 * Drives driver sign-up: it checks the phone, SMS code, password, confirmation and agreement
 * checkbox, then lets the user either register straight away or first pass identity
 * authentication, and on success signs in and opens the main screen. Every network call goes
 * through RtRxDriverOkHttp with this activity as listener, and the integer sort tag (1 send code,
 * 2 register, 3 sign in) routes each reply inside httpResponse. Phone and code are written to
 * SpUtils during validation and read back when building the register and sign-in maps, while the
 * checked password is kept in a field, so isJudge must succeed before any registration request.
 */
package com.example.wuliudriver.activity

import com.app.lib.constant.RequestCode
import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.View

import cn.jpush.android.api.JPushInterface

import com.app.lib.bean.BaseResultBean
import com.app.lib.bean.SendCodeBean
import com.app.lib.dialog.AgreementDialog
import com.app.lib.ui.AbsWhiteActivity
import com.app.lib.ui.IdentityAuthenticationActivity
import com.app.lib.utils.CallPhoneUtil
import com.app.lib.utils.SpUtils
import com.app.lib.utils.StringUtils
import com.app.lib.view.OnAgreementClickListener
import com.app.lib.widget.ShowPasswordButton
import com.app.lib.widget.dialog.DialogCallback
import com.example.wuliudriver.dialog.SelectIdentityDialog
import com.example.wuliudriver.http.BaseApi
import com.example.wuliudriver.http.HttpRxListener
import com.example.wuliudriver.http.RtRxDriverOkHttp
import com.example.wuliuwl.MainActivity
import com.example.wuliuwl.R
import com.example.wuliuwl.bean.SignInBean

import kotlinx.android.synthetic.main.activity_driver_register.*

class DriverRegisterActivity : AbsWhiteActivity(), HttpRxListener<BaseResultBean>, View.OnClickListener {

    private val mTAG = "DriverRegisterActivity"
    // Built once on the first successful code send and reused for every later send.
    private var countDownTimer: CountDownTimer? = null
    // Stays empty until isJudge passes the format check; read by both the register and sign-in
    // requests.
    private var password = ""
    // Mirrors the agreement checkbox; isJudge refuses to continue while it is false.
    var flag = false

    override fun getLayoutId(): Int = R.layout.activity_driver_register

    override fun main() {
        // 密码和确认密码的可见/隐藏切换按钮
        findViewById<ShowPasswordButton>(R.id.showPasswordButton).setPasswordEdit(register_et_pass)
        findViewById<ShowPasswordButton>(R.id.showRePasswordButton).setPasswordEdit(register_et_pass_check)

        // 用户协议勾选
        tv_agreement.setAgreementClickListener(object : OnAgreementClickListener {
            // Tag "AgreementHintTag" is the checkbox itself; any other tag is parsed as an integer
            // and handed to AgreementDialog to choose which agreement to show.
            override fun clickListener(tag: String, clickText: String, isCheck: Boolean) {
                if ("AgreementHintTag" == tag) {
                    flag = isCheck
                } else {
                    // 点击了协议文字：弹协议 Dialog，同意后自动勾选
                    AgreementDialog(activity, clickText,
                        Integer.parseInt(tag),
                        object : AgreementDialog.OnAgreementListener {
                            override fun onAgreed() {
                                tv_agreement.setChecked(tag)
                            }
                        }).show()
                }
            }
        })

        // All four clicks are dispatched by the when block in onClick.
        easy_iv_back.setOnClickListener(this)
        easy_iv_right.setOnClickListener(this)
        register_tv_code.setOnClickListener(this)
        register_bt_nextStep.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.easy_iv_back -> finish()
            R.id.easy_iv_right -> CallPhoneUtil.callHotLine(activity)
            R.id.register_bt_nextStep -> isJudge()
            // Only emptiness is checked here; focus moves to the code field as soon as the request
            // is queued, before any reply.
            R.id.register_tv_code -> {
                val phone = register_et_phone.text.toString()
                if (TextUtils.isEmpty(phone)) {
                    toast("请" + register_et_phone.hint)
                    register_et_phone.requestFocus()
                    return
                }
                sendCodeNet(phone)
                register_et_code.requestFocus()
            }
        }
    }

    // Checks run in a fixed order and stop at the first failure, showing the field's hint and
    // focusing that field.
    private fun isJudge() {
        val phone = register_et_phone.text.toString()
        val pass = register_et_pass.text.toString()
        val code = register_et_code.text.toString()

        if (TextUtils.isEmpty(phone)) {
            toast("请" + register_et_phone.hint)
            register_et_phone.requestFocus()
            return
        }
        // Saved as soon as it is non-empty, even if a later check fails, so storage always holds
        // the latest attempt.
        SpUtils.savePhoneNumber(this, phone)
        Log.e(mTAG, "isJudge: ${SpUtils.getPhoneNumber(this)}")

        if (TextUtils.isEmpty(code)) {
            toast("请" + register_et_code.hint)
            register_et_code.requestFocus()
            return
        }
        SpUtils.saveCode(this, code)
        Log.e(mTAG, "isJudge: ${SpUtils.getCode(this)}")

        if (TextUtils.isEmpty(pass)) {
            toast("请" + register_et_pass.hint)
            register_et_pass.requestFocus()
            return
        }

        // Cursor goes to the end so the user can keep editing the rejected password.
        if (StringUtils.isPasswordInvalid(pass)) {
            toast(com.app.lib.R.string.register_password_invalid)
            register_et_pass.requestFocus()
            register_et_pass.setSelection(register_et_pass.length())
            return
        }

        // Stored before the confirmation check, but registration is only reachable after all
        // remaining checks pass again.
        password = pass
        Log.e(mTAG, "isJudge: password set")

        //验证确认密码
        if (TextUtils.isEmpty(register_et_pass_check.text)) {
            toast("请" + register_et_pass_check.hint)
            register_et_pass_check.requestFocus()
            return
        }
        if (pass != register_et_pass_check.text.toString()) {
            toast("两次填写的密码不一致")
            register_et_pass_check.requestFocus()
            return
        }

        if (!flag) {
            toast("请先阅读用户协议并同意")
            return
        }

        // 弹框：去认证 / 直接注册
        SelectIdentityDialog(this, R.style.DialogSet).setOnDialogListener(object : DialogCallback.OnDialogListener {
            // Only "1" leads to authentication; any other message, including null, registers with
            // empty name and card number.
            override fun onConfirmed(msg: String?) {
                if ("1" == msg) {
                    // 去认证
                    startIdentityAuth()
                } else {
                    // 直接注册
                    getRegisterNet("", "")
                }
            }
        }).show()
    }

    //启动身份认证
    private fun startIdentityAuth() {
        // The outcome comes back through onActivityResult under the same request code.
        startActivityForResult(Intent(activity, IdentityAuthenticationActivity::class.java), RequestCode.OpenIdentityAuth)
    }

    //发送验证码
    private fun sendCodeNet(phonenumber: String) {
        // Base parameters come from BaseApi and are extended with the phone and type "1".
        val map = BaseApi.getBaseParamMap()
        map["mobile"] = phonenumber
        map["type"] = "1"
        val observable = RtRxDriverOkHttp.apiService.getSendCodeNet(map)
        RtRxDriverOkHttp.instance.request(this, observable, this, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled screen or missing data does nothing, leaving the user on the form.
        if (requestCode == RequestCode.OpenIdentityAuth && resultCode == Activity.RESULT_OK && data != null) {
            // A failed authentication reopens the screen, so this repeats until success or cancel.
            if (data.getBooleanExtra("isAuthSuccess", false)) {
                // 认证成功，使用认证返回的真实姓名和身份证号进行注册
                getRegisterNet(data.getStringExtra("name"), data.getStringExtra("cardNo"))
            } else {
                // 未认证成功则重新认证
                startIdentityAuth()
            }
        }
    }

    //注册
    private fun getRegisterNet(name: String?, cardID: String?) {
        // realname and bind_id_numb are sent only when both are non-empty; the direct path passes
        // "" and omits them.
        val map = HashMap<String, String?>()
        map["password"] = password
        map["verifycode"] = SpUtils.getCode(this)
        map["username"] = SpUtils.getPhoneNumber(this)
        map["mobile"] = SpUtils.getPhoneNumber(this)
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(cardID)) {
            map["realname"] = name
            map["bind_id_numb"] = cardID
        }
        val observable = RtRxDriverOkHttp.apiService.getRegisterNet(map)
        RtRxDriverOkHttp.instance.request(this, observable, this, 2)
    }

    // Replies with isSuccess false get no handling here.
    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        if (isSuccess) {
            when (sort) {
                1 -> {
                    // The countdown starts only when the reply's code is 200; a null bean or other
                    // code shows the failure toast.
                    val bean = info as SendCodeBean?
                    if (bean != null && bean.code == 200) {
                        toast(com.app.lib.R.string.register_captcha_sent)
                        myCountDownTimer()
                    } else {
                        toast(com.app.lib.R.string.register_captcha_send_fail)
                    }
                }
                2 -> {
                    // The reply body is not inspected; any successful register reply triggers
                    // sign-in with the stored phone and password.
                    toast("注册成功")
                    getSignInNet()
                }
                3 -> {
                    val bean = info as SignInBean?
                    if (bean == null) {
                        return
                    }
                    toast(bean.message)
                    val data = bean.data
                    // With null data the message toast still shows but the user stays on this
                    // screen.
                    if (data != null) {
                        SpUtils.saveId(this, data.id)
                        SpUtils.savePhoneNumber(this, data.mobile)
                        SpUtils.saveUserName(this, data.username)
                        SpUtils.saveMerchantName(this, data.merchname)
                        SpUtils.saveShow(this, 1)
                        // The merchant id is stored as the user's id string.
                        SpUtils.saveMerchantId(this, data.id .toString())
                        SpUtils.saveServicePhone(this, data.service_phone)

                        // Binds push messages to this user's id as the alias.
                        JPushInterface.setAlias(this, 6391, data.id .toString())

                        startActivity(Intent(activity, MainActivity::class.java))
                        // Returning RESULT_OK tells the launching screen that registration and
                        // sign-in finished.
                        setResult(Activity.RESULT_OK, Intent())
                        finish()
                    }
                }
            }
        }
    }

    //登录网络请求
    private fun getSignInNet() {
        val map = HashMap<String, String>()
        // Uses the phone saved in isJudge; the sign-in reply later overwrites it with the server's
        // mobile value.
        map["username"] = SpUtils.getPhoneNumber(this)
        map["password"] = password
        val observable = RtRxDriverOkHttp.apiService.getSignInNet(map)
        RtRxDriverOkHttp.instance.request(this, observable, this, 3)
    }

    private fun myCountDownTimer() {
        if (countDownTimer == null) {
            // 60 s total with 1 s ticks; the label shows whole seconds left, e.g. 45300 ms / 1000
            // = 45 gives "45秒".
            countDownTimer = object : CountDownTimer((60 * 1000).toLong(), 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Disabled on each tick and re-enabled only in onFinish, so no second code can
                    // be requested mid-countdown.
                    register_tv_code.isEnabled = false
                    register_tv_code.text = String.format("%d秒", millisUntilFinished / 1000)
                }

                override fun onFinish() {
                    register_tv_code.isEnabled = true
                    register_tv_code.text = "重新获取"
                }
            }
        }
        // Calling start on the reused timer restarts the full 60 s.
        countDownTimer!!.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further ticks from touching views after the activity is gone.
        countDownTimer?.cancel()
    }
}
