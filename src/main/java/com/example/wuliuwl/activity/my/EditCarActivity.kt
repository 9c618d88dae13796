/*
 * Reuses the bind-car layout and validation to edit an existing car passed in the intent. main
 * runs the parent setup and retitles the screen. It then prefills the fields from the
 * CarListBean.ResultBean extra, locks the car number and replaces the submit listener with one
 * that calls editCar using the car's id and sort tag 2. A missing extra shows a message and
 * finishes. httpResponse lets the parent handle its sort 1 first, then handles sort 2 itself.
 */
package com.example.wuliuwl.activity.my

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.app.lib.bean.CarListBean
import com.app.lib.utils.ImageGlideHelper
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliuwl.R
import com.example.wuliuwl.bean.StatusBean
import com.example.wuliuwl.http.BaseApi
import com.example.wuliuwl.http.RtRxOkHttp
import com.example.wuliuwl.view.WhiteTopTitle

/**
 * 编辑车辆信息
 */
class EditCarActivity : BindCarActivity() {

    /**
     * Car being edited, read from the "CarInfo" extra. It stays null when the extra is absent,
     * which closes the screen.
     */
    private var carBean: CarListBean.ResultBean? = null

    companion object {
        fun forward(
            activity: Activity,
            carBean: CarListBean.ResultBean,
            requestCode: Int
        ) {
            val intent = Intent(activity, EditCarActivity::class.java)
            // The bean goes in as a Serializable extra under "CarInfo", the same key main reads
            // back.
            intent.putExtra("CarInfo", carBean)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun main() {
        super.main()
        findViewById<WhiteTopTitle>(R.id.titleBindCar).setTitle("编辑车辆信息")

        val bt = findViewById<Button>(R.id.btnBindCar)
        bt.setText(R.string.save)

        val intent = intent
        if (null != intent) {
            carBean = intent.getSerializableExtra("CarInfo") as CarListBean.ResultBean?
            if (carBean != null) {
                findViewById<EditText>(R.id.editCarNumber).setText(carBean!!.car_number)
                // The car number is shown but cannot be changed. It still passes checkEdit's
                // non-empty check, but it is not sent; cid identifies the car instead.
                findViewById<EditText>(R.id.editCarNumber).isEnabled = false

                val license = carBean!!.license
                if (!license.isNullOrEmpty()) {
                    val uri: Uri = Uri.parse(license)
                    // Only an absolute URI, one with a scheme such as http, is taken as an
                    // existing uploaded licence. A relative or bare value leaves carLicenseUrl
                    // null, so checkEdit will demand a new upload.
                    if (uri.isAbsolute) {
                        carLicenseUrl = carBean!!.license
                        ImageGlideHelper.glideShowImageWithUrl(
                            activity,
                            carLicenseUrl,
                            findViewById(R.id.imgCarLicense)
                        )
                        findViewById<TextView>(R.id.txtSelectCarLicense).setText(R.string.uploaded_click_to_upload_again)
                    }
                }
                findViewById<EditText>(R.id.editDriverName).setText(carBean!!.owner_name)
                findViewById<EditText>(R.id.editDriverMobile).setText(carBean!!.owner_mobile)
            }
        }
        // Without a car there is nothing to edit, so the screen closes after the toast.
        if (null == carBean) {
            ToastUtils.showLong("车辆信息不存在")
            finish()
        }
        // Setting a new listener replaces the one the parent installed, so this button sends
        // editCar instead of addDriver.
        findViewById<Button>(R.id.btnBindCar).setOnClickListener {
            if (!checkEdit()) return@setOnClickListener
            ToastUtils.showShort(R.string.saving)
            val btnBindCar = findViewById<Button>(R.id.btnBindCar)
            btnBindCar.isEnabled = false
            val map = BaseApi.getLoggedInParamMap()
            // Safe to unwrap here because a null carBean already finished the screen in main.
            map["cid"] = carBean!!.id.toString()
            map["license"] = carLicenseUrl
            map["owner_name"] = findViewById<EditText>(R.id.editDriverName).text.toString()
            map["owner_mobile"] = findViewById<EditText>(R.id.editDriverMobile).text.toString()
            val observable = RtRxOkHttp.apiService.editCar(map)
            RtRxOkHttp.instance.request(
                activity,
                observable,
                this,
                2
            )
        }
    }

    /**
     * The parent only acts on a successful sort 1, so for this screen's sort 2 it just re-enables
     * the button. The success branch here sets RESULT_OK and finishes.
     */
    override fun httpResponse(info: StatusBean?, isSuccess: Boolean, sort: Int) {
        super.httpResponse(info, isSuccess, sort)
        val btnBindCar = findViewById<Button>(R.id.btnBindCar)
        btnBindCar.isEnabled = true
        if (isSuccess && sort == 2 && info != null) {
            ToastUtils.showShort(R.string.saved)
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

}
