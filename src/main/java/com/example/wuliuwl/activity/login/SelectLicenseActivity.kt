/*
 * Reuses the license upload screen as a picker that starts with four license image URLs and hands
 * them back. `forward` packs the URLs into the "url" extra and starts this screen for a result.
 * `submit` returns the current four URLs under the same key and in the same order, with RESULT_OK,
 * and then closes the screen.
 */
package com.example.wuliuwl.activity.login

import android.app.Activity
import android.content.Intent
import com.example.wuliuwl.R
import com.example.wuliuwl.activity.my.UploadLicenseActivity
import com.example.wuliuwl.view.WhiteTopTitle

class SelectLicenseActivity : UploadLicenseActivity() {

    override fun main() {
        super.main()

        // The right-hand title text becomes "complete", because the submit action here ends the
        // selection rather than doing anything else.
        findViewById<WhiteTopTitle>(R.id.titleUploadLicense).setRightText(R.string.complete)
    }

    override fun submit() {
        val intent = Intent()
        // The order of the list is business, road, portrait, emblem, which matches `forward`, so
        // callers can read entries by position; entries may be null.
        val array = arrayListOf(businessUrl, roadUrl, portraitUrl, emblemUrl)
        intent.putStringArrayListExtra("url", array)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    companion object {
        fun forward(activity: Activity, businessUrl: String?, roadUrl: String?, portraitUrl: String?, emblemUrl: String?, requestCode: Int) {
            val intent = Intent(activity, SelectLicenseActivity::class.java)
            val array = arrayListOf(businessUrl, roadUrl, portraitUrl, emblemUrl)
            intent.putStringArrayListExtra("url", array)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
