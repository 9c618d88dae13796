/*
 * Lets the user pick one driver from a paged list and returns that choice to the calling activity.
 * A CommonRefreshView is given a data helper that supplies the adapter and, for each page number,
 * a driver-list request built from the logged-in parameters. Tapping a row puts that driver into
 * the result intent and finishes the screen.
 */
package com.example.wuliuwl.activity.order

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import com.app.lib.bean.DriverListBean
import com.app.lib.ui.AbsTopTransparentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.wuliuwl.R
import com.example.wuliuwl.adapter.order.SelectDriverAdapter
import com.example.wuliuwl.http.BaseApi
import com.example.wuliuwl.http.RtRxOkHttp
import com.example.wuliuwl.view.CommonRefreshView
import rx.Observable

class SelectDriverActivity : AbsTopTransparentActivity() {
    override fun getLayoutId() = R.layout.activity_my_driver //填充布局

    override fun main() { //主要代码
        // The layout's invite button is hidden, so the list here is only used for picking.
        findViewById<Button>(R.id.btnInviteDriver).visibility = View.GONE

        val adapter = SelectDriverAdapter()
        findViewById<CommonRefreshView>(R.id.commonRefreshDriver)
            .mDataHelper = object : CommonRefreshView.DataHelper<DriverListBean.ResultBean>() {
                override fun createAdapter(): BaseQuickAdapter<DriverListBean.ResultBean, BaseViewHolder> = adapter

                override fun getApi(page: Int): Observable<DriverListBean> {
                    val hashMap = BaseApi.getLoggedInParamMap()
                    // The page number is sent as a string alongside the logged-in parameters.
                    hashMap["page"] = page.toString()
                    return RtRxOkHttp.apiService.getDriverList(hashMap)
                }
            }

        adapter.setOnItemClickListener { _, _, position ->
            val intent = Intent()
            // The caller reads it under "driver".
            intent.putExtra("driver", adapter.getItem(position))
            // RESULT_OK and this intent reach the caller's onActivityResult under the requestCode
            // passed to forward.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // Called last, once the data helper and the click listener are both in place.
        findViewById<CommonRefreshView>(R.id.commonRefreshDriver).initData()
    }

    companion object {
        fun forward(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, SelectDriverActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
