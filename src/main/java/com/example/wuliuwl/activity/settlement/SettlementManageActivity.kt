/*
 * Shows the settlement summary: withdrawable amount, this month's earnings, profit and the latest
 * bill entries, all filled from one request tagged with sort 1. Taps open the full bill list, the
 * withdraw form or a call-service prompt. The withdraw form is opened for a result, and the
 * summary is requested again when that form returns.
 */
package com.example.wuliuwl.activity.settlement

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.lib.ui.AbsTopTransparentActivity
import com.app.lib.utils.CallPhoneUtil
import com.app.lib.utils.StringUtils
import com.example.wuliuwl.R
import com.example.wuliuwl.adapter.bench.SettlementManageBillAdapter
import com.example.wuliuwl.bean.SettlementLatestBean
import com.example.wuliuwl.http.BaseApi
import com.example.wuliuwl.http.HttpRxListener
import com.example.wuliuwl.http.RtRxOkHttp
import com.example.wuliuwl.view.WhiteTopTitle

import java.util.ArrayList

/**
 * 结算管理
 */
class SettlementManageActivity : AbsTopTransparentActivity(), View.OnClickListener,
    HttpRxListener<SettlementLatestBean> {

    override fun getLayoutId(): Int {
        return R.layout.activity_settlement_manage
    }

    /**
     * Last withdrawable amount from the server; it stays 0 until the first response arrives, so an
     * early withdraw tap passes 0.
     */
    private var canWithdrawMoney = 0f
    /**
     * Request code that onActivityResult matches to tell the withdraw form's return apart from
     * other results.
     */
    private val requestCodeOpenWithdraw = 6379

    /**
     * Given to the adapter at construction; later data reaches the adapter through setList
     * instead.
     */
    private var list: ArrayList<SettlementLatestBean.BillDetail> = ArrayList()

    private lateinit var adapter: SettlementManageBillAdapter

    override fun main() {
        findViewById<WhiteTopTitle>(R.id.titleSettleManage).setRightImgAction(this)
        findViewById<LinearLayout>(R.id.linearBillDetail).setOnClickListener(this)
        findViewById<Button>(R.id.btnWithdrawel).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.recyclerBillDetail).layoutManager =
            LinearLayoutManager(activity)
        adapter = SettlementManageBillAdapter(list)
        findViewById<RecyclerView>(R.id.recyclerBillDetail).adapter = adapter

        getSettlementNet()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.imgWhiteRight -> {
                CallPhoneUtil.confirmCallService(activity)
            }
            R.id.linearBillDetail -> {
                startActivity(Intent(activity, BillDetailActivity::class.java))
            }
            R.id.btnWithdrawel -> {
                val intent = Intent(activity, ApplySettlementActivity::class.java)
                // Passes the cached withdrawable amount as a Float extra named money.
                intent.putExtra("money", canWithdrawMoney)
                startActivityForResult(intent, requestCodeOpenWithdraw)
            }
            else -> {
            }
        }
    }

    private fun getSettlementNet() {
        val paramMap = BaseApi.getLoggedInParamMap()
        val settlementLatestNet = RtRxOkHttp.apiService.getSettlementLatestNet(paramMap)
        RtRxOkHttp.instance
            .request(activity, settlementLatestNet, this, 1)
    }

    /**
     * Fields read inside run come from response.data; a failed request or missing data leaves the
     * previous values on screen.
     */
    override fun httpResponse(
        response: SettlementLatestBean?,
        isSuccess: Boolean,
        sort: Int,
    ) {
        if (isSuccess) {
            when (sort) {
                1 -> {
                    response?.data?.run {
                        // Cached for the withdraw button, which reads this field rather than the
                        // text view.
                        canWithdrawMoney = withdraw_money

                        findViewById<TextView>(R.id.txtWithdrawalMoney).text =
                            StringUtils.formatFloat(withdraw_money)
                        findViewById<TextView>(R.id.txtCurrentMonthEarning).text =
                            StringUtils.formatFloat(money)
                        findViewById<TextView>(R.id.txtOrderAmount).text =
                            StringUtils.formatFloat(profit)

                        list?.run {
                            adapter.setList(this)
                        }
                    }
                }
            }

        }
    }

    /**
     * A cancelled withdraw form, or any other result code, leaves the summary as it is; only
     * RESULT_OK triggers a new request.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == requestCodeOpenWithdraw && resultCode == Activity.RESULT_OK) {
            getSettlementNet()
        }
    }

}
