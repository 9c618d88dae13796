package com.example.wuliuwl.event

/**
 * Asks the order list to show the tab at id.
 */
data class OrderPayEvent(var id: Int)
