/*
 * Screen where the user enters a car number, picks a licence photo and enters the owner's name and
 * mobile, then submits them in one request. Picking a photo opens the chooser; onActivityResult
 * previews the chosen file and passes it to uploadImage, whose callback stores the returned URL in
 * carLicenseUrl and clears isUploading. The submit button runs checkEdit, which needs that flag
 * clear and the URL set, then sends the fields with request sort 1. httpResponse re-enables the
 * button and returns RESULT_OK on success. carLicenseUrl is protected so a subclass can prefill
 * it.
 */
package com.example.wuliuwl.activity.my

import com.app.lib.constant.RequestCode
import android.app.Activity
import android.content.Intent
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.app.lib.ui.AbsTopTransparentActivity
import com.app.lib.utils.FileUtil
import com.app.lib.utils.ImageGlideHelper
import com.app.lib.utils.ImageHelper
import com.app.lib.utils.MobilePhoneUtils
import com.app.lib.utils.UploadHelper
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliuwl.R
import com.example.wuliuwl.bean.StatusBean
import com.example.wuliuwl.http.BaseApi
import com.example.wuliuwl.http.HttpRxListener
import com.example.wuliuwl.http.RtRxOkHttp
import com.zhihu.matisse.Matisse

/**
 * 绑定车辆
 */
open class BindCarActivity : AbsTopTransparentActivity(), HttpRxListener<StatusBean> {

    private val mTAG = "BindCarActivity"

    override fun getLayoutId() = R.layout.activity_bind_car

    /**
     * True from the start of an upload until its finally_ callback. Both the photo picker and
     * checkEdit refuse to go on while it is set, so a new upload cannot start and a submit cannot
     * go out before the licence URL is known.
     */
    private var isUploading = false
    /**
     * Remote URL of the uploaded licence image, set by uploadImage's success callback or by a
     * subclass. checkEdit rejects a null or empty value, and it is sent as the license parameter.
     */
    protected var carLicenseUrl: String? = null

    companion object {
        /**
         * Starts this screen for a result; the caller gets RESULT_OK after a successful bind
         * because httpResponse sets it before finishing.
         */
        fun forward(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(
                Intent(activity, BindCarActivity::class.java),
                requestCode
            )
        }
    }

    override fun main() {
        findViewById<LinearLayout>(R.id.linearCarLicense).setOnClickListener {
            if (isUploading) ToastUtils.showLong(R.string.uploading_busy)
            else ImageHelper.openPictureChoosePage(activity, RequestCode.REQUEST_CHOSE_CODE)
        }

        findViewById<Button>(R.id.btnBindCar).setOnClickListener {
            // checkEdit shows its own toast and moves focus, so the click just returns on failure.
            if (!checkEdit()) return@setOnClickListener
            ToastUtils.showShort(R.string.submitting)
            val btnBindCar = findViewById<Button>(R.id.btnBindCar)
            // Disabled to block duplicate submits; httpResponse re-enables it whenever a response
            // arrives.
            btnBindCar.isEnabled = false
            // Starts from the logged-in parameter map and adds the form fields; type is fixed to
            // "2".
            val map = BaseApi.getLoggedInParamMap()
            map["type"] = "2"
            map["car_number"] = findViewById<EditText>(R.id.editCarNumber).text.toString()
            map["license"] = carLicenseUrl
            map["owner_name"] = findViewById<EditText>(R.id.editDriverName).text.toString()
            map["owner_mobile"] = findViewById<EditText>(R.id.editDriverMobile).text.toString()
            val observable = RtRxOkHttp.apiService.addDriver(map)
            // The trailing 1 is the sort tag that httpResponse checks to recognise this request.
            RtRxOkHttp.instance.request(
                activity,
                observable,
                this,
                1
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == RequestCode.REQUEST_CHOSE_CODE) {
                // Only the first selected item is used.
                val uri = Matisse.obtainResult(data)[0]
                val path = FileUtil.getRealPath(activity, uri)
                Log.e(mTAG, "path===$path")
                // A URI that cannot be resolved to a file path stops here, before any preview or
                // upload.
                if (path.isNullOrEmpty()) {
                    ToastUtils.showShort(R.string.file_not_exist)
                    return
                }
                // The preview is shown from the local path at once and the upload starts
                // afterwards, so the image can be visible before carLicenseUrl is set.
                ImageGlideHelper.glideShowImageWithUrl(
                    activity,
                    path,
                    findViewById(R.id.imgCarLicense)
                )
                uploadImage(path)
            }
        }
    }

    private fun uploadImage(path: String) {
        isUploading = true
        UploadHelper.upload(path, object : UploadHelper.OnUploadListener {
            override fun onSuccess(url: String) {
                // Overwrites any earlier URL, so choosing and uploading another image changes the
                // licence sent on submit.
                carLicenseUrl = url
                ToastUtils.showShort(R.string.upload_success)
                findViewById<TextView>(R.id.txtSelectCarLicense).setText(R.string.uploaded_click_to_upload_again)
            }

            // Clears the busy flag. A failed upload leaves carLicenseUrl as it was, since only
            // onSuccess sets it.
            override fun finally_() {
                isUploading = false
            }
        })
    }

    /**
     * Checks the form in a fixed order and stops at the first problem: car number not empty, no
     * upload running, licence URL set, owner name not empty, mobile not empty and accepted by
     * MobilePhoneUtils. Each failure toasts the field's hint or a message and focuses the input
     * where there is one. Returns true only when every check passes.
     */
    fun checkEdit(): Boolean {
        if (findViewById<EditText>(R.id.editCarNumber).length() == 0) {
            ToastUtils.showShort(findViewById<EditText>(R.id.editCarNumber).hint)
            findViewById<EditText>(R.id.editCarNumber).requestFocus()
            return false
        }
        if (isUploading) {
            ToastUtils.showLong(R.string.uploading_busy)
            return false
        }
        if (carLicenseUrl.isNullOrEmpty()) {
            ToastUtils.showShort(findViewById<TextView>(R.id.txtSelectCarLicense).hint)
            return false
        }
        if (findViewById<EditText>(R.id.editDriverName).length() == 0) {
            ToastUtils.showShort(findViewById<EditText>(R.id.editDriverName).hint)
            findViewById<EditText>(R.id.editDriverName).requestFocus()
            return false
        }
        if (findViewById<EditText>(R.id.editDriverMobile).length() == 0) {
            ToastUtils.showShort(findViewById<EditText>(R.id.editDriverMobile).hint)
            findViewById<EditText>(R.id.editDriverMobile).requestFocus()
            return false
        }
        if (!MobilePhoneUtils.isValid(findViewById<EditText>(R.id.editDriverMobile).text.toString())) {
            ToastUtils.showShort(R.string.input_valid_phone)
            findViewById<EditText>(R.id.editDriverMobile).requestFocus()
            return false
        }
        return true
    }

    /**
     * Re-enables the submit button for any response, success or failure, so the user can retry.
     * Only a successful sort 1 response with a body sets RESULT_OK and closes the screen.
     */
    override fun httpResponse(info: StatusBean?, isSuccess: Boolean, sort: Int) {
        val btnBindCar = findViewById<Button>(R.id.btnBindCar)
        btnBindCar.isEnabled = true
        if (isSuccess && sort == 1 && info != null) {
            ToastUtils.showShort("绑定成功")
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

}
