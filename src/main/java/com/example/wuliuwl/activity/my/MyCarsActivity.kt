/*
 * Shows the user's cars as a paged list in CommonRefreshView, with an edit mode that the title
 * bar's right text turns on and off. MyCarsAdapter gets the edit flag from switchEditModel, and
 * the bind button is hidden while edit mode is on. A delete runs through a confirm dialog, then
 * deleteCar, then a request tagged with sort 2. httpResponse handles that tag by leaving edit mode
 * and reloading. A successful return from the bind or edit screen also reloads the list; a return
 * from edit also leaves edit mode. main must set mDataHelper and the listeners before it calls
 * initData.
 */
package com.example.wuliuwl.activity.my

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.app.lib.bean.BaseResultBean
import com.app.lib.bean.CarListBean
import com.app.lib.ui.AbsTopTransparentActivity
import com.app.lib.widget.dialog.SimpleConfirmDialog
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.wuliuwl.R
import com.example.wuliuwl.adapter.my.MyCarsAdapter
import com.example.wuliuwl.http.BaseApi
import com.example.wuliuwl.http.HttpRxListener
import com.example.wuliuwl.http.RtRxOkHttp
import com.example.wuliuwl.view.CommonRefreshView
import kotlinx.android.synthetic.main.activity_my_cars.*
import rx.Observable

class MyCarsActivity : AbsTopTransparentActivity(), HttpRxListener<BaseResultBean> {
    /**
     * Passed to BindCarActivity, so that screen's result can be told apart in onActivityResult.
     */
    private val requestCodeAddCar: Int = 1
    /**
     * Also 2, like the sort tag in deleteCar, but the two are checked in different callbacks, so
     * they never clash.
     */
    internal val requestCodeEditCar: Int = 2
    /**
     * Starts false and is set back to false after a delete or an edit. After each change,
     * switchEditModel must run so the adapter and title match it.
     */
    private var isEditModel: Boolean = false
    private lateinit var myCarsAdapter: MyCarsAdapter
    companion object {
        fun forward(context: Context) {
            context.startActivity(Intent(context, MyCarsActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_cars
    }

    override fun main() {
        // One adapter is kept, so the list helper, the edit-mode flag and getItem in the click
        // handler all use the same rows. It must exist before mDataHelper is set and initData
        // uses it.
        myCarsAdapter = MyCarsAdapter()
        titleMyCar.setRightTextAction(object : View.OnClickListener {
            override fun onClick(v: View?) {
                isEditModel = !isEditModel
                switchEditModel()
            }
        })
        // The helper supplies the shared adapter and a page loader; CommonRefreshView calls them
        // itself.
        commonRefreshCar.mDataHelper = object : CommonRefreshView.DataHelper<CarListBean.ResultBean>() {
            override fun createAdapter(): BaseQuickAdapter<CarListBean.ResultBean, BaseViewHolder> {
                return myCarsAdapter
            }

            // Adds the page number to the logged-in parameters, so p = 3 sends "page" = "3".
            override fun getApi(p: Int): Observable<CarListBean> {
                val map = BaseApi.getLoggedInParamMap()
                map.put("page", p.toString())
                return RtRxOkHttp.apiService.getMyCarList(map)
            }
        }
        commonRefreshCar.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (view.id) {
                    R.id.linearDeleteCar -> {
                        // Nothing is deleted until the user confirms. The row is read at confirm
                        // time from the click's position.
                        SimpleConfirmDialog(activity)
                                .setMessage("是否删除该车辆？")
                                .setOnListener {
                                    deleteCar(myCarsAdapter.getItem(position).id)
                                }
                                .show()
                    }
                    R.id.linearEditCar -> {
                        // Passes the row's bean and the edit request code, so a successful edit
                        // comes back to onActivityResult.
                        EditCarActivity.forward(activity, myCarsAdapter.getItem(position), requestCodeEditCar)
                    }
                }
            }
        })
        btnBindCar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                BindCarActivity.forward(activity, requestCodeAddCar)
            }
        })

        commonRefreshCar.initData()
    }

    /**
     * Sets INVISIBLE rather than GONE, so the bind button keeps its space and the layout does not
     * shift when edit mode is toggled.
     */
    private fun switchEditModel() {
        myCarsAdapter.setEditModel(isEditModel)
        if (isEditModel) {
            titleMyCar.setRightText(R.string.complete)
            btnBindCar.visibility = View.INVISIBLE
        } else {
            titleMyCar.setRightText(R.string.edit)
            btnBindCar.visibility = View.VISIBLE
        }
    }

    /**
     * Shows a toast first and sends the request without waiting. The outcome arrives in
     * httpResponse.
     */
    internal fun deleteCar(cid: Int) {
        ToastUtils.showShort(R.string.deleting)
        var parames = BaseApi.getLoggedInParamMap()
        parames.put("cid", cid.toString())
        // the delete endpoint is shared with drivers; type "2" selects a car
        parames.put("type", "2")
        var observable: Observable<BaseResultBean> = RtRxOkHttp.apiService.deleteDriver(parames)
        // 2 is the sort tag that comes back to httpResponse; that method acts only on this tag.
        RtRxOkHttp.instance.request(activity, observable, this, 2)
    }

    /**
     * Failed requests and other tags are ignored here, so a failed delete leaves the list and edit
     * mode as they were.
     */
    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        if (isSuccess && sort == 2) {
            ToastUtils.showShort(R.string.delete_success)
            isEditModel = false
            switchEditModel()
            commonRefreshCar.initData()
        }
    }

    /**
     * Any result other than RESULT_OK for either request code leaves the screen unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == requestCodeAddCar && resultCode == Activity.RESULT_OK) {
            commonRefreshCar.initData()
        }
        if (requestCode == requestCodeEditCar && resultCode == Activity.RESULT_OK) {
            isEditModel = false
            switchEditModel()
            commonRefreshCar.initData()
        }
    }
}
