/*
 * Shows a paged, refreshable list of the logistics companies the logged-in driver has joined. main
 * finds the CommonRefreshView, gives it a DataHelper that supplies the list adapter and the
 * request for each page, and then calls initData on that view. The helper is assigned before
 * initData is called, so keep that order if the setup changes.
 */
package com.example.wuliudriver.activity.my

import android.content.Context
import android.content.Intent
import com.app.lib.ui.AbsTopTransparentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.wuliudriver.adapter.my.JoinedCompanyAdapter
import com.example.wuliudriver.bean.JoinedCompanyBean
import com.example.wuliudriver.http.BaseApi
import com.example.wuliudriver.http.RtRxDriverOkHttp
import com.example.wuliuwl.R
import com.example.wuliuwl.view.CommonRefreshView
import rx.Observable

/**
 * Describe:已入驻物流公司
 */
class JoinedCompanyActivity : AbsTopTransparentActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_driver_joined_company
    }

    companion object {
        fun forward(context: Context) {
            val intent = Intent(context, JoinedCompanyActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun main() {
        findViewById<CommonRefreshView>(R.id.commonRefreshJoinedCompany).mDataHelper = object : CommonRefreshView.DataHelper<JoinedCompanyBean.ResultBean>(){
            override fun createAdapter(): BaseQuickAdapter<JoinedCompanyBean.ResultBean, BaseViewHolder> {
                return JoinedCompanyAdapter()
            }

            // Builds the request from the logged-in parameter map plus a "page" entry holding the
            // page number as text, so page 3 is sent as "3".
            override fun getApi(page: Int): Observable<JoinedCompanyBean> {
                val map = BaseApi.getLoggedInParamMap()
                map["page"] = page.toString()
                return RtRxDriverOkHttp.apiService.getJoinedCompanyList(map)
            }

        }
        findViewById<CommonRefreshView>(R.id.commonRefreshJoinedCompany).initData()
    }
}
