/*
 * Tabbed list of the driver's orders. main builds six DriverOrderManageFragment pages, one per
 * order status, and six titles in the same order. These feed a ViewPager that is linked to a
 * TabLayout. EventBus is registered in onCreate and unregistered in onDestroy. While the screen is
 * alive, posted events can switch the visible tab or refresh one page.
 */
package com.example.wuliudriver.activity.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.app.lib.constant.OrderStatus
import com.app.lib.event.RefreshPagerEvent
import com.app.lib.ui.AbsTopTransparentActivity
import com.example.wuliudriver.fragment.order.DriverOrderManageFragment
import com.example.wuliuwl.adapter.MyPageAdapter
import com.example.wuliuwl.event.OrderPayEvent
import com.google.android.material.tabs.TabLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 司机端订单列表页
 */
class DriverOrderListActivity: AbsTopTransparentActivity() {
    companion object {
        /**
         * 跳转到订单列表页，并选中指定标签
         */
        fun forward(activity: Activity, index: Int) {
            // The "index" extra picks the starting tab: 0 is all orders and 5 is rejected,
            // following the order in which main adds the pages.
            val intent = Intent(activity, DriverOrderListActivity::class.java)
            intent.putExtra("index", index)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return com.example.wuliuwl.R.layout.activity_order_list
    }
    /**
     * fList and tList are parallel: the title at position i labels the fragment at position i.
     * Adding a tab means adding to both lists at the same position.
     */
    private val fList = ArrayList<Fragment>()
    private val tList = ArrayList<String>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens here, before any subscriber method can be called, and is undone in
        // onDestroy.
        EventBus.getDefault().register(this)
    }
    override fun main() {
        fList.add(DriverOrderManageFragment.getInstance(OrderStatus.Whole.value))
        fList.add(DriverOrderManageFragment.getInstance(OrderStatus.DriverToConfirm.value))
        fList.add(DriverOrderManageFragment.getInstance(OrderStatus.TransitTobeReceived.value))
        fList.add(DriverOrderManageFragment.getInstance(OrderStatus.TobeCompleted.value))
        fList.add(DriverOrderManageFragment.getInstance(OrderStatus.Completed.value))
        fList.add(DriverOrderManageFragment.getInstance(OrderStatus.Rejected.value))
        tList.add(getString(com.app.lib.R.string.order_type_all_order))
        tList.add(getString(com.app.lib.R.string.order_type_to_transfer))
        tList.add(getString(com.app.lib.R.string.order_type_to_receive))
        tList.add(getString(com.app.lib.R.string.order_type_received))
        tList.add(getString(com.app.lib.R.string.order_type_completed))
        tList.add(getString(com.app.lib.R.string.order_type_rejected_order))

        findViewById<ViewPager>(com.example.wuliuwl.R.id.order_vp).adapter = MyPageAdapter(supportFragmentManager, activity, tList ,fList)
        findViewById<TabLayout>(com.example.wuliuwl.R.id.order_tablayou).tabMode = TabLayout.MODE_AUTO
        findViewById<TabLayout>(com.example.wuliuwl.R.id.order_tablayou).setupWithViewPager(findViewById<ViewPager>(com.example.wuliuwl.R.id.order_vp))

        if (intent != null) {
            // A missing extra defaults to 0, the all-orders tab.
            findViewById<ViewPager>(com.example.wuliuwl.R.id.order_vp).currentItem = intent.getIntExtra("index", 0)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The isRegistered check means a screen that never registered does not fail during
        // teardown.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(orderPayEvent: OrderPayEvent) {
        // The event's id is used directly as the tab position, with no range check.
        findViewById<ViewPager>(com.example.wuliuwl.R.id.order_vp).setCurrentItem(orderPayEvent.id)
    }

    /**
     * 刷新页面
     *
     * @param refreshPagerEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMsgEvent(refreshPagerEvent: RefreshPagerEvent) {
        // Only positions from 0 to fList.size - 1 are accepted. For example, page 6 with six tabs
        // is ignored instead of making ArrayList.get throw.
        if (refreshPagerEvent.page >= 0 && refreshPagerEvent.page < fList.size) {
            // The page's onResume is called directly as its refresh trigger.
            fList.get(refreshPagerEvent.page).onResume()
        }

    }
}
