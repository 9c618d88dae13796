package com.example.wuliuwl.activity.workbench

import android.app.Activity
import android.content.Intent
import com.app.lib.bean.BaseResultBean
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliuwl.R
import com.example.wuliuwl.bean.RouteListBean
import com.example.wuliuwl.http.BaseApi
import com.example.wuliuwl.http.RtRxOkHttp
import kotlinx.android.synthetic.main.activity_add_route_form.*

/**
 * 编辑路线: the add form for an existing route. The route's areas and price tiers are read back
 * from the route list (car/get-line).
 * The save goes to car/add-lines with the route id as cargo_id, the key car/delete-line uses.
 */
class EditRouteActivity : AddActivity() {

    private var routeId = 0

    companion object {
        private const val EXTRA_ROUTE_ID = "routeId"

        // AddRouteActivity reloads in onStart, so no result is needed.
        fun forward(activity: Activity, routeId: Int) {
            val intent = Intent(activity, EditRouteActivity::class.java)
            intent.putExtra(EXTRA_ROUTE_ID, routeId)
            activity.startActivity(intent)
        }
    }

    override fun main() {
        super.main()
        titleRouteForm.setTitle("编辑路线")
        btnSaveRoute.setText(R.string.save)
        routeId = intent.getIntExtra(EXTRA_ROUTE_ID, 0)
        if (routeId == 0) {
            ToastUtils.showLong("路线信息不存在")
            finish()
            return
        }
        val map = BaseApi.getLoggedInParamMap()
        val observable = RtRxOkHttp.apiService.getRouteListNet(map)
        RtRxOkHttp.instance.request(activity, observable, this, 2)
    }

    override fun putExtraParams(map: MutableMap<String, String?>) {
        map["cargo_id"] = routeId.toString()
    }

    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        if (sort == 2) {
            val route = (info as RouteListBean?)?.data?.firstOrNull { it.id == routeId }
            if (route == null) {
                // A failed load leaves the form empty but usable; a list without the route means
                // it is gone, so there is nothing to edit.
                if (isSuccess) {
                    ToastUtils.showLong("路线信息不存在")
                    finish()
                }
                return
            }
            setOrigin(route.f_origin_pro, route.f_origin_city, route.f_origin_country)
            setDestination(route.f_des_pro, route.f_des_city, route.f_des_country)
            setTiers(linearWeightTiers, true, route.weight_fee_list)
            setTiers(linearCubeTiers, false, route.cube_fee_list)
            return
        }
        super.httpResponse(info, isSuccess, sort)
    }
}
