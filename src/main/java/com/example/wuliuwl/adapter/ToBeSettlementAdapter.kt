/*
 * Fills a RecyclerView with settlement entries, one item_tobeexamine row each, showing the apply
 * time, applicant name, realpricerate and price. setNewData replaces the held list and triggers a
 * full redraw, so the caller owns the list and should pass a new one rather than change it in
 * place unnoticed. A null list shows nothing.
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

class ToBeSettlementAdapter(private val context: Context, private var list: List<SettlementBean.ResultBean.ListBean>?) : RecyclerView.Adapter<ToBeSettlementAdapter.ToBeSettlementViewHolder>() {


    fun setNewData(list: List<SettlementBean.ResultBean.ListBean>?) {
        this.list = list
        // A full notify also covers a size change, such as going from 5 entries to 0.
        notifyDataSetChanged()
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ToBeSettlementViewHolder {
        // The view is inflated without a parent and handed to the holder, which resolves its child
        // views once.
        val view = LayoutInflater.from(context).inflate(R.layout.item_tobeexamine, null)
        return ToBeSettlementViewHolder(view)
    }

    override fun onBindViewHolder(holder: ToBeSettlementViewHolder, position: Int) {
        //主要显示 时间 编号 提现金额 申请金额
        holder.tv_time.text = list!![position].applytime
        holder.tv_bianhao.text = list!![position].applyrealname
        holder.tv_txmoney.text = list!![position].realpricerate
        holder.tv_sqmoney.text = list!![position].price
    }

    override fun getItemCount(): Int {
        // A null list returns 0, so no bind happens and the !! reads in onBindViewHolder are only
        // reached when a list is set.
        return list?.size ?:0
    }
    inner class ToBeSettlementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_bianhao = itemView.findViewById(R.id.item_tobeexamine_tv_bianhao) as TextView
        val tv_txmoney = itemView.findViewById(R.id.item_tobeexamine_tv_txmoney) as TextView
        val tv_sqmoney = itemView.findViewById(R.id.item_tobeexamine_tv_sqmoney) as TextView
        val tv_time = itemView.findViewById(R.id.item_tobeexamine_tv_time) as TextView
    }

}
