/*
 * Stand-in for the app's backend server, which can't be had here: a small working replacement
 * on 127.0.0.1 (a free port) that keeps its state in memory. Every reply is computed from that
 * state and the request, in the beans' field names, with the app's success rule (code 200).
 * Parameters come in the query string, as the app's Retrofit interface sends them; the caller
 * is known by the Access-Token header. Areas register their routes in Routes.kt.
 */
package stub.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

/** A failed request: the reply carries code 400 and this message. */
class Failure(message: String) : RuntimeException(message)

/** One request: path below the API root, query parameters, headers and body. */
class Call(val path: String, val params: Map<String, String>, private val exchange: HttpExchange, val body: ByteArray) {
    fun param(name: String): String? = params[name]?.takeIf { it.isNotEmpty() }
    fun require(name: String, label: String = name): String = param(name) ?: throw Failure("请填写$label")
    fun int(name: String, default: Int = 0): Int = param(name)?.toIntOrNull() ?: default
    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)
    fun contentType(): String? = header("Content-Type")
    fun setHeader(name: String, value: String) = exchange.responseHeaders.set(name, value)

    /** The signed-in account, from the Access-Token header. */
    val account: Account?
        get() = header("Access-Token")?.let { token -> Store.accounts.firstOrNull { it.token == token } }

    fun signedIn(): Account = account ?: throw Failure("请先登录")

    /** The requested page (from 1) of a list. */
    fun <T> page(list: List<T>): List<T> = list.drop((int("page", 1) - 1) * Orders.PAGE_SIZE).take(Orders.PAGE_SIZE)

    /** Absolute address of a path below the API root, as the app must fetch it. */
    fun urlOf(path: String): String = StubServer.baseUrl + path
}

object StubServer {
    const val API_ROOT = "/api/"
    private val gson: Gson = GsonBuilder().serializeNulls().create()
    private var server: HttpServer? = null
    val routes = HashMap<String, (Call) -> Any?>()

    /** http://127.0.0.1:port/api/ once started */
    var baseUrl: String = ""
        private set

    /** Starts the server once per JVM and points the app at it (system property app.base.url). */
    @JvmStatic
    @Synchronized
    fun start(): String {
        if (server == null) {
            Routes.registerAll(this)
            val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            s.createContext("/") { handle(it) }
            s.executor = Executors.newFixedThreadPool(4)
            s.start()
            server = s
            baseUrl = "http://127.0.0.1:${s.address.port}$API_ROOT"
            println("stub server: $baseUrl")
        }
        System.setProperty("app.base.url", baseUrl)
        return baseUrl
    }

    /** Forgets every account, code, order and file. */
    @JvmStatic
    fun reset() = Store.reset()

    fun ok(data: Any? = null, message: String = "成功"): Map<String, Any?> =
            linkedMapOf("code" to 200, "status" to 200, "message" to message, "data" to data)

    private fun handle(exchange: HttpExchange) {
        var status = 200
        var type = "application/json; charset=utf-8"
        val bytes: ByteArray = try {
            val uri = exchange.requestURI
            val path = uri.rawPath.removePrefix(API_ROOT).removePrefix("/")
            val params = parseQuery(uri.rawQuery)
            val body = exchange.requestBody.readBytes()
            // the shop-style endpoints (index.php / merchant.php) are told apart by their r parameter
            val key = if (path.endsWith(".php")) "$path?r=${params["r"]}" else path
            val route = routes[key] ?: FileRoutes.file(path)?.let { file -> { _: Call -> file } }
            when (val result = if (route == null) null else route(Call(path, params, exchange, body))) {
                null -> { status = 404; gson.toJson(linkedMapOf("code" to 404, "message" to "没有此接口: $key")).toByteArray() }
                is Page -> { type = result.type; result.bytes }
                else -> gson.toJson(result).toByteArray()
            }
        } catch (e: Failure) {
            gson.toJson(linkedMapOf("code" to 400, "status" to 0, "message" to e.message)).toByteArray()
        } catch (e: Exception) {
            e.printStackTrace()
            status = 500
            gson.toJson(linkedMapOf("code" to 500, "message" to (e.message ?: e.toString()))).toByteArray()
        }
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun parseQuery(raw: String?): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        raw?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            val i = it.indexOf('=')
            val k = URLDecoder.decode(if (i < 0) it else it.substring(0, i), "UTF-8")
            map[k] = if (i < 0) "" else URLDecoder.decode(it.substring(i + 1), "UTF-8")
        }
        return map
    }

    /** Runs the server alone until killed: java -cp ... stub.server.StubServer */
    @JvmStatic
    fun main(args: Array<String>) {
        start()
        Thread.currentThread().join()
    }
}

/** A reply that is not JSON: a web page or a stored file. */
class Page(val type: String, val bytes: ByteArray)
