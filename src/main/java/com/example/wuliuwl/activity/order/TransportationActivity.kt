package com.example.wuliuwl.activity.order

import com.example.wuliuwl.constant.RequestCode
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.app.lib.bean.BaseResultBean
import com.app.lib.bean.CarListBean
import com.app.lib.bean.DriverListBean
import com.app.lib.constant.PayType
import com.app.lib.widget.dialog.SimpleConfirmDialog
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliudriver.http.BaseApi
import com.example.wuliuwl.R
import com.example.wuliuwl.dialog.ConfirmReceiveDialog
import com.example.wuliuwl.dialog.ConfirmStorageDialog
import com.example.wuliuwl.dialog.DefineDecidedDialog
import com.example.wuliuwl.http.RtRxOkHttp

/**
 * 转运订单详情
 */
class TransportationActivity : AbsOrderDetailActivity() {
    private var selectedDriver: DriverListBean.ResultBean? = null
    private var selectedCar: CarListBean.ResultBean? = null
    /**
     * Request sorts and request codes tell responses apart. RequestCode.SelectDriver and
     * SelectTruck in onActivityResult must not equal these values.
     */
    private val requestSortRefuseOrder = 6293
    val requestCodeCollectionCode = 5878


    override fun main() {
        super.main()

        // These are defaults shown before the detail loads. setData may overwrite the text and the
        // visibility.
        this.findViewById<TextView>(R.id.txtOrderDetailStatus).setText(R.string.order_type_to_receive)
        this.findViewById<Button>(R.id.btnOrderDetailBottom).setText(R.string.order_detail_confirm_receive)
        this.findViewById<Button>(R.id.btnOrderDetailBottomSecond).text = getString(R.string.order_detail_distribute)
        this.findViewById<Button>(R.id.btnOrderDetailBottomThird).text = getString(R.string.order_detail_rejection)
        this.findViewById<Button>(R.id.btnOrderDetailBottomThird).visibility = View.VISIBLE
    }

    override fun onClick(view: View) {
        super.onClick(view)

        when (view.id) {
            R.id.btnOrderDetailBottom -> { //确认接收
                val dialog = ConfirmReceiveDialog(this, oid)
                dialog.setOnListener {
                    this.finish()
                }
                dialog.show()
            }
            R.id.linearSelectDriver -> { //选择司机
                SelectDriverActivity.forward(this.activity, RequestCode.SelectDriver)
            }

            R.id.linearSelectTruck -> { //选择车辆
                // The truck list needs the driver's id, so a driver must be picked first.
                if (this.selectedDriver == null) {
                    ToastUtils.showShort("请先选择送货司机")
                    return
                }
                SelectTruckActivity.forward(this.activity, this.selectedDriver!!.id, RequestCode.SelectTruck)
            }

            R.id.btnOrderDetailBottomSecond -> {//配送
                if (this.selectedDriver == null) {
                    // The hints set in setData double as the toast text for a missing selection.
                    ToastUtils.showShort(this.findViewById<TextView>(R.id.txtSelectedDriverName).hint)
                    return
                }
                if (this.selectedCar == null) {
                    ToastUtils.showShort(this.findViewById<TextView>(R.id.txtSelectedCarID).hint)
                    return
                }
                val dialog =
                    DefineDecidedDialog(this, this.oid, this.selectedDriver!!.id, this.selectedCar!!.id, 3)
                dialog.setOnListener {
                    this.finish()
                }
                dialog.show()
            }

            R.id.btnOrderDetailBottomThird -> {//拒收
                SimpleConfirmDialog(this.activity).setMessage("是否确定拒收？")
                    .setOnListener {
                        this.getRefuseOrder()
                    }.show()
            }

        }
    }

    override fun setData() {
        super.setData()
        // Without order details, only the base class setup applies.
        val info = this.orderDetail ?: return
        if (info.sh_status == 1 && !info.isSetDeliveryDriver) {
            this.findViewById<TextView>(R.id.txtOrderDetailStatus).setText(R.string.order_type_wait_to_deliver)

            this.findViewById<LinearLayout>(R.id.linearDeliveryman).visibility = View.VISIBLE
            this.findViewById<TextView>(R.id.labelDriverName).text = "送货司机："
            this.findViewById<TextView>(R.id.txtSelectedDriverName).hint = "请选择送货司机"
            this.findViewById<TextView>(R.id.labelCarID).text = "送货车辆："
            this.findViewById<TextView>(R.id.txtSelectedCarID).hint = "请选择送货车辆"
            this.addClickListener(
                this.findViewById<LinearLayout>(R.id.linearSelectDriver),
                this.findViewById<LinearLayout>(R.id.linearSelectTruck)
            )
            this.findViewById<Button>(R.id.btnOrderDetailBottomSecond).visibility = View.VISIBLE
            this.findViewById<Button>(R.id.btnOrderDetailBottom).visibility = View.GONE

        } else {
            this.findViewById<TextView>(R.id.txtOrderDetailStatus).setText(R.string.order_type_to_receive)

            this.findViewById<LinearLayout>(R.id.linearDeliveryman).visibility = View.GONE
            this.findViewById<Button>(R.id.btnOrderDetailBottomSecond).visibility = View.GONE
            this.findViewById<Button>(R.id.btnOrderDetailBottom).visibility = View.VISIBLE

            // This is reached when sh_status is not 1, or when sh_status is 1 but a delivery
            // driver is already set. Only the first case can switch to confirm-storage.
            if (info.sh_status != 1 && !info.isInStorage) {
                this.findViewById<TextView>(R.id.txtOrderDetailStatus)
                    .setText(R.string.order_detail_to_confirm_storage)
                this.findViewById<Button>(R.id.btnOrderDetailBottom)
                    .setText(R.string.order_detail_confirm_storage)
                // This replaces the button's click listener, so the confirm-receive branch in
                // onClick is bypassed for this state.
                this.findViewById<Button>(R.id.btnOrderDetailBottom).setOnClickListener {
                    val dialog = ConfirmStorageDialog(this, oid)
                    dialog.setOnListener {
                        this.finish()
                    }
                    dialog.show()
                }
            }
        }

        // This block runs after the status block and overrides its status text and bottom button,
        // so the order of the two blocks matters. For example, with sh_status 1, an unpaid
        // on-delivery order not yet in storage ends up showing "等待司机收款" with the bottom button
        // hidden.
        if (info.paytype == PayType.OnDeliveryPay.value && info.pay_status != 1) {
            if (info.isInStorage) {
                this.findViewById<TextView>(R.id.txtOrderDetailStatus).setText("等待付款")

                this.findViewById<Button>(R.id.btnOrderDetailBottom).setText(R.string.order_detail_collect_code)
                // This replaces the button's earlier listener, so the confirm-receive branch in
                // onClick no longer runs for this button. The collect-code result is handled in
                // onActivityResult.
                this.findViewById<Button>(R.id.btnOrderDetailBottom).setOnClickListener {
                    CollectionCodeActivity.forward(
                        this.activity,
                        info.id,
                        info.paytype, this.requestCodeCollectionCode
                    )
                }
            } else if (info.sh_status == 1) {
                this.findViewById<TextView>(R.id.txtOrderDetailStatus).setText("等待司机收款")
                this.findViewById<Button>(R.id.btnOrderDetailBottom).visibility = View.GONE
            }
        }

    }

    /**
     * The rejection is sent with the logged-in parameters plus the order id. The reply comes back
     * through httpResponse under requestSortRefuseOrder.
     */
    private fun getRefuseOrder() {
        ToastUtils.showShort(R.string.submitting)
        val params: MutableMap<String, String?> = BaseApi.getLoggedInParamMap()
        params["oid"] = this.oid.toString()
        val observable = RtRxOkHttp.apiService.refuseOrder(params)
        RtRxOkHttp.instance.request(this.activity, observable, this, this.requestSortRefuseOrder)
    }

    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        super.httpResponse(info, isSuccess, sort)
        if (!isSuccess) {
            return
        }

        if (sort == this.requestSortRefuseOrder) {
            // On success the response body is assumed non-null.
            ToastUtils.showShort(info!!.message)
            this.finish()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RequestCode.SelectDriver) {//选择司机
            if (resultCode != Activity.RESULT_OK || data == null) {
                return
            }
            // The cast yields null when the extra is absent, and then the label and selection flow
            // are left untouched.
            this.selectedDriver = data.getSerializableExtra("driver") as DriverListBean.ResultBean?
            if (this.selectedDriver != null) {
                findViewById<TextView>(R.id.txtSelectedDriverName).text =
                    this.selectedDriver!!.realname
                // The last driver's truck is dropped; the new driver's is picked next.
                this.selectedCar = null
                findViewById<TextView>(R.id.txtSelectedCarID).text = ""

                // Trucks are chosen per driver id, so the truck picker opens right after a driver
                // is returned.
                SelectTruckActivity.forward(this.activity, this.selectedDriver!!.id, RequestCode.SelectTruck)
            }
        } else if (requestCode == RequestCode.SelectTruck) {//选择车辆
            if (resultCode != Activity.RESULT_OK || data == null) {
                return
            }
            this.selectedCar = data.getSerializableExtra("CarInfo") as CarListBean.ResultBean?
            if (this.selectedCar != null) {
                findViewById<TextView>(R.id.txtSelectedCarID).text = this.selectedCar!!.car_number
            }
        }else if(requestCode==this.requestCodeCollectionCode){
            // A collected payment closes the detail screen. Any other result leaves it open.
            if(resultCode==Activity.RESULT_OK){
                this.finish()
            }
        }
    }
}
