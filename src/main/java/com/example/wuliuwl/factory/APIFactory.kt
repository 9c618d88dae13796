/*
 * Returns one of two observables the caller has already built, choosing by the stored role. The
 * logistics role gets merchantApi; any other value gets driverApi.
 */
package com.example.wuliuwl.factory

import com.app.lib.constant.Constant
import com.app.lib.utils.SpUtils
import com.example.wuliuwl.base.MyApplication
import rx.Observable

object APIFactory {

    fun <T> getApi(merchantApi: Observable<T>, driverApi: Observable<T>): Observable<T> {
        return when (SpUtils.getRolesType(MyApplication.instance)) {
            Constant.SOURCE_LOGISTICS -> merchantApi
            else -> driverApi
        }
    }

}
