/*
 * Adds a Cookie header, read from the private cookie preferences file, to every request before
 * passing it on.
 */
package com.example.wuliudriver.http

import android.content.Context

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

import rx.Observable

class AddCookiesInterceptor(private val context: Context) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        // Observable.just emits synchronously on subscribe, so the header is on the builder before
        // build() runs.
        Observable.just(context.getSharedPreferences("cookie", Context.MODE_PRIVATE)
                .getString("cookie", ""))
                .subscribe { cookie -> builder.addHeader("Cookie", cookie) }
        return chain.proceed(builder.build())
    }
}
