/*
 * Loads the bank name list once when the screen opens and lets the user pick one bank. The picked
 * name goes back to the caller as the "name" extra with RESULT_OK, and the screen closes. The
 * request is tagged with sort 1, and httpResponse fills the adapter only for a successful response
 * with that tag.
 */
package com.example.wuliuwl.activity.settlement

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.lib.bean.BaseResultBean
import com.app.lib.ui.AbsTopTransparentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.wuliuwl.R
import com.example.wuliuwl.adapter.bench.SelectBankAdapter
import com.example.wuliuwl.bean.BankNameBean
import com.example.wuliuwl.http.HttpRxListener
import com.example.wuliuwl.http.RtRxOkHttp

class SelectBankActivity : AbsTopTransparentActivity(), HttpRxListener<BaseResultBean> {

    override fun getLayoutId(): Int {
        return R.layout.activity_select_bank_name
    }

    private lateinit var adapter: SelectBankAdapter

    override fun main() {

        findViewById<RecyclerView>(R.id.recyclerBankName).layoutManager =
            LinearLayoutManager(activity)
        adapter = SelectBankAdapter()
        findViewById<RecyclerView>(R.id.recyclerBankName).adapter = adapter

        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val intent = Intent()
                intent.putExtra(
                    "name",
                    this@SelectBankActivity.adapter.getItem(position).bankname
                )
                setResult(RESULT_OK, intent)
                finish()
            }

        })
        getBankNames()
    }

    private fun getBankNames() {
        val observable = RtRxOkHttp.apiService.getBankNames()
        RtRxOkHttp.instance.request(this, observable, this, 1)
    }

    override fun httpResponse(
        response: BaseResultBean?,
        isSuccess: Boolean,
        sort: Int,
    ) {
        if (isSuccess) {
            when (sort) {
                1 -> {
                    // The listener is typed to BaseResultBean, so the response is cast; if it is
                    // not a BankNameBean or has no data, the list stays as it was.
                    val bean = response as? BankNameBean
                    bean?.data?.run {
                        adapter.setList(this)
                    }
                }
            }
        }
    }

}
