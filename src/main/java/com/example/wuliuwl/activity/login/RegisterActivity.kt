/*
 * Runs merchant sign-up: it requests an SMS code, checks the form, registers, then signs in with
 * the same phone and password and opens MainActivity. isJudge checks each field and saves it to
 * SpUtils as it goes. getRegisterNet then builds its request from those saved values, so
 * registration must go through isJudge first. Every call goes through RtRxOkHttp with a sort tag
 * (1 code, 2 register, 3 sign-in), and httpResponse branches on that tag. The license image URLs
 * come back through onActivityResult, the agent region IDs come from the city picker, and the
 * agreement checkbox sets flag.
 */
package com.example.wuliuwl.activity.login

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView

import cn.jpush.android.api.JPushInterface

import com.app.lib.bean.BaseResultBean
import com.app.lib.bean.SendCodeBean
import com.app.lib.dialog.AgreementDialog
import com.app.lib.ui.AbsWhiteActivity
import com.app.lib.utils.CityPickerUtil
import com.app.lib.utils.InputMethodUtil
import com.app.lib.utils.SpUtils
import com.app.lib.utils.StringUtils
import com.app.lib.view.OnAgreementClickListener
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliuwl.MainActivity
import com.example.wuliuwl.R
import com.example.wuliuwl.bean.SignInBean
import com.example.wuliuwl.http.BaseApi
import com.example.wuliuwl.http.HttpRxListener
import com.example.wuliuwl.http.RtRxOkHttp
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean

import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : AbsWhiteActivity(), HttpRxListener<BaseResultBean>, View.OnClickListener {
    // Passed to SelectLicenseActivity.forward; onActivityResult only takes results that carry this
    // same code.
    private val requestCodeSelectLicense = 9395
    // The four image URLs are filled by onActivityResult and handed back to SelectLicenseActivity
    // each time it opens; only businessUrl is required before registering.
    private var businessUrl: String? = null
    private var roadUrl: String? = null
    private var portraitUrl: String? = null
    private var emblemUrl: String? = null
    // These hold the form text read by onClick and isJudge; each is overwritten on every read.
    private var phone: String? = null
    private var code: String? = null
    private var pass: String? = null
    private var lnvitation: String? = null
    private var dizhi: String? = null
    private var realName: String? = null
    private var merchantName: String? = null
    // Set only by the checkbox with tag "AgreementHintTag"; isJudge will not register while it is
    // false.
    var flag = false
    private val mTAG = "RegisterActivity"
    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }

    override fun main() {
        showPasswordButton.setPasswordEdit(register_et_pass)
        showRePasswordButton.setPasswordEdit(register_et_pass_check)
        register_tv_code.setOnClickListener(this)
        register_tv_dizhi.setOnClickListener(this)
        register_bt_nextStep.setOnClickListener(this)
        register_tv_select_license.setOnClickListener(this)
        tv_agreement.setAgreementClickListener(object : OnAgreementClickListener {
            override fun clickListener(tag: String, clickText: String, isCheck: Boolean) {
                if ("AgreementHintTag" == tag) {
                    flag = isCheck
                } else {
                    // Any tag other than the hint tag is parsed with toInt, so a non-numeric tag
                    // throws NumberFormatException here.
                    val agreementDialog = AgreementDialog(activity, clickText, tag.toInt(),
                            object : AgreementDialog.OnAgreementListener {
                                override fun onAgreed() {
                                    // Agreeing in the dialog checks that tag's box on the view;
                                    // flag itself changes only through the hint-tag callback.
                                    tv_agreement.setChecked(tag)
                                }
                            })
                    agreementDialog.show()
                }
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.register_tv_code -> {
                phone = register_et_phone.text.toString()
                // Only emptiness is checked before asking for a code; the phone format is not
                // validated here.
                if (TextUtils.isEmpty(phone)) {
                    toast("请" + register_et_phone.hint)
                    register_et_phone.requestFocus()
                    return
                }
                getSendCodeNet()
                // Focus moves to the code field right away, before the send result arrives.
                register_et_code.requestFocus()
            }
            R.id.register_bt_nextStep -> isJudge()
            R.id.register_tv_dizhi -> showAddress(register_tv_dizhi)
            R.id.register_tv_select_license -> {
                // The keyboard is hidden before leaving so it does not stay open over the license
                // screen.
                InputMethodUtil.close(currentFocus)
                SelectLicenseActivity.forward(activity, businessUrl, roadUrl, portraitUrl, emblemUrl, requestCodeSelectLicense)
            }
            else -> {
            }
        }
    }

    /**
     * 判断逻辑
     */
    private fun isJudge() {
        // All fields are read up front so every check below works on the current text.
        phone = register_et_phone.text.toString()
        pass = register_et_pass.text.toString()
        code = register_et_code.text.toString()
        lnvitation = register_et_lnvitationcode.text.toString()
        dizhi = register_tv_dizhi.text.toString()
        realName = register_et_realName.text.toString()
        merchantName = register_et_merchantName.text.toString()
        // Checks run in order: phone, code, password, confirmation, invitation, real name,
        // merchant name, address, license, agreement. The first failure shows "请" plus that
        // field's hint and stops. Each field that passes is saved at once, so a later failure
        // still leaves the earlier values in SpUtils.
        if (TextUtils.isEmpty(phone)) {
            toast("请" + register_et_phone.hint)
            register_et_phone.requestFocus()
            return
        } else {
            SpUtils.savePhoneNumber(this, phone)
            Log.e(mTAG, "isJudge: " + SpUtils.getPhoneNumber(this))
        }
        if (TextUtils.isEmpty(code)) {
            toast("请" + register_et_code.hint)
            register_et_code.requestFocus()
            return
        } else {
            SpUtils.saveCode(this, code)
        }
        if (TextUtils.isEmpty(pass)) {
            toast("请" + register_et_pass.hint)
            register_et_pass.requestFocus()
            return
        } else if (StringUtils.isPasswordInvalid(pass)) {
            toast(R.string.register_password_invalid)
            register_et_pass.requestFocus()
            // The cursor goes to the end of the rejected password so the user can edit it.
            register_et_pass.setSelection(register_et_pass.length())
            return
        } else {
            SpUtils.savePassWord(this, pass)
        }
        if (TextUtils.isEmpty(register_et_pass_check.text)) {
            toast("请" + register_et_pass_check.hint)
            register_et_pass_check.requestFocus()
            return
        } else if (pass != register_et_pass_check.text.toString()) {
            toast("两次填写的密码不一致")
            register_et_pass_check.requestFocus()
            return
        }
        if (!TextUtils.isEmpty(lnvitation)) {
            SpUtils.saveInvitationCode(this, lnvitation)
            Log.e(mTAG, "isJudge: " + SpUtils.getInvitationCode(this))
        } else {
            // An earlier code is not sent again: null removes it, so the default is sent.
            SpUtils.saveInvitationCode(this, null)
        }
        // Real name goes through matchRealName rather than an emptiness check, so non-empty text
        // can still be rejected.
        if (!StringUtils.matchRealName(realName)) {
            toast("请" + register_et_realName.hint)
            register_et_realName.requestFocus()
            return
        } else {
            SpUtils.saveRealName(this, realName)
            Log.e(mTAG, "isJudge: " + SpUtils.getRealName(this))
        }
        if (TextUtils.isEmpty(merchantName)) {
            toast("请" + register_et_merchantName.hint)
            register_et_merchantName.requestFocus()
            return
        } else {
            SpUtils.saveMerchantName(this, merchantName)
            Log.e(mTAG, "isJudge: " + SpUtils.getMerchantName(this))
        }
        if (TextUtils.isEmpty(dizhi)) {
            toast("请" + register_tv_dizhi.hint)
            register_tv_dizhi.requestFocus()
            return
        } else {
            SpUtils.saveDiZhi(this, dizhi)
            Log.e(mTAG, "isJudge: " + SpUtils.getDiZhi(this))
        }
        // Only the business license URL is required; the other three image URLs may still be null
        // when the request is sent.
        if (TextUtils.isEmpty(businessUrl)) {
            toast("请" + register_tv_select_license.hint)
            return
        }
        if (!flag) {
            toast("请先阅读用户协议并同意")
            return
        }
        // Registration reads back the SpUtils values saved above, not the fields.
        getRegisterNet()
    }

    /**
     * 获取验证码
     */
    private fun getSendCodeNet() {
        val paramMap = BaseApi.getBaseParamMap()
        paramMap["mobile"] = phone
        paramMap["type"] = "1"
        val observable = RtRxOkHttp.apiService.getSendCodeNet(paramMap)
        // The last argument is the sort tag that httpResponse branches on.
        RtRxOkHttp.instance.request(this, observable, this, 1)
    }

    /**
     * 注册
     */
    private fun getRegisterNet() {
        ToastUtils.showLong("正在注册……")
        // One stored phone number fills both mobile and service_phone.
        val mobile = SpUtils.getPhoneNumber(this)
        val map = HashMap<String, String?>()
        map["password"] = SpUtils.getPassWord(this)//密码
        map["verifycode"] = SpUtils.getCode(this)//验证码
        // isJudge never writes this value; it is whatever SpUtils already holds.
        map["username"] = SpUtils.getUserName(this)
        map["merchname"] = SpUtils.getMerchantName(this)//商户名称
        map["realname"] = SpUtils.getRealName(this)//真实姓名
        map["mobile"] = mobile//手机号
        map["service_phone"] = mobile//客服电话：
        // These stay "0" unless a region was picked in showAddress.
        map["aagent_provinces"] = aagentProvinces//归属代理商——省：
        map["aagent_citys"] = aagentCitys//归属代理商——市：
        map["aagent_areas"] = aagentAreas//归属代理商——地区：
        map["address"] = SpUtils.getDiZhi(this)//地址：
        map["license_img"] = businessUrl//营业执照：
        map["road_permit_img"] = roadUrl//道路运输经营许可证：
        map["full_face_photo"] = portraitUrl//手持身份证正面照：
        map["reverse_photo"] = emblemUrl//手持身份证反面照：
        map["code"] = SpUtils.getInvitationCode(this)//邀请码
        val observable = RtRxOkHttp.apiService.getRegisterNet(map)
        RtRxOkHttp.instance.request(this, observable, this, 2)
    }

    /**
     * 登陆
     */
    private fun getSignInNet() {
        // The stored phone is sent as the username, together with the password just used to
        // register.
        val map = HashMap<String, String?>()
        map["username"] = SpUtils.getPhoneNumber(this)
        map["password"] = SpUtils.getPassWord(this)
        val observable = RtRxOkHttp.apiService.getSignInNet(map)
        RtRxOkHttp.instance.request(this, observable, this, 3)
    }

    // Responses with isSuccess false are ignored, so a failed request gives no message here.
    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        if (isSuccess) {
            when (sort) {
                1 -> {
                    val bean = info as SendCodeBean?
                    bean?.let {
                        if (it.code == 200) {
                            toast(R.string.register_captcha_sent)
                            // A 60000 ms timer with 1000 ms ticks shows whole seconds left,
                            // counting down from about 60, then re-enables the button.
                            countDownTimer = MyCountDownTimer(60000, 1000).start()
                        } else {
                            toast(R.string.register_captcha_send_fail)
                        }
                    }
                }

                // info is not inspected; any successful response starts the sign-in.
                2 -> {
                    toast("注册成功")
                    getSignInNet()
                }

                3 -> {
                    val bean = info as SignInBean?
                    bean?.let { bn ->
                        bn.data?.let {
                            toast(bn.message)
                            SpUtils.saveId(this, it.id)
                            SpUtils.savePhoneNumber(this, it.mobile)
                            SpUtils.saveUserName(this, it.username)
                            SpUtils.saveMerchantName(this, it.merchname)
                            SpUtils.saveShow(this, 1)
                            // The same id is saved twice, once as a number and once as text for
                            // the merchant id.
                            SpUtils.saveMerchantId(this, it.id.toString())
                            SpUtils.saveServicePhone(this, it.service_phone)
                            //别名
                            JPushInterface.setAlias(this, 6391, it.id.toString())

                            startActivity(Intent(activity, MainActivity::class.java))
                            // finish removes registration from the back stack once MainActivity
                            // starts.
                            finish()
                        }
                    }
                }

            }
        }
    }

    /**
     * 归属代理商省，市，区地址
     */
    private var aagentProvinces = "0"
    // Held as strings so the picker's IDs can be stored directly and sent as form values.
    private var aagentCitys = "0"
    private var aagentAreas = "0"

    /**
     * 选择省市区地址
     */
    private fun showAddress(tv: TextView?) {
        InputMethodUtil.close(currentFocus)
        val cityPicker = CityPickerUtil.init(this)
        cityPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
            override fun onSelected(province: ProvinceBean, city: CityBean, district: DistrictBean) {
                // The label reads "province city district" with single spaces between; tv!! throws
                // if tv is null, and onClick always passes register_tv_dizhi.
                tv!!.text = String.format(province.getName() + " " + city.getName() + " " + district.getName())
                aagentProvinces = province.getId()
                aagentCitys = city.getId()
                aagentAreas = district.getId()
            }

            // Cancelling keeps the previous label and region IDs.
            override fun onCancel() {
            }
        })
        cityPicker.showCityPicker()
    }

    // Kept so onDestroy can stop the countdown; otherwise its ticks would keep updating this
    // screen's views after it is destroyed.
    private var countDownTimer: CountDownTimer? = null

    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
    }

    /**
     * 计时器
     */
    private inner class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            // The code button is disabled on each tick, so no new code can be requested while the
            // countdown runs.
            register_tv_code.isEnabled = false
            register_tv_code.text = String.format("%d秒", millisUntilFinished / 1000)//设置倒计时时间

        }

        override fun onFinish() {
            // The text "重新获取" replaces the countdown and the button becomes clickable again.
            register_tv_code.text = "重新获取"
            register_tv_code.isEnabled = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled results are ignored, and the existing URLs stay.
        if (requestCode == requestCodeSelectLicense && resultCode == Activity.RESULT_OK) {
            data?.let {
                val urls = it.getStringArrayListExtra("url")
                // The list is read by position: business license, road permit, front photo, back
                // photo. A list with fewer than four entries changes none of them.
                if (urls != null && urls.size >= 4) {
                    businessUrl = urls[0]
                    roadUrl = urls[1]
                    portraitUrl = urls[2]
                    emblemUrl = urls[3]
                }
            }
        }
    }
}
