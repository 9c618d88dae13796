/*
 * Login screen for two roles, logistics and driver. The role is picked in SelectRolesActivity and
 * stored in SpUtils. It decides which API service signs in and which registration screen opens. A
 * tap on sign-in runs `isJudge` to validate the input, then `getSignInNet`, and the reply comes
 * back through `httpResponse` with sort 1. On success the user's fields are saved, the push alias
 * is set and MainActivity opens. From the third failed reply on, a four-digit check code is shown
 * and must be typed back before the next attempt. On API 23 and above the screen also asks for
 * storage and camera permissions, and it offers the settings page if any are denied.
 */
package com.example.wuliuwl.activity.login

import com.app.lib.constant.Constant
import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import androidx.core.app.ActivityCompat
import cn.jpush.android.api.JPushInterface
import com.app.lib.utils.SpUtils
import com.app.lib.utils.SystemUtil
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliudriver.activity.DriverRegisterActivity
import com.example.wuliudriver.activity.SelectRolesActivity
import com.example.wuliudriver.http.RtRxDriverOkHttp
import com.example.wuliuwl.MainActivity
import com.example.wuliuwl.R
import com.example.wuliuwl.base.BaseActivity
import com.example.wuliuwl.base.MyApplication
import com.example.wuliuwl.bean.SignInBean
import com.example.wuliuwl.http.HttpRxListener
import com.example.wuliuwl.http.RtRxOkHttp
import com.example.wuliuwl.uilts.RouteUtil
import kotlinx.android.synthetic.main.activity_sign_in.*
import rx.Observable

open class SignInActivity : BaseActivity(), HttpRxListener<SignInBean>, View.OnClickListener {
    /***用户要输入的手机号码*/
    private var phone: String? = null
    /***用户要输入的密码*/
    private var pass: String? = null
    /***登录失败的次数*/
    private var loginFailedCount = 0
    /**检测是否有授权许可的提示*/
    private var mPermissionDialog: AlertDialog? = null
    /**
     * Package name put into the "package:" URI that opens this app's details page in system
     * settings.
     */
    private var mPackName = "com.example.wuliuwl"
    /**是否有需要授权的权限被禁止，用于判断是否需要弹框提示去设置界面*/
    private var hasPermissionDismiss = false
    /**验证码*/
    private var checkCode: Int = 0
    /** 身份类型：2=物流、4=司机，默认为物流身份 */
    private var mRoleType = Constant.SOURCE_LOGISTICS
    /**
     * The two request codes let `onActivityResult` tell a role choice apart from a finished driver
     * registration.
     */
    private val requestCodeRoles = 1
    private val requestCodeRegister = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //关闭其他所有页面
        MyApplication.instance.finishOtherAllActivity(this)
    }

    override fun initView() {
        setContentView(R.layout.activity_sign_in)

        BarUtils.setStatusBarVisibility(this,false)

        showPasswordButton.setPasswordEdit(signin_et_pass)
        // The check code row stays hidden until `httpResponse` counts three failures.
        linearCheckCode.visibility = View.GONE
        txtLoginCheckCode.setOnClickListener(this)
        signin_bt_signin.setOnClickListener(this)
        signin_rl_forgetpassword.setOnClickListener(this)
        signin_rl_register.setOnClickListener(this)
        tv_role_type.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.signin_rl_register -> {
                // Only the two known roles open a registration screen; any other role value makes
                // this tap do nothing.
                if (mRoleType == Constant.SOURCE_LOGISTICS) {
                    RouteUtil.forwardRegister(activity)
                } else if (mRoleType == Constant.SOURCE_DRIVER) {
                    val intent = Intent(activity, DriverRegisterActivity::class.java)
                    // Started for a result so that a RESULT_OK from driver registration closes
                    // this login screen in `onActivityResult`.
                    activity.startActivityForResult(intent, requestCodeRegister)
                }
            }
            R.id.signin_rl_forgetpassword -> ForgetPasswordActivity.forward(activity)
            R.id.signin_bt_signin -> isJudge()
            R.id.txtLoginCheckCode ->  genCheckCode()
            R.id.tv_role_type -> {
                val intent = Intent(activity, SelectRolesActivity::class.java)
                activity.startActivityForResult(intent, requestCodeRoles)
            }
        }
    }

    override fun initData() {
        // The role is restored from preferences, so the last choice survives restarts; any value
        // other than logistics shows the driver label.
        mRoleType = SpUtils.getRolesType(activity)
        if (mRoleType == Constant.SOURCE_LOGISTICS) {
            tv_role_type.setText(R.string.login_role_logistics)
        } else {
            tv_role_type.setText(R.string.login_role_driver)
        }

        // Runtime permissions exist only from API 23; request code 100 is matched again in
        // `onRequestPermissionsResult`.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            val needPermissions = ArrayList<String>()
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
            ) {
                needPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
            ) {
                needPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
            ) {
                needPermissions.add(Manifest.permission.CAMERA)
            }
            // Only missing permissions are requested, and nothing is requested when all are
            // granted.
            if (needPermissions.size != 0) {
                ActivityCompat.requestPermissions(this, needPermissions.toTypedArray(), 100)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestCodeRoles) {
                data?.let {
                    // A result without a "type" extra falls back to logistics; the value is saved
                    // so `initData` shows it next time.
                    mRoleType = it.getIntExtra("type", Constant.SOURCE_LOGISTICS)
                    SpUtils.saveRolesType(activity, mRoleType)
                    if (mRoleType == Constant.SOURCE_LOGISTICS) {
                        tv_role_type.setText(R.string.login_role_logistics)
                    } else {
                        tv_role_type.setText(R.string.login_role_driver)
                    }
                }
            } else if (requestCode == requestCodeRegister) {
                finish()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            100 -> {
                // A single denied permission among the results is enough to show the settings
                // prompt.
                for (i in grantResults.indices) {
                    //判断是否有权限被拒绝
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        hasPermissionDismiss = true
                    }
                }
                if (hasPermissionDismiss) {
                    showPermissionDialog()
                }
            }
        }
    }

    /**
     * 展示提示授权许可窗口
     */
    private fun showPermissionDialog() {
        // The dialog is built on first use and reused on later denials.
        if (mPermissionDialog == null) {
            mPermissionDialog = AlertDialog.Builder(this).setMessage("已禁用权限，请手动授予")
                    .setPositiveButton("设置") { dialog, which ->
                        // 跳转到应用详情设置页
                        cancelPermissionDialog()
                        val packageURI = Uri.parse("package:$mPackName")
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
                        startActivity(intent)
                    }.setNegativeButton("取消") { dialog, which ->
                        cancelPermissionDialog()
                    }.create()
        }
        mPermissionDialog!!.show()
    }

    /**
     * 关闭授权许可窗口
     */
    private fun cancelPermissionDialog() {
        mPermissionDialog!!.cancel()
    }

    /**
     * 登录前校验输入
     */
    private fun isJudge() {
        //得到用户要输入的手机号码
        phone = signin_et_phone.text.toString()
        //得到用户要输入的密码
        pass = signin_et_pass.text.toString()
        // Checks run in order: phone, password, then the check code if it is shown; the first one
        // that fails shows that field's hint as a toast, focuses the field and stops.
        if (!TextUtils.isEmpty(phone)) {
            if (!TextUtils.isEmpty(pass)) {
                if (linearCheckCode.visibility == View.VISIBLE) {
                    if (editCheckCode.length() == 0) {
                        ToastUtils.showShort(editCheckCode.hint)
                        editCheckCode.requestFocus()
                        return
                    }
                    val checkText = editCheckCode.text.toString()
                    // The input is compared with the displayed code text, so if "4821" is shown
                    // only the exact text "4821" passes.
                    if (checkText != txtLoginCheckCode.text) {
                        ToastUtils.showShort("验证码不正确")
                        editCheckCode.requestFocus()
                        editCheckCode.setText("")
                        return
                    }
                }
                getSignInNet()
            } else  {
                ToastUtils.showShort(signin_et_pass.hint)
                signin_et_pass.requestFocus()
            }
        } else {
            ToastUtils.showShort(signin_et_phone.hint)
            signin_et_phone.requestFocus()
        }
    }

    /**
     * 发起登录请求
     */
    private fun getSignInNet() {
        ToastUtils.showShort("正在登录……")
        val map = HashMap<String, String?>()
        map["username"] = phone
        map["password"] = pass
        // The same username and password map goes to the logistics service by default, or to the
        // driver service when the driver role is selected.
        var result: Observable<SignInBean> = RtRxOkHttp.apiService.getSignInNet(map)
        if (mRoleType == Constant.SOURCE_DRIVER) {
            result = RtRxDriverOkHttp.apiService.getSignInNet(map)
        }
        // Tag 1 marks this call as a login, and `httpResponse` only treats replies with sort 1 as
        // a sign-in.
        RtRxOkHttp.instance.request(this, result, this,1)
    }

    override fun httpResponse(info: SignInBean?, isSuccess: Boolean, sort: Int) {
        // A successful reply with null info or null data returns early and does not count as a
        // failure; every other reply increases the failure count.
        if (isSuccess && sort == 1) {
            info?.let {
                val data = info.data
                if (data == null) {
                    return@let
                }
                ToastUtils.showShort(info.message)

                //保存登录时间
                SpUtils.setLoginTime(activity)
                // The user id is stored twice, once as the id and once as a string merchant id.
                SpUtils.saveId(this, data.id)
                SpUtils.savePhoneNumber(this, data.mobile)
                SpUtils.saveUserName(this, data.username)
                SpUtils.saveMerchantName(this, data.merchname)
                SpUtils.saveMerchantId(this, data.id.toString())
                SpUtils.saveServicePhone(this, data.service_phone)
                // The user id as a string becomes the JPush alias for this device.
                JPushInterface.setAlias(this, 6391, data.id.toString())
                startActivity(Intent(activity, MainActivity::class.java))
                // The login screen is finished, so back from MainActivity does not return here.
                finish()
            }
            return
        }
        // From the third failure on, each further failure shows the code row and replaces the
        // code.
        loginFailedCount++
        if (loginFailedCount >= 3) {
            linearCheckCode.visibility = View.VISIBLE
            genCheckCode()
        }
    }

    /**
     * 生成验证码
     */
    private fun genCheckCode() {
        // Focus and an empty field make the user type the new code; tapping the code text also
        // calls this to get a fresh code.
        editCheckCode.requestFocus()
        editCheckCode.setText("")
        // The range 1000..9999 is inclusive on both ends, so the code always has four digits.
        checkCode = (1000..9999).random()
        txtLoginCheckCode.text = "$checkCode"
    }

    override fun onBackPressed() {
        super.onBackPressed()
        SystemUtil.exit()
    }
}
