package com.app.lib.utils

object NumericUtil {

    /**
     * Text that is not a finite number (empty, ".", "1.2.3", "NaN") gives 0.
     */
    fun parseFloat(str: String?): Float {
        val value = str?.trim()?.toFloatOrNull() ?: return 0f
        return if (value.isFinite()) value else 0f
    }
}
