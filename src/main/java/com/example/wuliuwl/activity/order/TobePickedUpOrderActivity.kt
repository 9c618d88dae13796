package com.example.wuliuwl.activity.order

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.app.lib.bean.CarListBean
import com.app.lib.bean.DriverListBean
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliuwl.R
import com.example.wuliuwl.dialog.DefineDecidedDialog

/**
 * 待提货订单详情：待确认且需上门提货（th_status == 1）的订单，选择提货司机和车辆后派单
 */
class TobePickedUpOrderActivity : AbsOrderDetailActivity() {
    private var selectedDriver: DriverListBean.ResultBean? = null
    private var selectedCar: CarListBean.ResultBean? = null

    /**
     * Request codes of the driver and truck pickers. The base class only handles 8010.
     */
    private val requestCodeSelectDriver = 8001
    private val requestCodeSelectTruck = 8002

    override fun main() {
        super.main()
        findViewById<TextView>(R.id.txtOrderDetailStatus).text = "待提货"

        // The pickup driver and truck are chosen in the selection block before dispatching.
        findViewById<LinearLayout>(R.id.linearDeliveryman).visibility = View.VISIBLE
        findViewById<TextView>(R.id.labelDriverName).text = "提货司机："
        findViewById<TextView>(R.id.txtSelectedDriverName).hint = "请选择提货司机"
        findViewById<TextView>(R.id.labelCarID).text = "提货车辆："
        findViewById<TextView>(R.id.txtSelectedCarID).hint = "请选择提货车辆"
        addClickListener(
            findViewById<LinearLayout>(R.id.linearSelectDriver),
            findViewById<LinearLayout>(R.id.linearSelectTruck)
        )
        findViewById<Button>(R.id.btnOrderDetailBottom).text = "派单"
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.linearSelectDriver -> { //选择提货司机
                SelectDriverActivity.forward(activity, requestCodeSelectDriver)
            }

            R.id.linearSelectTruck -> { //选择提货车辆
                // The truck list is per driver, so a driver must be picked first.
                val driver = selectedDriver
                if (driver == null) {
                    ToastUtils.showShort("请先选择提货司机")
                    return
                }
                SelectTruckActivity.forward(activity, driver.id, requestCodeSelectTruck)
            }

            R.id.btnOrderDetailBottom -> { //派单给提货司机
                val driver = selectedDriver
                val car = selectedCar
                if (driver == null) {
                    ToastUtils.showShort(findViewById<TextView>(R.id.txtSelectedDriverName).hint)
                    return
                }
                if (car == null) {
                    ToastUtils.showShort(findViewById<TextView>(R.id.txtSelectedCarID).hint)
                    return
                }
                // type 1: pickup driver.
                val dialog = DefineDecidedDialog(this, oid, driver.id, car.id, 1)
                dialog.setOnListener {
                    finish()
                }
                dialog.show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        if (requestCode == requestCodeSelectDriver) {
            val driver = data.getSerializableExtra("driver") as DriverListBean.ResultBean? ?: return
            selectedDriver = driver
            // A new driver invalidates the truck chosen for the previous one.
            selectedCar = null
            findViewById<TextView>(R.id.txtSelectedCarID).text = ""
            findViewById<TextView>(R.id.txtSelectedDriverName).text = driver.realname
            SelectTruckActivity.forward(activity, driver.id, requestCodeSelectTruck)
        } else if (requestCode == requestCodeSelectTruck) {
            val car = data.getSerializableExtra("CarInfo") as CarListBean.ResultBean? ?: return
            selectedCar = car
            findViewById<TextView>(R.id.txtSelectedCarID).text = car.car_number
        }
    }
}
