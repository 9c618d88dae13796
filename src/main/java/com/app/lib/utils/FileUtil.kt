package com.app.lib.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import java.io.File

object FileUtil {

    /**
     * A file:// (or scheme-less) Uri gives its path. A content:// Uri is copied into the app's
     * cache dir and that copy's path is returned. Null when the Uri can't be read.
     */
    fun getRealPath(context: Context, uri: Uri): String? {
        return when (uri.scheme) {
            null, ContentResolver.SCHEME_FILE -> uri.path
            ContentResolver.SCHEME_CONTENT -> copyToCache(context, uri)
            else -> null
        }
    }

    private fun copyToCache(context: Context, uri: Uri): String? {
        val resolver = context.contentResolver
        val file = File(context.cacheDir, "pick_" + System.currentTimeMillis() + "." + extensionOf(context, uri))
        return try {
            val input = resolver.openInputStream(uri) ?: return null
            input.use { source ->
                file.outputStream().use { source.copyTo(it) }
            }
            file.absolutePath
        } catch (e: Exception) {
            file.delete()
            null
        }
    }

    /**
     * From the Uri's mime type; "jpg" when the type is unknown or can't be asked.
     */
    private fun extensionOf(context: Context, uri: Uri): String {
        val type = try {
            context.contentResolver.getType(uri)
        } catch (e: Exception) {
            null
        }
        return type?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) } ?: "jpg"
    }
}
