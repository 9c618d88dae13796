/*
 * Part of the backend stand-in (see StubServer.kt): uploads kept in memory and served back by
 * URL, and the agreement pages the app shows in web views.
 */
package stub.server

import java.util.concurrent.ConcurrentHashMap

object FileRoutes {
    /** uploaded files by name */
    val files = ConcurrentHashMap<String, Page>()
    private val agreements = arrayOf("用户服务协议", "隐私政策")

    fun register(routes: MutableMap<String, (Call) -> Any?>) {
        routes["public/upload"] = { call ->
            val (name, type, bytes) = firstFile(call) ?: throw Failure("没有上传文件")
            val stored = "${files.size + 1}-${name.replace(Regex("[^A-Za-z0-9._-]"), "_")}"
            files[stored] = Page(type, bytes)
            StubServer.ok(mapOf("url" to call.urlOf("uploads/$stored")), "上传成功")
        }
        // an agreement page: aid counts from 1
        routes["public/get-agreement"] = { call ->
            val title = agreements.getOrNull(call.int("aid") - 1) ?: throw Failure("协议不存在")
            Page("text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>$title</title></head>" +
                    "<body><h3>$title</h3><p>本协议是您与平台之间关于使用物流服务所订立的协议。</p></body></html>").toByteArray())
        }
    }

    /** A stored upload, or null (the caller answers 404). */
    fun file(path: String): Page? = files[path.removePrefix("uploads/")]

    /** The first file part of a multipart/form-data body: name, content type, bytes. */
    private fun firstFile(call: Call): Triple<String, String, ByteArray>? {
        val boundary = call.contentType()?.substringAfter("boundary=", "")?.trim('"')?.takeIf { it.isNotEmpty() } ?: return null
        val body = String(call.body, Charsets.ISO_8859_1)
        for (part in body.split("--$boundary").drop(1)) {
            val headerEnd = part.indexOf("\r\n\r\n")
            if (headerEnd < 0) continue
            val headers = part.substring(0, headerEnd)
            val name = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: continue
            val type = Regex("(?i)content-type: *([^\r\n]+)").find(headers)?.groupValues?.get(1) ?: "application/octet-stream"
            val content = part.substring(headerEnd + 4).removeSuffix("\r\n")
            return Triple(name, type, content.toByteArray(Charsets.ISO_8859_1))
        }
        return null
    }
}
