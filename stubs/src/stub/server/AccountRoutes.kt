/*
 * Part of the backend stand-in (see StubServer.kt): accounts and roles, sign-in with tokens,
 * verification codes, password, profile, registration and app config.
 */
package stub.server

object AccountRoutes {
    /** The role a request speaks for: its Source header (2 logistics company, 4 driver). */
    fun role(call: Call): Int = call.header("Source")?.toIntOrNull() ?: 2

    fun register(routes: MutableMap<String, (Call) -> Any?>) {
        routes["car/login"] = { call ->
            val account = Store.find(call.require("username", "手机号"), role(call))
            if (account == null || account.password != call.param("password")) throw Failure("手机号或密码错误")
            call.setHeader("Access-Token", account.newToken())
            StubServer.ok(account, "登录成功")
        }
        routes["public/verify-code"] = { call ->
            val mobile = call.require("mobile", "手机号")
            val role = call.param("source")?.toIntOrNull() ?: role(call)
            val registered = Store.find(mobile, role) != null
            // type 1: a code to register with; else a code for an existing account
            if (call.param("type") == "1" && registered) throw Failure("该手机号已注册")
            SmsOutbox.send(mobile)
            StubServer.ok(null, "验证码已发送")
        }
        routes["public/check-code"] = { call ->
            SmsOutbox.check(call.param("mobile"), call.param("verifycode"))
            StubServer.ok(null, "验证通过")
        }
        routes["car/change-password"] = { call ->
            val mobile = call.require("mobile", "手机号")
            val account = Store.find(mobile, role(call)) ?: throw Failure("该手机号未注册")
            SmsOutbox.check(mobile, call.param("verifycode"))
            account.password = call.require("password", "新密码")
            StubServer.ok(null, "密码修改成功")
        }
        routes["car/logout"] = { call ->
            call.account?.token = null
            StubServer.ok(null, "已退出登录")
        }
        routes["car/get-info"] = { call -> StubServer.ok(call.signedIn()) }
        routes["car/register"] = { call ->
            val mobile = call.require("mobile", "手机号")
            SmsOutbox.check(mobile, call.param("verifycode"))
            val role = role(call)
            val account = Store.addAccount(mobile, call.require("password", "密码"), role)
            account.realname = call.param("realname")
            if (role == 2) {
                account.merchname = call.param("merchname")
                account.address = call.param("address")
                account.service_phone = call.param("service_phone") ?: mobile
                account.license_img = call.param("license_img")
                account.road_permit_img = call.param("road_permit_img")
                account.full_face_photo = call.param("full_face_photo")
                account.reverse_photo = call.param("reverse_photo")
            } else if (call.param("bind_id_numb") != null) {
                account.id_card = call.param("bind_id_numb")
                account.is_auth = 1
            }
            call.param("code")?.let { code -> account.codeName = Store.accounts.firstOrNull { it.code == code }?.username }
            StubServer.ok(null, "注册成功")
        }
        // where the upgrade prompt sends the user: a page naming the newest version
        routes["public/download"] = {
            Page("text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>下载</title></head>" +
                    "<body><h3>最新版本 ${Store.apkVersion}</h3></body></html>").toByteArray())
        }
        // app config: the newest version of the app, read by the upgrade check
        routes["app/index.php?r=shop.app_config_merch"] = {
            StubServer.ok(mapOf("version" to mapOf("android" to mapOf(
                    "wl_apk_ver" to Store.apkVersion, "wl_apk_force" to Store.apkForce,
                    "wl_apk_url" to it.urlOf("public/download")))))
        }
    }
}
