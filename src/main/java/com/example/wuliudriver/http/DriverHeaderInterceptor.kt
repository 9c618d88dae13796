/*
 * Stamps each request with verify, access-token, username and Source headers, then saves any
 * non-empty Access-Token the response returns so later requests send it. Source defaults to
 * Constant.SOURCE_DRIVER and can be set through the constructor.
 */
package com.example.wuliudriver.http

import com.app.lib.constant.Constant
import com.app.lib.utils.SpUtils
import com.blankj.utilcode.util.Utils

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

open class DriverHeaderInterceptor(private val source: Int = Constant.SOURCE_DRIVER) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
            .addHeader("Verify-Token", "YOUR_VERIFY_TOKEN")
        val token = SpUtils.getToken(Utils.getApp())
        builder.addHeader("Access-Token", token)
        builder.addHeader("Username", SpUtils.getPhoneNumber(Utils.getApp()))
        builder.addHeader("Source", source.toString())
        val response = chain.proceed(builder.build())
        // Persist a refreshed token returned by the server
        val accessToken = response.header("Access-Token")
        // A missing or empty header keeps the stored token; the request just sent still carried
        // the old one.
        if (accessToken != null && accessToken.isNotEmpty()) {
            SpUtils.saveToken(Utils.getApp(), accessToken)
        }
        return response
    }
}
