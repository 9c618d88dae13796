/*
 * Builds one Retrofit BaseApi service and caches it. Also runs Rx calls on the IO thread and hands
 * their results to an HttpRxListener on the main thread. The service is created lazily and rebuilt
 * when the role stored in SpUtils differs from the role it was built for, because that role
 * chooses the header interceptor. request and requestList handle responses the same way. A result
 * counts as success when code or status is 200 or its message is empty. Otherwise the message is
 * toasted, and the listener gets null and false along with the caller's sort value.
 */
package com.example.wuliuwl.http

import com.app.lib.constant.Constant
import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.app.lib.bean.BaseListResultBean
import com.app.lib.bean.BaseResultBean
import com.app.lib.utils.CommonUtils
import com.app.lib.utils.SpUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.example.wuliudriver.http.AddCookiesInterceptor
import com.example.wuliudriver.http.DriverHeaderInterceptor
import com.example.wuliudriver.http.LoggingInterceptor
import com.example.wuliudriver.http.ResponseConverterFactory
import com.example.wuliuwl.R
import com.example.wuliuwl.base.MyApplication

import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * http 请求类，用于发送网络请求
 */
public class RtRxOkHttp private constructor() {

    companion object {

        /**
         * Lazily created on the first read of instance; the class itself holds no state, so one
         * object serves every caller.
         */
        private var myInstance: RtRxOkHttp? = null

        /**
         * Cached service returned by apiService; only getMyApiService replaces it.
         */
        private var myApiService: BaseApi? = null

        @JvmStatic
        public val instance: RtRxOkHttp
            get() = getMyInstance()

        @JvmStatic
        public val apiService: BaseApi
            get() = getMyApiService()

        private fun getMyInstance(): RtRxOkHttp {
            if (myInstance == null) {
                myInstance = RtRxOkHttp()
            }
            return myInstance!!
        }

        /**
         * Role the cached service was built for; when myApiService is still null the service is
         * built whatever this holds.
         */
        private var myApiRole = 0

        /**
         * Built on first use, and again when the signed-in role has changed since, so the header
         * interceptor always matches the role.
         */
        private fun getMyApiService(): BaseApi {
            val role = SpUtils.getRolesType(Utils.getApp())
            if (myApiService == null || myApiRole != role) {
                myApiService = init()
                myApiRole = role
            }
            return myApiService!!
        }

        /**
         * Each call builds a new client and service and does not touch the cache or myApiRole, so
         * calling it directly yields a separate instance.
         */
        public fun init():BaseApi{
            val roleSort = SpUtils.getRolesType(Utils.getApp())
            // 角色类型为 2 时使用 HeaderInterceptor，否则使用司机端的请求头
            val headerInterceptor =
                if (roleSort == Constant.SOURCE_LOGISTICS)
                    HeaderInterceptor()
                else
                    DriverHeaderInterceptor()

            // OkHttp runs application interceptors in the order added, so each one sees the
            // request as the earlier ones left it; the header interceptor therefore changes the
            // request after LoggingInterceptor has been handed it. ReceivedCookiesInterceptor sees
            // the final response last.
            val client = OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .addInterceptor(ReceivedCookiesInterceptor(MyApplication.instance))
                .addInterceptor(AddCookiesInterceptor(MyApplication.instance))
                .readTimeout(60*1000, TimeUnit.MILLISECONDS)
                .connectTimeout(60*1000, TimeUnit.MILLISECONDS)
                .addInterceptor(LoggingInterceptor())
                .addInterceptor(headerInterceptor)
                .build()
            // The base URL is read only here, so a new value takes effect only when the service is
            // rebuilt.
            val retrofit = Retrofit.Builder()
                .baseUrl(CommonUtils.getBaseUrl())
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(ResponseConverterFactory.create())
                .build()
            return retrofit.create(BaseApi::class.java)
        }
    }


    /**
     * 发送请求，并把返回的实体类回调给 listener
     * @param T
     */
    public fun <T : BaseResultBean?> request(
        activity: Context?,
        postHttp: Observable<T>,
        listener: HttpRxListener<in T>,
        sort: Int
    ) {
        // The catch only covers building and subscribing; failures of the call itself arrive in
        // onError.
        try {
            postHttp.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<T>() {
                    public override fun onCompleted() {

                    }

                    // The listener is told about the failure before the toast, so a toast error
                    // cannot stop the callback; if the listener throws, the toast is skipped and
                    // the inner catch swallows it.
                    public override fun onError(e: Throwable) {
                        try {
                            e.printStackTrace()
                            Log.e("gyk", "-----onError--------" + e);
                            listener.httpResponse(null, false, sort)
                            // A host that cannot be resolved, as with no network, shows a fixed
                            // string; other errors show the exception message.
                            if (e is UnknownHostException) {
                                ToastUtils.showLong(
                                    R.string.network_unconnected
                                )
                            } else
                                ToastUtils.showLong(e.message)
                        } catch (e1: Exception) {
                            e1.printStackTrace()
                        }

                        e.printStackTrace()
                    }

                    public override fun onNext(result: T) {
                        try {
                            if (null != result) {
                                // With code 500, status 0 and message "fail", the message is
                                // toasted and the listener gets null and false. With code 500 and
                                // an empty message, the result still counts as success.
                                if (result.code == 200 || result.status == 200 || TextUtils.isEmpty(
                                        result.message
                                    )
                                ) {
                                    listener.httpResponse(result, true, sort)
                                } else {
                                    ToastUtils.showLong(result.message)
                                    listener.httpResponse(null, false, sort)
                                }
                            } else {
                                // A null result counts as a failure without a toast.
                                listener.httpResponse(null, false, sort)

                            }
                        } catch (e: Exception) {
                            // An exception thrown by the listener ends here, and the listener gets
                            // no further callback.
                            e.printStackTrace()
                        }

                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 请求列表信息
     */
    public fun <E, T : BaseListResultBean<E>?> requestList(
        activity: Context?,
        postHttp: Observable<T>,
        listener: HttpRxListener<in T>,
        sort: Int
    ) {
        try {
            // Same threading and success rule as request, applied to list results whose element
            // type is E.
            postHttp.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<T>() {
                    public override fun onCompleted() {

                    }

                    // Identical to request's error path: the listener gets null and false, then
                    // the host error or the exception message is toasted.
                    public override fun onError(e: Throwable) {
                        try {
                            e.printStackTrace()
                            Log.e("gyk", "-----onError--------" + e);
                            listener.httpResponse(null, false, sort)
                            if (e is UnknownHostException) {
                                ToastUtils.showLong(R.string.network_unconnected)
                            } else
                                ToastUtils.showLong(e.message)
                        } catch (e1: Exception) {
                            e1.printStackTrace()
                        }

                        e.printStackTrace()
                    }

                    public override fun onNext(result: T) {
                        try {
                            if (null != result) {
                                // The same success rule as request: code or status 200, or an
                                // empty message.
                                if (result.code == 200 || result.status == 200 || TextUtils.isEmpty(
                                        result.message
                                    )
                                ) {
                                    listener.httpResponse(result, true, sort)
                                } else {
                                    ToastUtils.showLong(result.message)
                                    listener.httpResponse(null, false, sort)
                                }
                            } else {
                                listener.httpResponse(null, false, sort)

                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }



}
