/*
 * Exposes the library's title view in this package, passing constructor arguments through plus a
 * fixed zero.
 */
package com.example.wuliuwl.view

import android.content.Context
import android.util.AttributeSet

/**
 * JvmOverloads generates the one-, two- and three-argument constructors that layout inflation
 * needs.
 */
class WhiteTopTitle @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) :
    com.app.lib.view.WhiteTopTitle(context, attributeSet, defStyleAttr, 0)
