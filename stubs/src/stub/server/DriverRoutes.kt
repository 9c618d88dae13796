/*
 * Part of the backend stand-in (see StubServer.kt): the driver's side. Orders open for taking and
 * the driver's orders by status, taking or declining an order a company dispatched, the job
 * expectation, the companies the driver joined, identity certification.
 */
package stub.server

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** Which drivers are in which company's driver list: (company id, driver id). */
object DriverCompanies {
    val links = CopyOnWriteArrayList<Pair<Int, Int>>()
    fun of(driverId: Int): List<Int> = links.filter { it.second == driverId }.map { it.first }
}

object DriverRoutes {
    /** The order's legs, latest first, with the status taking each leads to and declining it returns to. */
    private val legs = listOf(Triple("delivery_info", "to_delivery", "transit"),
            Triple("car_info", "to_confirm", "to_confirm"), Triple("pick_info", "picking_up", "to_confirm"))

    /** An order dispatched to this driver and not yet taken: its leg. */
    private fun dispatched(call: Call): Pair<Order, Triple<String, String, String>> {
        val driver = call.signedIn()
        val order = Orders.find(call.param("oid"))
        val leg = legs.firstOrNull { (order[it.first] as? Map<*, *>)?.get("car_user_id") == driver.id.toString() }
        if (leg == null || order["status"] != "driver_to_confirm") throw Failure("该订单不是待您接的订单")
        return order to leg
    }

    fun reset() {
        JobExpectations.byDriver.clear()
        DriverCompanies.links.clear()
    }

    fun register(routes: MutableMap<String, (Call) -> Any?>) {
        // to_confirm: the orders open for taking at the driver's companies; else the driver's own, by status ("" = all)
        routes["order/list"] = { call ->
            val driver = call.signedIn()
            val status = call.param("status")
            val companies = DriverCompanies.of(driver.id)
            StubServer.ok(Orders.page(Orders.all.filter {
                if (status == "to_confirm") it["status"] == status && it["mid"] in companies
                else Orders.driverOf(it, driver.id) && (status == null || it["status"] == status)
            }, call))
        }
        routes["car/receive-order"] = { call ->
            val (order, leg) = dispatched(call)
            Orders.move(order, leg.second, "司机已接单")
            StubServer.ok(null, "接单成功")
        }
        routes["car/cancel-order"] = { call ->
            val (order, leg) = dispatched(call)
            order.remove(leg.first)
            Orders.move(order, leg.third, "司机取消接单")
            StubServer.ok(null, "取消成功")
        }
        routes["car/get-job-info"] = { call ->
            StubServer.ok(JobExpectations.byDriver[call.signedIn().id]?.let { job ->
                mapOf("name" to job["name"], "mobile" to job["mobile"], "year_of_birth" to job["birth"],
                        "education" to job["education"], "entry_type" to job["type"]?.toIntOrNull(),
                        "working_pro" to job["working_pro"], "working_pro_name" to JobExpectations.placeName(job["working_pro"]),
                        "working_city" to job["working_city"], "working_city_name" to JobExpectations.placeName(job["working_city"]),
                        "working_area" to job["working_area"], "working_area_name" to JobExpectations.placeName(job["working_area"]),
                        "working_years" to job["years"], "position" to job["position"], "salary" to job["salary"],
                        "introduce_myself" to job["introduce"])
            })
        }
        routes["car/driver-job"] = { call ->
            val driver = call.signedIn()
            listOf("name" to "姓名", "mobile" to "手机号", "birth" to "出生年份", "working_pro" to "工作地点").forEach { call.require(it.first, it.second) }
            JobExpectations.byDriver[driver.id] = call.params.filterKeys { it != "uid" }
            StubServer.ok(null, "提交成功")
        }
        routes["car/join-company"] = { call ->
            val companies = DriverCompanies.of(call.signedIn().id).mapNotNull { Store.byId(it.toString()) }
            StubServer.ok(call.page(companies).map {
                mapOf("merchname" to it.merchname, "mobile" to (it.service_phone ?: it.mobile), "address" to it.address)
            })
        }
        routes["car/change-auth"] = { call ->
            val account = call.signedIn()
            account.realname = call.require("realname", "姓名")
            account.id_card = call.require("bind_id_numb", "身份证号")
            account.is_auth = 1
            StubServer.ok(null, "认证成功")
        }
    }
}
