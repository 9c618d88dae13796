/*
 * Lists the driver's cars in a paged refresh view and lets the driver delete or edit one, or bind
 * a new one. A title action toggles edit mode. switchEditModel mirrors that mode into the adapter,
 * the title text and the bind button's visibility. Deleting asks for confirmation, then sends a
 * deleteDriver request tagged 2. A successful delete, or RESULT_OK from the bind or edit screens,
 * reloads the list from the start with initData; a delete or an edit also leaves edit mode.
 */
package com.example.wuliudriver.activity.my

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import com.app.lib.bean.BaseResultBean
import com.app.lib.bean.CarListBean
import com.app.lib.ui.AbsTopTransparentActivity
import com.app.lib.widget.dialog.SimpleConfirmDialog
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.wuliudriver.http.BaseApi
import com.example.wuliudriver.http.HttpRxListener
import com.example.wuliudriver.http.RtRxDriverOkHttp
import com.example.wuliuwl.R
import com.example.wuliuwl.adapter.my.MyCarsAdapter
import com.example.wuliuwl.view.CommonRefreshView
import com.example.wuliuwl.view.WhiteTopTitle
import rx.Observable

class DriverCarsActivity : AbsTopTransparentActivity(), HttpRxListener<BaseResultBean> {
    /**
     * Toggled by the title action and reset to false after a delete or an edit. switchEditModel
     * must run after each change to keep the adapter and title in step.
     */
    private var isEditModel: Boolean = false
    lateinit var myCarsAdapter: MyCarsAdapter;
    /**
     * Separate request codes let onActivityResult tell whether the bind screen or the edit screen
     * returned.
     */
    private val requestCodeAddCar: Int = 1
    val requestCodeEditCar: Int = 2;

    companion object {
        fun forward(context: Context) {
            context.startActivity(Intent(context, DriverCarsActivity::class.java))
        }
    }

    override fun main() {
        myCarsAdapter = MyCarsAdapter();
        findViewById<WhiteTopTitle>(R.id.titleMyCar).setRightTextAction(View.OnClickListener {
            isEditModel = !isEditModel
            switchEditModel()
        })
        // The helper supplies the adapter and a per-page request; the refresh view calls getApi
        // with the page number it wants to load.
        findViewById<CommonRefreshView>(R.id.commonRefreshCar).mDataHelper = object : CommonRefreshView.DataHelper<CarListBean.ResultBean>() {
            override fun createAdapter(): BaseQuickAdapter<CarListBean.ResultBean, BaseViewHolder> {
                return myCarsAdapter;
            }

            override fun getApi(p: Int): Observable<CarListBean> {
                val param = BaseApi.getLoggedInParamMap()
                param["page"] = p.toString()
                return RtRxDriverOkHttp.apiService.getMyCarList(param)
            }
        }

        findViewById<CommonRefreshView>(R.id.commonRefreshCar).setOnItemChildClickListener(OnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.linearDeleteCar -> {
                    val simpleConfirmDialog = SimpleConfirmDialog(activity)
                            .setMessage("是否删除该车辆？")
                            .setOnListener {
                                // The item is looked up by position when the dialog is confirmed,
                                // not when it opens.
                                deleteCar(myCarsAdapter.getItem(position).id)
                            }
                    simpleConfirmDialog.show()
                }
                R.id.linearEditCar -> {
                    // The edit screen receives the whole list item and reports back under
                    // requestCodeEditCar.
                    DriverEditCarActivity.forward(
                            activity, myCarsAdapter.getItem(position), requestCodeEditCar
                    )
                }
            }
        })
        findViewById<Button>(R.id.btnBindCar).setOnClickListener {
            /** 跳转到绑定车辆页面 */
            DriverBindCarActivity.forward(activity, requestCodeAddCar)
        }
        // Loads the first page only after the helper and listeners are attached.
        findViewById<CommonRefreshView>(R.id.commonRefreshCar).initData()
    }

    private fun switchEditModel() {
        myCarsAdapter.setEditModel(isEditModel)
        if (isEditModel) {
            findViewById<WhiteTopTitle>(R.id.titleMyCar).setRightText(com.app.lib.R.string.complete)
            // INVISIBLE rather than GONE keeps the button's space in the layout while editing.
            findViewById<Button>(R.id.btnBindCar).visibility = View.INVISIBLE
        } else {
            findViewById<WhiteTopTitle>(R.id.titleMyCar).setRightText(com.app.lib.R.string.edit)
            findViewById<Button>(R.id.btnBindCar).visibility = View.VISIBLE
        }
    }

    /**
     * Sends the car's id as cid; the reply arrives in httpResponse under tag 2.
     */
    fun deleteCar(cid: Int) {
        ToastUtils.showShort(com.app.lib.R.string.deleting)
        val param = BaseApi.getLoggedInParamMap()
        param["cid"] = cid.toString()
        val requestObservable =
                RtRxDriverOkHttp.apiService
                        .deleteDriver(param)
        RtRxDriverOkHttp.instance
                .request(activity, requestObservable, this, 2)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_cars;
    }

    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        // Only tag 2 is handled; a failed delete leaves the list and edit mode unchanged.
        if (isSuccess && sort == 2) {
            ToastUtils.showShort(com.app.lib.R.string.delete_success)
            /** 重置编辑模式 */
            isEditModel = false
            switchEditModel()
            findViewById<CommonRefreshView>(R.id.commonRefreshCar).initData()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Adding a car reloads the list without changing edit mode, since the bind button is
        // hidden while editing.
        if (requestCode == requestCodeAddCar && resultCode == Activity.RESULT_OK) {
            /** 添加车辆成功 */
            findViewById<CommonRefreshView>(R.id.commonRefreshCar).initData()
        }
        // Returning from a successful edit leaves edit mode before reloading, so the list shows
        // its normal controls again.
        if (requestCode == requestCodeEditCar && resultCode == Activity.RESULT_OK) {
            isEditModel = false
            switchEditModel()
            findViewById<CommonRefreshView>(R.id.commonRefreshCar).initData()
        }
    }
}
