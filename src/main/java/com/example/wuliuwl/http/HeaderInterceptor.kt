package com.example.wuliuwl.http

import com.app.lib.constant.Constant
import com.example.wuliudriver.http.DriverHeaderInterceptor

/**
 * The logistics company's headers: as the driver's, with Source 2.
 */
class HeaderInterceptor : DriverHeaderInterceptor(Constant.SOURCE_LOGISTICS)
