/*
 * Drives the sign-in screen end to end through the AppTest helpers. Each test seeds an account,
 * types into the form and taps buttons, then checks three things: which screen opens next, the
 * toast text, and what SpUtils holds for the session. Results from child screens, such as role
 * selection, are handed back with receiveResult because Robolectric does not pass them between
 * activities. The forgotten-password test reads the code from SmsOutbox, then signs in with the
 * new password.
 */
package com.example.wuliuwl

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.app.lib.utils.SpUtils
import com.example.wuliudriver.activity.SelectRolesActivity
import com.example.wuliuwl.activity.login.ForgetPasswordActivity
import com.example.wuliuwl.activity.login.SignInActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.server.SmsOutbox

class SignInTest : AppTest() {

    /**
     * Returns the still-open sign-in screen so a test can tap sign-in again with the same phone
     * and password already typed.
     */
    private fun signIn(phone: String, password: String): SignInActivity {
        val screen = start(SignInActivity::class.java)
        type(screen, R.id.signin_et_phone, phone)
        type(screen, R.id.signin_et_pass, password)
        click(screen, R.id.signin_bt_signin)
        return screen
    }

    private fun awaitMain(): Activity {
        // Takes the next screen the app started and fails unless it is MainActivity, so a sign-in
        // that stays on the form is caught here.
        val main = next()
        assertEquals(MainActivity::class.java, main.javaClass)
        return main
    }

    @Test
    fun logisticsCompanySignsInAndOpensMain() {
        val company = account("13800000002", "pass123", role = 2)
        signIn("13800000002", "pass123")
        awaitMain()
        // A successful sign-in is expected to leave the account's id, token and phone in SpUtils.
        assertEquals(company.id, SpUtils.getIntId(app))
        assertEquals(company.token, SpUtils.getToken(app))
        assertEquals("13800000002", SpUtils.getPhoneNumber(app))
    }

    @Test
    fun driverSignsInWithTheDriverRole() {
        val driver = account("13800000003", "pass123", role = 4)
        // Role 4 is saved before the form is sent, so this sign-in goes out with the driver role
        // rather than the default one.
        SpUtils.saveRolesType(app, 4)
        signIn("13800000003", "pass123")
        awaitMain()
        assertEquals(driver.id, SpUtils.getIntId(app))
    }

    @Test
    fun wrongPasswordShowsTheMessageAndThirdFailureAsksForTheCheckCode() {
        account("13800000004", "pass123")
        val screen = signIn("13800000004", "wrong1")
        await("the server's message") { toast() == "手机号或密码错误" }
        // A failed sign-in must store no id, so SpUtils still reads 0.
        assertEquals(0, SpUtils.getIntId(app))
        val checkCode = screen.findViewById<View>(R.id.linearCheckCode)
        // Failures 2 and 3 follow the first: the check-code row must stay hidden before each of
        // them and show only after the third.
        for (failure in 2..3) {
            assertEquals(View.GONE, checkCode.visibility)
            // Clears the previous toast, which has the same text, so the await only passes on the
            // reply to this new tap.
            ShadowToast.reset()
            click(screen, R.id.signin_bt_signin)
            await("failure $failure") { toast() == "手机号或密码错误" }
        }
        assertEquals(View.VISIBLE, checkCode.visibility)
        // The check code shown after the third failure is expected to be 4 characters long.
        assertEquals(4, screen.findViewById<TextView>(R.id.txtLoginCheckCode).text.length)
    }

    @Test
    fun emptyPhoneOrPasswordIsNotSent() {
        val screen = signIn("", "pass123")
        // An empty phone is refused on the device: the toast repeats the field's hint and no
        // request is sent; the password case below works the same way.
        assertEquals(screen.findViewById<TextView>(R.id.signin_et_phone).hint.toString(), toast())
        type(screen, R.id.signin_et_phone, "13800000005")
        type(screen, R.id.signin_et_pass, "")
        click(screen, R.id.signin_bt_signin)
        assertEquals(screen.findViewById<TextView>(R.id.signin_et_pass).hint.toString(), toast())
    }

    @Test
    fun choosingTheDriverRoleOnTheSignInScreen() {
        val screen = start(SignInActivity::class.java)
        click(screen, R.id.tv_role_type)
        val roles = next() as SelectRolesActivity
        roles.findViewById<RadioButton>(R.id.rb_driver).isChecked = true
        click(roles, R.id.btn_confirm)
        assertTrue(roles.isFinishing)
        val result = shadowOf(roles)
        // Hands the role screen's result code and data back to the sign-in screen, using the
        // intent it started for result.
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, result.resultCode, result.resultIntent)
        // Picking the driver radio button stores role 4 and relabels the role field.
        assertEquals(4, SpUtils.getRolesType(app))
        assertEquals(app.getString(R.string.login_role_driver), screen.findViewById<TextView>(R.id.tv_role_type).text.toString())
    }

    @Test
    fun forgottenPasswordIsResetWithTheSmsCode() {
        val company = account("13800000006", "old123")
        val screen = start(SignInActivity::class.java)
        click(screen, R.id.signin_rl_forgetpassword)
        val forget = next() as ForgetPasswordActivity
        type(forget, R.id.edit_phone, "13800000006")
        click(forget, R.id.forget_btn_code)
        await("the sms code") { SmsOutbox.lastCode("13800000006") != null }
        type(forget, R.id.edit_code, SmsOutbox.lastCode("13800000006")!!)
        type(forget, R.id.edit_pwd, "new123")
        type(forget, R.id.edit_pwds, "new123")
        click(forget, R.id.forget_bt_determine)
        await("the reset") { forget.isFinishing }
        // The reset changes the account's password but does not sign in, so the stored id must
        // differ from the account's.
        assertEquals("new123", company.password)
        assertFalse(SpUtils.getIntId(app) == company.id)
        signIn("13800000006", "new123")
        awaitMain()
        assertEquals(company.id, SpUtils.getIntId(app))
    }
}
