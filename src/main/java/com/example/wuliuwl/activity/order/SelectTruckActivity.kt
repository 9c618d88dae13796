/*
 * Shows a paged list of cars for one driver id and returns the tapped car to the caller. forward
 * starts this screen for a result and passes the id in the "id" extra. main reads that extra and
 * gives a CommonRefreshView a DataHelper that builds each page request from the logged-in
 * parameter map, then starts the first load with initData. A tap puts the chosen
 * CarListBean.ResultBean under "CarInfo", sets RESULT_OK and finishes, so the caller's
 * onActivityResult receives it.
 */
package com.example.wuliuwl.activity.order

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import com.app.lib.bean.CarListBean
import com.app.lib.ui.AbsTopTransparentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.wuliuwl.R
import com.example.wuliuwl.adapter.order.SelectTruckAdapter
import com.example.wuliuwl.http.BaseApi
import com.example.wuliuwl.http.RtRxOkHttp
import com.example.wuliuwl.view.CommonRefreshView
import rx.Observable

class SelectTruckActivity : AbsTopTransparentActivity() {

    /**
     * Starts at 0 and stays 0 if the launching intent has no "id" extra, because getIntExtra falls
     * back to the current value.
     */
    private var driverId: Int = 0

    companion object {
        fun forward(activity: Activity, driverId: Int, requestCode: Int) {
            val intent = Intent(activity, SelectTruckActivity::class.java)
            intent.putExtra("id", driverId)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun main() {
        val btnBindCar = findViewById<Button>(R.id.btnBindCar)
        // The shared car-list layout's bind button is hidden, since this screen only selects a
        // car.
        btnBindCar.visibility = View.GONE

        intent?.let {
            driverId = it.getIntExtra("id", driverId)
        }

        val selectTruckAdapter = SelectTruckAdapter()

        findViewById<CommonRefreshView>(R.id.commonRefreshCar).mDataHelper =
            object : CommonRefreshView.DataHelper<CarListBean.ResultBean>() {
                override fun createAdapter(): BaseQuickAdapter<CarListBean.ResultBean, BaseViewHolder> {
                    return selectTruckAdapter
                }

                // Called once per page p: cid carries the driver id and page carries p as text, so
                // p=2 sends page="2" with the logged-in parameters.
                override fun getApi(p: Int): Observable<CarListBean> {
                    val params = BaseApi.getLoggedInParamMap()
                    params["cid"] = driverId.toString()
                    params["page"] = p.toString()
                    return RtRxOkHttp.apiService.getCarList(params)
                }
            }

        selectTruckAdapter.setOnItemClickListener { _, _, position ->
            val resultItent = Intent()
            resultItent.putExtra("CarInfo",
                selectTruckAdapter.getItem(position)
            )
            // The result intent goes back under the request code the caller gave to forward.
            setResult(Activity.RESULT_OK, resultItent)
            finish()
        }

        findViewById<CommonRefreshView>(R.id.commonRefreshCar).initData()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_cars
    }
}
