/*
 * A title bar that inflates its own layout and fills it from XML attributes: title text,
 * background colour, a back button and a single right-hand slot. The back button finishes the
 * hosting Activity unless the `isHideBack` attribute hides it. The right slot holds an icon and a
 * text button, and only one of them is meant to show at a time. Setting an action on one makes it
 * visible and hides the other. The text button starts hidden until `setRightTextAction` is called.
 */
package com.app.lib.view

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.app.lib.R

open class WhiteTopTitle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val whiteTvTitle: TextView
    private val imgWhiteRight: ImageView
    private val txtWhiteRight: TextView

    init {

        // Missing attributes fall back to defaults: the background uses `colorPrimary`, the icon
        // tint uses white, and the icon resource is 0.
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.WhiteTopTitle, defStyleAttr, defStyleRes)
        val title = typedArray.getString(R.styleable.WhiteTopTitle_wtt_title)
        val backgroundColor = typedArray.getColor(
            R.styleable.WhiteTopTitle_wtt_background_color,
            ContextCompat.getColor(context, R.color.colorPrimary))
        val rightIcoResId = typedArray.getResourceId(R.styleable.WhiteTopTitle_rightIcoResId, 0)
        val rightIcoTint = typedArray.getColor(R.styleable.WhiteTopTitle_rightIcoTint, ContextCompat.getColor(context, R.color.white))
        val isHideBack = typedArray.getBoolean(R.styleable.WhiteTopTitle_isHideBack, false)
        val rightButtonText = typedArray.getString(R.styleable.WhiteTopTitle_rightButtonText)
        // Recycling must come after every attribute read, because the typed array cannot be used
        // once it is recycled.
        typedArray.recycle()

        // Passing `this` as the root attaches the layout and returns this view, so the background
        // colour applies to the whole bar.
        val view = inflate(context, R.layout.view_white_top_title, this)
        view.setBackgroundColor(backgroundColor)
        whiteTvTitle = view.findViewById(R.id.white_tv_title)
        whiteTvTitle.text = title
        val ivBack = view.findViewById<View>(R.id.white_iv_back)
        if (isHideBack) {
            // `INVISIBLE` keeps the button's space, so the title does not shift.
            ivBack.visibility = INVISIBLE
        } else {
            ivBack.setOnClickListener {
                // When the view is not created with an Activity context, tapping back does
                // nothing.
                if (context is Activity) {
                    context.finish()
                }
            }
        }

        imgWhiteRight = view.findViewById(R.id.imgWhiteRight)
        imgWhiteRight.setImageResource(rightIcoResId)
        imgWhiteRight.imageTintList = ColorStateList.valueOf(rightIcoTint)

        txtWhiteRight = view.findViewById(R.id.txtWhiteRight)
        txtWhiteRight.text = rightButtonText
        txtWhiteRight.visibility = INVISIBLE
    }


    fun setTitle(title: String?) {
        // A null title leaves the current text unchanged.
        title?.let { whiteTvTitle.text = title }
    }

    fun setRightImgAction(listener: OnClickListener) {
        imgWhiteRight.setOnClickListener(listener)
        imgWhiteRight.visibility = VISIBLE
        txtWhiteRight.visibility = INVISIBLE
    }

    fun setRightTextAction(listener: OnClickListener) {
        txtWhiteRight.setOnClickListener(listener)
        txtWhiteRight.visibility = VISIBLE
        imgWhiteRight.visibility = INVISIBLE
    }

    fun setRightText(strResId: Int) {
        // Changing the text does not change visibility.
        txtWhiteRight.setText(strResId)
    }

    fun hideRightButton() {
        txtWhiteRight.visibility = INVISIBLE
        imgWhiteRight.visibility = INVISIBLE
    }
}
