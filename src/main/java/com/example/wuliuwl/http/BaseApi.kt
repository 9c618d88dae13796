package com.example.wuliuwl.http

/**
 * The logistics screens use the same backend interface as the driver's.
 */
typealias BaseApi = com.example.wuliudriver.http.BaseApi
