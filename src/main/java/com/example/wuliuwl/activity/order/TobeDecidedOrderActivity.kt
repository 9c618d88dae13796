package com.example.wuliuwl.activity.order

import com.example.wuliudriver.constant.DriverType
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.app.lib.constant.ExtraName
import com.app.lib.constant.OrderStatus
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliuwl.R
import com.example.wuliuwl.dialog.ConfirmOrderDialog
import com.example.wuliuwl.dialog.MeasureGoodsDialog

/**
 * 待定订单详情：待确认（无需上门提货）或提货中的订单。物流公司可量方、派单给干线司机、确认订单。
 * 司机端（DriverActivityFactory，带 driverType）也打开此界面，只查看。
 */
class TobeDecidedOrderActivity : AbsDispatchOrderActivity() {
    override val dispatchType = 2
    override val legName = "干线"

    /**
     * Only DriverActivityFactory passes driverType; the logistics ActivityFactory passes just
     * orderId. A driver gets a view-only screen, like the other driver detail screens.
     */
    private val isOpenedByDriver: Boolean
        get() = intent.hasExtra(ExtraName.driverType)

    override fun main() {
        super.main()
        findViewById<TextView>(R.id.txtOrderDetailStatus).setText(R.string.order_type_to_confirm)
        if (isOpenedByDriver) {
            // As in AbsDriverOrderDetailActivity: no price row and no bottom action for a driver.
            findViewById<LinearLayout>(R.id.linearTotalPrice).visibility = View.GONE
            findViewById<Button>(R.id.btnOrderDetailBottom).visibility = View.GONE
            return
        }
        findViewById<Button>(R.id.btnOrderDetailBottom).text = "确认订单"
        findViewById<Button>(R.id.btnOrderDetailBottomSecond).text = "派单"
        findViewById<Button>(R.id.btnOrderDetailBottomThird).text = "量方"
        findViewById<Button>(R.id.btnOrderDetailBottomThird).visibility = View.VISIBLE
    }

    override fun setData() {
        super.setData()
        val info = orderDetail ?: return
        // The screen serves both TobeConfirmed and PickingUp orders.
        findViewById<TextView>(R.id.txtOrderDetailStatus).setText(
            if (info.status == OrderStatus.PickingUp.value) R.string.order_type_picking_up
            else R.string.order_type_to_confirm
        )

        if (isOpenedByDriver) {
            // Same rule as AbsDriverOrderDetailActivity: only the driver's own section shows
            // (1 pickup, 2 main line, 3 delivery; missing extra gives 2).
            val driverType = intent.getIntExtra(ExtraName.driverType, DriverType.MainLine)
            findViewById<LinearLayout>(R.id.linearPickupDriver).visibility =
                if (driverType == DriverType.PickUp) View.VISIBLE else View.GONE
            findViewById<LinearLayout>(R.id.linearMainLineDriver).visibility =
                if (driverType == DriverType.MainLine) View.VISIBLE else View.GONE
            findViewById<LinearLayout>(R.id.linearDeliveryDriver).visibility =
                if (driverType == DriverType.Delivery) View.VISIBLE else View.GONE
            return
        }

        // The main-line driver is dispatched once; after that the selection block and the
        // dispatch button go away.
        if (info.isSetMainLineDriver) {
            findViewById<LinearLayout>(R.id.linearDeliveryman).visibility = View.GONE
            findViewById<Button>(R.id.btnOrderDetailBottomSecond).visibility = View.GONE
        } else {
            showDriverTruckPicker()
            findViewById<Button>(R.id.btnOrderDetailBottomSecond).visibility = View.VISIBLE
        }
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.btnOrderDetailBottom -> { //确认订单
                // Shipping needs the main-line driver, so an order is confirmed only after that dispatch.
                if (orderDetail?.isSetMainLineDriver != true) {
                    ToastUtils.showShort("请先派单给干线司机")
                    return
                }
                val dialog = ConfirmOrderDialog(this, oid)
                dialog.setOnListener {
                    finish()
                }
                dialog.show()
            }

            R.id.btnOrderDetailBottomThird -> { //量方
                // The measured weight and volume change the order, so the detail is reloaded.
                val dialog = MeasureGoodsDialog(this, oid)
                dialog.setOnListener {
                    getOrderDetailNet()
                }
                dialog.show()
            }

            R.id.btnOrderDetailBottomSecond -> dispatch() //派单给干线司机
        }
    }
}
