/*
 * Saves the cookies the server sets so that later requests can send them back. For each response
 * that has any Set-Cookie header, it keeps only the name=value part of each header before the
 * first semicolon. It joins these parts, each followed by a semicolon, and stores the result under
 * "cookie" in the private "cookie" SharedPreferences. The new string replaces the stored one.
 * Responses with no Set-Cookie header leave the stored value as it is.
 */
package com.example.wuliuwl.http

import android.content.Context

import okhttp3.Interceptor
import okhttp3.Response

import rx.Observable

/**
 * 此类是用于接收服务器返回的cookie的
 */
public class ReceivedCookiesInterceptor(private val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())

        if (!originalResponse.headers("Set-Cookie").isEmpty()) {
            val cookieBuffer = StringBuffer()
            // Observable.from is subscribed here with no scheduler, so it emits synchronously and
            // the buffer is full before it is saved below; for headers "a=1; Path=/" and "b=2" the
            // saved string is "a=1;b=2;".
            Observable.from(originalResponse.headers("Set-Cookie"))
                    .map { s ->
                        val cookie = s.split(";".toRegex())
                        cookie[0]
                    }
                    .subscribe { cookie ->
                        cookieBuffer.append(cookie).append(";")

                    }
            val preferences = context.getSharedPreferences("cookie", Context.MODE_PRIVATE)
            preferences.edit()
                    .putString("cookie", cookieBuffer.toString())
                    .apply()
        }
        return originalResponse
    }
}
