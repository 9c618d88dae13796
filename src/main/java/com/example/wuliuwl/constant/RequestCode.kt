/*
 * Integer request codes: 8001 for SelectDriver and 8002 for SelectTruck.
 */
package com.example.wuliuwl.constant

object RequestCode {
    const val SelectDriver = 8001
    const val SelectTruck = 8002
}
