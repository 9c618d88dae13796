/*
 * Part of the backend stand-in (see StubServer.kt): cars and drivers. An account (a logistics
 * company or a driver) keeps its own cars; a company invites drivers, who are driver accounts
 * linked to it in DriverCompanies (DriverRoutes.kt: the companies a driver joined, the orders open
 * to the driver). Also the profile fields, the bound phone and the company documents of the
 * signed-in account.
 */
package stub.server

import java.util.concurrent.CopyOnWriteArrayList

/** A car in CarListBean's field names; owner is the account it belongs to. */
class Car(val id: Int, @Transient val owner: Int, val car_number: String, var license: String,
          var owner_name: String, var owner_mobile: String)

object CarRoutes {
    val cars = CopyOnWriteArrayList<Car>()
    private val links get() = DriverCompanies.links

    fun reset() = cars.clear()

    /** The company's drivers, in DriverListBean's field names (id = the driver's account id). */
    private fun driversOf(company: Int): List<Map<String, Any?>> = links.filter { it.first == company }
            .mapNotNull { Store.byId(it.second.toString()) }
            .map { mapOf("id" to it.id, "realname" to it.realname, "mobile" to it.mobile) }

    private fun mobile(call: Call, name: String): String = call.require(name, "手机号")
            .also { if (!it.matches(Regex("1\\d{10}"))) throw Failure("请输入正确的手机号") }

    private fun companyOf(call: Call): Account =
            call.signedIn().also { if (it.role != 2) throw Failure("只有物流公司可以管理司机") }

    private fun ownCar(call: Call): Car =
            call.signedIn().let { me -> cars.firstOrNull { it.id == call.int("cid") && it.owner == me.id } }
                    ?: throw Failure("车辆不存在")

    fun register(routes: MutableMap<String, (Call) -> Any?>) {
        // type 1: invite a driver (realname, mobile); else (type 2, or none from the driver's app) bind a car
        routes["car/add-car-info"] = { call ->
            when (call.param("type")) {
                "1" -> {
                    val company = companyOf(call)
                    val realname = call.require("realname", "司机姓名")
                    val mobile = mobile(call, "mobile")
                    val driver = Store.find(mobile, 4) ?: Store.addAccount(mobile, java.util.UUID.randomUUID().toString().take(8), 4)
                    if (driver.realname == null) driver.realname = realname
                    if ((company.id to driver.id) in links) throw Failure("该司机已绑定")
                    links.add(company.id to driver.id)
                }
                else -> {
                    val me = call.signedIn()
                    val number = call.require("car_number", "车牌号")
                    val license = call.require("license", "行驶证照片")
                    val name = call.require("owner_name", "车主姓名")
                    val mobile = mobile(call, "owner_mobile")
                    if (cars.any { it.owner == me.id && it.car_number == number }) throw Failure("该车辆已绑定")
                    cars.add(Car(Store.newId(), me.id, number, license, name, mobile))
                }
            }
            StubServer.ok(null, "绑定成功")
        }
        routes["car/my-car-list"] = { call ->
            val me = call.signedIn()
            StubServer.ok(call.page(cars.filter { it.owner == me.id }))
        }
        // the cars a company can send with one of its drivers (cid): its own and the driver's
        routes["car/car-list"] = { call ->
            val company = companyOf(call)
            val driverId = call.int("cid")
            if ((company.id to driverId) !in links) throw Failure("司机不存在")
            StubServer.ok(call.page(cars.filter { it.owner == company.id || it.owner == driverId }))
        }
        routes["car/update-car"] = { call ->
            val car = ownCar(call)
            car.license = call.require("license", "行驶证照片")
            car.owner_name = call.require("owner_name", "车主姓名")
            car.owner_mobile = mobile(call, "owner_mobile")
            StubServer.ok(null, "保存成功")
        }
        // type 1: unlink a driver (cid = the driver's id); else delete a car
        routes["car/car-delete"] = { call ->
            if (call.param("type") == "1") {
                val company = companyOf(call)
                if (!links.remove(company.id to call.int("cid"))) throw Failure("司机不存在")
            } else {
                cars.remove(ownCar(call))
            }
            StubServer.ok(null, "删除成功")
        }
        routes["car/car-user-list"] = { call -> StubServer.ok(call.page(driversOf(companyOf(call).id))) }
        routes["car/my-driver-list"] = routes["car/car-user-list"]!!

        // profile: any of avatar, merchname, realname, address, service_phone
        routes["car/change-info"] = { call ->
            val me = call.signedIn()
            val fields = listOf("avatar", "merchname", "realname", "address", "service_phone").filter { call.param(it) != null }
            if (fields.isEmpty()) throw Failure("没有要修改的内容")
            call.param("avatar")?.let { me.avatar = it }
            call.param("merchname")?.let { me.merchname = it }
            call.param("realname")?.let { me.realname = it }
            call.param("address")?.let { me.address = it }
            call.param("service_phone")?.let { me.service_phone = it }
            StubServer.ok(null, "修改成功")
        }
        // the new bound phone, with the code sent to it
        routes["car/change-mobile"] = { call ->
            val me = call.signedIn()
            val mobile = mobile(call, "mobile")
            SmsOutbox.check(mobile, call.param("verifycode"))
            if (Store.find(mobile, me.role) != null) throw Failure("该手机号已注册")
            me.mobile = mobile
            me.username = mobile
            StubServer.ok(null, "修改成功")
        }
        routes["car/get-certificates"] = { call ->
            val me = call.signedIn()
            StubServer.ok(mapOf("license_img" to me.license_img, "road_permit_img" to me.road_permit_img,
                    "full_face_photo" to me.full_face_photo, "reverse_photo" to me.reverse_photo))
        }
        routes["car/save-certificates"] = { call ->
            val me = call.signedIn()
            me.license_img = call.require("license", "营业执照")
            me.road_permit_img = call.require("road_permit_img", "道路运输许可证")
            me.full_face_photo = call.require("full_face_photo", "身份证正面")
            me.reverse_photo = call.require("reverse_photo", "身份证反面")
            StubServer.ok(null, "已提交")
        }
    }
}
