/*
 * Robolectric tests that drive the app's registration screens against a stub server and check what
 * the server's Store, the SMS outbox, the uploaded files and the saved preferences hold
 * afterwards. Each test opens the register screen for a saved role, two for a company and four for
 * a driver, through the sign-in screen. The helpers build on one another: fillAccount asks for an
 * SMS code and reads it back from SmsOutbox, pick answers the system image picker with a tiny PNG,
 * and pickLicences gathers four such uploads and hands their URLs back to the register screen.
 * Timers run on the main looper's clock, so countdowns are moved with later, while the identity
 * screen's tap guard needs real sleeping.
 */
package com.example.wuliuwl

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.app.lib.ui.IdentityAuthenticationActivity
import com.app.lib.utils.SpUtils
import com.example.wuliudriver.activity.DriverRegisterActivity
import com.example.wuliuwl.activity.login.RegisterActivity
import com.example.wuliuwl.activity.login.SelectLicenseActivity
import com.example.wuliuwl.activity.login.SignInActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.server.FileRoutes
import stub.server.SmsOutbox
import stub.server.Store
import stub.server.StubServer
import java.io.File
import java.net.URL
import java.time.Duration

class RegisterTest : AppTest() {

    /**
     * Moves the main looper's clock forward and runs the delayed tasks that fall due, such as the
     * 60-second code countdown or the agreement's five-second wait, without real waiting.
     */
    private fun later(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** The identity screen refuses a second tap within a second of real time. */
    private fun waitASecond() = Thread.sleep(IdentityAuthenticationActivity.TIME_INTERVAL + 100)

    /** The register screen of the saved role, opened from the sign-in screen's register link. */
    private fun openRegister(role: Int): Activity {
        // The role must be saved before the sign-in screen opens, because the register link leads
        // to a different screen for each role: role 2 gives RegisterActivity and role 4 gives
        // DriverRegisterActivity in these tests.
        SpUtils.saveRolesType(app, role)
        click(start(SignInActivity::class.java), R.id.signin_rl_register)
        return next()
    }

    /** Taps the part of an agreement text view that shows [part]. */
    private fun tap(view: TextView, part: String) {
        val text = view.text as Spanned
        // Aims one character into the part so the span that covers it is hit. For a part at index
        // 0, at is 1, and the spans over [1, 2) are searched; single() fails the test if none or
        // several are found.
        val at = text.indexOf(part) + 1
        text.getSpans(at, at + 1, ClickableSpan::class.java).single().onClick(view)
        idle()
    }

    /** Phone, SMS code (as the server sent it), password twice and consent. */
    private fun fillAccount(screen: Activity, phone: String, password: String = "abc123", repeat: String = password) {
        type(screen, R.id.register_et_phone, phone)
        click(screen, R.id.register_tv_code)
        // The code is read only after the "sent" toast shows, so SmsOutbox already holds it; the
        // !! fails the test if no code was recorded for this phone.
        await("the code sent") { toast() == app.getString(R.string.register_captcha_sent) }
        type(screen, R.id.register_et_code, SmsOutbox.lastCode(phone)!!)
        type(screen, R.id.register_et_pass, password)
        type(screen, R.id.register_et_pass_check, repeat)
        tap(screen.findViewById(R.id.tv_agreement), "我已阅读并同意")
    }

    /** Gives the finished [from] screen's result to [to], as the system does. */
    private fun returnResult(from: Activity, to: Activity) {
        assertTrue(from.isFinishing)
        // Hands the finished screen's result code and data to the waiting screen's
        // onActivityResult, which Robolectric does not do on its own when an activity finishes.
        shadowOf(to).receiveResult(from.intent, shadowOf(from).resultCode, shadowOf(from).resultIntent)
        idle()
    }

    /** Taps an image slot and answers the system picker with a small file of the app's cache dir. */
    private fun pick(screen: Activity, slot: Int, name: String): ByteArray {
        // Clears earlier toasts so that a previous upload's success toast cannot satisfy the await
        // below.
        ShadowToast.reset()
        click(screen, slot)
        // Takes the request the slot tap started and checks that it is a GET_CONTENT picker, not a
        // camera or another screen.
        val request = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        // a real image: Glide decodes it on its own thread (undecodable bytes there abort the native graphics)
        val file = File(app.cacheDir, name).apply { outputStream().use { Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        await("the upload of $name") { toast() == app.getString(R.string.upload_success) }
        // The bytes that were written are returned so the caller can compare them with what the
        // server stored.
        return file.readBytes()
    }

    /** Picks the four licence images on SelectLicenseActivity and completes: the URLs returned. */
    private fun pickLicences(register: Activity): List<String> {
        click(register, R.id.register_tv_select_license)
        val select = next() as SelectLicenseActivity
        // The order of the slots fixes the order of the returned URLs, which the company test
        // compares with licence, road permit, front and back ID photos.
        val files = listOf(R.id.imgBusinessLicense, R.id.imgRoadPermit, R.id.imgIdCardPortrait, R.id.imgIdCardEmblem)
                .mapIndexed { i, slot -> pick(select, slot, "licence$i.png") }
        click(select, R.id.txtWhiteRight)
        assertEquals(Activity.RESULT_OK, shadowOf(select).resultCode)
        val urls = shadowOf(select).resultIntent.getStringArrayListExtra("url")!!
        // Each URL, fetched from the stub server, must give back exactly the bytes picked for the
        // same slot.
        files.forEachIndexed { i, bytes -> assertArrayEquals(bytes, URL(urls[i]).readBytes()) }
        returnResult(select, register)
        return urls
    }

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    private fun choose(list: ListView, name: String) {
        // first() throws if no item equals the name, so a missing province, city or district fails
        // the test here.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it) == name }
        // A null view is passed because only the position and id reach the list's click listener.
        list.performItemClick(null, position, position.toLong())
        idle()
    }

    @Test
    fun logisticsCompanyRegistersSignsInAndOpensMain() {
        // The inviter's code is typed below, and the new company's codeName must end up as the
        // inviter's username.
        val inviter = account("13900000001")
        val screen = openRegister(2) as RegisterActivity
        fillAccount(screen, "13800000010")
        val codeButton = screen.findViewById<TextView>(R.id.register_tv_code)
        // Right after the code is sent, the button shows the countdown and is disabled; 60 seconds
        // of looper time later it offers to fetch a new code.
        assertEquals("60秒", codeButton.text.toString())
        assertFalse(codeButton.isEnabled)
        later(60)
        assertEquals("重新获取", codeButton.text.toString())
        assertTrue(codeButton.isEnabled)
        type(screen, R.id.register_et_lnvitationcode, inviter.code)
        type(screen, R.id.register_et_realName, "张三")
        type(screen, R.id.register_et_merchantName, "顺达物流")
        click(screen, R.id.register_tv_dizhi)
        // The three choices reuse one list: each choice refills it with the next level, from
        // province to city to district.
        val areas = dialog().findViewById<ListView>(R.id.listCityPicker)
        choose(areas, "福建省")
        choose(areas, "福州市")
        choose(areas, "鼓楼区")
        assertEquals("福建省 福州市 鼓楼区", screen.findViewById<TextView>(R.id.register_tv_dizhi).text.toString())
        val urls = pickLicences(screen)
        click(screen, R.id.register_bt_nextStep)
        assertEquals(MainActivity::class.java, next().javaClass)
        val company = Store.find("13800000010", 2)!!
        assertEquals("abc123", company.password)
        assertEquals("顺达物流", company.merchname)
        assertEquals("张三", company.realname)
        assertEquals("福建省 福州市 鼓楼区", company.address)
        assertEquals(urls, listOf(company.license_img, company.road_permit_img, company.full_face_photo, company.reverse_photo))
        assertEquals(inviter.username, company.codeName)
        assertEquals(company.id, SpUtils.getIntId(app))
        assertEquals(company.token, SpUtils.getToken(app))
        // The plain password must not be among the values saved in the "androidOne" preferences,
        // even though the sign-in succeeded.
        assertFalse("abc123" in app.getSharedPreferences("androidOne", 0).all.values)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun differentRepeatedPasswordIsNotSent() {
        val screen = openRegister(2)
        fillAccount(screen, "13800000011", "abc123", "abc124")
        click(screen, R.id.register_bt_nextStep)
        // A mismatch is caught before sending, so the Store has no account for the phone.
        assertEquals("两次填写的密码不一致", toast())
        assertNull(Store.find("13800000011", 2))
    }

    @Test
    fun agreementPageFromTheServerIsAgreedAfterFiveSeconds() {
        val screen = openRegister(2) as RegisterActivity
        val agreement = screen.findViewById<TextView>(R.id.tv_agreement)
        tap(agreement, "隐私政策")
        val dialog = dialog()
        assertEquals("隐私政策", dialog.findViewById<TextView>(R.id.txtAgreementTitle).text.toString())
        val web = dialog.findViewById<WebView>(R.id.webViewAgreement)
        val url = shadowOf(web).lastLoadedUrl
        // aid=2 is the privacy policy that was tapped; the page itself is then fetched from the
        // stub server to check its heading.
        assertEquals(StubServer.baseUrl + "public/get-agreement?aid=2", url)
        assertTrue(URL(url).readText().contains("<h3>隐私政策</h3>"))
        // Robolectric's WebView loads nothing: tell the page has finished, as the engine would
        shadowOf(web).webViewClient.onPageFinished(web, url)
        idle()
        val agree = dialog.findViewById<Button>(R.id.btnConfirmAgreement)
        // Four seconds after the page finishes, the button is still disabled; it turns on only at
        // the fifth second.
        later(4)
        assertFalse(agree.isEnabled)
        later(1)
        assertTrue(agree.isEnabled)
        assertTrue(agree.performClick())
        idle()
        assertFalse(dialog.isShowing)
        // Agreeing sets the screen's flag and checks the box in front of the agreement text, the
        // same state the consent tap gives.
        assertTrue(screen.flag)
        assertTrue(agreement.text.startsWith("☑"))
    }

    @Test
    fun fourLicenceImagesAreUploadedAndReturned() {
        val register = openRegister(2)
        click(register, R.id.register_tv_select_license)
        val select = next() as SelectLicenseActivity
        assertEquals(app.getString(R.string.complete), select.findViewById<TextView>(R.id.txtWhiteRight).text.toString())
        // Completing with no images shows the first missing one and leaves the screen open; it is
        // then finished by hand so pickLicences can open a fresh one.
        click(select, R.id.txtWhiteRight)
        assertEquals("请上传营业执照", toast())
        assertFalse(select.isFinishing)
        select.finish()
        val urls = pickLicences(register)
        // Exactly four files reach the server, one for each slot, and their URLs are all distinct.
        assertEquals(4, FileRoutes.files.size)
        assertEquals(4, urls.toSet().size)
        // the register screen keeps them: the picker opens again with them
        click(register, R.id.register_tv_select_license)
        assertEquals(urls, next().intent.getStringArrayListExtra("url"))
    }

    /** The driver's register screen, filled in, up to the choice of identity check. */
    private fun driverUpToIdentityChoice(phone: String): DriverRegisterActivity {
        val screen = openRegister(4) as DriverRegisterActivity
        fillAccount(screen, phone)
        click(screen, R.id.register_bt_nextStep)
        return screen
    }

    @Test
    fun driverRegistersWithoutIdentityCheck() {
        val screen = driverUpToIdentityChoice("13800000020")
        // Cancel in the identity-check dialog skips the check, so the driver is created without a
        // real name and with is_auth 0.
        assertTrue(dialog().findViewById<TextView>(R.id.dialog_quitlogin_tv_cancel).performClick())
        assertEquals(MainActivity::class.java, next().javaClass)
        val driver = Store.find("13800000020", 4)!!
        assertEquals(null, driver.realname)
        assertEquals(0, driver.is_auth)
        assertEquals(driver.id, SpUtils.getIntId(app))
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    /** Chooses the identity check and gives name and ID number on its screen. */
    private fun identity(screen: DriverRegisterActivity, name: String, idNumber: String): IdentityAuthenticationActivity {
        // Confirm in the same dialog opens the identity screen instead.
        assertTrue(dialog().findViewById<TextView>(R.id.dialog_quitlogin_tv_confirm).performClick())
        val identity = next() as IdentityAuthenticationActivity
        type(identity, R.id.iddentity_et_name, name)
        type(identity, R.id.iddentity_et_card_no, idNumber)
        click(identity, R.id.btn_import)
        return identity
    }

    @Test
    fun driverIdentityCheckChecksNameAndIdAndReportsTheUnavailableLivenessService() {
        val screen = driverUpToIdentityChoice("13800000021")
        // "Tom" is refused as a real name before the ID number is looked at.
        val identity = identity(screen, "Tom", "11010519491231002X")
        assertEquals("请输入真实姓名", toast())
        type(identity, R.id.iddentity_et_name, "张三")
        // This number differs from the accepted one only in its last character, and the screen
        // refuses it.
        type(identity, R.id.iddentity_et_card_no, "110105194912310021")
        waitASecond()
        click(identity, R.id.btn_import)
        assertEquals("请输入真实身份证号", toast())
        type(identity, R.id.iddentity_et_card_no, "11010519491231002X")
        waitASecond()
        click(identity, R.id.btn_import)
        // asked one after the other: each grant goes on to the next step
        for (permission in listOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val request = shadowOf(identity).lastRequestedPermission
            assertArrayEquals(arrayOf(permission), request.requestedPermissions)
            shadowOf(app).grantPermissions(permission)
            identity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
            idle()
        }
        // After both grants, the liveness service fails to start: no screen opens, the identity
        // screen stays, and no account is created. The ID number has already been saved locally.
        assertEquals("人脸识别功能初始化失败", toast())
        assertNull(nextIntent())
        assertFalse(identity.isFinishing)
        assertEquals("11010519491231002X", SpUtils.getBindIdNumber(app))
        assertNull(Store.find("13800000021", 4))
    }

    @Test
    fun driverRegistersWithRealNameAndIdWhenLivenessIsSetToNone() {
        // With the action sequence set to NONE before the flow starts, the identity screen reports
        // success at once. Passing that result to the driver screen finishes the registration with
        // the real name and ID, and is_auth becomes 1.
        SpUtils.saveActionSequence(app, "NONE")
        val screen = driverUpToIdentityChoice("13800000022")
        val identity = identity(screen, "张三", "11010519491231002X")
        assertTrue(shadowOf(identity).resultIntent.getBooleanExtra("isAuthSuccess", false))
        returnResult(identity, screen)
        assertEquals(MainActivity::class.java, next().javaClass)
        val driver = Store.find("13800000022", 4)!!
        assertEquals("张三", driver.realname)
        assertEquals("11010519491231002X", driver.id_card)
        assertEquals(1, driver.is_auth)
        assertEquals(driver.id, SpUtils.getIntId(app))
    }
}
