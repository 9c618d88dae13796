/*
 * Part of the backend stand-in (see StubServer.kt): the in-memory state and the SMS stand-in.
 */
package stub.server

import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/** A user of the app: a logistics company (role 2) or a driver (role 4). Fields as the beans name them. */
class Account(val id: Int, var mobile: String, @Transient var password: String, val role: Int) {
    @Transient var token: String? = null
    var username: String = mobile
    var realname: String? = null
    var merchname: String? = null
    var address: String? = null
    var service_phone: String? = null
    var avatar: String? = null
    var status: Int = 0
    /** this account's own invitation code, shown on Mine */
    var code: String = (100000 + id).toString()
    var codeName: String? = null
    var residual_integral: Float = 0f
    var is_auth: Int = 0
    var id_card: String? = null
    var license_img: String? = null
    var road_permit_img: String? = null
    var full_face_photo: String? = null
    var reverse_photo: String? = null

    fun newToken(): String = UUID.randomUUID().toString().also { token = it }
}

/** Stand-in for the SMS service: keeps each code sent and logs it, so a test or a person can read it. */
object SmsOutbox {
    private val codes = HashMap<String, String>()

    @Synchronized
    fun send(mobile: String): String {
        val code = (100000..999999).random().toString()
        codes[mobile] = code
        println("stub sms to $mobile: 验证码 $code")
        return code
    }

    @JvmStatic
    @Synchronized
    fun lastCode(mobile: String): String? = codes[mobile]

    @Synchronized
    fun check(mobile: String?, code: String?) {
        if (mobile == null || code == null || codes[mobile] != code) throw Failure("验证码错误")
    }

    @Synchronized
    fun reset() = codes.clear()
}

object Store {
    val accounts = CopyOnWriteArrayList<Account>()
    private var nextId = 1

    /** Newest app version the config names; the app's own is 1.0. */
    var apkVersion = "1.0"
    var apkForce = 0

    @Synchronized
    fun newId(): Int = nextId++

    fun find(mobile: String?, role: Int): Account? = accounts.firstOrNull { it.mobile == mobile && it.role == role }

    fun byId(id: String?): Account? = accounts.firstOrNull { it.id.toString() == id }

    @Synchronized
    fun addAccount(mobile: String, password: String, role: Int): Account {
        if (find(mobile, role) != null) throw Failure("该手机号已注册")
        return Account(newId(), mobile, password, role).also { accounts.add(it) }
    }

    @Synchronized
    fun reset() {
        accounts.clear()
        nextId = 1
        apkVersion = "1.0"
        apkForce = 0
        SmsOutbox.reset()
        FileRoutes.files.clear()
        Orders.reset()
        SettlementRoutes.reset()
        DriverRoutes.reset()
        CarRoutes.reset()
    }
}
