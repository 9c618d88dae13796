/*
 * Part of the backend stand-in (see StubServer.kt): orders. Shippers place them in another app;
 * place() is that call here, for the tests and the start, and confirmReceipt() the shipper's
 * confirmation of a receipt. An order is kept as a map in the
 * beans' field names (OrderListBean / BaseOrderDetailBean), so replies are the order itself.
 */
package stub.server

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

typealias Order = MutableMap<String, Any?>

object Orders {
    val all = CopyOnWriteArrayList<Order>()
    const val PAGE_SIZE = 20
    /** Every status an order can be in (the app's OrderStatus values). */
    private val STATUSES = listOf("to_confirm", "driver_to_confirm", "picking_up", "to_pay", "to_deliver", "transit",
            "to_delivery", "to_complete", "completed", "rejected", "canceled")

    fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date())

    /**
     * A shipper places an order with a logistics company (mid). Fields may override any default,
     * e.g. "paytype" (1 online, 2 on delivery, 3 on receipt), "total_price", "receipt".
     */
    @JvmStatic
    @JvmOverloads
    fun place(mid: Int, fields: Map<String, Any?> = emptyMap()): Order {
        val id = Store.newId()
        val order: Order = linkedMapOf(
                "id" to id, "ordersn" to "WL" + (100000000 + id), "mid" to mid, "status" to "to_confirm",
                "zhuser" to "张发货", "zhmobile" to "13900000001", "zhpro" to "广东省", "zhcity" to "广州市", "zharea" to "天河区", "zhaddr" to "体育西路1号",
                "xhuser" to "李收货", "xhmobile" to "13900000002", "xhpro" to "湖南省", "xhcity" to "长沙市", "xharea" to "岳麓区", "xhaddr" to "麓山路2号",
                "cargo_name" to "日用品", "cargo_information" to "日用品 10件", "cargo_num" to 10, "weight" to 500f, "cube" to 3f,
                "paytype" to 1, "pay_status" to 0, "receipt" to 0, "hz_rec" to 0, "bargaining" to 0,
                "baseprice" to 900f, "thprice" to 50f, "shprice" to 50f, "fpprice" to 0f, "coupon_money" to 0f,
                "total_price" to 1000f, "actual_payment" to 1000f, "online_payment_price" to 0f,
                "warehousing" to 0, "th_status" to 0, "sh_status" to 0, "created_at" to now(), "orderLog" to mutableListOf("${now()} 货主下单"))
        order.putAll(fields)
        all.add(order)
        return order
    }

    /** The shipper confirms the receipt the company uploaded (a call of the shipper's app). */
    @JvmStatic
    fun confirmReceipt(order: Order) {
        if (order["wl_receipt"] == null) throw Failure("回单尚未上传")
        order["hz_rec"] = 1
        move(order, order["status"] as String, "货主已确认回单")
    }

    fun find(oid: String?): Order = all.firstOrNull { it["id"].toString() == oid } ?: throw Failure("订单不存在")

    /** Sets the status and notes the change in the order's log. */
    fun move(order: Order, status: String, note: String) {
        order["status"] = status
        order["updated_at"] = now()
        @Suppress("UNCHECKED_CAST")
        (order["orderLog"] as MutableList<String>).add("${now()} $note")
    }

    /** One page (from 1) of a list, newest first. */
    fun page(list: List<Order>, call: Call): List<Order> = call.page(list.sortedByDescending { it["id"] as Int })

    fun reset() = all.clear()

    fun register(routes: MutableMap<String, (Call) -> Any?>) {
        // the company's orders, by status ("" = all)
        routes["order/merch-list"] = { call ->
            val company = call.signedIn()
            val status = call.param("status")
            StubServer.ok(page(all.filter { it["mid"] == company.id && (status == null || it["status"] == status) }, call))
        }
        routes["order/detail"] = { call -> StubServer.ok(find(call.param("oid"))) }
        // how many of the user's orders are in each status (a driver's: in each of the driver's lists), 0 included
        routes["order/order-count"] = { call ->
            val user = call.signedIn()
            StubServer.ok(STATUSES.map { status ->
                mapOf("status" to status, "count" to all.count {
                    if (user.role == 2) it["mid"] == user.id && it["status"] == status else DriverRoutes.inList(it, user.id, status)
                })
            })
        }
    }

    /** Whether a driver (account id) drives that leg (pick_info, car_info, delivery_info) of the order. */
    fun drives(order: Order, leg: String, driverId: Int): Boolean = (order[leg] as? Map<*, *>)?.get("car_user_id") == driverId.toString()

    /** Whether a driver (account id) drives any leg of the order. */
    fun drivesAnyLeg(order: Order, driverId: Int): Boolean = listOf("pick_info", "car_info", "delivery_info").any { drives(order, it, driverId) }
}
