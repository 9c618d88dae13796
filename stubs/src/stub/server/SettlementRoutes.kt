/*
 * Part of the backend stand-in (see StubServer.kt): a logistics company's settlement (balance and
 * earnings from its orders, withdrawals as bills), the bank list, its routes, monthly statistics,
 * and the drivers' job expectations it recruits from.
 */
package stub.server

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Drivers' job expectations: driver account id -> the fields car/driver-job sends (name, mobile,
 * birth, education, type, working_pro, working_city, working_area (area codes), years, position,
 * salary, introduce).
 */
object JobExpectations {
    val byDriver = ConcurrentHashMap<Int, Map<String, String?>>()

    /** Area code -> name, from the app's city data (the code itself when unknown). */
    private val names: Map<String, String> by lazy {
        val file = File("src/main/assets/china_city_data.json")
        val areas = if (file.exists()) Regex("\"id\":\\s*\"(\\w+)\",\\s*\"name\":\\s*\"([^\"]*)\"").findAll(file.readText()) else emptySequence()
        areas.associate { it.groupValues[1] to it.groupValues[2] }
    }

    fun placeName(code: String?): String = code?.let { names[it] ?: it } ?: ""
}

object SettlementRoutes {
    /** Withdrawals (bills), as maps in SettlementLatestBean.BillDetail / SettlementDetailBean names plus "mid". */
    val withdrawals = CopyOnWriteArrayList<MutableMap<String, Any?>>()
    /** Routes, as maps in RouteListBean names (status 1 to review, 2 passed, 3 not passed; tiers as lists). */
    val lines = CopyOnWriteArrayList<MutableMap<String, Any?>>()
    val banks = listOf("中国工商银行", "中国农业银行", "中国银行", "中国建设银行", "交通银行", "招商银行", "中国邮政储蓄银行")

    fun reset() {
        withdrawals.clear()
        lines.clear()
        JobExpectations.byDriver.clear()
    }

    private fun money(order: Order, field: String) = (order[field] as? Number)?.toDouble() ?: 0.0
    private fun month(time: Any?) = time?.toString()?.take(7) ?: ""
    private fun finished(order: Order) = order["finish_time"] ?: order["updated_at"] ?: order["created_at"]
    private fun completed(mid: Int) = Orders.all.filter { it["mid"] == mid && it["status"] == "completed" }
    private fun amount(value: Double) = String.format("%.2f", value)
    private fun billsOf(mid: Int) = withdrawals.filter { it["mid"] == mid }.reversed()

    /** Completed orders' money less the withdrawals not refused. */
    fun withdrawable(mid: Int): Double = completed(mid).sumOf { money(it, "actual_payment") } -
            withdrawals.filter { it["mid"] == mid && (it["status"] as Int) > 0 }.sumOf { (it["money"] as String).toDouble() }

    /** A route's price tiers, sent as a JSON array of RouteWeightCube, kept as a list. */
    private fun tiers(call: Call, name: String): List<*>? = try {
        call.param(name)?.let { Gson().fromJson(it, List::class.java) }
    } catch (e: JsonSyntaxException) {
        throw Failure("报价区间格式错误")
    }

    fun register(routes: MutableMap<String, (Call) -> Any?>) {
        // the latest overview, or (with a page) one page of the bills of a month and status
        routes["car/clear-list"] = { call ->
            val mid = call.signedIn().id
            if (call.param("page") == null) {
                val thisMonth = month(Orders.now())
                StubServer.ok(mapOf(
                        "withdraw_money" to withdrawable(mid),
                        "money" to completed(mid).filter { month(finished(it)) == thisMonth }.sumOf { money(it, "actual_payment") },
                        "profit" to Orders.all.filter { it["mid"] == mid && month(it["created_at"]) == thisMonth && it["status"] !in listOf("canceled", "rejected") }
                                .sumOf { money(it, "total_price") },
                        "list" to billsOf(mid).take(5)))
            } else {
                val status = call.param("status")
                StubServer.ok(call.page(billsOf(mid).filter { month(it["applytime"]) == call.param("startTime") && (status == null || it["status"].toString() == status) }))
            }
        }
        routes["web/merchant.php?r=apply.submit"] = { call ->
            val mid = call.signedIn().id
            val amount = call.require("money", "提现金额").toDoubleOrNull() ?: throw Failure("请输入提现金额")
            if (amount < 0.01) throw Failure("提现金额至少0.01元")
            if (amount > withdrawable(mid) + 0.001) throw Failure("可提现金额不足")
            val bill = linkedMapOf<String, Any?>("mid" to mid, "name" to call.require("name", "真实姓名"), "type" to call.int("type"))
            if (call.param("type") == "2") bill["alipay"] = call.require("alipay", "支付宝账号")
            else { bill["bankname"] = call.require("bankname", "开户银行"); bill["bankcard"] = call.require("bankcard", "银行卡号") }
            val id = Store.newId()
            bill.putAll(mapOf("id" to id, "logno" to "TX" + (100000000 + id), "applytime" to Orders.now(), "status" to 1,
                    "money" to amount(amount), "realmoney" to amount(amount)))
            withdrawals.add(bill)
            StubServer.ok(null, "提现申请已提交")
        }
        routes["public/bank-list"] = { StubServer.ok(banks.map { mapOf("img" to null, "bankname" to it) }) }

        routes["car/get-line"] = { call ->
            val mid = call.signedIn().id
            StubServer.ok(lines.filter { it["merchid"] == mid.toString() }.reversed())
        }
        // a new route, or with cargo_id a change of one, which then waits for review again
        routes["car/add-lines"] = { call ->
            val mid = call.signedIn().id.toString()
            val fields = linkedMapOf<String, Any?>()
            for (side in listOf("origin", "des")) for (part in listOf("pro", "city", "country"))
                fields["f_${side}_$part"] = call.param("f_${side}_$part") ?: ""
            if (fields["f_origin_city"] == "") throw Failure("请选择始发地")
            if (fields["f_des_city"] == "") throw Failure("请选择目的地")
            fields["weight_fee_list"] = tiers(call, "weight_fee_list")
            fields["cube_fee_list"] = tiers(call, "cube_fee_list")
            fields["status"] = 1
            val id = call.param("cargo_id")
            if (id != null) {
                val route = lines.firstOrNull { it["id"].toString() == id && it["merchid"] == mid } ?: throw Failure("路线不存在")
                route.putAll(fields)
            } else {
                lines.add((linkedMapOf<String, Any?>("id" to Store.newId(), "merchid" to mid) + fields).toMutableMap())
            }
            StubServer.ok(null, "已提交审核")
        }
        routes["car/delete-line"] = { call ->
            val mid = call.signedIn().id.toString()
            val route = lines.firstOrNull { it["id"].toString() == call.param("cargo_id") && it["merchid"] == mid } ?: throw Failure("路线不存在")
            lines.remove(route)
            StubServer.ok(null, "删除成功")
        }

        // per day of the month (day = yyyy-MM): completed orders' money and count, scaled to the largest day
        routes["car/data-statistics"] = { call ->
            val mid = call.signedIn().id
            val month = call.require("day", "月份")
            val days = completed(mid).filter { month(finished(it)) == month }.groupBy { finished(it).toString().substring(5, 10) }.toSortedMap()
                    .map { (day, orders) -> Triple(day, orders.sumOf { money(it, "actual_payment") }, orders.size) }
            val maxPrice = days.maxOfOrNull { it.second } ?: 0.0
            val maxNumber = days.maxOfOrNull { it.third } ?: 0
            StubServer.ok(mapOf("type" to 1, "maxPrice" to maxPrice, "maxNumber" to maxNumber, "list" to days.map { (day, price, number) ->
                mapOf("day" to day, "total_price" to price, "number" to number,
                        "pricebz" to if (maxPrice > 0) price / maxPrice else 0.0, "numbz" to number.toDouble() / maxNumber)
            }))
        }

        // drivers' job expectations, newest driver first, in RecruitDriverBean names
        routes["car/recruit-list"] = { call ->
            call.signedIn()
            StubServer.ok(call.page(JobExpectations.byDriver.toSortedMap(reverseOrder()).values.map { job ->
                mapOf("name" to job["name"], "mobile" to job["mobile"], "year_of_birth" to job["birth"], "education" to job["education"],
                        "entry_type" to (job["type"]?.toIntOrNull() ?: 0), "working_pro" to JobExpectations.placeName(job["working_pro"]),
                        "working_city" to JobExpectations.placeName(job["working_city"]), "working_area" to JobExpectations.placeName(job["working_area"]),
                        "working_years" to job["years"], "position" to job["position"], "salary" to job["salary"], "introduce_myself" to job["introduce"])
            }))
        }
    }
}
