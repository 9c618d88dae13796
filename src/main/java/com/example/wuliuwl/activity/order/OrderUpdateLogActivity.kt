/*
 * Shows an order's update log as a vertical list of strings, received as a string array extra
 * under "stringArrayList".
 */
package com.example.wuliuwl.activity.order

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.lib.adapter.OrderUpdateLogAdapter
import com.app.lib.ui.AbsTopTransparentActivity
import com.example.wuliuwl.R

class OrderUpdateLogActivity : AbsTopTransparentActivity() {
    override fun getLayoutId() = R.layout.activity_order_update_log //填充布局

    override fun main() { //主要代码
        val stringArrayExtra = intent?.getStringArrayExtra("stringArrayList")
        findViewById<RecyclerView>(R.id.recyclerOrderUpdateLog).layoutManager = LinearLayoutManager(activity)
        val stringList = ArrayList<String>()
        // A missing or null array leaves the list empty, so the adapter gets an empty list rather
        // than null.
        stringArrayExtra?.let {
            stringList.addAll(it)
        }
        findViewById<RecyclerView>(R.id.recyclerOrderUpdateLog).adapter = OrderUpdateLogAdapter(stringList)
    }

    companion object {
        //传递参数
        fun forward(activity: Activity, logArray: Array<String>?) {
            val intent = Intent(activity, OrderUpdateLogActivity::class.java)
            intent.putExtra("stringArrayList", logArray)
            activity.startActivity(intent)
        }
    }
}
