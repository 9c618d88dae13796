/*
 * Hosts a tabbed pager of order lists, one OrderManageFragment per order status, each with a
 * matching title. An optional "index" extra, which forward supplies, chooses the starting tab. The
 * activity stays registered on the default EventBus from onCreate until onDestroy and handles
 * events on the main thread. An OrderPayEvent switches the pager to the tab given by its id, and a
 * RefreshPagerEvent calls onResume on the fragment at the given page.
 */
package com.example.wuliuwl.activity.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.app.lib.constant.OrderStatus
import com.app.lib.event.RefreshPagerEvent
import com.app.lib.ui.AbsTopTransparentActivity
import com.example.wuliuwl.R
import com.example.wuliuwl.adapter.MyPageAdapter
import com.example.wuliuwl.event.OrderPayEvent
import com.example.wuliuwl.fragment.order.OrderManageFragment
import com.google.android.material.tabs.TabLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderListActivity : AbsTopTransparentActivity() {
    /**
     * Tab titles, kept in the same order as fList so that title i labels fragment i.
     */
    private val tList: MutableList<String> = ArrayList()
    private val fList: MutableList<Fragment> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun main() {
        // Eight fragments in a fixed order; reordering them without reordering the titles below
        // mislabels the tabs, and the indices passed to forward and carried by events refer to
        // these positions.
        fList.add(OrderManageFragment.getInstance(OrderStatus.Whole.value))
        fList.add(OrderManageFragment.getInstance(OrderStatus.PickingUp.value))
        fList.add(OrderManageFragment.getInstance(OrderStatus.TobePaid.value))
        fList.add(OrderManageFragment.getInstance(OrderStatus.TobeDelivered.value))
        fList.add(OrderManageFragment.getInstance(OrderStatus.TransitTobeReceived.value))
        fList.add(OrderManageFragment.getInstance(OrderStatus.TobeCompleted.value))
        fList.add(OrderManageFragment.getInstance(OrderStatus.Completed.value))
        fList.add(OrderManageFragment.getInstance(OrderStatus.Rejected.value))


        tList.add(getString(R.string.order_type_all))
        tList.add(getString(R.string.order_type_picking_up))
        tList.add(getString(R.string.order_type_to_pay))
        tList.add(getString(R.string.order_type_to_transfer))
        tList.add(getString(R.string.order_type_to_receive))
        tList.add(getString(R.string.order_type_received))
        tList.add(getString(R.string.order_type_completed))
        tList.add(getString(R.string.order_type_rejected_order))


        val order_vp: ViewPager = findViewById(R.id.order_vp)
        order_vp.adapter =
            MyPageAdapter(supportFragmentManager, activity, this.tList, this.fList)
        val order_tablayou: TabLayout = findViewById(R.id.order_tablayou)
        order_tablayou.setupWithViewPager(order_vp)
        val intent = intent
        if (intent != null) {
            // Falls back to the first tab, index 0, when no index extra is present.
            order_vp.currentItem = intent.getIntExtra("index", 0)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_order_list

    override fun onDestroy() {
        super.onDestroy()
        // The isRegistered check means unregister is only called while the activity is actually
        // registered.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(orderPayEvent: OrderPayEvent) {
        val order_vp: ViewPager = findViewById(R.id.order_vp)
        // The event id is used directly as a tab position, so an id of 2 selects the third
        // fragment in fList.
        order_vp.currentItem = orderPayEvent.id
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMsgEvent(refreshPagerEvent: RefreshPagerEvent) {
        // Out-of-range pages are ignored; with eight fragments, only pages 0 to 7 are acted on.
        if (refreshPagerEvent.page < 0 || refreshPagerEvent.page >= fList.size) return
        fList[refreshPagerEvent.page].onResume()
    }

    companion object {
        /**
         * Opens the list on the given tab, where 0 is the first, all-orders tab.
         */
        fun forward(activity: Activity, index: Int) {
            val intent = Intent(activity, OrderListActivity::class.java)
            intent.putExtra("index", index)
            activity.startActivity(intent)
        }
    }


}
