package com.app.lib.utils

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * Glide 加载图片。A null view, or an activity that is finishing or destroyed, loads nothing.
 */
object ImageGlideHelper {

    /**
     * url may be a web address or a local file path.
     */
    fun glideShowImageWithUrl(context: Context, url: String?, imageView: ImageView?) {
        if (imageView == null || !canLoad(context)) {
            return
        }
        Glide.with(context).load(url).into(imageView)
    }

    fun glideShowImageWithUri(context: Context, uri: Uri, imageView: ImageView) {
        if (!canLoad(context)) {
            return
        }
        Glide.with(context).load(uri).into(imageView)
    }

    /**
     * Skips both caches, for images that change under the same url (e.g. payment QR codes).
     */
    fun showWithUrlNoCache(context: Context, url: String?, imageView: ImageView) {
        if (!canLoad(context)) {
            return
        }
        Glide.with(context)
            .load(url)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(imageView)
    }

    private fun canLoad(context: Context): Boolean {
        return !(context is Activity && (context.isFinishing || context.isDestroyed))
    }
}
