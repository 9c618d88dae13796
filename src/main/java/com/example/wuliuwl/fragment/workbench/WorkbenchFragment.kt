/*
 * Builds the company workbench as a three-column grid of buttons. Icons, names from a string array
 * and target screens are matched by index, so all three must stay in the same order. A tap on the
 * slot without a screen posts a MessageEvent, while every other tap starts that slot's activity.
 */
package com.example.wuliuwl.fragment.workbench

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.wuliuwl.R
import com.example.wuliuwl.activity.recruit.RecruitDriversActivity
import com.example.wuliuwl.activity.settlement.SettlementManageActivity
import com.example.wuliuwl.activity.workbench.AddRouteActivity
import com.example.wuliuwl.activity.workbench.DataStatisticsActivity
import com.example.wuliuwl.base.BaseFragment
import com.example.wuliuwl.bean.ButtonBean
import com.example.wuliuwl.event.MessageEvent
import org.greenrobot.eventbus.EventBus

/**
 * 物流公司工作台: a grid of the company's tools. Orders opens the orders tab, the others their screens.
 */
class WorkbenchFragment : BaseFragment() {

    /**
     * Index 0 is null and stands for the orders entry, which switches tabs through EventBus
     * instead of opening a screen.
     */
    private val screens = arrayOf(null, SettlementManageActivity::class.java, AddRouteActivity::class.java,
            DataStatisticsActivity::class.java, RecruitDriversActivity::class.java)

    override fun getLayoutId(): Int = R.layout.fragment_workbench

    override fun initView(v: View) {
    }

    override fun initData() {
        val images = arrayOf(R.drawable.order_ico_to_transfer, R.drawable.order_ico_to_pay, R.drawable.order_ico_transferring,
                R.drawable.order_ico_received, R.drawable.order_ico_completed)
        val names = resources.getStringArray(R.array.workbench_buttons)
        // The button count follows images, so the string array must have at least that many names.
        val buttons = images.indices.map { i -> ButtonBean().apply { img = images[i]; name = names[i] } }
        val adapter = object : BaseQuickAdapter<ButtonBean, BaseViewHolder>(R.layout.item_workbench_button, buttons.toMutableList()) {
            override fun convert(holder: BaseViewHolder, item: ButtonBean) {
                holder.setImageResource(R.id.imgWorkbenchButton, item.img)
                holder.setText(R.id.txtWorkbenchButton, item.name)
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            val screen = screens[position]
            if (screen == null) {
                // 前往最新订单
                EventBus.getDefault().post(MessageEvent(1, 0))
            } else {
                startActivity(Intent(getBaseActivity(), screen))
            }
        }
        // requireView works here because BaseFragment calls initData only from onViewCreated.
        val recycler = requireView().findViewById<RecyclerView>(R.id.recyclerWorkbench)
        // With three columns, the five buttons fill one row of three and one row of two.
        recycler.layoutManager = GridLayoutManager(getBaseActivity(), 3)
        recycler.adapter = adapter
    }
}
