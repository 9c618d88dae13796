/*
 * Subclasses supply a layout id and two hooks; onCreateView inflates the layout without attaching
 * it, and onViewCreated then calls initView with that view followed by initData, so both hooks run
 * only after the view exists.
 */
package com.example.wuliuwl.base

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Fragment基类: inflates getLayoutId(), then calls initView and initData once the view exists.
 */
abstract class BaseFragment : Fragment() {

    abstract fun getLayoutId(): Int

    abstract fun initView(v: View)

    abstract fun initData()

    fun getBaseActivity(): Activity = requireActivity()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
    }
}
