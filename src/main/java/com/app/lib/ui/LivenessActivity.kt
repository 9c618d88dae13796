/*
 * Runs a face liveness check: it reads a motion sequence and identity details from the launching
 * intent, hands them to the CLLC SDK manager and reacts to that manager's listener callbacks.
 * Progress callbacks update an instruction text, an animated GIF view and a row of progress dots,
 * and can play a sound cue for each motion. Timeouts, interruptions and lost tracking pause the
 * detector through the overlap fragment and show an alert whose button restarts from the first
 * motion. The verification JSON is turned into a pass flag and hint for ResultActivity, whose
 * outcome is passed back to this activity's caller. main must run first, because it sets the
 * lateinit views and mDetectList that every later callback reads.
 */
package com.app.lib.ui

import android.app.ProgressDialog
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.app.lib.R
import com.app.lib.fragment.CameraOverlapFragment
import com.app.lib.listener.OcrAlertDialogListener
import com.app.lib.utils.DisplayUtils
import com.app.lib.utils.OcrMediaPlayer
import com.app.lib.view.LFGifView
import com.app.lib.view.OcrAlertDialog
import com.blankj.utilcode.util.ToastUtils
import com.chuanglan.cllc.CLLCSDKManager
import com.chuanglan.cllc.listener.LivenessListener
import com.chuanglan.cllc.modle.CLLCImageResult
import com.chuanglan.cllc.modle.CLLCParameter
import org.json.JSONException
import org.json.JSONObject

class LivenessActivity : AbsWhiteActivity() {

    companion object {
        const val EXTRA_MOTION_SEQUENCE = "com.linkface.liveness.motionSequence"
        const val NAME = "name"
        const val CARD_NO = "cardNo"
        const val SOUND_NOTICE = "soundNotice"
        const val OUTTYPE = "outType"
        const val COMPLEXITY = "complexity"
        const val IS_HACK = "isHack"
        /**
         * startAnimation returns early when it is given this value.
         */
        private const val CURRENT_ANIMATION = -1
    }

    private var ocrAlertDialog: OcrAlertDialog? = null
    private lateinit var mGvView: LFGifView
    private lateinit var mNoteTextView: TextView
    private lateinit var mVGBottomDots: ViewGroup
    /**
     * Motion codes in sequence order: -1 NONE, 0 BLINK, 1 NOD, 2 MOUTH, 3 YAW. The same codes are
     * matched by onLivenessDetectCallBack, playSoundNotice and removeDetectWaitUI.
     */
    private lateinit var mDetectList: IntArray
    private var mSoundNoticeOrNot: Boolean = false
    private var cameraOverlapFragment: CameraOverlapFragment? = null
    /**
     * Request code used to open ResultActivity, matched again in onActivityResult.
     */
    private val requestCodeResult = 1
    private val mMediaPlayer = OcrMediaPlayer()

    override fun getLayoutId(): Int = R.layout.activity_liveness

    override fun main() {
        mGvView = findViewById(R.id.id_gv_play_action)
        mNoteTextView = findViewById(R.id.noteText)
        cameraOverlapFragment =
            supportFragmentManager.findFragmentById(R.id.overlapFragment) as CameraOverlapFragment?
        val bundle = intent.extras
        // Without extras the activity finishes before any SDK parameter or listener is set.
        if (bundle == null) {
            ToastUtils.showShort("信息不完整")
            finish()
            return
        }

        val detect = bundle.getString(EXTRA_MOTION_SEQUENCE)
        // Splits on runs of whitespace, so "BLINK  NOD" gives two tokens. A null extra becomes "",
        // which splits into one empty token. Any token not matched below keeps the IntArray
        // default 0, the same code as BLINK.
        val mDetectArray: List<String> = (detect ?: "").split("\\s+".toRegex())
        mDetectList = IntArray(mDetectArray.size)
        for (i in mDetectArray.indices) {
            when (mDetectArray[i]) {
                "NONE" -> mDetectList[i] = -1
                "BLINK" -> mDetectList[i] = 0
                "NOD" -> mDetectList[i] = 1
                "MOUTH" -> mDetectList[i] = 2
                "YAW" -> mDetectList[i] = 3
            }
        }
        mSoundNoticeOrNot = bundle.getBoolean(SOUND_NOTICE)
        // name and cardNo are read through intent.getStringExtra, which reads the same extras as
        // bundle.
        val parameter = CLLCParameter().apply {
            motionList = mDetectList
            outputType = bundle.getString(OUTTYPE)
            complexity = bundle.getString(COMPLEXITY)
            time = 10
            name = intent.getStringExtra(NAME)
            cardNo = intent.getStringExtra(CARD_NO)
            isHack = bundle.getBoolean(IS_HACK)
        }
        // The parameter is assigned to the shared SDK manager before the listener is registered.
        CLLCSDKManager.getInstance().cllcParameter = parameter
        CLLCSDKManager.getInstance().setLivenessListener(object : LivenessListener {
            override fun startVerify() {
                showProgressDialog()
            }

            override fun verifyResult(code: Int, result: String) {
                dismissDialog()
                // Only code 1000 has its payload parsed. Any other code sends the raw result
                // string to ResultActivity as both hint and msg.
                if (code == 1000) {
                    dataAnalysis(result)
                } else {
                    skipResultActivity(false, result, result)
                }
            }

            // The image results are ignored. value and status are passed on as the code and seq of
            // onLivenessDetectCallBack.
            override fun onLivenessDetect(
                value: Int,
                status: Int,
                imageResult: Array<out CLLCImageResult>?
            ) {
                onLivenessDetectCallBack(value, status)
            }

            override fun detectTimeout() {
                showDialog("动作超时")
            }

            override fun onError(code: Int, msg: String) {

            }

            // Only interrupt types 0 and 1 show an alert. Other types are ignored.
            override fun detectInterrupt(type: Int) {
                if (type == 0) {
                    showDialog("请勿移出框外，并连续完成检测动作")
                } else if (type == 1) {
                    showDialog("检测到多个人脸，请重新尝试检测")
                }
            }
        }, null)

        // One dot is added per motion entry. The dots start enabled; updateUi and
        // restartAnimationAndLiveness disable them as steps advance, and showDialog re-enables all
        // of them.
        mVGBottomDots = findViewById(R.id.viewGroup)
        if (mDetectList.isNotEmpty()) {
            for (i in mDetectList.indices) {
                val dotTextView = TextView(this)
                dotTextView.setBackgroundResource(R.drawable.drawable_liveness_detect_bottom_cicle_bg_selector)
                dotTextView.isEnabled = true
                val layoutParams = LinearLayout.LayoutParams(
                    DisplayUtils.dp2px(
                        this, 6f
                    ), DisplayUtils.dp2px(this, 6f)
                )
                layoutParams.leftMargin = DisplayUtils.dp2px(this, 6f)
                mVGBottomDots.addView(dotTextView, layoutParams)
            }
        }
    }

    private fun startAnimation(animation: Int) {
        if (animation == CURRENT_ANIMATION) {
            return
        }
        mGvView.setMovieResource(animation)
        isDialogShowing(null)
    }

    /**
     * number is the 1-based step being started. The dot at number - 2 is disabled. For example,
     * seq 1 gives number 2, which disables dot 0 and plays the cue for mDetectList[1]. With number
     * 1 no dot changes.
     */
    private fun updateUi(stringId: Int, animationId: Int, number: Int) {
        mNoteTextView.text = getStringWithID(stringId)
        if (animationId != 0) {
            startAnimation(animationId)
        }
        val index = number - 2
        if (index >= 0) {
            mVGBottomDots.getChildAt(index).isEnabled = false
        }
        playSoundNotice(number)
    }

    /**
     * step is 1-based and indexes mDetectList[step - 1]. Step 0, sound off, or a -1 (NONE) entry
     * plays nothing.
     */
    private fun playSoundNotice(step: Int) {
        if (!mSoundNoticeOrNot) {
            return
        }
        if (step > 0) {
            when (mDetectList[step - 1]) {
                0 -> mMediaPlayer.setMediaSource(context, "notice_blink.mp3", true)
                1 -> mMediaPlayer.setMediaSource(context, "notice_nod.mp3", true)
                2 -> mMediaPlayer.setMediaSource(context, "notice_mouth.mp3", true)
                3 -> mMediaPlayer.setMediaSource(context, "notice_yaw.mp3", true)
            }
        }
    }

    private fun getStringWithID(id: Int): String = resources.getString(id)

    /**
     * Returns true if the alert is on screen, replacing its text when msg is non-null. showDialog
     * uses this to reuse an open alert instead of stacking a new one.
     */
    private fun isDialogShowing(msg: String?): Boolean {
        if (ocrAlertDialog != null && ocrAlertDialog!!.isShowing) {
            if (msg != null) {
                ocrAlertDialog!!.setMsg(msg)
            }
            return true
        }
        return false
    }

    /**
     * code -1000 is an error whose seq is a sub-code; it shows a toast and then finishes. For
     * codes 0–3, seq is the zero-based index of the motion, and + 1 makes it the step number
     * updateUi expects. Code 4 is the last step and 8 ends the waiting phase.
     */
    private fun onLivenessDetectCallBack(code: Int, seq: Int) {
        when (code) {
            -1000 -> {
                var errorMsg = "未知异常"
                when (seq) {
                    1002 -> errorMsg = "未获取到图片数据"
                    1003 -> errorMsg = "内部错误"
                    1004 -> errorMsg = "包名绑定错误"
                    1005 -> errorMsg = "sdk初始化失败,模型加载失败"
                }
                Toast.makeText(applicationContext, errorMsg, Toast.LENGTH_LONG).show()
                onErrorHappen()
            }
            0 -> updateUi(R.string.note_blink, R.raw.raw_detect_blink, seq + 1)
            1 -> updateUi(R.string.note_nod, R.raw.raw_detect_nod, seq + 1)
            2 -> updateUi(R.string.note_mouth, R.raw.raw_detect_mouth, seq + 1)
            3 -> updateUi(R.string.note_yaw, R.raw.raw_detect_yaw, seq + 1)
            // Stops the sound and hides the guidance while verification runs, until verifyResult
            // arrives.
            4 -> updateTheLastStepUI()
            5 -> showDialog("追踪目标丢失")
            7 -> Log.i("Detect", "State: 准备")
            8 -> removeDetectWaitUI()
        }
    }

    fun onErrorHappen() {
        finish()
    }

    private fun hideIndicateView() {
        mGvView.visibility = View.GONE
        mVGBottomDots.visibility = View.GONE
        mNoteTextView.visibility = View.GONE
    }

    private fun showIndicateView() {
        mGvView.visibility = View.VISIBLE
        mVGBottomDots.visibility = View.VISIBLE
        mNoteTextView.visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        // Silences any cue when the activity returns with the alert still visible.
        if (isDialogShowing(null)) {
            mMediaPlayer.stop()
        }
    }

    override fun onPause() {
        super.onPause()
        mMediaPlayer.stop()
    }

    /**
     * Both dialogs are dismissed here so no dialog window outlives the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraOverlapFragment = null
        ocrAlertDialogClose()
        dismissDialog()
        mMediaPlayer.release()
    }

    private fun updateTheLastStepUI() {
        mMediaPlayer.release()
        hideIndicateView()
    }


    /**
     * The detector is paused even when an alert is already open; in that case only the message
     * changes. Otherwise all dots are re-enabled, the guidance is hidden and a new alert is built.
     */
    private fun showDialog(msg: String) {
        setLivenessState(true)
        if (isDialogShowing(msg)) {
            return
        }
        if (mDetectList.isNotEmpty()) {
            for (i in mDetectList.indices) {
                val view: View? = mVGBottomDots.getChildAt(i)
                view?.isEnabled = true
            }
        }
        hideIndicateView()
        // The button restores the guidance and restarts from the first motion, resetting the
        // detector through setLivenessState(false).
        ocrAlertDialog = OcrAlertDialog(context, msg, object : OcrAlertDialogListener {
            override fun onClick(view: View) {
                showIndicateView()
                restartAnimationAndLiveness()
                setLivenessState(false)
            }
        })
        // When the activity is finishing, the alert is created but never shown, and the sound is
        // left as it is.
        if (isFinishing) {
            return
        }
        ocrAlertDialog!!.show()
        mMediaPlayer.release()
    }

    private fun ocrAlertDialogClose() {
        if (ocrAlertDialog != null) {
            if (ocrAlertDialog!!.isShowing) {
                ocrAlertDialog!!.dismiss()
            }
            ocrAlertDialog = null
        }
    }

    /**
     * Resets the detector, marks the first dot, drops any playing cue, then shows the first
     * motion's guidance.
     */
    private fun restartAnimationAndLiveness() {
        setLivenessState(false)
        if (mDetectList.isNotEmpty()) {
            mVGBottomDots.getChildAt(0).isEnabled = false
        }
        mMediaPlayer.release()
        removeDetectWaitUI()
    }

    /**
     * true stops the fragment's detector and false resets it. If the fragment was not found or was
     * cleared in onDestroy, both do nothing.
     */
    private fun setLivenessState(pause: Boolean) {
        if (pause) {
            cameraOverlapFragment?.stopDetector()
        } else {
            cameraOverlapFragment?.resetDetector()
        }
    }

    /**
     * The hint is attached only for a failed result. msg always carries the raw response or text.
     */
    private fun skipResultActivity(result: Boolean, hint: String?, msg: String) {
        val intent = Intent(this, ResultActivity::class.java)
        intent.putExtra("result", result)
        intent.putExtra("msg", msg)
        if (!result) {
            intent.putExtra("hint", hint)
        }
        startActivityForResult(intent, requestCodeResult)
    }

    /**
     * Shows the guidance for step 1 from mDetectList[0]. If that entry is -1 (NONE), no branch
     * matches and the UI stays unchanged.
     */
    private fun removeDetectWaitUI() {
        when (mDetectList[0]) {
            0 -> updateUi(R.string.note_blink, R.raw.raw_detect_blink, 1)
            1 -> updateUi(R.string.note_nod, R.raw.raw_detect_nod, 1)
            2 -> updateUi(R.string.note_mouth, R.raw.raw_detect_mouth, 1)
            3 -> updateUi(R.string.note_yaw, R.raw.raw_detect_yaw, 1)
        }
    }

    /**
     * Success needs code "200000", data.status "OK", identity.validity true and a confidence above
     * 0.7. A confidence of exactly 0.7 therefore fails. If confidence is absent, identity.reason
     * is translated instead. Any missing key or unparsable text throws a JSONException, which is
     * sent on as a failure with the exception text as hint.
     */
    private fun dataAnalysis(result: String) {
        try {
            val jsonObject = JSONObject(result)
            if (jsonObject.getString("code") == "200000") {
                val dataJSONObject = jsonObject.getJSONObject("data")
                val status = dataJSONObject.getString("status")
                if (status == "OK") {
                    val identityObject = dataJSONObject.getJSONObject("identity")
                    if (identityObject.getBoolean("validity")) {
                        if (dataJSONObject.has("confidence")) {
                            val confidence = dataJSONObject.getDouble("confidence")
                            if (confidence > 0.7) skipResultActivity(true, "认证成功", result) else {
                                skipResultActivity(false, "活体照片与身份证照片置信度过低", result)
                            }
                        } else {
                            val reason = identityObject.getString("reason")
                            skipResultActivity(false, getErrorMsg(reason), result)
                        }
                    } else {
                        skipResultActivity(false, "姓名与身份证号不匹配", result)
                    }
                } else {
                    // Each known non-OK status maps to a fixed hint. INVALID_ARGUMENT and
                    // PHOTO_SERVICE_ERROR translate data.reason instead, and any unlisted status
                    // gets a generic data-source error.
                    when (status) {
                        "CORRUPT_IMAGE" -> {
                            skipResultActivity(false, "不是图片文件或图片文件已经损坏", result)
                        }
                        "NOT_FOUND" -> {
                            skipResultActivity(false, "请求路径错误", result)
                        }
                        "OUT_OF_QUOTA" -> {
                            skipResultActivity(false, "调用次数超出限额", result)
                        }
                        "IMAGE_FILE_SIZE_TOO_BIG" -> {
                            skipResultActivity(false, "图片体积过大", result)
                        }
                        "RATE_LIMIT_EXCEEDED" -> {
                            skipResultActivity(false, "调用频率超出限额", result)
                        }
                        "INTERNAL_ERROR" -> {
                            skipResultActivity(false, "服务器内部错误", result)
                        }
                        "INVALID_IMAGE_FORMAT_OR_SIZE" -> {
                            skipResultActivity(false, "图片大小或者格式不符合要求", result)
                        }
                        "NO_FACE_DETECTED" -> {
                            skipResultActivity(false, "上传图片未检测出人脸", result)
                        }
                        "ENCODING_ERROR" -> {
                            skipResultActivity(false, "参数非UTF-8编码", result)
                        }
                        "INVALID_ARGUMENT" -> {
                            val reason = dataJSONObject.getString("reason")
                            skipResultActivity(false, getErrorMsg(reason), result)
                        }
                        "PHOTO_SERVICE_ERROR" -> {
                            val reason = dataJSONObject.getString("reason")
                            skipResultActivity(false, getErrorMsg(reason), result)
                        }
                        "IMAGE_ID_NOT_EXIST" -> {
                            skipResultActivity(false, "图片不存在", result)
                        }
                        else -> {
                            skipResultActivity(false, "数据源服务服务出错", result)
                        }
                    }
                }
            } else {
                // A top-level code other than "200000" uses the server's message as the hint. If
                // message is missing, the catch below handles it.
                val message = jsonObject.getString("message")
                skipResultActivity(false, message, result)
            }
        } catch (e: JSONException) {
            skipResultActivity(false, "$e", result)
        }
    }

    /**
     * Needs an exact, case-sensitive match. Several keys use a typographic apostrophe, so a reason
     * with a straight apostrophe falls back to the generic failure text.
     */
    private fun getErrorMsg(reason: String): String {
        var errorMsg = "认证失败"
        when (reason) {
            "Name and idcard number doesn’t match" -> errorMsg = "姓名与身份证号不匹配"
            "Network error" -> errorMsg = "网络错误"
            "Gongan photo doesn’t exist" -> errorMsg = "姓名和身份证号匹配，近照不存在"
            "Invalid name" -> errorMsg = "身份证姓名有误"
            "Invalid idcard number" -> errorMsg = "查无此身份证号"
            "Gongan service timeout" -> errorMsg = "接口获取超时"
            "Gongan service is unavailable temporarily" -> errorMsg = "服务不可用"
        }
        return errorMsg
    }

    /**
     * Progress dialog shown from startVerify until verifyResult, or until onDestroy.
     */
    private var m_Dialog: ProgressDialog? = null
    /**
     * An open dialog is left alone. A dialog that exists but is hidden is dropped, and the
     * recursive call then creates a new one, because m_Dialog is null on that second pass.
     */
    private fun showProgressDialog() {
        if (m_Dialog == null) {
            m_Dialog = ProgressDialog.show(this, "请等待...", "正在校验...", true)
        } else if (!m_Dialog!!.isShowing) {
            m_Dialog!!.dismiss()
            m_Dialog = null
            showProgressDialog()
        }
    }

    private fun dismissDialog() {
        m_Dialog?.dismiss()
        m_Dialog = null
    }

    /**
     * Passes ResultActivity's result code and data straight to this activity's caller, then closes
     * this screen too.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == requestCodeResult) {
            setResult(resultCode, data)
            finish()
        }
    }

}
