package com.example.wuliuwl.factory

import android.content.Context
import com.app.lib.utils.SpUtils

object RoleFactory {

    /**
     * Role 2 gets LogisticsFactory; every other value falls back to DriverFactory, the same split
     * APIFactory uses.
     */
    fun getFactory(context: Context): IFactory {
        val factory = when (SpUtils.getRolesType(context)) {
            2 -> LogisticsFactory()
            else -> DriverFactory()
        }
        return factory
    }

}
