/*
 * Part of the backend stand-in (see StubServer.kt): the logistics company's order actions, and
 * the collection codes of the billing stand-in (payment is not taken here: the status answers
 * unpaid until test code sets the order's pay_status = 1). The transitions, as the app's screens
 * (factory/ActivityFactory.kt) and dialogs use them:
 *
 * route (dialog; RefreshPagerEvent page it posts) | from: status (screen, card)       | to: status, change
 * order/define type 1 (DefineDecided)    | to_confirm, th_status 1 (TobePickedUpOrder)  | driver_to_confirm, pick_info
 *     (the driver then takes it on the driver side)
 * order/define type 2                    | to_confirm, picking_up (TobeDecidedOrder)    | same, car_info (main line)
 * order/update-order type 2 (Measure)    | to_confirm, picking_up (TobeDecidedOrder)    | same, weight, cube
 * order/confirm (ConfirmOrder)           | to_confirm, picking_up (TobeDecidedOrder)    | to_pay
 * order/update-order type 3 (Bargaining) | to_pay with bargaining 1 (ToBePay)           | same, total_price = actual_payment = cost, bargaining 0
 * order/cancel (CancelOrder)             | to_confirm, to_pay (ToBePay, to_pay card)    | canceled, close_reason
 * (the shipper pays or agrees: shipper's app; tests move the order) | to_pay           | to_deliver
 * order/send-out (SendOutConfirm; 4)     | to_deliver (TobeDelivered, to_deliver card)  | transit, send_time; needs car_info
 * order/confirm-storage (ConfirmStorage) | transit, sh_status 0, not stored (Transportation, card) | same, warehousing 1
 * order/define type 3                    | transit, sh_status 1, no delivery driver     | same, delivery_info, delivery_driver_id
 *     (the order is then in the delivery driver's 送货单: DriverRoutes.inList)
 * order/take-goods (ConfirmReceive; 5)   | transit, stored or delivery driver, COD paid | to_complete, collect_time
 * order/refuse (Transportation)          | transit                                      | rejected
 * order/upload-receipt (TobeCompleted)  | to_complete, receipt 1                       | same, wl_receipt, hz_rec 0
 *     (the shipper confirms the receipt: shipper's app; Orders.confirmReceipt) | to_complete | same, hz_rec 1
 * order/finish (ConfirmComplete; 6)      | to_complete, receipt done, COD paid (TobeCompleted, card) | completed
 * order/evaluate type 1 / 2 (Evaluate)   | completed (EvaluateActivity)                 | logistics_owner_star/_comments, logistics_star/_comments
 * collection codes and status (CollectionCode; 2) | COD unpaid (stored transit, to_complete) | status = pay_status
 *     (a code is the address of a PNG, public/qr-code, of the payment link)
 */
package stub.server

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.URLEncoder
import javax.imageio.ImageIO

object OrderRoutes {
    /** The signed-in company's order from oid, in one of the given statuses. */
    private fun order(call: Call, vararg statuses: String): Order {
        val company = call.signedIn()
        val order = Orders.find(call.param("oid"))
        if (order["mid"] != company.id) throw Failure("订单不存在")
        if (statuses.isNotEmpty() && order["status"] !in statuses) throw Failure("订单状态已变更，请刷新")
        return order
    }

    private fun unpaidOnDelivery(order: Order) = order["paytype"] == 2 && order["pay_status"] != 1

    /** A leg's driver and truck as the detail screens read them (isMainLine is the driver's name). */
    private fun leg(call: Call): Map<String, Any?> {
        val driver = driverOf(call.signedIn(), call.int("car_user")) ?: throw Failure("请选择司机")
        val car = CarRoutes.cars.firstOrNull { it.id == call.int("car") && it.owner in listOf(driver.id, call.signedIn().id) }
                ?: throw Failure("请选择车辆")
        return mapOf("car_user_id" to driver.id.toString(), "car_info_id" to car.id.toString(),
                "isMainLine" to (driver.realname ?: driver.mobile), "mainLineCar" to car.car_number)
    }

    private fun codeRoute(routes: MutableMap<String, (Call) -> Any?>, key: String, scheme: String) {
        routes[key] = { call ->
            val order = payable(call)
            if (!unpaidOnDelivery(order)) throw Failure("该订单无需收款")
            val payment = "$scheme${order["ordersn"]}?amount=${order["total_price"]}"
            StubServer.ok(mapOf("qr_code" to call.urlOf("public/qr-code?text=" + URLEncoder.encode(payment, "UTF-8"))))
        }
    }

    /** The text as a QR code in a PNG image, black on white. */
    private fun qrPng(text: String): ByteArray {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300, mapOf(EncodeHintType.MARGIN to 2))
        val image = BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until matrix.width) for (y in 0 until matrix.height) image.setRGB(x, y, if (matrix[x, y]) 0x000000 else 0xFFFFFF)
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    /** The order whose payment the caller (its company or one of its drivers) collects. */
    private fun payable(call: Call): Order {
        val user = call.signedIn()
        val order = Orders.find(call.param("oid"))
        if (order["mid"] != user.id && !Orders.drivesAnyLeg(order, user.id)) throw Failure("订单不存在")
        return order
    }

    fun register(routes: MutableMap<String, (Call) -> Any?>) {
        routes["order/define"] = { call ->
            when (call.int("type")) {
                1 -> order(call, "to_confirm").let { it["pick_info"] = leg(call); Orders.move(it, "driver_to_confirm", "物流公司派单给提货司机") }
                2 -> order(call, "to_confirm", "picking_up").let { it["car_info"] = leg(call); Orders.move(it, it["status"] as String, "物流公司派单给干线司机") }
                3 -> order(call, "transit").let {
                    if (it["sh_status"] != 1 || it["delivery_info"] != null) throw Failure("该订单无需派送货司机")
                    it["delivery_info"] = leg(call)
                    it["delivery_driver_id"] = call.int("car_user")
                    Orders.move(it, "transit", "物流公司派单给送货司机")
                }
                else -> throw Failure("派单类型错误")
            }
            StubServer.ok(message = "派单成功")
        }
        routes["order/confirm"] = { call ->
            Orders.move(order(call, "to_confirm", "picking_up"), "to_pay", "物流公司确认订单")
            StubServer.ok(message = "已确认订单")
        }
        routes["order/update-order"] = { call ->
            when (call.int("type")) {
                2 -> order(call, "to_confirm", "picking_up").let {
                    val weight = call.require("weight", "重量").toFloatOrNull() ?: throw Failure("重量格式错误")
                    val cube = call.require("volume", "体积").toFloatOrNull() ?: throw Failure("体积格式错误")
                    it["weight"] = weight
                    it["cube"] = cube
                    Orders.move(it, it["status"] as String, "物流公司量方：${weight}kg ${cube}m³")
                }
                3 -> order(call, "to_pay").let {
                    it["total_price"] = call.require("cost", "议价").toFloatOrNull() ?: throw Failure("议价格式错误")
                    it["actual_payment"] = it["total_price"]
                    it["bargaining"] = 0
                    Orders.move(it, "to_pay", "物流公司还价：${it["total_price"]}元")
                }
                else -> throw Failure("修改类型错误")
            }
            StubServer.ok(message = "已提交")
        }
        routes["order/cancel"] = { call ->
            val order = order(call, "to_confirm", "to_pay")
            order["close_reason"] = call.require("reason", "取消原因")
            Orders.move(order, "canceled", "物流公司取消订单：${order["close_reason"]}")
            StubServer.ok(message = "订单已取消")
        }
        routes["order/send-out"] = { call ->
            val order = order(call, "to_deliver")
            if (call.int("car_user") != 0) order["car_info"] = leg(call)
            if (order["car_info"] == null) throw Failure("请先派单给干线司机")
            order["send_time"] = Orders.now()
            Orders.move(order, "transit", "物流公司发货")
            StubServer.ok(message = "已发货")
        }
        routes["order/confirm-storage"] = { call ->
            val order = order(call, "transit")
            if (order["sh_status"] == 1 || order["warehousing"] == 1) throw Failure("该订单无需入库")
            order["warehousing"] = 1
            order["warehousing_time"] = Orders.now()
            Orders.move(order, "transit", "货物已入库")
            StubServer.ok(message = "已确认入库")
        }
        routes["order/take-goods"] = { call ->
            val order = order(call, "transit")
            if (order["warehousing"] != 1 && order["delivery_info"] == null) throw Failure("货物尚未入库")
            if (unpaidOnDelivery(order)) throw Failure("订单尚未收款")
            order["collect_time"] = Orders.now()
            Orders.move(order, "to_complete", "已确认收货")
            StubServer.ok(message = "已确认收货")
        }
        routes["order/refuse"] = { call ->
            Orders.move(order(call, "transit"), "rejected", "物流公司拒收")
            StubServer.ok(message = "已拒收")
        }
        // the company's receipt image; the shipper confirms it in its own app (Orders.confirmReceipt)
        routes["order/upload-receipt"] = { call ->
            val order = order(call, "to_complete")
            if (order["receipt"] != 1) throw Failure("该订单无需回单")
            order["wl_receipt"] = call.require("wl_receipt", "回单")
            order["hz_rec"] = 0
            Orders.move(order, "to_complete", "物流公司上传回单")
            StubServer.ok(message = "回单已上传")
        }
        routes["order/finish"] = { call ->
            val order = order(call, "to_complete")
            if (order["receipt"] == 1 && (order["wl_receipt"] == null || order["hz_rec"] != 1)) throw Failure("回单尚未确认")
            if (unpaidOnDelivery(order)) throw Failure("订单尚未收款")
            order["finish_time"] = Orders.now()
            Orders.move(order, "completed", "订单已完成")
            StubServer.ok(message = "订单已完成")
        }
        // type 1: the company rates the shipper; type 2: the company rates the driver
        routes["order/evaluate"] = { call ->
            val order = order(call, "completed")
            val side = when (call.int("type")) { 1 -> "logistics_owner"; 2 -> "logistics"; else -> throw Failure("评价类型错误") }
            val star = call.int("star")
            if (star !in 1..5) throw Failure("请选择星级")
            if ((order["${side}_star"] as? Int ?: 0) > 0) throw Failure("已评价")
            order["${side}_star"] = star
            order["${side}_comments"] = call.param("content")
            StubServer.ok(message = "评价成功")
        }
        codeRoute(routes, "app/index.php?r=member.wxpay.getWxOrder", "wxp://f2f0/")
        codeRoute(routes, "order/alipay-code", "alipay://qr/")
        routes["public/qr-code"] = { call -> Page("image/png", qrPng(call.require("text", "二维码内容"))) }
        for (key in listOf("app/index.php?r=member.wxpay.getWxOrderStatus", "order/alipay-status"))
            routes[key] = { call -> StubServer.ok(mapOf("status" to (payable(call)["pay_status"] ?: 0))) }
    }

    private fun driverOf(company: Account, id: Int): Account? =
            if ((company.id to id) in DriverCompanies.links) Store.byId(id.toString())?.takeIf { it.role == 4 } else null
}
