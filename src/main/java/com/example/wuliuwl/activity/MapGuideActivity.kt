/*
 * Hosts the Baidu navigation SDK's route-guide screen inside an activity. initView builds a Bundle
 * of guide options, asks the route-guide manager to create the navigation view and sets it as the
 * content, then registers two listeners and switches to the full-route view. Each lifecycle
 * callback calls super first and then forwards to the same route-guide manager, so the SDK view
 * follows the activity through start, resume, pause, stop, configuration change and destroy. The
 * listeners mostly log events. Only two of them act: a back click closes the screen, and a
 * main/side bridge update requests a route change.
 */
package com.example.wuliuwl.activity

import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Message
import android.view.View

import com.app.lib.utils.L
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.baidu.navisdk.adapter.IBNRouteGuideManager
import com.baidu.navisdk.adapter.IBNaviListener
import com.baidu.navisdk.adapter.IBNaviViewListener
import com.baidu.navisdk.adapter.struct.BNGuideConfig
import com.baidu.navisdk.adapter.struct.BNHighwayInfo
import com.baidu.navisdk.adapter.struct.BNRoadCondition
import com.baidu.navisdk.adapter.struct.BNaviInfo
import com.baidu.navisdk.adapter.struct.BNaviLocation
import com.baidu.navisdk.ui.routeguide.model.RGLineItem
import com.example.wuliuwl.base.BaseActivity

/**
 * 导航活动
 */
class MapGuideActivity : BaseActivity() {
    /**
     * Creates the SDK view and wires it up. onCreate may return null, and ?.apply calls
     * setContentView only for a non-null view. If creation throws, the stack trace is printed, and
     * the listeners and full view are still set on the manager afterwards.
     */
    override fun initView() {
        // These boolean flags travel to the SDK through BNGuideConfig.Builder.params. Their keys
        // are plain strings, so a typo is not caught at compile time.
        var startNaviUiOptions = Bundle()
        startNaviUiOptions.putBoolean("is_realnavi", true)
        startNaviUiOptions.putBoolean("is_support_full_screen", true)
        try {
            // Each call fetches the manager from BaiduNaviManagerFactory again instead of keeping
            // a reference. Every method here works through that factory call.
            BaiduNaviManagerFactory.getRouteGuideManager().onCreate(this, BNGuideConfig.Builder().apply {
                params(startNaviUiOptions)
            }.build())?.apply {
                setContentView(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The listener properties are initialised when the activity object is constructed, so they
        // already hold their objects by the time any lifecycle method runs, even though they are
        // declared further down.
        BaiduNaviManagerFactory.getRouteGuideManager().setNaviListener(ibNaviListener)
        BaiduNaviManagerFactory.getRouteGuideManager().setNaviViewListener(ibNaviViewListener)

        // 导航界面全览
        BaiduNaviManagerFactory.getRouteGuideManager().fullView(true)
    }

    override fun initData() {
    }

    /**
     * 导航UI事件监听
     */
    private val ibNaviViewListener =
        object : IBNaviViewListener {
            override fun onMainInfoPanCLick() {
                L.i("MapGuideActivity IBNaviViewListener onMainInfoPanCLick")
            }

            override fun onNaviTurnClick() {
                L.i("MapGuideActivity IBNaviViewListener onNaviTurnClick")
            }

            override fun onFullViewButtonClick(show: Boolean) {
                L.i("MapGuideActivity IBNaviViewListener onFullViewButtonClick show:" + show)
            }

            override fun onFullViewWindowClick(show: Boolean) {
                L.i("MapGuideActivity IBNaviViewListener onFullViewWindowClick show:" + show)
            }

            override fun onNaviBackClick() {
                L.i("MapGuideActivity IBNaviViewListener onNaviBackClick")
                // Sends the SDK's own back button through the activity's normal back handling. By
                // default this finishes the activity, which leads to onDestroy and the manager's
                // teardown.
                onBackPressed()
            }

            override fun onBottomBarClick(action: IBNaviViewListener.Action) {
                L.i("MapGuideActivity IBNaviViewListener onBottomBarClick action:" + action.name)
            }

            override fun onNaviSettingClick() {
                L.i("MapGuideActivity IBNaviViewListener onNaviSettingClick")
            }

            override fun onRefreshBtnClick() {
                L.i("MapGuideActivity IBNaviViewListener onRefreshBtnClick")
            }

            // Logs the new zoom level passed as i. Nothing here stores or changes it.
            override fun onZoomLevelChange(i: Int) {
                L.i("MapGuideActivity IBNaviViewListener onZoomLevelChange: " + i)
            }

            // Logs the two coordinates of the tap as v and v1 in the order the SDK passes them.
            override fun onMapClicked(v: Double, v1: Double) {
                L.i("MapGuideActivity IBNaviViewListener onMapClicked: v:" + v + ", v1:" + v1)
            }

            override fun onMapMoved() {
                L.i("MapGuideActivity IBNaviViewListener onMapMoved")
            }

            override fun onFloatViewClicked() {
                L.i("MapGuideActivity IBNaviViewListener onFloatViewClicked")
            }

        }

    /**
     * From here to onDestroy, each override calls super before the manager's matching method. A
     * new lifecycle override should follow the same pattern so the SDK view stays in step with the
     * activity.
     */
    override fun onStart() {
        super.onStart()
        BaiduNaviManagerFactory.getRouteGuideManager().onStart()
    }

    override fun onResume() {
        super.onResume()
        BaiduNaviManagerFactory.getRouteGuideManager().onResume()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Passes rotation and other configuration changes on to the SDK, so its view can re-lay
        // itself out without the activity being recreated by this code.
        BaiduNaviManagerFactory.getRouteGuideManager().onConfigurationChanged(newConfig)
    }

    override fun onPause() {
        super.onPause()
        BaiduNaviManagerFactory.getRouteGuideManager().onPause()
    }

    override fun onStop() {
        super.onStop()
        BaiduNaviManagerFactory.getRouteGuideManager().onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the route guide when the activity is destroyed. The flag is passed exactly as
        // the SDK call expects it.
        BaiduNaviManagerFactory.getRouteGuideManager().onDestroy(true)
    }

    /**
     * 导航过程的状态信息监听
     */
    private val ibNaviListener: IBNaviListener =
        object : IBNaviListener {

            override fun onRoadNameUpdate(name: String) {
                L.i("MapGuideActivity IBNaviListener onRoadNameUpdate name:" + name)
            }

            // Logs the remaining distance and time as raw integers, without any unit conversion.
            override fun onRemainInfoUpdate(remainDistance: Int, remainTime: Int) {
                L.i("MapGuideActivity IBNaviListener onRemainInfoUpdate remainDistance:" + remainDistance + ",remainTime:" + remainTime)
            }

            override fun onViaListRemainInfoUpdate(message: Message) {
                L.i("MapGuideActivity IBNaviListener onViaListRemainInfoUpdate message:" + message)
            }

            override fun onGuideInfoUpdate(naviInfo: BNaviInfo) {
                L.i("MapGuideActivity IBNaviListener onGuideInfoUpdate")
            }

            override fun onHighWayInfoUpdate(action: IBNaviListener.Action, info: BNHighwayInfo) {
                L.i("MapGuideActivity IBNaviListener onHighWayInfoUpdate action:" + action.name)
            }

            override fun onFastExitWayInfoUpdate(
                action: IBNaviListener.Action,
                name: String,
                dist: Int,
                id: String
            ) {
                L.i("MapGuideActivity IBNaviListener onFastExitWayInfoUpdate action:" + action.name + ",name:" + name + ",dist:" + dist + ",id:" + id)
            }

            override fun onEnlargeMapUpdate(
                action: IBNaviListener.Action,
                enlargeMap: View,
                remainDistance: String,
                progress: Int,
                roadName: String,
                turnIcon: Bitmap
            ) {
                // Logs the text arguments only. The enlargeMap view and the turnIcon bitmap are
                // received but not shown or kept.
                L.i("MapGuideActivity IBNaviListener onEnlargeMapUpdate action:" + action.name + ",remainDistance:" + remainDistance +
                        ",progress:" + progress + ",roadName:" + roadName)
            }

            override fun onDayNightChanged(style: IBNaviListener.DayNightMode) {
                L.i("MapGuideActivity IBNaviListener onDayNightChanged style:" + style.name)
            }

            override fun onRoadConditionInfoUpdate(
                progress: Double,
                items: List<BNRoadCondition>
            ) {
                L.i("MapGuideActivity IBNaviListener onRoadConditionInfoUpdate progress:" + progress)
            }

            // Logs the bridge type and passes the same type straight to
            // changeRouteByMainSideBridge.
            override fun onMainSideBridgeUpdate(type: Int) {
                L.i("MapGuideActivity IBNaviListener onMainSideBridgeUpdate type:" + type)
                // The ChangeRouteListener only logs success or failure. No UI or state in this
                // activity depends on the result.
                BaiduNaviManagerFactory.getRouteGuideManager().changeRouteByMainSideBridge(type, object : IBNRouteGuideManager.ChangeRouteListener {
                    override fun onSuccess() {
                        L.i("MapGuideActivity ChangeRouteListener onSuccess")
                    }

                    override fun onFail() {
                        L.i("MapGuideActivity ChangeRouteListener onFail")
                    }

                })
            }

            override fun onLaneInfoUpdate(action: IBNaviListener.Action, laneItems: List<RGLineItem>) {
                L.i("MapGuideActivity IBNaviListener onLaneInfoUpdate action:" + action.name)
            }

            // The speed arrives as a string, so it is logged as given without any parsing.
            override fun onSpeedUpdate(speed: String, isOverSpeed: Boolean) {
                L.i("MapGuideActivity IBNaviListener onSpeedUpdate speed:" + speed + ",isOverSpeed:" + isOverSpeed)
            }

            override fun onArriveDestination() {
                L.i("MapGuideActivity IBNaviListener onArriveDestination")
            }

            // Logs index, the position of the reached waypoint as the SDK reports it.
            override fun onArrivedWayPoint(index: Int) {
                L.i("MapGuideActivity IBNaviListener onArrivedWayPoint index:" + index)
            }

            override fun onLocationChange(bNaviLocation: BNaviLocation) {
                L.i("MapGuideActivity IBNaviListener onLocationChange ")
            }

            override fun onMapStateChange(mapStateMode: IBNaviListener.MapStateMode) {
                L.i("MapGuideActivity IBNaviListener onMapStateChange: $mapStateMode")
            }

            // The yawing callbacks only log their integer arguments. Nothing in this class reacts
            // to rerouting.
            override fun onStartYawing(i: Int) {
                L.i("MapGuideActivity IBNaviListener onStartYawing: $i")
            }

            override fun onYawingSuccess() {
                L.i("MapGuideActivity IBNaviListener onYawingSuccess")
            }

            override fun onYawingArriveViaPoint(i: Int) {
                L.i("MapGuideActivity IBNaviListener onYawingArriveViaPoint: $i")
            }

            override fun onNotificationShow(s: String) {
                L.i("MapGuideActivity IBNaviListener onNotificationShow: $s")
            }

            override fun onHeavyTraffic() {
                L.i("MapGuideActivity IBNaviListener onHeavyTraffic")
            }

            // Only logs the end of guidance. The activity stays open until the back path or the
            // system closes it.
            override fun onNaviGuideEnd() {
                L.i("MapGuideActivity IBNaviListener onNaviGuideEnd")
            }

        }
}
