/*
 * The application object stores itself in instance, then sets up the Baidu map SDK, OkGo, JPush,
 * Bugly crash reporting and centered toasts. It also keeps a list of activities. BaseActivity adds
 * to that list and removes from it, and the finish methods use it to close every screen, or every
 * screen but one. The companion's refresh header factory reads instance only when a layout asks
 * for a header. By then onCreate must already have set it.
 */
package com.example.wuliuwl.base

import android.app.Activity
import android.os.Process
import android.view.Gravity
import androidx.multidex.MultiDexApplication
import cn.jpush.android.api.JPushInterface
import com.app.lib.utils.StringUtils
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.OkGo
import com.scwang.smartrefresh.header.DeliveryHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.bugly.crashreport.CrashReport
import java.util.ArrayList

class MyApplication : MultiDexApplication() {
    /**
     * Holds only activities registered through addActivity, each at most once.
     */
    private val activityList = ArrayList<Activity>()

    companion object {
        @JvmStatic
        lateinit var instance: MyApplication
            private set

        // The lambda runs later, when a SmartRefreshLayout needs a header; if it ran before
        // onCreate, reading the lateinit instance would throw.
        init {
            //设置全局的Header构建器
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ ->
                DeliveryHeader(instance)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        initBaiDuMap()
        OkGo.getInstance().init(this)
        JPushInterface.setDebugMode(false) //关闭调试日志
        JPushInterface.init(this)
        val context = applicationContext
        // 获取当前包名
        val packageName = context.packageName
        // 获取当前进程名
        val processName = StringUtils.getProcessName(Process.myPid())
        // 设置是否为上报进程
        val strategy = CrashReport.UserStrategy(context)
        // Reports are uploaded when the process name cannot be found or equals the package name,
        // that is, from the main process. A process named like "pkg:remote" does not upload.
        strategy.isUploadProcess = processName == null || processName == packageName
        // 初始化Bugly
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false, strategy)
        //toast设置居中
        ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0)
    }

    /**
     * 初始化百度地图
     */
    private fun initBaiDuMap() {
        SDKInitializer.initialize(this)
        // Map coordinates are handled as BD09LL latitude and longitude.
        SDKInitializer.setCoordType(CoordType.BD09LL)
    }


    fun addActivity(activity: Activity) {
        // The contains check stops an activity being listed twice if it registers again.
        if (!activityList.contains(activity)) {
            activityList.add(activity)
        }
    }

    fun removeActivity(activity: Activity) {
        activityList.remove(activity)
    }

    /**
     * 结束所有的Activity
     */
    fun finishAllActivity() {
        for (activity in activityList) {
            activity.finish()
        }
        // The list is emptied even though finish() only asks each activity to close. Their later
        // removeActivity calls then find nothing to remove.
        activityList.clear()
    }

    /**
     * 结束所有的Activity,除了参数
     */
    fun finishOtherAllActivity(activity: Activity) {
        for (tempActivity: Activity in activityList) {
            if (tempActivity != activity) {
                tempActivity.finish()
            }
        }
        // After clearing, the kept activity is added back, so the list ends up holding just that
        // one.
        activityList.clear()
        addActivity(activity)
    }


}
