/*
 * Converts dp to pixels, rounding to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5, so
 * 28.
 */
package com.app.lib.utils

import android.content.Context

object DisplayUtils {

    fun dp2px(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
