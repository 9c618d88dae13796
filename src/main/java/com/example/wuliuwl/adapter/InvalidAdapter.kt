/*
 * Shows settlement list entries in item_tobeexamine rows through a plain RecyclerView adapter.
 * Each holder looks up its four TextViews once, when it is created. Each bind then copies the
 * apply time, the apply name and two amounts into them. The list may be null, and setNewData swaps
 * it as a whole and redraws every row.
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

class InvalidAdapter(private val context: Context,
                     private var list: List<SettlementBean.ResultBean.ListBean>?): RecyclerView.Adapter<InvalidAdapter.InvalidViewHolder>() {

    /**
     * Stores the given reference as it is, and null is accepted, which leaves zero rows.
     */
    public fun setNewData(list: List<SettlementBean.ResultBean.ListBean>?){
        this.list=list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):InvalidViewHolder {
        val view=LayoutInflater.from(context).inflate(R.layout.item_tobeexamine,parent,false)
        return InvalidViewHolder(view)
    }

    override fun onBindViewHolder(holder: InvalidViewHolder, position: Int) {
        // The list!! calls only run while rows exist: with a null list, getItemCount reports 0 and
        // nothing is bound.
        holder.tv_time.text=list!![position].applytime
        holder.tv_bianhao.text=list!![position].applyrealname
        holder.tv_txmoney.text=list!![position].realpricerate
        holder.tv_sqmoney.text=list!![position].price
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    /**
     * Holds the view lookups so that repeated binds of a recycled holder skip findViewById.
     */
    inner class InvalidViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_bianhao: TextView =itemView.findViewById(R.id.item_tobeexamine_tv_bianhao)
        val tv_txmoney: TextView =itemView.findViewById(R.id.item_tobeexamine_tv_txmoney)
        val tv_sqmoney: TextView =itemView.findViewById(R.id.item_tobeexamine_tv_sqmoney)
        val tv_time: TextView =itemView.findViewById(R.id.item_tobeexamine_tv_time)
    }


}
