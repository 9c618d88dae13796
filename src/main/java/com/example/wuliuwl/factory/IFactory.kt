/*
 * Contract for a role-specific source of the workbench, latest-order and mine fragments.
 */
package com.example.wuliuwl.factory

import androidx.fragment.app.Fragment

interface IFactory {

    fun getWorkBenchFragment(): Fragment

    fun getLatestOrderFragment(): Fragment

    fun getMineFragment(): Fragment

}
