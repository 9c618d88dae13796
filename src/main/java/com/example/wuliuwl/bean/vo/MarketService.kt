/*
 * Bundles an icon resource, a name string resource and a position index.
 */
package com.example.wuliuwl.bean.vo

data class MarketService(
        var icoResId: Int,
        var typeNameStrId: Int,
        var index: Int
)
