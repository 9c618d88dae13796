/*
 * Holds a job expectation result: the base result fields plus a nullable data object. Most of its
 * fields are nullable strings, and area, city and pro each come as a value field paired with a
 * name field.
 */
package com.example.wuliudriver.bean

import com.app.lib.bean.BaseResultBean

class JobExpectationBean : BaseResultBean() {

    var data: ResultBean? = null

    class ResultBean {
        var working_area: String? = null
        var working_area_name: String? = null

        var working_city: String? = null
        var working_city_name: String? = null

        var working_pro: String? = null
        var working_pro_name: String? = null

        var working_years: String? = null

        var education: String? = null

        var year_of_birth: String? = null

        var mobile: String? = null

        var salary: String? = null

        var position: String? = null

        /**
         * This is the only non-null field in the data object; it starts at 0 until it is set.
         */
        var entry_type: Int = 0

        var name: String? = null

        var introduce_myself: String? = null
    }

}
