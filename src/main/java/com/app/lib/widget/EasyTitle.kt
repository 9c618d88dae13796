/*
 * Inflates view_easy_title into this FrameLayout and keeps its title TextView for later setTitle
 * calls; the back click does nothing when the view's context is not an Activity.
 */
package com.app.lib.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.app.lib.R

/**
 * 简单标题栏：返回按钮（关闭所在界面）+ 居中标题。The title can be given in the layout with
 * android:text.
 */
class EasyTitle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val txtTitle: TextView

    init {
        inflate(context, R.layout.view_easy_title, this)
        txtTitle = findViewById(R.id.txtEasyTitle)!!
        // Only android:text is read from attrs, so index 0 is that attribute; without it
        // getText(0) gives null and the title stays empty.
        val typedArray = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        txtTitle.text = typedArray.getText(0)
        typedArray.recycle()
        findViewById<View>(R.id.imgEasyTitleBack)!!.setOnClickListener {
            if (context is Activity) {
                context.finish()
            }
        }
    }

    fun setTitle(title: String) {
        txtTitle.text = title
    }
}
