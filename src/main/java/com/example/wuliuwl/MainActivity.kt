/*
 * Hosts the four bottom-navigation tabs and switches between them, and also checks the login state
 * and the app version. On start, main() registers for EventBus, wires the navigation bar, requests
 * the basic config, and sends the user to login when a re-login is needed. Tab changes come either
 * from the navigation bar or from MessageEvent posts, and both go through selectedFragment. That
 * method hides every fragment already created, then adds or shows the chosen one in main_fl. Each
 * fragment is created once and then only hidden and shown, so it stays alive while other tabs are
 * in front.
 */
package com.example.wuliuwl

import com.app.lib.constant.Constant
import android.os.Bundle
import android.view.ContextMenu
import android.view.Menu
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.app.lib.bean.BasicConfigBean
import com.app.lib.ui.AbsTopTransparentActivity
import com.app.lib.utils.L
import com.app.lib.utils.SpUtils
import com.app.lib.utils.SystemUtil
import com.app.lib.utils.VersionUtil
import com.app.lib.widget.dialog.NewVersionDialog
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliuwl.event.MessageEvent
import com.example.wuliuwl.event.OrderPayEvent
import com.example.wuliuwl.factory.FragmentFactory
import com.example.wuliuwl.fragment.market.MarketFragment
import com.example.wuliuwl.http.HttpRxListener
import com.example.wuliuwl.http.RtRxOkHttp
import com.example.wuliuwl.uilts.RouteUtil

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable

class MainActivity : AbsTopTransparentActivity() {
    /**
     * Each tab field stays null until its tab is first selected. Once it is non-null, the fragment
     * has been added to main_fl and is only hidden or shown after that.
     */
    private var workbenchFragment: Fragment? = null //工作台Fragment
    private var latestOrderFragment: Fragment? = null //最新订单Fragment
    private var marketFragment: MarketFragment? = null //市场Fragment
    private var mineFragment: Fragment? = null //我的Fragment

    /**
     * This starts at 0, so the first back press always counts as the first of a pair.
     */
    private var lastBackClickTime: Long = 0 //上次点击返回键的时间

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun main() {
        //注册
        EventBus.getDefault().register(this)

        // initData selects the workbench tab, so a workbench transaction is already committed
        // before the config request and the re-login check below run.
        initData()

        getBasicConfig()
        // When a re-login is needed, the stored login info is cleared before routing to login and
        // finishing this activity.
        if (SystemUtil.needReLogin(activity)) {
            ToastUtils.showLong(R.string.login_time_out_alert)
            SpUtils.clearLoginInfo(activity)
            RouteUtil.forwardLogin(activity)
            finish()
        }
    }

    /**
     * 获取基础配置
     */
    private fun getBasicConfig() {
        val observable: Observable<BasicConfigBean> = RtRxOkHttp.apiService.basicConfig
        RtRxOkHttp.instance.request(this, observable, object : HttpRxListener<BasicConfigBean> {
            override fun httpResponse(info: BasicConfigBean?, isSuccess: Boolean, sort: Int) {
                // The dialog appears only when the call succeeded and the nested data, version and
                // android entries are all present. If any of them is missing, the update check is
                // skipped without a message.
                if (isSuccess && info != null && info.data != null && info.data?.version != null) {
                    val version = info.data?.version
                    val upgrade = version?.android
                    if (upgrade != null) {
                        if (!VersionUtil.isLatest(activity, upgrade.wl_apk_ver)) {//版本需要更新
                            val newVersionDialog = NewVersionDialog(activity)
                            // Only a wl_apk_force value of exactly 1 makes the upgrade forced. Any
                            // other value, such as 0 or 2, leaves it optional.
                            newVersionDialog.forceUpgrade = upgrade.wl_apk_force == 1
                            newVersionDialog.currentVersion = VersionUtil.getVersion(activity)
                            newVersionDialog.newVersion = upgrade.wl_apk_ver
                            newVersionDialog.setDownloadUrl(upgrade.wl_apk_url)
                            newVersionDialog.show()
                        }
                    }
                }
            }
        }, 0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(messageEvent: MessageEvent) {
        // The id picks the tab: 0 is the workbench, 1 latest orders, 2 the market and 3 mine. Any
        // other id is ignored. Setting selectedItemId afterwards keeps the highlighted bottom item
        // in step with the shown fragment.
        when (messageEvent.id) {
            0 -> {
                //回到首页
                selectedFragment(0)
                main_bottomNV.selectedItemId = R.id.workbanch
            }
            1 -> {
                //前往最新订单
                selectedFragment(1)
                main_bottomNV.selectedItemId = R.id.order
                // vpId values 0 to 4 are forwarded unchanged as an OrderPayEvent, so vpId 3 posts
                // OrderPayEvent(3). Any other value only switches to the orders tab.
                when (messageEvent.vpId) {
                    0 -> {
                        EventBus.getDefault().post(OrderPayEvent(0))
                    }
                    1 -> {
                        EventBus.getDefault().post(OrderPayEvent(1))
                    }
                    2 -> {
                        EventBus.getDefault().post(OrderPayEvent(2))
                    }
                    3 -> {
                        EventBus.getDefault().post(OrderPayEvent(3))
                    }
                    4 -> {
                        EventBus.getDefault().post(OrderPayEvent(4))
                    }
                }
            }
            2 -> {
                //前往市场
                selectedFragment(2)
                main_bottomNV.selectedItemId = R.id.market
            }
            3 -> {
                //前往我的
                selectedFragment(3)
                main_bottomNV.selectedItemId = R.id.mine
            }
        }
    }

    /**
     * Both menu callbacks only log and then keep the default behaviour.
     */
    override fun onCreatePanelMenu(featureId: Int, menu: Menu): Boolean {
        L.i("MainActivity onCreatePanelMenu featureId:$featureId,menu:$menu")
        return super.onCreatePanelMenu(featureId, menu)
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo)
        L.i("MainActivity onCreateContextMenu v:$v")
    }

    fun initData() {
        //修复底部导航图标颜色
        main_bottomNV.itemIconTintList = null
        //底部导航按钮点击事件
        main_bottomNV.setOnNavigationItemSelectedListener { menuItem ->
            when (menuItem.itemId) {
                R.id.workbanch -> {
                    selectedFragment(0)
                }
                R.id.order -> {
                    selectedFragment(1)
                }
                R.id.market -> {
                    selectedFragment(2)
                }
                R.id.mine -> {
                    selectedFragment(3)
                }
            }
            // Returning true for every item, including ids not handled above, lets the bar mark
            // the tapped item as selected.
            true
        }
        //默认选中工作台Fragment
        main_bottomNV.selectedItemId = R.id.workbanch
    }

    /**
     * 选中Fragment
     * @param position 下标
     */
    private fun selectedFragment(position: Int) {
        // The status bar is white on every tab except the workbench at position 0.
        setWhiteStatusBar(position != 0)
        val transaction = supportFragmentManager.beginTransaction()
        // Hiding every existing fragment first keeps exactly one tab visible in main_fl. A
        // position outside 0 to 3 therefore leaves all tabs hidden.
        hideFragment(transaction)
        when (position) {
            0 -> {
                if (workbenchFragment == null) {
                    workbenchFragment = FragmentFactory.getWorkbenchFragment(activity)
                    transaction.add(R.id.main_fl, workbenchFragment!!)
                } else {
                    transaction.show(workbenchFragment!!)
                }
            }
            1 -> {
                if (latestOrderFragment == null) {
                    latestOrderFragment = FragmentFactory.getLatestOrderFragment(activity)
                    transaction.add(R.id.main_fl, latestOrderFragment!!)
                } else {
                    transaction.show(latestOrderFragment!!)
                }
            }
            2 -> {
                if (marketFragment == null) {
                    marketFragment = MarketFragment()
                    transaction.add(R.id.main_fl, marketFragment!!)
                } else {
                    transaction.show(marketFragment!!)
                }
            }
            3 -> {
                if (mineFragment == null) {
                    mineFragment = FragmentFactory.getMineFragment(activity)
                    transaction.add(R.id.main_fl, mineFragment!!)
                } else {
                    transaction.show(mineFragment!!)
                }
            }
        }
        // commit schedules the transaction instead of applying it at once, so the fragment is not
        // yet attached when this method returns.
        transaction.commit()
    }

    /**
     * 先隐藏所有Fragment
     * @param transaction FragmentTransaction
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        if (workbenchFragment != null) {
            transaction.hide(workbenchFragment!!)
        }
        if (latestOrderFragment != null) {
            transaction.hide(latestOrderFragment!!)
        }
        if (marketFragment != null) {
            transaction.hide(marketFragment!!)
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment!!)
        }
    }

    override fun onResume() {
        super.onResume()
        // A stored id of 0 is treated as not logged in. Returning to this screen without a login
        // routes to the login screen, but this activity itself stays open.
        if (SpUtils.getIntId(this) == 0) {
            RouteUtil.forwardLogin(activity)
        }
    }

    override fun onStop() {
        // The login time is stored each time the activity leaves the foreground, before the
        // default onStop runs.
        SpUtils.setLoginTime(activity)
        super.onStop()
    }

    override fun onBackPressed() {
        val currentTimeMillis = System.currentTimeMillis()
        // A second press exits only when it comes no more than Constant.ActivityBackClick
        // milliseconds after the first. Otherwise it restarts the window and shows the exit hint.
        if (currentTimeMillis - lastBackClickTime > Constant.ActivityBackClick) {
            lastBackClickTime = currentTimeMillis
            ToastUtils.showShort(R.string.main_click_next_exit)
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            //反注册
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        //清除已保存的Fragment状态，重建时不再恢复旧的Fragment
        outState.putParcelable("android:support:fragments", null)
    }
}
