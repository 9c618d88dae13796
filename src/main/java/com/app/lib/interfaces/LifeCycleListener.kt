/*
 * Callbacks that mirror the activity lifecycle steps plus activity results; none has a default, so
 * an implementer must supply all eight.
 */
package com.app.lib.interfaces

import android.content.Intent

/**
 * Receives AbsActivity's lifecycle callbacks (see AbsActivity.addLifeCycleListener).
 */
interface LifeCycleListener {
    fun onCreate()
    fun onStart()
    fun onReStart()
    fun onResume()
    fun onPause()
    fun onStop()
    fun onDestroy()
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
