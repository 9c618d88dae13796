package com.example.wuliudriver.base

/**
 * The driver's fragments share the logistics fragments' base.
 */
typealias BaseFragment = com.example.wuliuwl.base.BaseFragment
