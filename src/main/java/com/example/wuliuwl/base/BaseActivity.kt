/*
 * Base for activities: onCreate registers the activity with MyApplication's list and then calls
 * initView before initData, and onDestroy unregisters it before the platform teardown.
 */
package com.example.wuliuwl.base

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Activity基类
 */
abstract class BaseActivity : AppCompatActivity() {
    /**
     * Holds this same instance and is set in onCreate; reading it before then throws.
     */
    protected lateinit var activity: Activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = this
        MyApplication.instance.addActivity(activity)
        // Views are set up first, so initData can use what initView prepared.
        initView()
        initData()
    }

    /**
     * 初始化数据
     */
    abstract fun initData()

    /**
     * 初始化View
     */
    abstract fun initView()

    override fun onDestroy() {
        MyApplication.instance.removeActivity(this)
        super.onDestroy()
    }

}
