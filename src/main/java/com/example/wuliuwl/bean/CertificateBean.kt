/*
 * Response whose data carries the four vehicle certificate photo fields. The private setter lets
 * outside code read data but not replace it.
 */
package com.example.wuliuwl.bean

import com.app.lib.bean.BaseResultBean

class CertificateBean : BaseResultBean() {

    /**
     * data : {"license_img":"汽车营业执照","road_permit_img":"道路运输证","full_face_photo":"全车正面照",
     * "reverse_photo":"全车反面照"}
     */

    var data: ResultBean? = null
        private set

    class ResultBean {
        /**
         * license_img :
         * road_permit_img :
         * full_face_photo :
         * reverse_photo :
         */
        var license_img: String? = "";
        var road_permit_img: String? = "";
        var full_face_photo: String? = "";
        var reverse_photo: String? = "";


        /**
         * The result is true only when all four fields are non-null and non-empty. For example, an
         * empty license_img with the other three set gives false. The infix or does not
         * short-circuit, so every field is checked.
         */
        fun isAllLicenseUploaded() = !(license_img.isNullOrEmpty()
                or road_permit_img.isNullOrEmpty()
                or full_face_photo.isNullOrEmpty()
                or reverse_photo.isNullOrEmpty())
    }
}
