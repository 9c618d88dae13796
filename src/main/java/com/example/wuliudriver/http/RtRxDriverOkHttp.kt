/*
 * Runs calls from a shared BaseApi on the IO thread and reports each result on the main thread to
 * an HttpRxListener, together with a caller-chosen sort number. A result counts as success when
 * code or status is 200, or when message is empty. Otherwise the message is toasted and the
 * listener gets null and false. The API proxy is built on the first read of apiService and then
 * reused.
 */
package com.example.wuliudriver.http

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.app.lib.R
import com.app.lib.bean.BaseListResultBean
import com.app.lib.bean.BaseResultBean
import com.app.lib.utils.CommonUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliuwl.base.MyApplication
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

class RtRxDriverOkHttp private constructor() {
    /** 单条对象请求
     * @param postHttp 网络请求
     * @param listener 响应
     * @param sort     序号
     */
    fun <T : BaseResultBean> request(
        activity: Context?,
        postHttp: Observable<T>,
        listener: HttpRxListener<in T>,
        sort: Int
    ) {
        try {
            // Subscribing here starts the call. The network work runs on the IO scheduler, and
            // every callback below runs on the Android main thread.
            postHttp.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<T>() {
                    override fun onCompleted() {}
                    // Transport, HTTP and parsing failures all end here. The listener is told
                    // false first, then a toast shows the no-network text for an unknown host, or
                    // the exception message otherwise.
                    override fun onError(e: Throwable) {
                        try {
                            e.printStackTrace()
                            Log.e("gyk", "-----onError--------$e")
                            listener.httpResponse(null, false, sort)
                            if (e is UnknownHostException) {
                                ToastUtils.showLong(R.string.network_unconnected)
                            } else {
                                ToastUtils.showLong(e.message)
                            }
                        } catch (e1: Exception) {
                            e1.printStackTrace()
                        }
                        e.printStackTrace()
                    }

                    override fun onNext(basebean: T) {
                        try {
                            if (basebean != null) {
                                // Example: code 500 with status 200 succeeds. Code 401 with status
                                // 0 and message "token expired" toasts that message and fails. Any
                                // code with an empty or null message succeeds.
                                if (basebean.code == 200 || basebean.status == 200 || TextUtils.isEmpty(
                                        basebean.message
                                    )
                                ) {
                                    listener.httpResponse(basebean, true, sort)
                                    // Returning here stops the failure callback below from also
                                    // firing.
                                    return
                                }
                                ToastUtils.showLong(basebean.message)
                            }
                            // Reached for a null item or a failing code, so the listener gets
                            // exactly one callback for each emitted item.
                            listener.httpResponse(null, false, sort)
                        } catch (e: Exception) {
                            // Catching listener exceptions here keeps them from being routed to
                            // onError, which would cause a second, failing callback.
                            e.printStackTrace()
                        }
                    }
                })
        } catch (e: Exception) {
            // This only catches errors thrown while setting up the subscription. Failures of the
            // call itself arrive in onError.
            e.printStackTrace()
        }
    }
    /** 集合请求
     * @param postHttp 网络请求
     * @param listener 响应
     * @param sort     序号
     */
    fun <E, T : BaseListResultBean<E>> requestList(
        activity: Context?,
        postHttp: Observable<T?>,
        listener: HttpRxListener<in T?>,
        sort: Int
    ) {
        try {
            // Same flow and success rule as request, but for list beans. Because the item type is
            // nullable, a null item reaches onNext and is reported as a failure.
            postHttp.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<T?>() {
                    override fun onCompleted() {}
                    override fun onError(e: Throwable) {
                        try {
                            e.printStackTrace()
                            Log.e("gyk", "-----onError--------$e")
                            listener.httpResponse(null, false, sort)
                            if (e is UnknownHostException) {
                                ToastUtils.showLong(R.string.network_unconnected)
                            } else {
                                ToastUtils.showLong(e.message)
                            }
                        } catch (e1: Exception) {
                            e1.printStackTrace()
                        }
                        e.printStackTrace()
                    }

                    override fun onNext(basebean: T?) {
                        try {
                            if (basebean != null) {
                                if (basebean.code == 200 || basebean.status == 200 || TextUtils.isEmpty(
                                        basebean.message
                                    )
                                ) {
                                    listener.httpResponse(basebean, true, sort)
                                    return
                                }
                                ToastUtils.showLong(basebean.message)
                            }
                            listener.httpResponse(null, false, sort)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Created on first read by this getter and kept afterwards, so the instance property below
         * cannot hit null.
         */
        private var myInstance: RtRxDriverOkHttp? = null
            get() {
                if (field == null) {
                    field = RtRxDriverOkHttp()
                }
                return field
            }

        @JvmStatic
        val instance: RtRxDriverOkHttp
            get() = myInstance!!

        /**
         * Builds a new client and Retrofit proxy on each call. apiService calls it once and caches
         * the result.
         */
        fun init(): BaseApi {
            // Interceptors run in the order they are added, with the first outermost. The cookie
            // saver therefore sees the final response, and the logger runs before
            // DriverHeaderInterceptor, so any headers that interceptor adds are not logged. Both
            // timeouts are 60 * 1000 ms, which is 60 s.
            val client = OkHttpClient.Builder()
                .retryOnConnectionFailure(true) //尝试重新链接
                .addInterceptor(
                    ReceivedCookiesInterceptor(
                        MyApplication.instance
                    )
                ) //接收并存储头信息中的cookis
                .addInterceptor(AddCookiesInterceptor(MyApplication.instance)) //添加cookis到头中
                .readTimeout(60 * 1000.toLong(), TimeUnit.MILLISECONDS) //读取超时
                .connectTimeout(60 * 1000.toLong(), TimeUnit.MILLISECONDS) //设置获取超时为60s
                .addInterceptor(LoggingInterceptor())
                .addInterceptor(
                    DriverHeaderInterceptor()
                )
                .build()
            // RxJavaCallAdapterFactory lets BaseApi methods return the Observables that request
            // and requestList subscribe to. The base URL is read only when init runs.
            val retrofit = Retrofit.Builder()
                .baseUrl(CommonUtils.getBaseUrl())
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(ResponseConverterFactory.create())
                .build()
            return retrofit.create(
                BaseApi::class.java
            )
        }

        private var myApiService: BaseApi? = null
            get() {
                if (field == null) {
                    field = init()
                }
                return field
            }

        @JvmStatic
        val apiService: BaseApi
            get() = myApiService!!
    }
}
