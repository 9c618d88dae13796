/*
 * Serializable driver and truck record kept in an order's car_info; every field defaults to empty.
 */
package com.app.lib.bean

import java.io.Serializable

class SelectedDriverTruckBean : Serializable {
    var mainLineCar: String = ""

    var isMainLine: String = ""

    var car_user_id = ""
    var car_info_id = ""
}
