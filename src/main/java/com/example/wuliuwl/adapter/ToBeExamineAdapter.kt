/*
 * Binds settlement entries to rows of item_tobeexamine, the same layout and fields the other
 * settlement adapters use. The caller may pass null at construction and supply data later via
 * setNewData, which replaces the whole list and redraws all rows. getItemCount and
 * onBindViewHolder both read the current list reference.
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

class ToBeExamineAdapter(private val context: Context, private var list: List<SettlementBean.ResultBean.ListBean>?) : RecyclerView.Adapter<ToBeExamineAdapter.ToBeExanmineViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ToBeExanmineViewHolder {
        // No parent is given here; RecyclerView attaches the returned view to itself later.
        val view = LayoutInflater.from(context).inflate(R.layout.item_tobeexamine, null)

        return ToBeExanmineViewHolder(view)
    }

    fun setNewData(list: List<SettlementBean.ResultBean.ListBean>?) {
        this.list = list
        // Redraws every row; there is no per-item change notice, so partial updates also rebind
        // everything.
        notifyDataSetChanged()
    }

    //主要显示 时间 编号 提现金额 申请金额

    override fun onBindViewHolder(holder: ToBeExanmineViewHolder, position: Int) {
        // Values are shown as the bean holds them, with no formatting of times or amounts.
        holder.tv_time.text = list!![position].applytime
        holder.tv_bianhao.text = list!![position].applyrealname
        holder.tv_txmoney.text = list!![position].realpricerate
        holder.tv_sqmoney.text = list!![position].price
    }

    override fun getItemCount(): Int {
        // Zero for a null list keeps onBindViewHolder from running, which would otherwise fail on
        // !!.
        return list?.size ?:0
    }

    inner class ToBeExanmineViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_bianhao = itemView.findViewById(R.id.item_tobeexamine_tv_bianhao) as TextView
        val tv_txmoney = itemView.findViewById(R.id.item_tobeexamine_tv_txmoney) as TextView
        val tv_sqmoney = itemView.findViewById(R.id.item_tobeexamine_tv_sqmoney) as TextView
        val tv_time = itemView.findViewById(R.id.item_tobeexamine_tv_time) as TextView
    }

}
