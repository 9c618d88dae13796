/*
 * Screen that collects a real name and an ID card number, saves them through SpUtils, and then
 * either returns them to the caller at once or runs a face liveness check. The submit path goes
 * from onClick validation to the camera and storage permission chain, then to the SDK init, then
 * to LivenessActivity. onActivityResult relays that activity's result to the caller with the
 * current name and card number added. The liveness options are read from SpUtils each time through
 * the property getters. A login link, shown only when no id is stored, lets the caller switch to
 * login instead.
 */
package com.app.lib.ui

import android.Manifest
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.app.lib.R
import com.app.lib.utils.CommonUtils
import com.app.lib.utils.SpUtils
import com.app.lib.utils.StringUtils
import com.blankj.utilcode.util.RegexUtils
import com.chuanglan.cllc.CLLCSDKManager
import com.chuanglan.cllc.listener.InitStateListener

class IdentityAuthenticationActivity : AbsTopTransparentActivity(), View.OnClickListener {
    private val requestCodeOpenLiveness = 1
    /**
     * Progress dialog shown while the SDK initializes; null whenever none is held.
     */
    private var mDialog: ProgressDialog? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_identity_authentication
    }

    /**
     * Time of the last accepted submit click, used for the one-second debounce.
     */
    private var mLastClickTime: Long = 0
    override fun main() {
        findViewById<Button>(R.id.btn_import).setOnClickListener(this)
        // A positive stored id hides the login link row; otherwise the link returns RESULT_OK with
        // isDirectLogin so the caller can open login instead.
        if (SpUtils.getIntId(activity) > 0) {
            val layout = findViewById<LinearLayout>(R.id.linearToLogin)
            layout.visibility = View.INVISIBLE
        } else {
            val login: TextView = findViewById(R.id.signin_tv_login)
            login.setOnClickListener {
                val intent = Intent()
                intent.putExtra("isDirectLogin", true)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun onClick(view: View) {
        if (view.id == R.id.btn_import) {
            //防止快速重复点击
            val currentTimeMillis = System.currentTimeMillis()
            // Only clicks more than TIME_INTERVAL ms after the last accepted one pass. For
            // example, after a click accepted at 5000, a click at 5800 gives 800 and is rejected,
            // while one at 6001 gives 1001 and passes. Rejected clicks do not move mLastClickTime.
            if (currentTimeMillis - mLastClickTime > TIME_INTERVAL) {
                mLastClickTime = currentTimeMillis
                var name = findViewById<EditText>(R.id.iddentity_et_name).text.toString()
                if (TextUtils.isEmpty(name)) {
                    toast(R.string.input_name)
                    findViewById<EditText>(R.id.iddentity_et_name).requestFocus()
                    return
                } else {
                    // A non-empty name must still pass StringUtils.matchRealName; on failure,
                    // focus returns to the field with the cursor at its end.
                    if (!StringUtils.matchRealName(name)) {
                        toast("请输入真实姓名")
                        findViewById<EditText>(R.id.iddentity_et_name).requestFocus()
                        findViewById<EditText>(R.id.iddentity_et_name)
                            .setSelection(findViewById<EditText>(R.id.iddentity_et_name)
                                .length())
                        return
                    }
                }
                var cardNo = findViewById<EditText>(R.id.iddentity_et_card_no).text.toString()
                if (TextUtils.isEmpty(cardNo)) {
                    toast(R.string.input_card_no)
                    findViewById<EditText>(R.id.iddentity_et_card_no).requestFocus()
                    return
                } else {
                    // A non-empty card number must still pass RegexUtils.isIDCard18Exact, with the
                    // same focus and cursor handling on failure.
                    if (!RegexUtils.isIDCard18Exact(cardNo)) {
                        toast("请输入真实身份证号")
                        findViewById<EditText>(R.id.iddentity_et_card_no).requestFocus()
                        findViewById<EditText>(R.id.iddentity_et_card_no)
                            .setSelection(findViewById<EditText>(R.id.iddentity_et_card_no)
                                .length())
                        return
                    }
                }
                // Both values are stored before the branch below, so they are saved whether or not
                // the liveness check runs or succeeds.
                SpUtils.saveRealName(this, name)
                SpUtils.saveBindIdNumber(this, cardNo)
                // A sequence equal to "NONE" skips liveness: the caller gets RESULT_OK with
                // isAuthSuccess true and the entered name and card number.
                if (actionSequence == "NONE") {
                    //返回
                    val intent = Intent()
                    intent.putExtra("isAuthSuccess", true)
                    intent.putExtra("name", name)
                    intent.putExtra("cardNo", cardNo)
                    setResult(RESULT_OK, intent)
                    finish()
                    return
                }
                onClickStartDetectLiveness()
            } else {
                toast("不要重复点击")
            }
        }
    }

    private fun onClickStartDetectLiveness() {
        // On API 23 and above the permissions are checked at runtime; below that they are granted
        // at install, so the chain goes straight to the storage step.
        if (isMarshmallow()) {
            //请求动态获取权限
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Camera is checked first; the storage check follows once camera is granted,
                // here or in onRequestPermissionsResult.
                requestPermissions(arrayOf(Manifest.permission.CAMERA), PERMISSION_REQUEST_CAMERA)
            } else {
                requestWriteSdPermission()
            }
        } else {
            //没有使用动态获取权限的手机默认有权限
            requestWriteSdPermission()
        }
    }

    /**
     * Second step of the chain; initSDK is reached only once both permissions are held, either
     * already or granted just now.
     */
    private fun requestWriteSdPermission() {
        if (isMarshmallow()) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    PERMISSION_REQUEST_SD_WRITE)
            } else {
                initSDK(true)
            }
        } else {
            initSDK(true)
        }
    }

    /**
     * A granted camera goes on to the storage check, a granted storage to the SDK init.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked because each request asks for a single permission; a
        // denial ends the chain with no message.
        if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return
        }
        when (requestCode) {
            PERMISSION_REQUEST_CAMERA -> requestWriteSdPermission()
            PERMISSION_REQUEST_SD_WRITE -> initSDK(true)
        }
    }

    /**
     * 初始化上闪sdk
     */
    private fun initSDK(isLogin: Boolean) {
        // With isLogin false no dialog is shown and the init callback does nothing, so only the
        // true path leads to liveness.
        if (isLogin) showDialog()
        CLLCSDKManager.getInstance()
            .init(applicationContext,
                "YOUR_CLLC_APP_ID",
                "YOUR_CLLC_APP_KEY", object : InitStateListener {
                    override fun getInitStatus(code: Int, msg: String?) {
                        if (isLogin) {
                            dismissDialog()
                            // Status code 1000 is the only one that continues to startLiveness;
                            // any other code shows a failure toast.
                            if (code == 1000) {
                                startLiveness()
                            } else {
                                toast("人脸识别功能初始化失败")
                            }
                        }
                    }
                })
    }

    /**
     * Builds the option bundle from the stored settings and opens LivenessActivity for a result;
     * any exception is only printed, and the screen stays open.
     */
    private fun startLiveness() {
        try {
            val name = findViewById<EditText>(R.id.iddentity_et_name).text.toString()
            val cardNo = findViewById<EditText>(R.id.iddentity_et_card_no).text.toString()
            val options = Bundle()
            options.putString("outType",
                outputType)
            options.putString("com.linkface.liveness.motionSequence",
                actionSequence)
            options.putBoolean("soundNotice",
                SpUtils.getMusicTipSwitch(this))
            options.putString("complexity",
                complexity)
            options.putBoolean("isHack",
                SpUtils.getHackState(this))
            // Name and card number are read again from the fields and sent as extras alongside the
            // options.
            val intent = Intent(this, LivenessActivity::class.java)
                .putExtras(options)
                .putExtra("name", name)
                .putExtra("cardNo", cardNo)
            startActivityForResult(intent, requestCodeOpenLiveness)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each getter reads SpUtils on every access, so changed settings apply to the next run;
     * "normal" and "multiImg" are the defaults when nothing is stored.
     */
    private val complexity: String
        get() = SpUtils.getComplexity(this, "normal")
    private val outputType: String
        get() = SpUtils.getOutputType(this, "multiImg")
    private val actionSequence: String
        get() {
            val actionSequence = SpUtils.getActionSequence(this)
            // An empty stored sequence falls back to CommonUtils.getActionSequence over the
            // default list of MOUTH and YAW.
            return if (TextUtils.isEmpty(actionSequence)) CommonUtils.getActionSequence(
                defaultSequenceList
            ) else actionSequence!!
        }
    private val defaultSequenceList: List<String>
        get() {
            val defaultList: MutableList<String> = ArrayList()
            defaultList.add("MOUTH")
            defaultList.add("YAW")
            return defaultList
        }

    /**
     * 取消加载提示框
     */
    private fun dismissDialog() {
        if (mDialog != null) {
            mDialog!!.dismiss()
            mDialog = null
        }
    }

    /**
     * 显示加载提示框
     */
    private fun showDialog() {
        // A held dialog that is no longer showing is dropped, and the method calls itself once to
        // create a new one; a dialog that is showing is left as it is.
        if (mDialog == null) {
            mDialog = ProgressDialog.show(
                this, "请等待...", "正在跳转,请稍后...", true)
        } else if (!mDialog!!.isShowing) {
            mDialog!!.dismiss()
            mDialog = null
            showDialog()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the liveness request is handled. Its extras are copied, name and cardNo are
        // overwritten with the current field text, and the liveness result code is passed through
        // unchanged before finishing.
        if (requestCode == requestCodeOpenLiveness) {
            val intent = Intent()
            if (data != null) {
                intent.putExtras(data)
            }
            intent.putExtra("name", findViewById<EditText>(R.id.iddentity_et_name).text.toString())
            intent.putExtra("cardNo",
                findViewById<EditText>(R.id.iddentity_et_card_no)
                    .text.toString())
            setResult(resultCode, intent)
            finish()
        }
    }

    companion object {
        private fun isMarshmallow(): Boolean {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        }

        /**
         * Debounce window in milliseconds for the submit button.
         */
        const val TIME_INTERVAL = 1000L
        /**
         * Request codes for the permission chain; onRequestPermissionsResult tells the two steps
         * apart by these values.
         */
        private const val PERMISSION_REQUEST_CAMERA = 0
        private const val PERMISSION_REQUEST_SD_WRITE = 1
    }
}
