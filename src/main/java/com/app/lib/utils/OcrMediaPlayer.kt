package com.app.lib.utils

import android.content.Context
import android.media.MediaPlayer
import android.util.Log

/**
 * 活体检测语音提示：播放 assets 中的音频。Failures (missing asset, no audio) are logged and
 * ignored, so detection goes on silently.
 */
class OcrMediaPlayer {
    private var player: MediaPlayer? = null

    /**
     * Stops whatever is playing and plays assetName from the start, repeating when isLooping.
     */
    fun setMediaSource(context: Context, assetName: String, isLooping: Boolean) {
        release()
        try {
            val mediaPlayer = MediaPlayer()
            player = mediaPlayer
            context.assets.openFd(assetName).use {
                mediaPlayer.setDataSource(it.fileDescriptor, it.startOffset, it.length)
            }
            mediaPlayer.isLooping = isLooping
            mediaPlayer.prepare()
            mediaPlayer.start()
        } catch (e: Exception) {
            Log.w(TAG, "play $assetName failed: $e")
            release()
        }
    }

    fun stop() {
        try {
            player?.let {
                if (it.isPlaying) {
                    it.stop()
                }
            }
        } catch (e: IllegalStateException) {
            Log.w(TAG, "stop failed: $e")
        }
    }

    fun release() {
        player?.release()
        player = null
    }

    companion object {
        private const val TAG = "OcrMediaPlayer"
    }
}
