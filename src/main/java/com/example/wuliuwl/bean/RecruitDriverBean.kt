/*
 * Holds a list result of driver job-seeker records; each record is Serializable, keeps its details
 * as nullable text, and turns its integer entry type into a full-time or part-time label through
 * entryTypeStr.
 */
package com.example.wuliuwl.bean

import com.app.lib.bean.BaseListResultBean
import java.io.Serializable

class RecruitDriverBean : BaseListResultBean<RecruitDriverBean.ResultBean>() {
    class ResultBean : Serializable {
        var mobile: String? = null
        var name: String? = null
        var position: String? = null
        var year_of_birth: String? = null
        var education: String? = null
        var working_years: String? = null
        var salary: String? = null
        var working_pro: String? = null
        var working_city: String? = null
        var working_area: String? = null
        var introduce_myself: String? = null
        var entry_type = 0
        // 任职类型（字符串） 0 全职 其他 兼职
        val entryTypeStr: String
            get() = if (entry_type == 0) "全职" else "兼职"
    }
}
