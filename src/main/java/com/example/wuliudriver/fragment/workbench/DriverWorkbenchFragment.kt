/*
 * Lists orders in the to-be-confirmed status for the driver, page by page, with pull-to-refresh,
 * load-more and a reload on every resume. Each load path sets page and calls getOrderListNet,
 * whose reply comes back to httpResponse under tag 1 and fills list, the rows handed to the
 * adapter. Tapping a row or its take-order button opens the order detail screen.
 */
package com.example.wuliudriver.fragment.workbench

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.app.lib.bean.BaseResultBean
import com.app.lib.bean.OrderListBean
import com.app.lib.constant.OrderStatus
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.wuliudriver.activity.job.JobExpectationActivity
import com.example.wuliudriver.adapter.DriverOrderManageAdapter
import com.example.wuliudriver.factory.DriverActivityFactory
import com.example.wuliudriver.http.RtRxDriverOkHttp
import com.example.wuliuwl.R
import com.example.wuliuwl.base.BaseFragment
import com.example.wuliuwl.http.BaseApi
import com.example.wuliuwl.http.HttpRxListener
import com.example.wuliuwl.http.RtRxOkHttp
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.fragment_workbench_driver.*

class DriverWorkbenchFragment : BaseFragment(), View.OnClickListener, HttpRxListener<BaseResultBean> {

    // Created in createAdapter during initData; onResume also uses it, so initData must have run
    // before the first resume or the lateinit access throws.
    private lateinit var orderManageAdapter: BaseMultiItemQuickAdapter<OrderListBean.ResultBean, BaseViewHolder>
    private var list = mutableListOf<OrderListBean.ResultBean>()
    // One-based page cursor sent with each request: reset to 1 on refresh and resume, raised
    // before load-more, and lowered again when a later page comes back empty or without data.
    private var page = 1

    override fun getLayoutId(): Int {
        return R.layout.fragment_workbench_driver
    }

    override fun initView(v: View) {

    }

    override fun initData() {
        imgDrvierApplyJob.setOnClickListener(this)
        initRecyclerView()
    }

    private fun initRecyclerView() {
        list = ArrayList()
        createAdapter()
        recyclerOrderManage.layoutManager = LinearLayoutManager(activity)
        recyclerOrderManage.adapter = orderManageAdapter
        // Pull-to-refresh drops the shown rows and asks for page 1 again; finishRefresh runs as
        // soon as the request is started, not when the reply arrives.
        smartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                list.clear()
                orderManageAdapter.notifyDataSetChanged()
                page = 1
                getOrderListNet()
                smartRefreshLayout.finishRefresh()
            }
        })
        smartRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            // page is raised before the call so the request asks for the next page; httpResponse
            // steps it back if that page turns out empty.
            override fun onLoadMore(it: RefreshLayout) {
                ++page
                getOrderListNet()
                smartRefreshLayout.finishLoadMore()
            }
        })
    }

    // Reloads from page 1 on every resume, so returning from the detail or job screens shows the
    // current list.
    override fun onResume() {
        super.onResume()
        list.clear()
        orderManageAdapter.notifyDataSetChanged()
        page = 1
        getOrderListNet()
    }

    private fun createAdapter() {
        orderManageAdapter = DriverOrderManageAdapter(list)
        orderManageAdapter.setOnItemClickListener { baseAdapter, view, position ->
            val item = orderManageAdapter.getItem(position)
            DriverActivityFactory.forwardOrderDetail(requireActivity(), item.status, item.id)
        }
        orderManageAdapter.setOnItemChildClickListener { baseAdapter, view, position ->
            val bean = list[position]
            val orderId = bean.id
            when (view.id) {
                R.id.btnTakeOrder -> {
                    // 接单
                    DriverActivityFactory.forwardOrderDetail(requireActivity(), bean.status, orderId)
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.imgDrvierApplyJob -> {
                JobExpectationActivity.forward(requireActivity())
            }
        }
    }

    // Params are the logged-in map (uid) plus page and the fixed to-be-confirmed status; tag 1
    // routes the reply to the matching branch of httpResponse.
    private fun getOrderListNet() {
        val paramMap = BaseApi.getLoggedInParamMap()
        paramMap["page"] = page.toString()
        paramMap["status"] = OrderStatus.TobeConfirmed.value
        val observable = RtRxDriverOkHttp.apiService.getOrderListNet(paramMap)
        RtRxOkHttp.instance.request(requireActivity(), observable, this, 1)
    }

    // Only sort picks a branch; isSuccess is not read, so branch 1 goes by whether data is null.
    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        when (sort) {
            1 -> {
                // 获取订单列表
                val bean = info as OrderListBean?
                val data = bean?.data
                if (data != null) {
                    // Each response is appended, so pages accumulate: page 1 then page 2 shows the
                    // rows of both. A page 1 reply replaces the rows, so an earlier reload's
                    // reply that came in first is not shown twice.
                    if (page == 1) list.clear()
                    list.addAll(data)
                    orderManageAdapter.setList(list)
                    // An empty later page rolls page back so the next load-more asks for it again:
                    // page 3 with no rows sets page to 2, and the next load-more requests 3 once
                    // more. An empty page 1 shows no toast.
                    if (data.isEmpty()) {
                        if (page > 1) {
                            --page
                            ToastUtils.showShort(com.app.lib.R.string.order_list_no_more_data)
                        }
                    }
                } else {
                    // Missing data is treated like an empty page: page 2 with null data goes back
                    // to 1 and shows the no-more-data toast.
                    if (page > 1) {
                        --page
                        ToastUtils.showShort(com.app.lib.R.string.order_list_no_more_data)
                    }
                }
                // The placeholder is chosen from the whole accumulated list, not this reply, so an
                // empty later page keeps the earlier rows visible.
                if (list.isEmpty()) {
                    recyclerOrderManage.visibility = View.GONE
                    linearNoOrderInfo.visibility = View.VISIBLE
                } else {
                    recyclerOrderManage.visibility = View.VISIBLE
                    linearNoOrderInfo.visibility = View.GONE
                }
            }
        }
    }
}
