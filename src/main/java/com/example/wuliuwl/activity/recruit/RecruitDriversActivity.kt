/*
 * Shows recruited drivers in a paged, refreshable list and opens DriverInfoActivity for the tapped
 * row. main() gives the refresh view a DataHelper that supplies the adapter and builds the request
 * for each page. initData() then starts loading, so the helper must be set before that call.
 */
package com.example.wuliuwl.activity.recruit

import com.app.lib.ui.AbsTopTransparentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.wuliuwl.R
import com.example.wuliuwl.adapter.recruit.RecruitDriverAdapter
import com.example.wuliuwl.bean.RecruitDriverBean
import com.example.wuliuwl.http.BaseApi
import com.example.wuliuwl.http.RtRxOkHttp
import com.example.wuliuwl.view.CommonRefreshView
import kotlinx.android.synthetic.main.activity_recruit_drivers.*
import rx.Observable

class RecruitDriversActivity : AbsTopTransparentActivity() {
    private lateinit var recruitDriverAdapter: RecruitDriverAdapter
    override fun getLayoutId(): Int {
        return R.layout.activity_recruit_drivers
    }

    override fun main() {
        // Must be assigned before the helper can call createAdapter(), or the lateinit read
        // throws.
        recruitDriverAdapter = RecruitDriverAdapter()
        commonRefreshDrivers.mDataHelper = object : CommonRefreshView.DataHelper<RecruitDriverBean.ResultBean>() {
            override fun createAdapter(): BaseQuickAdapter<RecruitDriverBean.ResultBean, BaseViewHolder> {
                return recruitDriverAdapter
            }

            override fun getApi(page: Int): Observable<RecruitDriverBean> {
                val map = BaseApi.getLoggedInParamMap()
                // Adds the page number the refresh view asks for to the logged-in parameters, as a
                // string.
                map["page"] = page.toString()
                return RtRxOkHttp.apiService.getRecruitDriverList(map)
            }
        }

        // position indexes the adapter's current data, so the tapped row's bean is passed straight
        // to forward(), which puts it into the "data" extra.
        commonRefreshDrivers.setOnItemClickListener { _, _, position -> DriverInfoActivity.forward(activity, recruitDriverAdapter.getItem(position)) }
        commonRefreshDrivers.initData()
    }
}
