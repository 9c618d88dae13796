/*
 * Turns a response body into the requested type: it reads the body text once, logs that text and
 * the target type, then parses it with Gson.
 */
package com.example.wuliudriver.http

import android.util.Log
import com.app.lib.utils.StringUtils
import com.google.gson.Gson
import okhttp3.ResponseBody
import retrofit2.Converter
import java.lang.reflect.Type

internal class GsonResponseBodyConverter<T> : Converter<ResponseBody, T> {
    private val gson: Gson
    private val type: Type

    constructor(gson: Gson, type: Type) {
        this.gson = gson
        this.type = type
    }

    override fun convert(value: ResponseBody): T {
        // The body can be read only once, so this single string serves both the logging and the
        // parsing.
        val response = value.string()
        Log.e("转换器里面数据=", StringUtils.decodeUnicode(response))
        Log.e("转换器里面数据Bean类型=", type.toString())
        return gson.fromJson<T>(response, type)
    }
}
