/*
 * Uploads one local file and reports the stored url. upload checks the file and enqueues the
 * request on a shared client. OkHttp's thread reads and parses the body. Every outcome is then
 * posted through mainHandler to the main thread, where toasts appear and the listener runs.
 */
package com.app.lib.utils

import android.os.Handler
import android.os.Looper
import com.app.lib.R
import com.blankj.utilcode.util.ToastUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.net.URLConnection
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

/**
 * 上传文件：multipart/form-data POST（字段名 file）到 getBaseUrl() + "public/upload"。
 * The server answers {"code":200,"message":"","data":{"url":"<absolute url>"}}.
 */
object UploadHelper {

    /**
     * Both callbacks are posted to the main looper, so they may touch views; onSuccess runs only
     * when a non-empty url was parsed.
     */
    interface OnUploadListener {
        /** The uploaded file's url; main thread. */
        fun onSuccess(url: String)

        /** Always called last, after success or failure; main thread. */
        fun finally_()
    }

    /**
     * The client is built on first use and shared by all uploads; each stage may wait up to 60
     * seconds before the call fails.
     */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()
    }

    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * On failure the server's message (or a generic text) is toasted and onSuccess is not called.
     */
    fun upload(path: String, listener: OnUploadListener) {
        val file = File(path)
        // isFile is false both for a missing path and for a directory; finally_ is still posted,
        // so the caller gets its end signal on the main thread.
        if (!file.isFile) {
            ToastUtils.showShort(R.string.file_not_exist)
            mainHandler.post { listener.finally_() }
            return
        }
        // The type is guessed from the extension, for example photo.jpg gives image/jpeg; an
        // unknown extension falls back to application/octet-stream.
        val mediaType = MediaType.parse(
            URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"
        )
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", file.name, RequestBody.create(mediaType, file))
            .build()
        val request = Request.Builder()
            .url(CommonUtils.getBaseUrl() + "public/upload")
            .post(body)
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post {
                    // An unresolvable host is reported as no network; timeouts and other IO errors
                    // get the generic failure text.
                    if (e is UnknownHostException) {
                        ToastUtils.showShort(R.string.network_unconnected)
                    } else {
                        ToastUtils.showShort(R.string.upload_not_success)
                    }
                    listener.finally_()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read on OkHttp's thread and use closes the response; success is
                // decided by the JSON body alone, whatever the HTTP status.
                val text = response.use { it.body()?.string() }
                val url = parseUrl(text)
                val message = parseMessage(text)
                mainHandler.post {
                    // optString returns "" when url is absent, so an empty url counts as failure
                    // just as null does.
                    if (url.isNullOrEmpty()) {
                        if (message.isNullOrEmpty()) {
                            ToastUtils.showShort(R.string.upload_not_success)
                        } else {
                            ToastUtils.showShort(message)
                        }
                    } else {
                        listener.onSuccess(url)
                    }
                    listener.finally_()
                }
            }
        })
    }

    /**
     * data.url when the reply is JSON with code (or status) 200, else null.
     */
    private fun parseUrl(text: String?): String? {
        return try {
            // Null text becomes "", which JSONObject rejects, so the catch returns null.
            val json = JSONObject(text ?: "")
            // Either field at 200 counts as success, as in BaseResultBean; a missing field reads
            // as 0.
            if (json.optInt("code") == 200 || json.optInt("status") == 200) {
                json.optJSONObject("data")?.optString("url")
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun parseMessage(text: String?): String? {
        return try {
            JSONObject(text ?: "").optString("message")
        } catch (e: Exception) {
            null
        }
    }
}
