package com.example.wuliuwl.event

/**
 * Data holder for two mutable integers, id and vpId, which are compared together by equals.
 */
data class MessageEvent(
    var id: Int,
    var vpId: Int,
)
