/*
 * Creates JDCityPicker instances, one variant configured with ShowType.DIS_OPTIONAL, and joins a
 * picked province, city and district into a single label string.
 */
package com.app.lib.utils

import android.content.Context
import com.app.lib.widget.citypicker.JDCityConfig
import com.app.lib.widget.citypicker.JDCityPicker
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean

object CityPickerUtil {

    fun init(context: Context): JDCityPicker {
        return JDCityPicker().init(context)
    }


    fun initDisOptional(context: Context): JDCityPicker {
        // Builds the picker through init first, then applies the built config to that initialized
        // instance.
        return init(context).setConfig(
            JDCityConfig.Builder().setJDCityShowType(JDCityConfig.ShowType.DIS_OPTIONAL).build()
        )
    }


    fun toPCD(province: ProvinceBean?, city: CityBean?, district: DistrictBean?): String {
        // Names are appended with no separator, and a missing district adds nothing, so a province
        // A and a city B with a null district give "AB".
        return StringBuilder().append(province?.name)
            .append(city?.name)
            .append(district?.name ?: "")
            .toString()
    }
}
