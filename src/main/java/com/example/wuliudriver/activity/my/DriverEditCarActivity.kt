package com.example.wuliudriver.activity.my

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.app.lib.R
import com.app.lib.bean.CarListBean
import com.app.lib.utils.ImageGlideHelper
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliudriver.http.BaseApi
import com.example.wuliudriver.http.RtRxDriverOkHttp
import com.example.wuliuwl.bean.StatusBean
import com.example.wuliuwl.view.WhiteTopTitle

/**
 * 编辑车辆信息 (driver): the bind form filled from the car, the plate locked, saved through
 * car/update-car with the car's id as cid. Returns RESULT_OK when the server accepts it.
 */
class DriverEditCarActivity : DriverBindCarActivity() {

    private var carBean: CarListBean.ResultBean? = null

    companion object {
        fun forward(activity: Activity, carBean: CarListBean.ResultBean, requestCode: Int) {
            val intent = Intent(activity, DriverEditCarActivity::class.java)
            // The "CarInfo" key must match getSerializableExtra in main.
            intent.putExtra("CarInfo", carBean)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun main() {
        // The base main sets up the image picker and a bind listener; the listener is replaced
        // below.
        super.main()
        findViewById<WhiteTopTitle>(com.example.wuliuwl.R.id.titleBindCar).setTitle("编辑车辆信息")
        findViewById<Button>(com.example.wuliuwl.R.id.btnBindCar).setText(R.string.save)

        carBean = intent?.getSerializableExtra("CarInfo") as CarListBean.ResultBean?
        val car = carBean
        if (car == null) {
            ToastUtils.showLong("车辆信息不存在")
            finish()
            return
        }
        findViewById<EditText>(com.example.wuliuwl.R.id.editCarNumber).setText(car.car_number)
        // The edit request names the car by cid, so the plate cannot change here.
        findViewById<EditText>(com.example.wuliuwl.R.id.editCarNumber).isEnabled = false

        val license = car.license
        // Only an absolute URI counts as an uploaded license; otherwise checkEdit asks for one.
        if (!license.isNullOrEmpty() && Uri.parse(license).isAbsolute) {
            carLicenseUrl = license
            ImageGlideHelper.glideShowImageWithUrl(
                    activity, license, findViewById(com.example.wuliuwl.R.id.imgCarLicense)
            )
            findViewById<TextView>(com.example.wuliuwl.R.id.txtSelectCarLicense).setText(R.string.uploaded_click_to_upload_again)
        }
        findViewById<EditText>(com.example.wuliuwl.R.id.editDriverName).setText(car.owner_name)
        findViewById<EditText>(com.example.wuliuwl.R.id.editDriverMobile).setText(car.owner_mobile)

        findViewById<Button>(com.example.wuliuwl.R.id.btnBindCar).setOnClickListener {
            if (!checkEdit()) {
                return@setOnClickListener
            }
            ToastUtils.showShort(R.string.saving)
            findViewById<Button>(com.example.wuliuwl.R.id.btnBindCar).isEnabled = false
            val param = BaseApi.getLoggedInParamMap()
            param["cid"] = car.id.toString()
            param["license"] = carLicenseUrl ?: ""
            param["owner_name"] = findViewById<EditText>(com.example.wuliuwl.R.id.editDriverName).text.toString()
            param["owner_mobile"] = findViewById<EditText>(com.example.wuliuwl.R.id.editDriverMobile).text.toString()
            val requestObservable = RtRxDriverOkHttp.apiService.editCar(param)
            // Sort 2 keeps the base class's bind branch (sort 1) out of it.
            RtRxDriverOkHttp.instance.request(activity, requestObservable, this, 2)
        }
    }

    override fun httpResponse(info: StatusBean?, isSuccess: Boolean, sort: Int) {
        // The base re-enables the button; its closing branch only matches sort 1.
        super.httpResponse(info, isSuccess, sort)
        if (isSuccess && sort == 2 && info != null) {
            ToastUtils.showShort(R.string.saved)
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
