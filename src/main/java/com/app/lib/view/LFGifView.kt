/*
 * Decodes a raw resource twice, as a Movie for animation and as a Bitmap for a still first frame,
 * and draws whichever works, scaled into the padded view by fitCenter. setMovieResource fills
 * movie and firstFrame and resets the clock. onDraw prefers the movie and, after each successful
 * frame, schedules the next one, so the animation runs for as long as the view keeps drawing. A
 * decode or draw failure sets movie to null, and from then on only the bitmap is drawn.
 */
package com.app.lib.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Movie
import android.graphics.Rect
import android.graphics.RectF
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Log
import android.view.View

/**
 * 播放 raw 目录下的 GIF 动画（活体动作示意），居中按比例缩放。Where the GIF can't be played
 * as a Movie, its first frame is shown still.
 */
class LFGifView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var movie: Movie? = null
    private var firstFrame: Bitmap? = null
    /**
     * Uptime in ms at which playback began; 0 means not started, so drawMovie takes the time of
     * the first drawn frame as the start.
     */
    private var movieStart = 0L

    init {
        // Movie draws only in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    fun setMovieResource(rawResId: Int) {
        movie = try {
            resources.openRawResource(rawResId).use { Movie.decodeStream(it) }
        } catch (e: Throwable) {
            // Movie is native code; some runtimes lack it.
            Log.w(TAG, "decode gif failed: $e")
            null
        }
        firstFrame = BitmapFactory.decodeResource(resources, rawResId)
        // Resetting the start makes a newly set resource play from its first frame.
        movieStart = 0L
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val current = movie
        if (current != null && current.width() > 0 && current.height() > 0) {
            try {
                drawMovie(canvas, current)
                postInvalidateOnAnimation()
                return
            } catch (e: Throwable) {
                Log.w(TAG, "draw gif failed: $e")
                // Clearing movie stops further attempts; this frame and all later ones fall back
                // to firstFrame.
                movie = null
            }
        }
        firstFrame?.let {
            canvas.drawBitmap(it, null, fitCenter(it.width.toFloat(), it.height.toFloat()), null)
        }
    }

    private fun drawMovie(canvas: Canvas, current: Movie) {
        val now = SystemClock.uptimeMillis()
        if (movieStart == 0L) {
            movieStart = now
        }
        val duration = if (current.duration() > 0) current.duration() else DEFAULT_DURATION
        // Example: a start of 5000, now at 7500 and a duration of 1000 give setTime(500), the
        // middle of the loop.
        current.setTime(((now - movieStart) % duration).toInt())
        val target = fitCenter(current.width().toFloat(), current.height().toFloat())
        canvas.save()
        canvas.translate(target.left, target.top)
        canvas.scale(target.width() / current.width(), target.height() / current.height())
        current.draw(canvas, 0f, 0f)
        canvas.restore()
    }

    /**
     * The largest rect of the given aspect that fits inside the padded view, centred.
     */
    private fun fitCenter(w: Float, h: Float): RectF {
        val box = Rect(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom)
        if (w <= 0f || h <= 0f || box.width() <= 0 || box.height() <= 0) {
            return RectF(box)
        }
        // Example: a 200x100 box and a 50x50 image give scale min(4, 2) = 2, so the rect is
        // 100x100 with left = box.left + 50 and top = box.top.
        val scale = minOf(box.width() / w, box.height() / h)
        val left = box.left + (box.width() - w * scale) / 2
        val top = box.top + (box.height() - h * scale) / 2
        return RectF(left, top, left + w * scale, top + h * scale)
    }

    companion object {
        private const val TAG = "LFGifView"
        private const val DEFAULT_DURATION = 1000
    }
}
