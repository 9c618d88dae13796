/*
 * Integer codes for three driver types; MainLine is the order factory's default.
 */
package com.example.wuliudriver.constant

object DriverType {
    const val PickUp = 1
    const val MainLine = 2
    const val Delivery = 3
}
