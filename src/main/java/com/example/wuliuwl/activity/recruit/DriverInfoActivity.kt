/*
 * Shows one recruited driver's details and lets the user call the driver by tapping the mobile
 * number. forward() starts this screen with the driver bean stored under the "data" extra. main()
 * reads that same key back and fills each text view from the bean's fields. The two key strings
 * must match, or the screen opens with no data.
 */
package com.example.wuliuwl.activity.recruit

import android.app.Activity
import android.content.Intent
import com.app.lib.ui.AbsTopTransparentActivity
import com.app.lib.utils.CallPhoneUtil
import com.example.wuliuwl.R
import com.example.wuliuwl.bean.RecruitDriverBean
import kotlinx.android.synthetic.main.activity_driver_job_info.*

class DriverInfoActivity : AbsTopTransparentActivity() {
    private var driverInfo: RecruitDriverBean.ResultBean? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_driver_job_info
    }

    override fun main() {

        intent?.let {
            val extra = it.getSerializableExtra("data")
            // If the extra is missing or of another type, driverInfo stays null, the let block
            // below is skipped, and the views keep their layout text.
            driverInfo = if (extra is RecruitDriverBean.ResultBean) extra else null
        }
        driverInfo?.let {
            txtDriverName.text = it.name
            txtJobPosition.text = it.position
            txtDriverMobile.text = it.mobile
            // Appends the year suffix, so a year_of_birth of "1990" shows as "1990年".
            txtBirthYear.text = String.format("%s年", it.year_of_birth)
            txtEducation.text = it.education
            txtEntryType.text = it.entryTypeStr
            // Province, city and area are joined with no separator, so "A", "B" and "C" display as
            // "ABC".
            txtWorkPlace.text = String.format("%s%s%s", it.working_pro,
                    it.working_city, it.working_area)
            txtWorkSeniority.text = it.working_years
            txtJobType.text = it.position
            txtSalary.text = it.salary
            txtIntroduction.text = it.introduce_myself

            txtDriverMobile.setOnClickListener { CallPhoneUtil.call(activity, driverInfo!!.mobile) }
        }


    }


    companion object {

        fun forward(activity: Activity, driverInfo: RecruitDriverBean.ResultBean) {
            val intent = Intent(activity, DriverInfoActivity::class.java)
            intent.putExtra("data", driverInfo)
            activity.startActivity(intent)
        }
    }
}
