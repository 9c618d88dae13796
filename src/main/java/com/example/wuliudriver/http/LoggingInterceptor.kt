/*
 * Logs each request's URL, connection and headers before it is sent. Once the response arrives, it
 * logs the URL, method, elapsed milliseconds and body text.
 */
package com.example.wuliudriver.http

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.IOException

/**
 * 类描述：http请求打印的工具类
 */
class LoggingInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val t1 = System.nanoTime()
        Log.e(
            "jrq", String.format(
                "发送请求 %s on %s%n%s",
                request.url(), chain.connection(), request.headers()
            )
        )
        // After this block runs, the response is returned unchanged.
        return chain.proceed(request.newBuilder().build()).also {
            val t2 = System.nanoTime()
            // peekBody copies at most 1024 * 1024 bytes and leaves the real body unread for the
            // converter further on.
            val peekBody: ResponseBody = it.peekBody(1024 * 1024.toLong())
            Log.e("lj", """
     ==http:${it.request().url()}
     方式:${it.request().method()}
     时间:${((t2 - t1) / 1e6)}
     ${peekBody.string()}
     """.trimIndent())
        }
    }

}
