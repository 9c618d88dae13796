/*
 * Lets a driver bind a vehicle. The driver picks a licence photo, which is shown at once and
 * uploaded in the background, then fills in the plate number, owner name and mobile, and submits.
 * The uploaded photo's URL is kept in carLicenseUrl. The isUploading flag blocks both a new pick
 * and submission while an upload is running. Submitting validates the form with checkEdit,
 * disables the button and sends an addDriver request tagged 1. httpResponse re-enables the button
 * and, on success with a non-null body, returns RESULT_OK to the caller and closes.
 */
package com.example.wuliudriver.activity.my

import com.app.lib.constant.RequestCode
import android.app.Activity
import android.content.Intent
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.app.lib.R
import com.app.lib.ui.AbsTopTransparentActivity
import com.app.lib.utils.FileUtil
import com.app.lib.utils.ImageGlideHelper
import com.app.lib.utils.ImageHelper
import com.app.lib.utils.MobilePhoneUtils
import com.app.lib.utils.UploadHelper
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliudriver.http.BaseApi
import com.example.wuliudriver.http.HttpRxListener
import com.example.wuliudriver.http.RtRxDriverOkHttp
import com.example.wuliuwl.bean.StatusBean
import com.zhihu.matisse.Matisse

/**
 * Receives its own network callbacks through HttpRxListener, so the request built in main passes
 * this as the listener.
 */
open class DriverBindCarActivity : AbsTopTransparentActivity(), HttpRxListener<StatusBean> {
    private val mTAG = "BindCarActivity"

    companion object {
        /**
         * Started for a result so that the caller can refresh when RESULT_OK comes back from
         * httpResponse.
         */
        fun forward(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, DriverBindCarActivity::class.java), requestCode)
        }
    }

    override fun main() {
        findViewById<LinearLayout>(com.example.wuliuwl.R.id.linearCarLicense).setOnClickListener {
            // A new pick is refused while an upload runs, so two overlapping uploads cannot race
            // to set carLicenseUrl.
            if (isUploading) {
                ToastUtils.showLong(R.string.uploading_busy)
                return@setOnClickListener
            }
            ImageHelper.openPictureChoosePage(
                    activity, RequestCode.REQUEST_CHOSE_CODE
            )
        }
        findViewById<Button>(com.example.wuliuwl.R.id.btnBindCar).setOnClickListener {
            // On failure checkEdit has already shown a toast and, for text inputs, moved focus, so
            // the click just stops here.
            if (!checkEdit()) {
                return@setOnClickListener
            }

            ToastUtils.showShort(R.string.submitting)
            // Disabled to stop repeated submissions; httpResponse re-enables it for every
            // response, successful or not.
            findViewById<Button>(com.example.wuliuwl.R.id.btnBindCar).isEnabled = false
            /** 发送请求*/
            val param = BaseApi.getLoggedInParamMap()
            param["car_number"] = findViewById<EditText>(com.example.wuliuwl.R.id.editCarNumber).text.toString()
            // checkEdit has already required a non-empty URL, so the fallback only satisfies the
            // map's non-null value type.
            param["license"] = carLicenseUrl ?: ""
            param["owner_name"] = findViewById<EditText>(com.example.wuliuwl.R.id.editDriverName).text.toString()
            param["owner_mobile"] = findViewById<EditText>(com.example.wuliuwl.R.id.editDriverMobile).text.toString()
            val requestObservable =
                    RtRxDriverOkHttp.apiService
                            .addDriver(param)
            // The trailing 1 is the sort tag that httpResponse checks to recognise this request's
            // reply.
            RtRxDriverOkHttp.instance
                    .request(activity, requestObservable, this, 1)
        }
    }

    override fun getLayoutId(): Int {
        return com.example.wuliuwl.R.layout.activity_bind_car
    }


    /**====================================================  照片选取逻辑 start =================================================================*/
    /** 车辆执照URL */
    protected var carLicenseUrl: String? = null
    /** 上传标识 */
    private var isUploading: Boolean = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers and results without data are ignored.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            RequestCode.REQUEST_CHOSE_CODE -> {
                /** 显示选择图片 */
                val path = FileUtil.getRealPath(activity, Matisse.obtainResult(data)[0])
                Log.e(mTAG, "path===$path")
                if (path.isNullOrEmpty()) {
                    ToastUtils.showShort(R.string.file_not_exist)
                    return
                }
                // The preview appears before the upload completes; carLicenseUrl is replaced only
                // later, in onSuccess.
                ImageGlideHelper.glideShowImageWithUrl(
                        activity, path, findViewById(com.example.wuliuwl.R.id.imgCarLicense)
                )

                uploadImage(path)
            }
        }
    }


    /** 上传图片 */
    private fun uploadImage(path: String) {
        // Set before the upload starts and cleared in the listener's finally_ callback.
        isUploading = true
        UploadHelper.upload(path, object : UploadHelper.OnUploadListener {
            override fun onSuccess(url: String) {
                // Only a successful upload sets the URL that checkEdit requires and that the
                // submit sends.
                carLicenseUrl = url
                ToastUtils.showShort(R.string.upload_success)
                findViewById<TextView>(com.example.wuliuwl.R.id.txtSelectCarLicense).setText(R.string.uploaded_click_to_upload_again)
            }

            override fun finally_() {
                isUploading = false
            }
        })
    }

    /**====================================================  照片选取逻辑 end===================================================================*/


    /** 检查输入数据 */
    fun checkEdit(): Boolean {
        if (findViewById<EditText>(com.example.wuliuwl.R.id.editCarNumber).length() == 0) {
            ToastUtils.showShort(findViewById<EditText>(com.example.wuliuwl.R.id.editCarNumber).hint)
            findViewById<EditText>(com.example.wuliuwl.R.id.editCarNumber).requestFocus()
            return false
        }
        // An unfinished upload blocks submission even after an earlier upload succeeded, because
        // carLicenseUrl may be about to change.
        if (isUploading) {
            ToastUtils.showLong(R.string.uploading_busy)
            return false
        }
        if (carLicenseUrl.isNullOrEmpty()) {
            ToastUtils.showShort(findViewById<TextView>(com.example.wuliuwl.R.id.txtSelectCarLicense).hint)
            return false
        }
        if (findViewById<EditText>(com.example.wuliuwl.R.id.editDriverName).length() == 0) {
            ToastUtils.showShort(findViewById<EditText>(com.example.wuliuwl.R.id.editDriverName).hint)
            findViewById<EditText>(com.example.wuliuwl.R.id.editDriverName).requestFocus()
            return false
        }
        if (findViewById<EditText>(com.example.wuliuwl.R.id.editDriverMobile).length() == 0) {
            ToastUtils.showShort(findViewById<EditText>(com.example.wuliuwl.R.id.editDriverMobile).hint)
            findViewById<EditText>(com.example.wuliuwl.R.id.editDriverMobile).requestFocus()
            return false
        }
        // Runs only after the empty check has passed, so this toast covers numbers that are
        // non-empty but invalid.
        if (!MobilePhoneUtils.isValid(findViewById<EditText>(com.example.wuliuwl.R.id.editDriverMobile).text.toString())) {
            ToastUtils.showShort(R.string.input_valid_phone)
            findViewById<EditText>(com.example.wuliuwl.R.id.editDriverMobile).requestFocus()
            return false
        }

        return true
    }

    override fun httpResponse(info: StatusBean?, isSuccess: Boolean, sort: Int) {
        // Re-enabled on every response so that a failed submission can be retried.
        findViewById<Button>(com.example.wuliuwl.R.id.btnBindCar).isEnabled = true
        // Only tag 1 is handled; a successful response with a null body leaves the page open.
        if (isSuccess && sort == 1) {
            if (info != null) {
                ToastUtils.showShort("绑定成功")
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

}
