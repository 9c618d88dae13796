package com.app.lib.utils

import android.content.Context
import android.content.pm.PackageManager

object VersionUtil {

    /**
     * 当前版本名 (versionName)，取不到时为空串
     */
    fun getVersion(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /**
     * True when the installed version is the same as or newer than newVersion. An empty
     * newVersion counts as latest. Example: installed 1.2.10, new 1.2.9 -> true; new 1.3 -> false.
     */
    fun isLatest(context: Context, newVersion: String?): Boolean {
        if (newVersion.isNullOrBlank()) {
            return true
        }
        return compare(getVersion(context), newVersion) >= 0
    }

    /**
     * Compares dotted versions part by part as numbers; a missing part counts as 0, so 1.2 equals
     * 1.2.0. A part's leading digits are used ("3-beta" -> 3).
     */
    private fun compare(version1: String, version2: String): Int {
        val parts1 = version1.trim().split(".")
        val parts2 = version2.trim().split(".")
        for (i in 0 until maxOf(parts1.size, parts2.size)) {
            val result = partValue(parts1.getOrNull(i)).compareTo(partValue(parts2.getOrNull(i)))
            if (result != 0) {
                return result
            }
        }
        return 0
    }

    private fun partValue(part: String?): Long {
        return part?.trim()?.takeWhile { it.isDigit() }?.toLongOrNull() ?: 0L
    }
}
