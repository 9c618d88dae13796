/*
 * Shows a paged list of orders with pull-to-refresh, filtered by a status passed in the fragment
 * arguments. initView must run before initData, because initData binds the adapter and the refresh
 * and load-more handlers to views that initView looks up. Both handlers call getOrderListNet, and
 * the reply comes back through httpResponse with request sort 1. That method adds the rows, steps
 * the page number back after an empty page and switches between the list and the no-order view.
 * Row buttons open confirm dialogs whose callback reloads from page 1, as onResume also does.
 */
package com.example.wuliuwl.fragment.order

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.app.lib.bean.BaseResultBean
import com.app.lib.bean.OrderListBean
import com.app.lib.bean.OrderListBean.ResultBean
import com.app.lib.widget.MyLinearLayoutManager
import com.app.lib.widget.dialog.DialogCallback
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.wuliuwl.R
import com.example.wuliuwl.activity.order.CollectionCodeActivity
import com.example.wuliuwl.adapter.OrderManageAdapter
import com.example.wuliuwl.base.BaseFragment
import com.example.wuliuwl.dialog.CancelOrderDialog
import com.example.wuliuwl.dialog.ConfirmCompleteDialog
import com.example.wuliuwl.dialog.ConfirmReceiveDialog
import com.example.wuliuwl.dialog.ConfirmStorageDialog
import com.example.wuliuwl.dialog.SendOutConfirmDialog
import com.example.wuliuwl.factory.ActivityFactory
import com.example.wuliuwl.http.BaseApi
import com.example.wuliuwl.http.HttpRxListener
import com.example.wuliuwl.http.RtRxOkHttp
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import rx.Observable

/**
 * Acts as its own HTTP listener, so any request it sends with sort 1 is handled as an order list
 * reply.
 */
open class OrderManageFragment : BaseFragment(), HttpRxListener<BaseResultBean> {
    /**
     * Stays null when no arguments were set, and is then sent as a null "status" parameter.
     */
    var status: String? = null
    var list: MutableList<ResultBean> = mutableListOf()
        protected set
    /**
     * The 1-based page of the last request; load-more raises it before sending, and httpResponse
     * lowers it again when that page is empty.
     */
    var page = 1
    private val mTAG = "OrderManageFragment"
    private lateinit var smartRefreshLayout: SmartRefreshLayout
    protected lateinit var mRecyclerView: RecyclerView
    protected lateinit var orderManageAdapter: BaseQuickAdapter<ResultBean, BaseViewHolder>
    protected lateinit var linearNoOrderInfo: View //没有订单信息时的页面
    override fun getLayoutId(): Int {
        return R.layout.fragment_order_manage
    }

    /**
     * 传递参数并返回fragment
     * @param status
     * @return
     */
    companion object {
        fun getInstance(status: String?): OrderManageFragment {
            val orderManageFragment = OrderManageFragment()
            val bundle = Bundle()
            bundle.putString("status", status)
            orderManageFragment.arguments = bundle
            return orderManageFragment
        }
    }

    override fun initView(v: View) {
        // A fresh list, created before createAdapter runs in initData, so the adapter is built on
        // this instance.
        list = mutableListOf()
        smartRefreshLayout = v.findViewById(R.id.smartRefreshLayout)
        mRecyclerView = v.findViewById(R.id.recyclerOrderManage)
        linearNoOrderInfo = v.findViewById(R.id.linearNoOrderInfo)
    }

    override fun initData() {
        val bundle = arguments
        if (bundle != null) {
            status = bundle.getString("status")
        }
        createAdapter()
        mRecyclerView.layoutManager = MyLinearLayoutManager(activity)
        mRecyclerView.adapter = orderManageAdapter
        // A pull-down clears the shown rows at once and restarts from page 1 before the new
        // request is sent.
        smartRefreshLayout.setOnRefreshListener {
            list.clear()
            orderManageAdapter.notifyDataSetChanged()
            page = 1
            getOrderListNet()
            // Called right after the request starts, so the spinner stops without waiting for the
            // reply.
            smartRefreshLayout.finishRefresh()
        }
        smartRefreshLayout.setOnLoadMoreListener {
            // Raised before the request, so getOrderListNet sends the next page number.
            page++
            getOrderListNet()
            smartRefreshLayout.finishLoadMore()
        }
    }

    protected open fun createAdapter() {
        orderManageAdapter = OrderManageAdapter(list)
        orderManageAdapter.setOnItemClickListener { _, _, position ->
            val item = orderManageAdapter.getItem(position)
            ActivityFactory.forwardOrderDetail(activity, item)
        }
        orderManageAdapter.setOnItemChildClickListener { _, view, position ->
            val item: ResultBean = list.get(position)
            val id = item.id
            when (view.id) {
                R.id.btnToConfirmComplete -> ConfirmCompleteDialog(
                    activity, id
                ).also {
                    it.setOnDialogListener(onDialogListener)
                }.show()
                R.id.btnToSend -> SendOutConfirmDialog(activity, id).also {
                    it.setOnDialogListener(onDialogListener)
                }.show()
                R.id.btnCancelOrder -> CancelOrderDialog(
                    activity, R.style.DialogSet, id
                ).also {
                    it.setOnDialogListener(onDialogListener)
                }.show()
                R.id.btnConfirmReceive -> ConfirmReceiveDialog(activity, id).also {
                    it.setOnDialogListener(onDialogListener)
                }.show()

                R.id.btnShowCollectCode ->
                    CollectionCodeActivity.forward(
                        this, id, item.paytype, 0
                    )

                // These four buttons open the same order detail page as a tap on the row itself.
                R.id.btnUploadReceipt, R.id.btnCardToEvaluate, R.id.btnDistributeDriver, R.id.btnTakeOrder -> ActivityFactory.forwardOrderDetail(
                    activity, item
                )
                R.id.btnConfirmStorage -> ConfirmStorageDialog(activity, id).also {
                    it.setOnDialogListener(onDialogListener)
                }.show()
            }
        }
    }

    /**
     * Given to every confirm dialog; when a dialog reports back, autoRefresh runs the refresh
     * handler, so the list reloads from page 1.
     */
    protected val onDialogListener = DialogCallback.OnDialogListener {
        smartRefreshLayout.autoRefresh()
    }

    /**
     * Reloads on every return to the screen; this relies on initData having set the refresh
     * handler already.
     */
    override fun onResume() {
        super.onResume()
        smartRefreshLayout.autoRefresh()
    }

    protected open fun getOrderListNet() {
        // Starts from the logged-in base parameters and adds the current page and status.
        val paramMap: MutableMap<String, String?> = BaseApi.getLoggedInParamMap()
        paramMap["page"] = page.toString()
        paramMap["status"] = status
        val observable: Observable<OrderListBean> =
            RtRxOkHttp.apiService.getMerchOrderList(paramMap)
        // Sort 1 tags this request so httpResponse can tell its reply apart.
        RtRxOkHttp.instance.request(activity, observable, this, 1)
    }

    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        if (sort == 1) {
            val resultBean = info as OrderListBean?
            val data: List<ResultBean>? = resultBean?.data
            if (data != null) {
                // Rows are added only when the page holds data; a page 1 reply clears the list
                // first, and later pages are appended.
                if (!data.isEmpty())
                    if (!mRecyclerView.isComputingLayout()) {
                        // A page 1 reply replaces the rows, so an earlier reload's reply that
                        // came in first is not shown twice.
                        if (page == 1) list.clear()
                        list.addAll(data)
                        orderManageAdapter.setList(list)
                    }
                // Stepping back keeps load-more on the same number; e.g. page 3 returns empty,
                // page drops to 2, and the next pull asks for 3 again.
                if (data.isEmpty()) {
                    if (page > 1) {
                        page--
                        ToastUtils.showShort(R.string.order_list_no_more_data)
                    }
                }
            } else {
                // A null data field on a later page is treated the same as an empty page.
                if (page > 1) {
                    page--
                    ToastUtils.showShort(R.string.order_list_no_more_data)
                }
            }
            // Runs on every list reply, so a page 1 reload with no orders shows the no-order view.
            if (list.isEmpty()) {
                mRecyclerView.visibility = View.GONE
                linearNoOrderInfo.visibility = View.VISIBLE
            } else {
                mRecyclerView.visibility = View.VISIBLE
                linearNoOrderInfo.visibility = View.GONE
            }
        }
    }
}
