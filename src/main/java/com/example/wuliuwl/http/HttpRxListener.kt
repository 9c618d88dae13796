/*
 * Makes the driver module's HttpRxListener usable under this package's name.
 */
package com.example.wuliuwl.http

typealias HttpRxListener<T> = com.example.wuliudriver.http.HttpRxListener<T>
