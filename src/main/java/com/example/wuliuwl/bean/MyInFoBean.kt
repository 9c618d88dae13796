/*
 * Profile response whose data extends SignInBean.ResultBean with four certificate photo fields. It
 * derives two icons: one from the inherited status and one from whether all four certificates are
 * uploaded. The same all-four check also appears in CertificateBean.
 */
package com.example.wuliuwl.bean

import com.app.lib.bean.BaseResultBean
import com.example.wuliuwl.R

class MyInFoBean : BaseResultBean() {

    /* {
    "errno": 0,
    "errmsg": "SUCCESS",
    "data": {
        ……: ……,
         "license_img":"汽车营业执照",
         "road_permit_img":"道路运输证",
         "full_face_photo":"全车正面照",
         "reverse_photo":"全车反面照"
        }
    }
     */

    var data: ResultBean? = null

    class ResultBean : SignInBean.ResultBean() {
        var license_img: String? = "";
        var road_permit_img: String? = "";
        var full_face_photo: String? = "";
        var reverse_photo: String? = "";

        /**
         * Status values 0 to 3 each pick a merchant status drawable; any other value gives 0,
         * meaning no resource.
         */
        val statusIcoResId get() = when (status) {
            0 -> R.drawable.merch_status_to_settle
            1 -> R.drawable.merch_status_settling
            2 -> R.drawable.merch_status_paused
            3 -> R.drawable.merch_status_due_soon
            else -> 0
        }

        /**
         * The result is false if any one of the four photo fields is null or empty; the
         * non-short-circuit or checks them all.
         */
        fun isAllLicenseUploaded() = !(license_img.isNullOrEmpty()
                or road_permit_img.isNullOrEmpty()
                or full_face_photo.isNullOrEmpty()
                or reverse_photo.isNullOrEmpty())

        /**
         * Picks the uploaded icon only when isAllLicenseUploaded is true, else the not-uploaded
         * icon.
         */
        val licenseIcoResId get() = if (isAllLicenseUploaded()) R.drawable.merch_uploaded else R.drawable.merch_not_uploaded
    }
}
