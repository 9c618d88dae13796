/*
 * Lists settlement entries in a RecyclerView, one item_tobeexamine row per entry, each showing
 * four text fields. The list comes in through the constructor or later through setNewData, which
 * swaps the reference and redraws every row. A null list counts as empty.
 */
package com.example.wuliuwl.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.wuliuwl.R
import com.example.wuliuwl.bean.SettlementBean

class SettedAdapter(private val context: Context, private var list: List<SettlementBean.ResultBean.ListBean>?) : RecyclerView.Adapter<SettedAdapter.SettedViewHolder>() {


    fun setNewData(list: List<SettlementBean.ResultBean.ListBean>?) {
        this.list = list
        // A full refresh rebuilds rows whatever changed, including a switch to or from null.
        notifyDataSetChanged()
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettedViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_tobeexamine, null)
        return SettedViewHolder(view)
    }

    override fun onBindViewHolder(holder: SettedViewHolder, position: Int) {
        //主要显示 时间 编号 提现金额 申请金额
        holder.tv_time.text = list!![position].applytime
        holder.tv_bianhao.text = list!![position].applyrealname
        holder.tv_txmoney.text = list!![position].realpricerate
        holder.tv_sqmoney.text = list!![position].price
    }

    /**
     * A null list gives 0, so RecyclerView never binds a row and the !! in onBindViewHolder is not
     * reached without a list.
     */
    override fun getItemCount(): Int {
        return list?.size ?:0
    }
    /**
     * Finds the four TextViews once per inflated row, so binding only sets text. The cast throws
     * if an id is missing from the layout.
     */
    inner class SettedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_bianhao = itemView.findViewById(R.id.item_tobeexamine_tv_bianhao) as TextView
        val tv_txmoney = itemView.findViewById(R.id.item_tobeexamine_tv_txmoney) as TextView
        val tv_sqmoney = itemView.findViewById(R.id.item_tobeexamine_tv_sqmoney) as TextView
        val tv_time = itemView.findViewById(R.id.item_tobeexamine_tv_time) as TextView
    }

}
