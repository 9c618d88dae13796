package com.example.wuliuwl.activity.order

import com.example.wuliuwl.constant.RequestCode
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.app.lib.bean.CarListBean
import com.app.lib.bean.DriverListBean
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliuwl.R
import com.example.wuliuwl.dialog.DefineDecidedDialog

/**
 * An order screen that dispatches one leg (pick-up or main line): choose the leg's driver, then
 * the truck, then dispatch through DefineDecidedDialog.
 */
abstract class AbsDispatchOrderActivity : AbsOrderDetailActivity() {
    private var selectedDriver: DriverListBean.ResultBean? = null
    private var selectedCar: CarListBean.ResultBean? = null

    /**
     * Request codes of the driver and truck pickers. The base class only handles 8010.
     */
    private val requestCodeSelectDriver = RequestCode.SelectDriver
    private val requestCodeSelectTruck = RequestCode.SelectTruck

    /** DefineDecidedDialog's type: 1 pick-up, 2 main line */
    abstract val dispatchType: Int

    /** the leg's name: 提货 or 干线 */
    abstract val legName: String

    /** Shows the selection block of the leg's driver and truck. */
    fun showDriverTruckPicker() {
        findViewById<LinearLayout>(R.id.linearDeliveryman).visibility = View.VISIBLE
        findViewById<TextView>(R.id.labelDriverName).text = "${legName}司机："
        findViewById<TextView>(R.id.txtSelectedDriverName).hint = "请选择${legName}司机"
        findViewById<TextView>(R.id.labelCarID).text = "${legName}车辆："
        findViewById<TextView>(R.id.txtSelectedCarID).hint = "请选择${legName}车辆"
        addClickListener(
            findViewById<LinearLayout>(R.id.linearSelectDriver),
            findViewById<LinearLayout>(R.id.linearSelectTruck)
        )
    }

    /** Dispatches the order to the chosen driver and truck; the screen closes after. */
    fun dispatch() {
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
        val dialog = DefineDecidedDialog(this, oid, driver.id, car.id, dispatchType)
        dialog.setOnListener {
            finish()
        }
        dialog.show()
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.linearSelectDriver -> SelectDriverActivity.forward(activity, requestCodeSelectDriver)

            R.id.linearSelectTruck -> {
                // The truck list is per driver, so a driver must be picked first.
                val driver = selectedDriver
                if (driver == null) {
                    ToastUtils.showShort("请先选择${legName}司机")
                    return
                }
                SelectTruckActivity.forward(activity, driver.id, requestCodeSelectTruck)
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
