/*
 * Lets a logged-in driver view and edit a job-expectation form and send it to the server. At
 * start, main() requests the saved record with request code 1 and wires up the birth-year dialog,
 * the region picker and the submit button. httpResponse() routes replies by that code: for 1 it
 * fills the form, and for 2 it shows the server message and closes the screen. The province, city
 * and district codes are shared state that either the loaded record or a picker selection sets,
 * and submission sends them alongside the validated text fields.
 */
package com.example.wuliudriver.activity.job

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView

import com.app.lib.bean.BaseResultBean
import com.app.lib.ui.AbsTopTransparentActivity
import com.app.lib.utils.CityPickerUtil
import com.app.lib.utils.InputMethodUtil
import com.app.lib.utils.MobilePhoneUtils
import com.app.lib.utils.StringUtils
import com.example.wuliudriver.bean.JobExpectationBean
import com.example.wuliudriver.dialog.SelectYearDialog
import com.example.wuliudriver.http.BaseApi
import com.example.wuliudriver.http.HttpRxListener
import com.example.wuliudriver.http.RtRxDriverOkHttp
import com.example.wuliuwl.R
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean

/**
 * @desc: 求职意向
 */
class JobExpectationActivity : AbsTopTransparentActivity(), HttpRxListener<BaseResultBean?> {
    /**
     * Only the three codes are sent on submit; they come from the loaded record or the latest
     * picker selection, whichever happened last, and stay null if neither has happened.
     */
    private var provinceCode: String? = null//省份code
    private var provinceName: String? = null//省份名称
    private var cityCode: String? = null//城市code
    private var cityName: String? = null//城市名称
    private var districtCode: String? = null//区域code
    private var districtName: String? = null//区域名称


    /**
     * The setup runs in this order: it fires the load request, then attaches the click listeners,
     * so the form may be filled in while the user is already interacting with it.
     */
    override fun main() {
        // Request code 1 marks this reply as the saved-record load in httpResponse().
        RtRxDriverOkHttp.instance.request(activity, RtRxDriverOkHttp.apiService.getDriverJobExpectation(BaseApi.getLoggedInParamMap()), this, 1)
        val txtBirthYear: TextView = findViewById(R.id.txtBirthYear)
        txtBirthYear.setOnClickListener {
            // The soft keyboard is closed first so the year dialog is not shown underneath it.
            InputMethodUtil.close(currentFocus)
            SelectYearDialog(activity).setOnListener {
                // The selected year is written straight into the TextView, and the submit check
                // reads it back from there.
                txtBirthYear.text = it.toString()
            }.show()
        }
        val txtWorkPlace: TextView = findViewById(R.id.txtWorkPlace)
        txtWorkPlace.setOnClickListener {
            InputMethodUtil.close(currentFocus)
            // The picker result both updates the shared codes and rewrites the visible place text,
            // which the submit check tests for blankness.
            CityPickerUtil.init(activity).setOnCityItemClickListener(object : OnCityItemClickListener() {
                override fun onSelected(province: ProvinceBean?, city: CityBean?, district: DistrictBean?) {
                    // Province and city are overwritten only when the picker returns them, so a
                    // null one keeps its earlier code; the district always follows the new pick.
                    if (province != null) {
                        provinceCode = province.id
                        provinceName = province.name
                    }
                    if (city != null) {
                        cityCode = city.id
                        cityName = city.name
                    }
                    districtCode = district?.id
                    districtName = district?.name
                    txtWorkPlace.text = CityPickerUtil.toPCD(province, city, district)
                }
            }).showCityPicker()
        }
        val editDriverName: EditText = findViewById(R.id.editDriverName)
        val editDriverPhone: EditText = findViewById(R.id.editDriverPhone)
        val editEducation: EditText = findViewById(R.id.editEducation)
        val editWorkSeniority: EditText = findViewById(R.id.editWorkSeniority)
        val editJobType: EditText = findViewById(R.id.editJobType)
        val editSalary: EditText = findViewById(R.id.editSalary)
        val editIntroduction: EditText = findViewById(R.id.editIntroduction)
        // Fields are checked top to bottom, and the first failure stops submission. The field's
        // own hint is used as the error toast and the field is focused. The birth-year field is
        // the exception: it shows the toast but does not request focus.
        findViewById<Button>(R.id.btnComplete).setOnClickListener {
            val sName = editDriverName.text.toString() //姓名
            // A blank name fails immediately; a non-blank name must also pass
            // StringUtils.matchRealName.
            if (sName.isBlank() || !StringUtils.matchRealName(sName)) {
                toast(editDriverName.hint)
                editDriverName.requestFocus()
                return@setOnClickListener
            }
            val sPhone = editDriverPhone.text.toString() //手机号
            if (sPhone.isBlank() || !MobilePhoneUtils.isValid(sPhone)) {
                toast(editDriverPhone.hint)
                editDriverPhone.requestFocus()
                return@setOnClickListener
            }
            val sYear = txtBirthYear.text.toString() //出生年
            if (sYear.isBlank()) {
                toast(txtBirthYear.hint)
                return@setOnClickListener
            }
            val sEducation = editEducation.text.toString() //文化程度
            if (sEducation.isBlank()) {
                toast(editEducation.hint)
                editEducation.requestFocus()
                return@setOnClickListener
            }
            // Only the displayed text is checked here, not the stored codes.
            val sWorkPlace = txtWorkPlace.text.toString() //工作地点
            if (sWorkPlace.isBlank()) {
                toast(txtWorkPlace.hint)
                txtWorkPlace.requestFocus()
                return@setOnClickListener
            }
            val sWorkSeniority = editWorkSeniority.text.toString() //工作年限
            if (sWorkSeniority.isBlank()) {
                toast(editWorkSeniority.hint)
                editWorkSeniority.requestFocus()
                return@setOnClickListener
            }
            val sJobType = editJobType.text.toString() //职位类型
            if (sJobType.isBlank()) {
                toast(editJobType.hint)
                editJobType.requestFocus()
                return@setOnClickListener
            }
            val sSalary = editSalary.text.toString() //工资
            if (sSalary.isBlank()) {
                toast(editSalary.hint)
                editSalary.requestFocus()
                return@setOnClickListener
            }
            // The "submitting" toast appears before the request is sent, so it shows even if the
            // request later fails.
            toast(com.app.lib.R.string.submitting)
            // The param map starts from the logged-in base map and then gets the form fields
            // added. The introduction is added without any check, so it may be empty.
            val paramMap = BaseApi.getLoggedInParamMap().apply {
                put("name", sName)
                put("mobile", sPhone)
                put("birth", sYear)
                put("education", sEducation)
                val rdgEntryType: RadioGroup = findViewById(R.id.rdgEntryType)
                val isFullTime = rdgEntryType.checkedRadioButtonId == R.id.rdbFullTime //全职
                put("type", if (isFullTime) "0" else "1")
                put("working_pro", provinceCode)
                put("working_city", cityCode)
                put("working_area", districtCode)
                put("years", sWorkSeniority)
                put("position", sJobType)
                put("salary", sSalary)
                put("introduce", editIntroduction.text.toString())
            }
            // Request code 2 routes the reply to the submit branch of httpResponse().
            RtRxDriverOkHttp.instance.request(
                activity,
                RtRxDriverOkHttp.apiService.submitDriverJobExpectation(paramMap),
                this,
                2
            )
        }
    }

    /**
     * The sort value selects the branch; isSuccess is not read in either branch.
     */
    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        when (sort) {
            1 -> {
                // If the result is not a JobExpectationBean, or its data is null, the method
                // returns and the form stays as it was.
                val jobBean = info as? JobExpectationBean ?: return
                val bean = jobBean.data ?: return
                val editDriverName: EditText = findViewById(R.id.editDriverName)
                editDriverName.apply {
                    setText(bean.name)
                    // Moves the cursor to the end of the restored name.
                    setSelection(length())
                }
                findViewById<EditText>(R.id.editDriverPhone).setText(bean.mobile)
                findViewById<TextView>(R.id.txtBirthYear).text = bean.year_of_birth
                findViewById<EditText>(R.id.editEducation).setText(bean.education)
                findViewById<RadioGroup>(R.id.rdgEntryType).check(if (bean.entry_type == 0) R.id.rdbFullTime else R.id.rdbPartTime)
                // The stored codes are replaced by the server's values, so a submit with no new
                // pick sends them back unchanged.
                provinceCode = bean.working_pro
                cityCode = bean.working_city
                districtCode = bean.working_area
                findViewById<TextView>(R.id.txtWorkPlace).text = "%s%s%s".format(bean.working_pro_name, bean.working_city_name, bean.working_area_name)
                findViewById<EditText>(R.id.editWorkSeniority).setText(bean.working_years)
                findViewById<EditText>(R.id.editJobType).setText(bean.position)
                findViewById<EditText>(R.id.editSalary).setText(bean.salary)
                findViewById<EditText>(R.id.editIntroduction).setText(bean.introduce_myself)
            }
            2 -> {
                // A null result ends here. Otherwise the message is shown and the screen is
                // closed.
                val basicBean = info ?: return
                toast(basicBean.message)
                finish()
            }
        }
    }

    /**
     * Supplies the layout whose views main() and httpResponse() look up by id.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_job_expectation
    }

    companion object {
        /**
         * Starts the screen with no extras, because it loads its own data on start.
         */
        fun forward(activity: Activity) {
            val intent = Intent(activity, JobExpectationActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
