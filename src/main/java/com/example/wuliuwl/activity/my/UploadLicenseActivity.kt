/*
 * Lets a logged-in user pick four licence and ID-card images, upload each one to get a URL, and
 * submit the four URLs to the server. When launched, the image URLs come either from an "url"
 * string-list extra or, if that list is missing or short, from a certificates request to the
 * server. Picking an image starts the gallery via ImageHelper, onActivityResult previews the
 * chosen image and hands its file path to uploadImage, and the upload callback stores the returned
 * URL in the matching field. The submit button checks all four fields and the isUploading flag
 * before submit() sends them. Both network replies come back to httpResponse, told apart by the
 * sort code 1 or 2.
 */
package com.example.wuliuwl.activity.my

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View

import androidx.fragment.app.Fragment

import com.app.lib.bean.BaseResultBean
import com.app.lib.ui.AbsTopTransparentActivity
import com.app.lib.utils.FileUtil
import com.app.lib.utils.ImageGlideHelper
import com.app.lib.utils.ImageHelper
import com.app.lib.utils.UploadHelper
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliuwl.R
import com.example.wuliuwl.bean.CertificateBean
import com.example.wuliuwl.http.BaseApi
import com.example.wuliuwl.http.HttpRxListener
import com.example.wuliuwl.http.RtRxOkHttp
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.activity_upload_license.*

open class UploadLicenseActivity : AbsTopTransparentActivity(), View.OnClickListener,
    HttpRxListener<BaseResultBean> {
    private val mTAG = "UploadLicenseActivity"

    // These request codes do two jobs: they go to the picture chooser, and they pick which image
    // view and which URL field an upload result belongs to.
    private val requestCodeSelectBusiness = 1
    private val requestCodeSelectRoad = 2
    private val requestCodeSelectPortrait = 3
    private val requestCodeSelectEmblem = 4

    // Set before each upload starts and cleared only in the upload's finally_ callback. While it
    // is true, no new image can be picked and the form cannot be submitted.
    private var isUploading = false

    companion object {
        /**
         * Starts the screen with startActivityForResult from the fragment, so the fragment gets
         * RESULT_OK after a successful submit.
         */
        fun forward(fragment: Fragment, requestCode: Int) {
            val intent = Intent(fragment.context, UploadLicenseActivity::class.java)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    override fun getLayoutId() = R.layout.activity_upload_license

    override fun main() {
        titleUploadLicense.setRightText(R.string.submit)
        titleUploadLicense.setRightTextAction(this)

        imgBusinessLicense.setOnClickListener(this)
        imgRoadPermit.setOnClickListener(this)
        imgIdCardPortrait.setOnClickListener(this)
        imgIdCardEmblem.setOnClickListener(this)

        // Stays true unless the extra gives enough URLs, so the server fetch runs only when no
        // usable URLs were passed in.
        var needGetSubmittedData = true
        intent?.run {
            val urls = getStringArrayListExtra("url")
            // The order is fixed: index 0 is the business licence, 1 the road permit, 2 the ID
            // front, 3 the ID back. A list of three or fewer items is ignored.
            if (urls != null && urls.size >= 4) {
                needGetSubmittedData = false
                businessUrl = urls[0]
                roadUrl = urls[1]
                portraitUrl = urls[2]
                emblemUrl = urls[3]

                showImages()
            }
        }

        if (needGetSubmittedData) {
            getSubmitted()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // 选择营业执照
            cn.maitexun.wlxtserver.R.id.imgBusinessLicense -> {
                if (isUploading) {
                    ToastUtils.showLong(R.string.uploading_busy)
                } else {
                    ImageHelper.openPictureChoosePage(activity, requestCodeSelectBusiness)
                }
            }
            // 选择道路经营许可证
            cn.maitexun.wlxtserver.R.id.imgRoadPermit -> {
                if (isUploading) {
                    ToastUtils.showLong(R.string.uploading_busy)
                } else {
                    ImageHelper.openPictureChoosePage(activity, requestCodeSelectRoad)
                }
            }
            // 选择身份证正面
            cn.maitexun.wlxtserver.R.id.imgIdCardPortrait -> {
                if (isUploading) {
                    ToastUtils.showLong(R.string.uploading_busy)
                } else {
                    ImageHelper.openPictureChoosePage(activity, requestCodeSelectPortrait)
                }
            }
            // 选择身份证反面
            cn.maitexun.wlxtserver.R.id.imgIdCardEmblem -> {
                if (isUploading) {
                    ToastUtils.showLong(R.string.uploading_busy)
                } else {
                    ImageHelper.openPictureChoosePage(activity, requestCodeSelectEmblem)
                }
            }

            // The checks run in a fixed order and stop at the first empty URL, so only one hint
            // shows at a time. For example, with the licence and permit filled and the portrait
            // empty, only the portrait's contentDescription is shown.
            R.id.txtWhiteRight -> {
                if (businessUrl.isNullOrEmpty()) {
                    ToastUtils.showShort("请" + txtUploadBusinessLicenseHint.text)
                    return
                }
                if (roadUrl.isNullOrEmpty()) {
                    ToastUtils.showShort("请" + txtUploadRoadPermitHint.text)
                    return
                }
                if (portraitUrl.isNullOrEmpty()) {
                    ToastUtils.showShort(imgIdCardPortrait.contentDescription)
                    return
                }
                if (emblemUrl.isNullOrEmpty()) {
                    ToastUtils.showShort(imgIdCardEmblem.contentDescription)
                    return
                }
                // This is checked after the URL checks because an earlier upload can already have
                // filled a field while a replacement upload is still running.
                if (isUploading) {
                    ToastUtils.showLong(R.string.uploading_busy)
                    return
                }

                submit()
            }
        }
    }

    /**
     * 从图库返回
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && data != null) {
            // Only the first selected item is used.
            val uri = Matisse.obtainResult(data)[0]

            val path = FileUtil.getRealPath(activity, uri)
            Log.e(mTAG, "path===$path")
            if (path.isNullOrEmpty()) {
                ToastUtils.showShort(R.string.file_not_exist)
                return
            }

            // The preview is shown at once, before the upload ends. If the upload does not
            // succeed, the field keeps its previous URL while the view shows the new image.
            when (requestCode) {
                requestCodeSelectBusiness -> {
                    ImageGlideHelper.glideShowImageWithUri(activity, uri, imgBusinessLicense)
                }
                requestCodeSelectRoad -> {
                    ImageGlideHelper.glideShowImageWithUri(activity, uri, imgRoadPermit)
                }
                requestCodeSelectPortrait -> {
                    ImageGlideHelper.glideShowImageWithUri(activity, uri, imgIdCardPortrait)
                }
                requestCodeSelectEmblem -> {
                    ImageGlideHelper.glideShowImageWithUri(activity, uri, imgIdCardEmblem)
                }
            }

            // The request code goes along so the returned URL is stored in the right field.
            uploadImage(path, requestCode)
        }
    }

    /**
     * 上传图片
     */
    private fun uploadImage(path: String, requestCode: Int) {
        // Only one flag covers all four images, so at most one upload is tracked at a time.
        isUploading = true
        UploadHelper.upload(path, object : UploadHelper.OnUploadListener {
            override fun onSuccess(url: String) {
                when (requestCode) {
                    requestCodeSelectBusiness -> {
                        businessUrl = url
                    }
                    requestCodeSelectRoad -> {
                        roadUrl = url
                    }
                    requestCodeSelectPortrait -> {
                        portraitUrl = url
                    }
                    requestCodeSelectEmblem -> {
                        emblemUrl = url
                    }
                }
                ToastUtils.showShort(R.string.upload_success)
            }

            override fun finally_() {
                isUploading = false
            }
        })
    }

    /**
     * 如果已提交过，则会显示旧数据
     */
    private fun getSubmitted() {
        // The reply arrives in httpResponse with sort 1.
        val observable = RtRxOkHttp.apiService
            .getCertificates(BaseApi.getLoggedInParamMap())

        RtRxOkHttp.instance.request(this, observable, this, 1)
    }

    // Empty or null means no image is known yet for that slot. These fields are protected so that
    // subclasses can override submit and use them.
    protected var businessUrl: String? = null
    protected var roadUrl: String? = null
    protected var portraitUrl: String? = null
    protected var emblemUrl: String? = null

    protected open fun submit() {
        ToastUtils.showShort(R.string.submitting)

        // Uploaded URLs are added to the logged-in parameter map under the server's field names.
        // The reply arrives in httpResponse with sort 2.
        val params = BaseApi.getLoggedInParamMap()
        // 文件地址
        params["license"] = businessUrl
        params["road_permit_img"] = roadUrl
        params["full_face_photo"] = portraitUrl
        params["reverse_photo"] = emblemUrl

        val observable = RtRxOkHttp.apiService.saveLicenseUrl(params)
        RtRxOkHttp.instance.request(this, observable, this, 2)
    }


    // Nothing is done when isSuccess is false, so a failed fetch leaves the form empty and a
    // failed submit keeps the screen open.
    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        if (isSuccess) {
            when (sort) {
                // 获取已提交的数据
                1 -> {
                    // The safe cast means a reply of any other type is skipped without error.
                    val bean = info as? CertificateBean
                    bean?.data?.run {
                        businessUrl = license_img
                        // A slot the server already has is disabled, so it cannot be picked again.
                        // For example, a non-empty license_img sets isEnabled to false and leaves
                        // only the empty slots open.
                        imgBusinessLicense.isEnabled = businessUrl.isNullOrEmpty()

                        roadUrl = road_permit_img
                        imgRoadPermit.isEnabled = roadUrl.isNullOrEmpty()

                        portraitUrl = full_face_photo
                        imgIdCardPortrait.isEnabled = portraitUrl.isNullOrEmpty()

                        emblemUrl = reverse_photo
                        imgIdCardEmblem.isEnabled = emblemUrl.isNullOrEmpty()

                        showImages()

                        // The submit button is hidden only when isAllLicenseUploaded() is true.
                        if (isAllLicenseUploaded()) {
                            titleUploadLicense.hideRightButton()
                        }
                    }
                }
                // 提交
                2 -> {
                    ToastUtils.showShort(R.string.submitted)
                    // Gives the calling fragment RESULT_OK before the screen closes.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }

    // Loads all four stored URLs into their views. It is used both for URLs passed in the intent
    // and for URLs loaded from the server.
    private fun showImages() {
        ImageGlideHelper.glideShowImageWithUrl(activity, businessUrl, imgBusinessLicense)
        ImageGlideHelper.glideShowImageWithUrl(activity, roadUrl, imgRoadPermit)
        ImageGlideHelper.glideShowImageWithUrl(activity, portraitUrl, imgIdCardPortrait)
        ImageGlideHelper.glideShowImageWithUrl(activity, emblemUrl, imgIdCardEmblem)
    }
}
