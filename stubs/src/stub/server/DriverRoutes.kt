/*
 * Part of the backend stand-in (see StubServer.kt): the driver's side. The driver's order lists,
 * taking or declining an order a company dispatched for pick-up, the job expectation, the
 * companies the driver joined, identity certification.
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
    /**
     * Whether the order is in the driver's list of that status: "to_confirm" the orders dispatched
     * to the driver for pick-up and not yet taken, "to_delivery" the orders in transit that the
     * driver delivers (the company keeps them in transit until it confirms their receipt), else
     * the driver's orders on any leg by status (null = all).
     */
    fun inList(order: Order, driverId: Int, status: String?): Boolean = when (status) {
        "to_confirm" -> order["status"] == "driver_to_confirm" && Orders.drives(order, "pick_info", driverId)
        "to_delivery" -> order["status"] == "transit" && Orders.drives(order, "delivery_info", driverId)
        else -> Orders.drivesAnyLeg(order, driverId) && (status == null || order["status"] == status)
    }

    /** An order dispatched to this driver for pick-up and not yet taken. */
    private fun dispatched(call: Call): Order {
        val order = Orders.find(call.param("oid"))
        if (!inList(order, call.signedIn().id, "to_confirm")) throw Failure("该订单不是待您接的订单")
        return order
    }

    fun reset() {
        JobExpectations.byDriver.clear()
        DriverCompanies.links.clear()
    }

    fun register(routes: MutableMap<String, (Call) -> Any?>) {
        // the driver's lists (see inList)
        routes["order/list"] = { call ->
            val driver = call.signedIn()
            StubServer.ok(Orders.page(Orders.all.filter { inList(it, driver.id, call.param("status")) }, call))
        }
        routes["car/receive-order"] = { call ->
            Orders.move(dispatched(call), "picking_up", "司机已接单")
            StubServer.ok(null, "接单成功")
        }
        // declined: back with the company, to dispatch again
        routes["car/cancel-order"] = { call ->
            val order = dispatched(call)
            order.remove("pick_info")
            Orders.move(order, "to_confirm", "司机取消接单")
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
