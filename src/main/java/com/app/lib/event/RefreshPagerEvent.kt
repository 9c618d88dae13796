package com.app.lib.event

/**
 * Asks the order list to reload the tab at page.
 */
data class RefreshPagerEvent(val page: Int)
