/*
 * Passes each response through unchanged. When the response carries Set-Cookie headers, it first
 * saves their name=value parts as one string in private shared preferences.
 */
package com.example.wuliudriver.http

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Response
import rx.Observable
import java.io.IOException

/**
 * 类描述：http请求存储cookies的工具类
 */
class ReceivedCookiesInterceptor(private val context: Context) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var response: Response = chain.proceed(chain.request())
        // 这里获取请求返回的cookie
        if (!response.headers("Set-Cookie").isEmpty()) {
            val cookieBuffer = StringBuffer()
            // Keeps only the text before the first semicolon of each header. For example, "a=1;
            // Path=/" and "b=2; HttpOnly" become "a=1;b=2;". With no scheduler set, this chain
            // runs synchronously, so the buffer is complete before it is saved.
            Observable.from(response.headers("Set-Cookie"))
                .map { s ->
                    val cookie = s
                        .split(";".toRegex())
                        .toTypedArray()
                    cookie[0]
                }
                .subscribe { cookie -> cookieBuffer.append(cookie).append(";") }

            val config = context.getSharedPreferences("cookie", Context.MODE_PRIVATE)
            // Each response that carries cookies overwrites the stored string rather than merging
            // with it.
            config.edit().putString("cookie", cookieBuffer.toString()).apply()
        }
        return response
    }
}
