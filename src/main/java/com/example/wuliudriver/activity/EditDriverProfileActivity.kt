/*
 * Lets the driver change the avatar and see the bound phone number. The avatar and masked phone
 * are first read from SpUtils. Picking a picture resolves it to a file path, shows it at once,
 * uploads it through UploadHelper, then sends the returned URL with the stored mobile to
 * changeUserInfo. Only a successful response saves the URL with SpUtils and sets RESULT_OK for the
 * launching fragment. Changing the phone goes through ReplaceBoundPhoneActivity, whose "phone"
 * extra updates the label.
 */
package com.example.wuliudriver.activity

import com.app.lib.constant.RequestCode
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.app.lib.bean.BaseResultBean
import com.app.lib.ui.AbsTopTransparentActivity
import com.app.lib.utils.FileUtil
import com.app.lib.utils.ImageGlideHelper
import com.app.lib.utils.ImageHelper
import com.app.lib.utils.SpUtils
import com.app.lib.utils.StringUtils
import com.app.lib.utils.UploadHelper
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliudriver.http.HttpRxListener
import com.example.wuliudriver.http.RtRxDriverOkHttp
import com.example.wuliuwl.R
import com.example.wuliuwl.activity.my.ReplaceBoundPhoneActivity
import com.example.wuliuwl.view.WhiteTopTitle
import com.zhihu.matisse.Matisse
import de.hdodenhof.circleimageview.CircleImageView
import java.util.HashMap
import rx.Observable

class EditDriverProfileActivity : AbsTopTransparentActivity(), View.OnClickListener, HttpRxListener<BaseResultBean> {
    private val mTAG = "EditProfileActivity"
    /**
     * Set in uploadNet and cleared by finally_; while true, onClick refuses to open the picture
     * chooser again.
     */
    private var isUploading = false
    /**
     * Carries the new URL from submitAvatar to httpResponse, which only receives the result bean.
     */
    private var avatarUrl: String? = null
    /**
     * onActivityResult tests RequestCode.REQUEST_CHOSE_CODE first, so this value must differ from
     * it to reach the phone branch.
     */
    private val requestCodeOpenReplacePhone = 1
    override fun getLayoutId(): Int = R.layout.activity_edit_driver_profile

    override fun main() {
        findViewById<WhiteTopTitle>(R.id.titleEditProfile).setRightTextAction(this)
        findViewById<LinearLayout>(R.id.linearEditAvatar).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.linearChangeMobileBind).setOnClickListener(this)

        fillProfile()
    }

    private fun fillProfile() {
        // A null or empty stored head falls back to the default drawable.
        val imgUrl = SpUtils.getHead(activity)
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageGlideHelper.glideShowImageWithUrl(activity, imgUrl, findViewById<CircleImageView>(R.id.imgAvatar))
        } else {
            findViewById<CircleImageView>(R.id.imgAvatar).setImageResource(R.drawable.mine_default_avatar)
        }
        findViewById<TextView>(R.id.txtProfileMobile).text =
            StringUtils.hidePhone(SpUtils.getPhoneNumber(activity))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.txtWhiteRight -> {
                finish()
            }
            R.id.linearEditAvatar -> {
                if (isUploading) {
                    ToastUtils.showLong(com.app.lib.R.string.uploading_busy)
                    return
                }
                // 405: request code of the picture chooser
                ImageHelper.openPictureChoosePage(activity, RequestCode.REQUEST_CHOSE_CODE)
            }
            R.id.linearChangeMobileBind -> {
                ReplaceBoundPhoneActivity.forward(activity, requestCodeOpenReplacePhone)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or phone change, or a missing Intent, returns here for both request
        // codes.
        if (resultCode != Activity.RESULT_OK || data == null) return
        if (requestCode == RequestCode.REQUEST_CHOSE_CODE) {
            // Only the first selected item is used.
            val uri: Uri = Matisse.obtainResult(data)[0]
            val path = FileUtil.getRealPath(activity, uri)
            Log.w(mTAG, "path===$path")
            // The preview comes straight from the Uri, before any upload; the stored head changes
            // only after the server accepts the new URL.
            ImageGlideHelper.glideShowImageWithUri(activity, uri, findViewById<CircleImageView>(R.id.imgAvatar))
            if (path == null) {
                ToastUtils.showShort(com.app.lib.R.string.image_not_exist)
            } else {
                uploadNet(path)
            }
        } else if (requestCode == requestCodeOpenReplacePhone) {
            val bindPhone = data.getStringExtra("phone")
            findViewById<TextView>(R.id.txtProfileMobile).text = StringUtils.hidePhone(bindPhone)
            // Tells the launching fragment that the profile changed, even if no avatar was saved.
            setResult(Activity.RESULT_OK)
        }
    }

    private fun uploadNet(path: String) {
        isUploading = true
        // finally_ clears the busy flag so another picture can be picked afterwards.
        UploadHelper.upload(path, object : UploadHelper.OnUploadListener {
            override fun onSuccess(url: String) {
                // 成功：服务端的图片地址，服务端接受修改后才保存
                submitAvatar(url)
            }

            override fun finally_() {
                isUploading = false
            }
        })
    }

    private fun submitAvatar(newAvatarUrl: String){
        // An empty URL counts as a failed upload, and no request is sent.
        if (TextUtils.isEmpty(newAvatarUrl)) {
            ToastUtils.showShort(com.app.lib.R.string.upload_not_success)
            return
        }
        ToastUtils.showShort(com.app.lib.R.string.saving)
        avatarUrl = newAvatarUrl
        val params = HashMap<String, String>()
        params["mobile"] = SpUtils.getPhoneNumber(this)
        params["avatar"] = newAvatarUrl
        val observable: Observable<BaseResultBean> =
            RtRxDriverOkHttp.apiService.changeUserInfo(params)
        // The sort value 1 comes back in httpResponse; this screen makes only this one request, so
        // httpResponse does not check it.
        RtRxDriverOkHttp.instance
                        .request(this, observable, this, 1)
    }

    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        // Only on success does the URL stored in avatarUrl replace the cached head.
        if (isSuccess) {
            SpUtils.saveHead(activity, avatarUrl)
            setResult(Activity.RESULT_OK)
            ToastUtils.showShort("修改成功")
        }
    }

    companion object {
        /**
         * Started from a fragment, so the result goes to that fragment's onActivityResult.
         */
        fun forward(fragment: Fragment, requestCode: Int) {
            val intent = Intent(fragment.requireContext(), EditDriverProfileActivity::class.java)
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
