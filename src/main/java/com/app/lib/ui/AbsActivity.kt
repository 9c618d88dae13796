/*
 * Base activity that runs a fixed startup sequence in onCreate (status bar hook, layout from
 * getLayoutId, then the subclass's main()) and passes each lifecycle callback and activity result
 * on to a list of registered LifeCycleListener objects. Listeners are added and removed through
 * the public methods and are called in the order they were registered. onDestroy notifies them and
 * then empties the list. Small helpers cover toasts, a back-button click handler and a click check
 * handed to ClickUtil.
 */
package com.app.lib.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.app.lib.R
import com.app.lib.interfaces.LifeCycleListener
import com.app.lib.utils.ClickUtil
import com.blankj.utilcode.util.ToastUtils

/**
 * activity基类
 */
abstract class AbsActivity : AppCompatActivity() {
    protected lateinit var mContext: Context
    lateinit var activity: AppCompatActivity
        protected set
    private var mTag: String? = null
    /**
     * Kept in insertion order with no duplicate check, so a listener added twice is called twice
     * for each event.
     */
    private val mLifeCycleListeners = mutableListOf<LifeCycleListener>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        activity = this
        mTag = javaClass.simpleName
        // setStatusBar runs before setContentView so a subclass can adjust the window before the
        // layout is inflated; main comes after, so its views already exist.
        setStatusBar()
        setContentView(getLayoutId())
        main(savedInstanceState)
        // Listeners are notified only after main(), so any that a subclass registers inside main()
        // still receive onCreate.
        for (listener in mLifeCycleListeners) {
            listener.onCreate()
        }
    }

    protected fun setTitle(title: String?) {
    }

    protected open fun setStatusBar() {}
    /**
     * Forwards to the abstract main(); the saved state bundle is not passed on.
     */
    protected fun main(savedInstanceState: Bundle?) {
        main()
    }

    protected abstract fun getLayoutId(): Int
    protected abstract fun main()
    fun toast(strId: Int) {
        ToastUtils.showShort(strId)
    }

    fun toast(str: CharSequence?) {
        // A null text is ignored instead of shown.
        if (str != null) {
            ToastUtils.showShort(str)
        }
    }

    /**
     * 返回按钮id;
     */
    fun backClick(v: View) {
        // Any view other than the one with id btn_back is ignored.
        if (v.id == R.id.btn_back) {
            onBackPressed()
        }
    }

    /**
     * 判断点击事件是否完成
     */
    protected fun canClick(): Boolean {
        return ClickUtil.canClick()
    }

    override fun onDestroy() {
        for (listener in mLifeCycleListeners) {
            listener.onDestroy()
        }
        // Cleared after notifying so the listeners are no longer held once the activity is
        // destroyed.
        mLifeCycleListeners.clear()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        for (listener in mLifeCycleListeners) {
            listener.onStart()
        }
    }

    override fun onRestart() {
        super.onRestart()
        for (listener in mLifeCycleListeners) {
            listener.onReStart()
        }
    }

    override fun onResume() {
        super.onResume()
        for (listener in mLifeCycleListeners) {
            listener.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        for (listener in mLifeCycleListeners) {
            listener.onPause()
        }
    }

    override fun onStop() {
        super.onStop()
        for (listener in mLifeCycleListeners) {
            listener.onStop()
        }
    }

    fun addLifeCycleListener(listener: LifeCycleListener?) {
        if (listener != null) {
            mLifeCycleListeners.add(listener)
        }
    }

    fun addAllLifeCycleListener(listeners: List<LifeCycleListener>?) {
        if (listeners != null) {
            mLifeCycleListeners.addAll(listeners)
        }
    }

    fun removeLifeCycleListener(listener: LifeCycleListener) {
        mLifeCycleListeners.remove(listener)
    }

    fun startActivity(cs: Class<out Activity>) {
        startActivity(Intent(this, cs))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        for (listener in mLifeCycleListeners) {
            listener.onActivityResult(requestCode, resultCode, data)
        }
    }
}
