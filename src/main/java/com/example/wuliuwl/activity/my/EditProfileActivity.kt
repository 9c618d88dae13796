/*
 * Shows the signed-in user's profile from values stored through SpUtils and lets the user change
 * the avatar, nickname, real name and address. Each change goes out as its own changeUserInfo
 * request keyed by the stored mobile number. The activity is its own HttpRxListener: the sort
 * number given with each request (1 avatar, 2 nickname, 3 address, 4 real name) picks, in
 * httpResponse, which local value is written back. Closing runs through the overridden finish(),
 * which sends a changed nickname first and closes only when that reply arrives.
 */
package com.example.wuliuwl.activity.my

import com.app.lib.constant.RequestCode
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.app.lib.bean.BaseResultBean
import com.app.lib.ui.AbsTopTransparentActivity
import com.app.lib.utils.CityPickerUtil
import com.app.lib.utils.FileUtil
import com.app.lib.utils.ImageGlideHelper
import com.app.lib.utils.ImageHelper
import com.app.lib.utils.InputMethodUtil
import com.app.lib.utils.SpUtils
import com.app.lib.utils.StringUtils
import com.app.lib.utils.UploadHelper
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliuwl.R
import com.example.wuliuwl.http.HttpRxListener
import com.example.wuliuwl.http.RtRxOkHttp
import com.example.wuliuwl.view.WhiteTopTitle
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.zhihu.matisse.Matisse

import de.hdodenhof.circleimageview.CircleImageView

import java.util.HashMap

/**
 * 个人资料修改
 */
class EditProfileActivity : AbsTopTransparentActivity(), View.OnClickListener, HttpRxListener<BaseResultBean>
{
    override fun getLayoutId(): Int {
        return R.layout.activity_my_edit_profile
    }

    private val mTAG = "EditProfileActivity"
    /**
     * Request code for the phone-rebinding screen, checked in onActivityResult after the
     * avatar-picker code.
     */
    private val requestCodeOpenReplacePhone = 1
    /**
     * Set by uploadNet and cleared by the upload's finally_ callback; while it is true, the avatar
     * row refuses a new pick.
     */
    private var isUploading: Boolean = false
    /**
     * Holds the URL sent with the avatar request, because httpResponse gets no parameter carrying
     * it and must store it when sort 1 succeeds.
     */
    private var avatarUrl: String? = null

    /**
     * oldNickName comes from fillProfile, and newNickName follows every edit through the text
     * watcher; finish() submits only when the new value is non-empty and differs from the old one.
     */
    private var oldNickName = ""
    private var newNickName = ""

    /**
     * Same pair for the real name, compared in onClick when the title's right action is pressed.
     */
    private var oldRealName = ""
    private var newRealName = ""

    companion object
    {
        // Starts for a result, so the fragment gets RESULT_OK once any change has been saved.
        fun forward(fragment: Fragment, requestCode: Int)
        {
            fragment.startActivityForResult(
                    Intent(fragment.requireContext(), EditProfileActivity::class.java),
                    requestCode
            )
        }
    }

    /**
     * The watchers are attached before fillProfile, so its setText calls already copy the stored
     * names into newNickName and newRealName, and an untouched field submits nothing.
     */
    override fun main()
    {
        val topBar = findViewById<WhiteTopTitle>(R.id.titleEditProfile)
        // The title bar's right-hand action is routed to onClick.
        topBar.setRightTextAction(this)
        findViewById<LinearLayout>(R.id.linearEditAvatar).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.linearRealName).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.linearChangeMobileBind).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.linearEditAddress).setOnClickListener(this)

        findViewById<EditText>(R.id.editNickname).addTextChangedListener(object : TextWatcher
        {
            override fun afterTextChanged(p0: Editable?)
            {
                newNickName = "$p0"
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int)
            {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int)
            {
            }

        })

        findViewById<EditText>(R.id.editRealName).addTextChangedListener(object : TextWatcher
        {
            override fun afterTextChanged(p0: Editable?)
            {
                newRealName = "$p0"
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int)
            {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int)
            {
            }

        })

        fillProfile()
    }

    /**
     * Every value shown here comes from local storage, with no network call; names missing from
     * storage become "" so that the comparisons in onClick and finish() work on plain strings.
     */
    private fun fillProfile()
    {
        val avatar = SpUtils.getHead(activity)
        if (!TextUtils.isEmpty(avatar))
        {
            ImageGlideHelper.glideShowImageWithUrl(activity, avatar, findViewById(R.id.imgAvatar))
        }
        else
        {
            findViewById<CircleImageView>(R.id.imgAvatar)
                    .setImageResource(R.drawable.mine_default_avatar)
        }

        oldNickName = SpUtils.getMerchantName(this) ?: ""
        findViewById<EditText>(R.id.editNickname).setText(oldNickName)
        // Puts the cursor after the loaded text.
        findViewById<EditText>(R.id.editNickname).setSelection(findViewById<EditText>(R.id.editNickname).length())
        oldRealName = SpUtils.getRealName(this) ?: ""
        findViewById<EditText>(R.id.editRealName).setText(oldRealName)
        findViewById<EditText>(R.id.editRealName).setSelection(findViewById<EditText>(R.id.editRealName).length())
        // The number is shown masked by hidePhone.
        findViewById<TextView>(R.id.txtProfileMobile).text =
                StringUtils.hidePhone(SpUtils.getPhoneNumber(activity))
        // Shows the same stored merchant name that fills the nickname field.
        findViewById<TextView>(R.id.txtCompanyName).text =
                SpUtils.getMerchantName(activity)
        findViewById<TextView>(R.id.txtProfileAddress).text =
                SpUtils.getDiZhi(activity)
        findViewById<TextView>(R.id.txtProfileInviteCode).text =
                SpUtils.getInviterName(activity)
    }

    override fun onClick(v: View)
    {
        when (v.id)
        {
            R.id.linearEditAvatar ->
            {
                // Blocks a second pick while an upload is still running.
                if (isUploading)
                {
                    ToastUtils.showLong(R.string.uploading_busy)
                    return
                }
                // The picked image comes back to onActivityResult under REQUEST_CHOSE_CODE.
                ImageHelper.openPictureChoosePage(activity, RequestCode.REQUEST_CHOSE_CODE)
            }

            R.id.linearRealName ->
            {
                InputMethodUtil.open(activity, findViewById(R.id.editRealName))
            }

            R.id.linearEditAddress ->
            {
                selectAddress()
            }

            R.id.linearChangeMobileBind ->
            {
                ReplaceBoundPhoneActivity.forward(activity, requestCodeOpenReplacePhone)
            }

            R.id.txtWhiteRight ->
            {
                // The real name is submitted here. Its reply closes the screen through finish(),
                // which submits a changed nickname first.
                if (newRealName.isNotEmpty() && oldRealName != newRealName)
                {
                    // On a failed check the field's hint is used as the toast message, and focus
                    // moves to the field.
                    if (!StringUtils.matchRealName(newRealName))
                    {
                        ToastUtils.showShort(findViewById<EditText>(R.id.editRealName).hint)
                        findViewById<EditText>(R.id.editRealName).requestFocus()
                        return
                    }
                    // Returns without closing; the sort 4 reply calls finish() if the save
                    // succeeds.
                    getSubmitRealName()
                    return
                }
                // No real-name change, so finish() decides whether a nickname must be sent first.
                finish()
            }
        }
    }

    /**
     * Only RESULT_OK replies that carry data are handled; anything else leaves the screen
     * unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null)
        {
            if (requestCode == RequestCode.REQUEST_CHOSE_CODE)
            {
                //选择头像后显示并上传
                val uri = Matisse.obtainResult(data)[0]
                // A null path means the image could not be resolved to a file, so nothing is
                // uploaded.
                val path = FileUtil.getRealPath(activity, uri)
                Log.w(mTAG, "path===$path")

                // The preview changes right away, but the stored avatar is updated only after the
                // server accepts the new URL.
                ImageGlideHelper.glideShowImageWithUri(activity, uri, findViewById(R.id.imgAvatar))
                if (path != null)
                {
                    uploadNet(path)
                }
                else
                {
                    ToastUtils.showShort(R.string.image_not_exist)
                }

                return
            }
            // Only the masked display is updated here; this screen stores no phone number.
            if (requestCode == requestCodeOpenReplacePhone)
            {
                //处理换绑手机号码
                val mobile = data.getStringExtra("phone")
                findViewById<TextView>(R.id.txtProfileMobile).text =
                        StringUtils.hidePhone(mobile)
            }
        }
    }

    /**
     * Upload first, then submitAvatar sends the returned URL to the server.
     */
    private fun uploadNet(path: String)
    {
        isUploading = true
        UploadHelper.upload(path, object : UploadHelper.OnUploadListener
        {
            // The URL is handed on to the server; the local copy is saved in httpResponse under
            // sort 1.
            override fun onSuccess(url: String)
            {
                //修改头像，服务端确认后才保存到本地
                submitAvatar(url)
            }

            override fun finally_()
            {
                // Lets the avatar row accept a new pick again.
                isUploading = false
            }

        })
    }

    /**
     * 修改头像
     */
    private fun submitAvatar(newAvatarUrl: String)
    {
        // An empty URL means nothing usable came back from the upload, so no request is sent.
        if (TextUtils.isEmpty(newAvatarUrl))
        {
            ToastUtils.showShort("图片未上传成功")
            return
        }
        ToastUtils.showShort(R.string.saving)
        avatarUrl = newAvatarUrl
        val params = HashMap<String, String>()
        // Every profile request identifies the user by the locally stored mobile number.
        params["mobile"] = SpUtils.getPhoneNumber(this)
        params["avatar"] = newAvatarUrl
        val observable = RtRxOkHttp.apiService.changeUserInfo(params)
        RtRxOkHttp.instance.request(this, observable, this, 1)
    }

    /**
     * 修改昵称
     */
    private fun getSubmitNickname()
    {
        ToastUtils.showShort(R.string.saving)
        val params = HashMap<String, String>()
        params["mobile"] = SpUtils.getPhoneNumber(this)
        // The nickname is sent under the merchname key; its reply arrives as sort 2.
        params["merchname"] = newNickName
        val observable = RtRxOkHttp.apiService.changeUserInfo(params)
        RtRxOkHttp.instance.request(this, observable, this, 2)
    }

    /**
     * 修改真实姓名
     */
    private fun getSubmitRealName()
    {
        ToastUtils.showShort(R.string.saving)
        val params = HashMap<String, String>()
        params["mobile"] = SpUtils.getPhoneNumber(this)
        params["realname"] = newRealName
        val observable = RtRxOkHttp.apiService.changeUserInfo(params)
        // The reply arrives as sort 4.
        RtRxOkHttp.instance.request(this, observable, this, 4)
    }

    /**
     * Hides the keyboard, then shows the city picker. A selection writes the text view and submits
     * at once, and the text view stays the only copy of the new address.
     */
    private fun selectAddress()
    {
        InputMethodUtil.close(currentFocus)
        val picker = CityPickerUtil.init(this)
        picker.setOnCityItemClickListener(object : OnCityItemClickListener()
        {
            override fun onSelected(province: ProvinceBean, city: CityBean, district: DistrictBean)
            {
                // Joins the three names with spaces, e.g. province "A", city "B", district "C"
                // gives "A B C".
                findViewById<TextView>(R.id.txtProfileAddress).text = String.format(
                        province.name + " " + city.name + " " + district.name
                )
                getSubmitAddress()
            }

            // Cancelling keeps the previously shown address and sends nothing.
            override fun onCancel()
            {
            }

        })
        picker.showCityPicker()
    }

    /**
     * 修改地址
     */
    private fun getSubmitAddress()
    {
        ToastUtils.showShort(R.string.saving)
        val params = HashMap<String, String>()
        params["mobile"] = SpUtils.getPhoneNumber(this)
        // Reads back the text written by the picker callback.
        params["address"] = findViewById<TextView>(R.id.txtProfileAddress).text.toString()
        val observable = RtRxOkHttp.apiService.changeUserInfo(params)
        // The reply arrives as sort 3.
        RtRxOkHttp.instance.request(this, observable, this, 3)
    }

    /**
     * Shared by all four requests: any success sets RESULT_OK and shows the saved toast, and sort
     * then decides what is stored.
     */
    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int)
    {
        if (isSuccess)
        {
            setResult(Activity.RESULT_OK)
            ToastUtils.showShort(R.string.saved)
        }

        when (sort)
        {
            1 ->
            {
                //修改头像
                if (isSuccess)
                {
                    // Stores the URL kept in avatarUrl by submitAvatar.
                    SpUtils.saveHead(activity, avatarUrl)
                }
            }
            2 ->
            {
                //修改昵称
                if (isSuccess)
                {
                    SpUtils.saveMerchantName(activity, newNickName)
                }
                // Calls super.finish() to close whether or not the save worked; the override would
                // see the same unsaved difference and send the nickname again.
                super.finish()
            }
            3 ->
            {
                //修改地址
                if (isSuccess)
                {
                    // The address, like the nickname and real name, is stored locally only on
                    // success.
                    SpUtils.saveDiZhi(
                            activity,
                            findViewById<TextView>(R.id.txtProfileAddress).text.toString()
                    )
                }
            }
            4 ->
            {
                //修改真实姓名
                // A refused change keeps the screen open, so saving can be tried again.
                if (isSuccess)
                {
                    SpUtils.saveRealName(activity, newRealName)
                    // Goes through the override, so a changed nickname is still submitted before
                    // the screen closes.
                    finish()
                }
            }
        }
    }

    /**
     * Example: the stored nickname is "A" and the user types "B". The screen sends sort 2 and
     * stays open until the reply closes it. With "A" unchanged, or the field cleared to "", it
     * closes at once.
     */
    override fun finish()
    {
        if (newNickName.isNotEmpty() && oldNickName != newNickName)
        {
            getSubmitNickname()
            return
        }
        super.finish()
    }
}
