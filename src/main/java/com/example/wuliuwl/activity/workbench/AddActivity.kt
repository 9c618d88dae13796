package com.example.wuliuwl.activity.workbench

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.app.lib.bean.BaseResultBean
import com.app.lib.ui.AbsTopTransparentActivity
import com.app.lib.utils.CityPickerUtil
import com.app.lib.utils.InputMethodUtil
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliuwl.R
import com.example.wuliuwl.bean.vo.RouteWeightCube
import com.example.wuliuwl.http.BaseApi
import com.example.wuliuwl.http.HttpRxListener
import com.example.wuliuwl.http.RtRxOkHttp
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import kotlinx.android.synthetic.main.activity_add_route_form.*

/**
 * 添加路线: origin and destination (province/city, district optional) and price tiers by weight
 * (公斤) and by volume (方), sent to car/add-lines. AddRouteActivity reloads its list in onStart,
 * so a successful save only has to close this screen (RESULT_OK is set as well).
 * EditRouteActivity reuses the form and adds the route id.
 */
open class AddActivity : AbsTopTransparentActivity(), HttpRxListener<BaseResultBean>, View.OnClickListener {

    override fun getLayoutId(): Int = R.layout.activity_add_route_form

    /**
     * Region names as the route list shows them (f_origin_pro ...). A district is optional and
     * stays "" when the picker is confirmed at city level.
     */
    protected var originPro = ""
    protected var originCity = ""
    protected var originCountry = ""
    protected var desPro = ""
    protected var desCity = ""
    protected var desCountry = ""

    override fun main() {
        linearRouteOrigin.setOnClickListener(this)
        linearRouteDestination.setOnClickListener(this)
        txtAddWeightTier.setOnClickListener(this)
        txtAddCubeTier.setOnClickListener(this)
        btnSaveRoute.setOnClickListener(this)
        // One empty row in each section to start with.
        addTierRow(linearWeightTiers, true)
        addTierRow(linearCubeTiers, false)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.linearRouteOrigin -> selectArea(true)
            R.id.linearRouteDestination -> selectArea(false)
            R.id.txtAddWeightTier -> addTierRow(linearWeightTiers, true)
            R.id.txtAddCubeTier -> addTierRow(linearCubeTiers, false)
            R.id.btnSaveRoute -> submit()
        }
    }

    private fun selectArea(isOrigin: Boolean) {
        InputMethodUtil.close(currentFocus)
        val picker = CityPickerUtil.initDisOptional(this)
        picker.setOnCityItemClickListener(object : OnCityItemClickListener() {
            override fun onSelected(province: ProvinceBean?, city: CityBean?, district: DistrictBean?) {
                if (isOrigin) {
                    setOrigin(province?.name, city?.name, district?.name)
                } else {
                    setDestination(province?.name, city?.name, district?.name)
                }
            }

            override fun onCancel() {
            }
        })
        picker.showCityPicker()
    }

    protected fun setOrigin(pro: String?, city: String?, country: String?) {
        originPro = pro ?: ""
        originCity = city ?: ""
        originCountry = country ?: ""
        txtRouteOrigin.text = areaText(originPro, originCity, originCountry)
    }

    protected fun setDestination(pro: String?, city: String?, country: String?) {
        desPro = pro ?: ""
        desCity = city ?: ""
        desCountry = country ?: ""
        txtRouteDestination.text = areaText(desPro, desCity, desCountry)
    }

    private fun areaText(pro: String, city: String, country: String): String {
        return listOf(pro, city, country).filter { it.isNotEmpty() }.joinToString(" ")
    }

    /**
     * Adds a tier row to [container]. A new row starts where the previous one ends (0 for the
     * first row).
     */
    private fun addTierRow(container: LinearLayout, isWeight: Boolean) {
        val row = LayoutInflater.from(this).inflate(R.layout.item_route_price_tier, container, false)
        row.findViewById<TextView>(R.id.txtTierUnit).text = if (isWeight) "公斤" else "方"
        row.findViewById<TextView>(R.id.txtTierFeeUnit).text = if (isWeight) "元/公斤" else "元/方"
        val lastIndex = container.childCount - 1
        val previousMax = if (lastIndex >= 0) {
            container.getChildAt(lastIndex).findViewById<EditText>(R.id.editTierMax).text.toString()
        } else "0"
        row.findViewById<EditText>(R.id.editTierMin).setText(previousMax)
        row.findViewById<View>(R.id.txtDeleteTier).setOnClickListener { container.removeView(row) }
        container.addView(row)
    }

    /**
     * Replaces the rows of [container] with [tiers] (a route's saved tiers); none leaves them as
     * they are.
     */
    protected fun setTiers(container: LinearLayout, isWeight: Boolean, tiers: List<RouteWeightCube>?) {
        if (tiers.isNullOrEmpty()) return
        container.removeAllViews()
        for (tier in tiers.sortedBy { it.sort }) {
            addTierRow(container, isWeight)
            val row = container.getChildAt(container.childCount - 1)
            row.findViewById<EditText>(R.id.editTierMin).setText(trimZero(tier.min))
            row.findViewById<EditText>(R.id.editTierMax).setText(trimZero(tier.max))
            row.findViewById<EditText>(R.id.editTierFee).setText(trimZero(tier.fee))
        }
    }

    /**
     * Reads the rows of [container] into tiers, sort numbered from 1. A row left wholly blank
     * (or holding only the prefilled start) is skipped. Returns null, after a toast and focusing
     * the field, when a row is incomplete or out of order.
     */
    private fun readTiers(container: LinearLayout, isWeight: Boolean): List<RouteWeightCube>? {
        val unit = if (isWeight) "公斤" else "方"
        val section = if (isWeight) "重量" else "体积"
        val tiers = ArrayList<RouteWeightCube>()
        for (i in 0 until container.childCount) {
            val row = container.getChildAt(i)
            val editMin = row.findViewById<EditText>(R.id.editTierMin)
            val editMax = row.findViewById<EditText>(R.id.editTierMax)
            val editFee = row.findViewById<EditText>(R.id.editTierFee)
            if (editMax.length() == 0 && editFee.length() == 0) continue
            val min = editMin.text.toString().toFloatOrNull()
            val max = editMax.text.toString().toFloatOrNull()
            val fee = editFee.text.toString().toFloatOrNull()
            if (min == null) {
                return invalid(editMin, "请填写${section}区间的起点")
            }
            if (max == null || max <= min) {
                return invalid(editMax, "${section}区间的终点须大于起点")
            }
            if (fee == null || fee <= 0f) {
                return invalid(editFee, "请填写${section}区间的单价")
            }
            if (tiers.isNotEmpty() && min < tiers.last().max) {
                return invalid(editMin, "${section}区间不能重叠")
            }
            tiers.add(
                RouteWeightCube(
                    name = "${trimZero(min)}-${trimZero(max)}$unit",
                    min = min,
                    max = max,
                    sort = tiers.size + 1,
                    fee = fee
                )
            )
        }
        return tiers
    }

    private fun invalid(edit: EditText, message: String): List<RouteWeightCube>? {
        ToastUtils.showShort(message)
        edit.requestFocus()
        return null
    }

    private fun trimZero(value: Float): String {
        return if (value == value.toLong().toFloat()) value.toLong().toString() else value.toString()
    }

    private fun submit() {
        if (originCity.isEmpty()) {
            ToastUtils.showShort(txtRouteOrigin.hint)
            return
        }
        if (desCity.isEmpty()) {
            ToastUtils.showShort(txtRouteDestination.hint)
            return
        }
        if (originPro == desPro && originCity == desCity && originCountry == desCountry) {
            ToastUtils.showShort("始发地和目的地不能相同")
            return
        }
        val weightTiers = readTiers(linearWeightTiers, true) ?: return
        val cubeTiers = readTiers(linearCubeTiers, false) ?: return
        if (weightTiers.isEmpty() && cubeTiers.isEmpty()) {
            ToastUtils.showShort("请至少填写一个重量或体积报价区间")
            return
        }

        ToastUtils.showShort(R.string.submitting)
        // Stays disabled until httpResponse, so repeated taps cannot add the route twice.
        btnSaveRoute.isEnabled = false
        val map = BaseApi.getLoggedInParamMap()
        map["f_origin_pro"] = originPro
        map["f_origin_city"] = originCity
        map["f_origin_country"] = originCountry
        map["f_des_pro"] = desPro
        map["f_des_city"] = desCity
        map["f_des_country"] = desCountry
        // JSON arrays of RouteWeightCube (its toString writes one JSON object).
        map["weight_fee_list"] = weightTiers.joinToString(",", "[", "]")
        map["cube_fee_list"] = cubeTiers.joinToString(",", "[", "]")
        putExtraParams(map)
        val observable = RtRxOkHttp.apiService.getAddRouteNet(map)
        RtRxOkHttp.instance.request(activity, observable, this, 1)
    }

    /**
     * Hook for EditRouteActivity, which names the route being changed.
     */
    protected open fun putExtraParams(map: MutableMap<String, String?>) {
    }

    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        if (sort == 1) {
            // Re-enabled on failure too, so the user can retry.
            btnSaveRoute.isEnabled = true
            if (isSuccess && info != null) {
                ToastUtils.showShort(R.string.submitted)
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }
}
