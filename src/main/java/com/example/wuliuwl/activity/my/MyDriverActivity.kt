/*
 * Shows the user's drivers as a paged list in CommonRefreshView. Each row can be deleted after a
 * confirm dialog, and the invite button opens InviteDriverActivity. A delete is sent with sort tag
 * 2. A successful response shows a toast and reloads the list, as does a successful return from
 * the invite screen. Unlike the cars screen, there is no edit mode and no adapter field.
 */
package com.example.wuliuwl.activity.my

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.app.lib.bean.BaseResultBean
import com.app.lib.bean.DriverListBean
import com.app.lib.ui.AbsTopTransparentActivity
import com.app.lib.widget.dialog.SimpleConfirmDialog
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.wuliuwl.R
import com.example.wuliuwl.adapter.my.MyDriverAdapter
import com.example.wuliuwl.http.BaseApi
import com.example.wuliuwl.http.HttpRxListener
import com.example.wuliuwl.http.RtRxOkHttp
import com.example.wuliuwl.view.CommonRefreshView
import kotlinx.android.synthetic.main.activity_my_driver.*
import rx.Observable

class MyDriverActivity : AbsTopTransparentActivity(), HttpRxListener<BaseResultBean> {
    /**
     * Passed to InviteDriverActivity and matched again in onActivityResult.
     */
    private val requestCodeAddDriver: Int = 1
    companion object {
        fun forward(context: Context) {
            context.startActivity(Intent(context, MyDriverActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_driver
    }

    override fun main() {
        // A new MyDriverAdapter is built inside createAdapter, so no field holds it. The click
        // handler therefore reads rows through its adapter parameter.
        commonRefreshDriver.mDataHelper = object : CommonRefreshView.DataHelper<DriverListBean.ResultBean>() {
            override fun createAdapter(): BaseQuickAdapter<DriverListBean.ResultBean, BaseViewHolder> {
                return MyDriverAdapter()
            }

            override fun getApi(p: Int): Observable<DriverListBean> {
                val map = BaseApi.getLoggedInParamMap()
                map.put("page", p.toString())
                return RtRxOkHttp.apiService.getMyDriverList(map)
            }

        }
        commonRefreshDriver.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (view.id) {
                    R.id.linearDeleteDriver -> {
                        SimpleConfirmDialog(activity)
                                .setMessage("是否删除该司机？")
                                .setOnListener {
                                    // The cast relies on the adapter from createAdapter holding
                                    // DriverListBean.ResultBean rows.
                                    deleteDriver((adapter.getItem(position) as DriverListBean.ResultBean).id)
                                }
                                .show()
                    }
                }
            }
        })
        btnInviteDriver.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                InviteDriverActivity.forward(activity, requestCodeAddDriver)
            }
        })

        // Runs after mDataHelper is set, because the first load depends on it.
        commonRefreshDriver.initData()
    }

    /**
     * The result is reported asynchronously to httpResponse under sort tag 2.
     */
    internal fun deleteDriver(cid: Int) {
        ToastUtils.showShort(R.string.deleting)
        var parames = BaseApi.getLoggedInParamMap()
        parames.put("cid", cid.toString())
        // the delete endpoint is shared with cars; type "1" selects a driver
        parames.put("type", "1")
        var observable: Observable<BaseResultBean> = RtRxOkHttp.apiService.deleteDriver(parames)
        RtRxOkHttp.instance.request(activity, observable, this, 2)
    }

    /**
     * Only a successful response with tag 2 triggers a reload; a failed delete leaves the list
     * unchanged.
     */
    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        if (isSuccess && sort == 2) {
            ToastUtils.showShort(R.string.delete_success)
            commonRefreshDriver.initData()
        }
    }

    /**
     * An invite that ends with RESULT_OK reloads the list, since new drivers may now be in it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == requestCodeAddDriver && resultCode == Activity.RESULT_OK) {
            commonRefreshDriver.initData()
        }
    }
}
