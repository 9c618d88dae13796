/*
 * Full-screen viewer for one image: forward puts the url into an extra, main loads it with Glide,
 * and a tap on the image closes the screen.
 */
package com.app.lib.ui

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import com.app.lib.R
import com.app.lib.constant.ExtraName
import com.app.lib.utils.ImageGlideHelper

/**
 * 查看大图：黑底全屏显示一张图片，点击关闭。
 */
class ReviewImageActivity : AbsTopTransparentActivity() {

    override fun getLayoutId(): Int = R.layout.activity_review_image

    override fun main() {
        val imageView = findViewById<ImageView>(R.id.imgReviewImage)!!
        ImageGlideHelper.glideShowImageWithUrl(this, intent.getStringExtra(ExtraName.url), imageView)
        imageView.setOnClickListener { finish() }
    }

    companion object {
        /**
         * url may be a web address, a local path or null; it is passed on unchanged for
         * ImageGlideHelper to load.
         */
        fun forward(activity: Activity, url: String?) {
            val intent = Intent(activity, ReviewImageActivity::class.java)
            intent.putExtra(ExtraName.url, url)
            activity.startActivity(intent)
        }
    }
}
