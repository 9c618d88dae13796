/*
 * Picks the fragment factory from the stored role. Logistics gets LogisticsFactory and any other
 * value gets DriverFactory, with a new instance on each call.
 */
package com.example.wuliuwl.factory

import com.app.lib.constant.Constant
import android.content.Context
import com.app.lib.utils.SpUtils

object RoleFactory {

    fun getFactory(context: Context): IFactory {
        return when (SpUtils.getRolesType(context)) {
            Constant.SOURCE_LOGISTICS -> LogisticsFactory()
            else -> DriverFactory()
        }
    }

}
