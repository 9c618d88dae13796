package com.app.lib.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * 活体检测的相机预览区域。The camera is a device this build doesn't drive: the fragment shows a
 * plain placeholder in place of the preview and keeps the detector state LivenessActivity switches
 * (stopDetector while an alert is up, resetDetector to start over).
 */
class CameraOverlapFragment : Fragment() {
    private var txtPreview: TextView? = null
    private var isDetecting = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val layout = FrameLayout(inflater.context)
        layout.setBackgroundColor(Color.BLACK)
        val text = TextView(inflater.context)
        text.setTextColor(Color.WHITE)
        text.gravity = Gravity.CENTER
        layout.addView(
            text,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
        )
        txtPreview = text
        showState()
        return layout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        txtPreview = null
    }

    fun stopDetector() {
        isDetecting = false
        showState()
    }

    fun resetDetector() {
        isDetecting = true
        showState()
    }

    private fun showState() {
        txtPreview?.text = if (isDetecting) "相机预览" else "检测已暂停"
    }
}
