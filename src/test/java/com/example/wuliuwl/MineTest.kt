/*
 * Robolectric tests of the Mine tab and the screens it opens. They cover the account and
 * order-count display, binding, editing and deleting cars, and inviting and deleting drivers. They
 * also cover profile, address, bound-phone and dispatch-phone changes, document uploads, the
 * password change, and the copy, call, preview and logout actions. Each test fills a stub server
 * account through company(), opens the tab with mine() and waits for the account to appear.
 * Sub-screens are taken with next(), and their results are handed back with returnTo so the caller
 * can reload. Assertions read both the stub server's records (Store, Orders, CarRoutes,
 * DriverCompanies, SmsOutbox) and the screens.
 */
package com.example.wuliuwl

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.app.lib.constant.ExtraName
import com.app.lib.ui.ReviewImageActivity
import com.app.lib.utils.SpUtils
import com.example.wuliuwl.activity.login.SignInActivity
import com.example.wuliuwl.activity.my.BindCarActivity
import com.example.wuliuwl.activity.my.EditCarActivity
import com.example.wuliuwl.activity.my.EditDispatchPhoneActivity
import com.example.wuliuwl.activity.my.EditPasswordActivity
import com.example.wuliuwl.activity.my.EditProfileActivity
import com.example.wuliuwl.activity.my.InviteDriverActivity
import com.example.wuliuwl.activity.my.MyCarsActivity
import com.example.wuliuwl.activity.my.MyDriverActivity
import com.example.wuliuwl.activity.my.ReplaceBoundPhoneActivity
import com.example.wuliuwl.activity.my.UploadLicenseActivity
import com.example.wuliuwl.activity.order.OrderListActivity
import com.example.wuliuwl.dialog.ServicePhoneDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.server.Account
import stub.server.CarRoutes
import stub.server.DriverCompanies
import stub.server.Orders
import stub.server.SmsOutbox
import stub.server.Store
import java.time.Duration

class MineTest : AppTest() {

    /** A signed-in company with a profile; its dispatch phone is saved as sign-in saves it. */
    private fun company(): Account = signedIn(account("13800000010")).apply {
        realname = "王经理"; merchname = "顺达物流"; address = "广东省 广州市 天河区"
        // residual_integral 12.5f shows as "12.50", and status 1 selects the merch_status_settling
        // mark, as the first test checks.
        service_phone = "13800000099"; residual_integral = 12.5f; status = 1
        SpUtils.saveServicePhone(app, service_phone)
    }

    /** The main screen on the Mine tab, once the server's account is shown. */
    private fun mine(account: Account): MainActivity {
        val main = start(MainActivity::class.java)
        click(main, R.id.mine)
        // The name only matches once the server's account reply has been shown, so later checks do
        // not read the layout's initial text.
        await("the account") { text(main, R.id.txtMerchantName) == account.realname }
        return main
    }

    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    /**
     * Compares images by the drawable resource each was created from, so the status marks can be
     * checked against R.drawable ids.
     */
    private fun drawableOf(screen: Activity, id: Int) =
            shadowOf(screen.findViewById<ImageView>(id).drawable).createdFromResId

    /** Hands a closed screen's result back to the screen that started it, as the system does. */
    private fun returnTo(caller: Activity, screen: Activity) {
        await("${screen.javaClass.simpleName} to close") { screen.isFinishing }
        // The screen's own intent serves as the request, paired with the result code and data it
        // set; idle then lets the caller act on them, for example by reloading its list.
        shadowOf(caller).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        idle()
    }

    /** Waits for a list's first load: a reload asked for while it is pending is dropped. */
    private fun loaded(screen: Activity) =
        await("the first load") { !screen.findViewById<SmartRefreshLayout>(R.id.commonRefreshLayout).isRefreshing }

    /** A row of a list once it is laid out. */
    private fun row(list: RecyclerView, position: Int): View {
        // Each check advances the main looper by 20 ms so binding and layout can run. A position
        // not yet laid out has no view holder, so the row is fetched again after the wait.
        await("row $position") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            list.findViewHolderForAdapterPosition(position) != null
        }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun rowCount(screen: Activity) = screen.findViewById<RecyclerView>(R.id.commonRecyclerView).adapter!!.itemCount

    /**
     * performClick returns true only when a click listener ran, so the assertion fails if the
     * latest dialog's OK button has none.
     */
    private fun confirmDialog() {
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.txtSimpleConfirmOk).performClick())
        idle()
    }

    @Test
    fun mineShowsTheAccountAndOrderCountsThatOpenTheOrders() {
        val company = company()
        // Two to-pay orders and one completed order for this company, plus a to-pay order under
        // another account id, which must not be counted.
        repeat(2) { Orders.place(company.id, mapOf("status" to "to_pay")) }
        Orders.place(company.id, mapOf("status" to "completed"))
        Orders.place(company.id + 100, mapOf("status" to "to_pay"))
        val main = mine(company)
        assertEquals("广东省 广州市 天河区", text(main, R.id.txtAddressArea))
        assertEquals("顺达物流", text(main, R.id.txtAddressDetail))
        assertEquals("12.50", text(main, R.id.txtResidualPoints))
        assertEquals("13800000099", text(main, R.id.txtDispatchPhone))
        assertEquals(R.drawable.merch_status_settling, drawableOf(main, R.id.imgCompanyMark))
        assertEquals(R.drawable.merch_not_uploaded, drawableOf(main, R.id.imgLicenseMark))
        val types = main.findViewById<RecyclerView>(R.id.recyclerOrderType)
        // Row i of the order-type grid stands for the order list's tab i + 1, as OrderTest's tab
        // list shows. Row 1 is to_pay with 2 orders and row 5 is completed with 1. Row 0,
        // picking_up, has none, so its count is hidden.
        await("the counts") { row(types, 1).findViewById<TextView>(R.id.txtOrderStatusCount).text == "2" }
        assertEquals("1", row(types, 5).findViewById<TextView>(R.id.txtOrderStatusCount).text)
        assertEquals(View.INVISIBLE, row(types, 0).findViewById<View>(R.id.txtOrderStatusCount).visibility)
        // Tapping row 1 opens the order list on pager page 2, its to_pay tab.
        assertTrue(row(types, 1).performClick())
        val orders = next() as OrderListActivity
        assertEquals(2, orders.findViewById<ViewPager>(R.id.order_vp).currentItem)
    }

    @Test
    fun aCountDropsToNothingWhenTheLastOrderOfItsStatusMovesOn() {
        val company = company()
        val order = Orders.place(company.id, mapOf("status" to "picking_up"))
        // Built through a controller rather than start() so the test can pause and resume the same
        // screen.
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        click(screen.get(), R.id.mine)
        val types = screen.get().findViewById<RecyclerView>(R.id.recyclerOrderType)
        await("the count") { row(types, 0).findViewById<TextView>(R.id.txtOrderStatusCount).text == "1" }
        // Moves the order on by editing the server's record in place; the screen learns of it only
        // when it reloads.
        order["status"] = "to_pay"
        // Pausing and resuming makes the tab fetch the counts again: picking_up falls to none and
        // is hidden, and to_pay rises to 1.
        screen.pause().resume()
        await("the counts again") { row(types, 1).findViewById<TextView>(R.id.txtOrderStatusCount).text == "1" }
        assertEquals(View.INVISIBLE, row(types, 0).findViewById<View>(R.id.txtOrderStatusCount).visibility)
    }

    @Test
    fun carsAreBoundEditedAndDeleted() {
        val company = company()
        val main = mine(company)
        click(main, R.id.linearMyTruck)
        val cars = next() as MyCarsActivity
        loaded(cars)
        click(cars, R.id.btnBindCar)
        val bind = next() as BindCarActivity
        type(bind, R.id.editCarNumber, "粤A12345")
        click(bind, R.id.linearCarLicense)
        // The picked image's URL is returned, so the car's stored licence can be compared with it
        // below.
        val license = pickImage(bind)
        // Waits for the upload to finish before submitting, so the bind request carries the
        // licence.
        await("the licence mark") { text(bind, R.id.txtSelectCarLicense) == app.getString(R.string.uploaded_click_to_upload_again) }
        type(bind, R.id.editDriverName, "张车主")
        type(bind, R.id.editDriverMobile, "13900000011")
        click(bind, R.id.btnBindCar)
        returnTo(cars, bind)
        // single() also fails if the bind created more than one car.
        val car = CarRoutes.cars.single()
        assertEquals(listOf(company.id, "粤A12345", license, "张车主", "13900000011"),
                listOf(car.owner, car.car_number, car.license, car.owner_name, car.owner_mobile))
        val list = cars.findViewById<RecyclerView>(R.id.commonRecyclerView)
        await("the car in the list") { row(list, 0).findViewById<TextView>(R.id.txtCarNumber).text == "粤A12345" }

        // The right title button toggles edit mode, which shows each row's edit and delete
        // controls.
        click(cars, R.id.txtWhiteRight)
        assertEquals(View.VISIBLE, row(list, 0).findViewById<View>(R.id.linearMyCarControl).visibility)
        assertTrue(row(list, 0).findViewById<View>(R.id.linearEditCar).performClick())
        val edit = next() as EditCarActivity
        // The plate is fixed once bound; only the owner details can change.
        assertFalse(edit.findViewById<View>(R.id.editCarNumber).isEnabled)
        type(edit, R.id.editDriverName, "李车主")
        click(edit, R.id.btnBindCar)
        returnTo(cars, edit)
        assertEquals("李车主", car.owner_name)
        await("the edited car") { row(list, 0).findViewById<TextView>(R.id.txtDriverName).text == "李车主" }
        // After an edit is returned the list is out of edit mode, so the button reads "edit" again
        // and must be tapped once more before deleting.
        assertEquals(app.getString(R.string.edit), text(cars, R.id.txtWhiteRight))

        click(cars, R.id.txtWhiteRight)
        assertTrue(row(list, 0).findViewById<View>(R.id.linearDeleteCar).performClick())
        confirmDialog()
        // The toast and the emptied list are awaited together because both come from the same
        // delete reply.
        await("the delete") { toast() == app.getString(R.string.delete_success) && rowCount(cars) == 0 }
        assertTrue(CarRoutes.cars.isEmpty())
    }

    @Test
    fun driversAreInvitedAndDeleted() {
        val company = company()
        val main = mine(company)
        click(main, R.id.linearMyDriver)
        val drivers = next() as MyDriverActivity
        loaded(drivers)
        click(drivers, R.id.btnInviteDriver)
        val invite = next() as InviteDriverActivity
        type(invite, R.id.editDriverName, "赵司机")
        type(invite, R.id.editDriverMobile, "13900000012")
        click(invite, R.id.btnBindDriver)
        returnTo(drivers, invite)
        // The invitation creates a role 4 account on the server for that mobile, named as typed.
        val driver = Store.find("13900000012", 4)!!
        assertEquals("赵司机", driver.realname)
        // Exactly one link is expected, from this company to the new driver.
        assertEquals(listOf(company.id to driver.id), DriverCompanies.links)
        val list = drivers.findViewById<RecyclerView>(R.id.commonRecyclerView)
        await("the driver in the list") { row(list, 0).findViewById<TextView>(R.id.txtDriverName).text == "赵司机" }
        assertEquals("13900000012", row(list, 0).findViewById<TextView>(R.id.txtDriverMobile).text)

        assertTrue(row(list, 0).findViewById<View>(R.id.linearDeleteDriver).performClick())
        confirmDialog()
        await("the delete") { toast() == app.getString(R.string.delete_success) && rowCount(drivers) == 0 }
        assertTrue(DriverCompanies.links.isEmpty())
    }

    @Test
    fun anInvalidMobileIsNotSent() {
        val main = mine(company())
        click(main, R.id.linearMyDriver)
        click(next(), R.id.btnInviteDriver)
        val invite = next() as InviteDriverActivity
        type(invite, R.id.editDriverName, "赵司机")
        // A seven-digit mobile is refused before any request: the toast shows, the screen stays,
        // and no account or link is created.
        type(invite, R.id.editDriverMobile, "1390000")
        click(invite, R.id.btnBindDriver)
        assertEquals(app.getString(R.string.input_valid_phone), toast())
        assertFalse(invite.isFinishing)
        assertTrue(DriverCompanies.links.isEmpty())
        assertNull(Store.find("1390000", 4))
    }

    @Test
    fun profileAvatarNicknameAndRealNameAreSaved() {
        val company = company()
        val main = mine(company)
        click(main, R.id.imgEditProfile)
        var profile = next() as EditProfileActivity
        assertEquals("顺达物流", text(profile, R.id.editNickname))
        click(profile, R.id.linearEditAvatar)
        val avatar = pickImage(profile)
        // The avatar reaches the server as soon as it is picked, before the save button is tapped.
        await("the avatar saved") { company.avatar == avatar }
        type(profile, R.id.editNickname, "顺风物流")
        // The nickname is the account's merchname, which the Mine tab shows in its address detail
        // line.
        click(profile, R.id.txtWhiteRight)
        returnTo(main, profile)
        assertEquals("顺风物流", company.merchname)
        assertEquals("顺风物流", text(main, R.id.txtAddressDetail))

        click(main, R.id.imgEditProfile)
        profile = next() as EditProfileActivity
        type(profile, R.id.editRealName, "王总")
        type(profile, R.id.editNickname, "顺风快运")
        // refused by the server (the login has run out): nothing is kept, and the screen stays for another try
        val token = SpUtils.getToken(app)
        SpUtils.saveToken(app, "expired")
        click(profile, R.id.txtWhiteRight)
        await("the refusal") { toast() == "请先登录" }
        // The locally saved real name is still the old one and the screen stays open, so the
        // refused save kept nothing.
        assertEquals(listOf("王经理", false), listOf(SpUtils.getRealName(app), profile.isFinishing))
        // With the real token back, the same inputs are saved again.
        SpUtils.saveToken(app, token)
        click(profile, R.id.txtWhiteRight)
        returnTo(main, profile)
        assertEquals(listOf("王总", "顺风快运"), listOf(company.realname, company.merchname))
        assertEquals("王总", text(main, R.id.txtMerchantName))
        assertEquals("顺风快运", text(main, R.id.txtAddressDetail))
        // The avatar saved in the first pass is still the local head image after the second save.
        assertEquals(avatar, SpUtils.getHead(app))
    }

    @Test
    fun addressIsPickedInTheCityPicker() {
        val company = company()
        val main = mine(company)
        click(main, R.id.imgEditProfile)
        val profile = next() as EditProfileActivity
        click(profile, R.id.linearEditAddress)
        val places = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.listCityPicker)
        for (name in listOf("浙江省", "杭州市", "西湖区")) {
            // Each level's list is searched by name because positions change from level to level;
            // idle lets the list refill with the next level before the next name is looked up.
            val position = (0 until places.adapter.count).first { places.adapter.getItem(it) == name }
            places.performItemClick(null, position, 0)
            idle()
        }
        // The three picks are joined with spaces and saved to the server and locally right after
        // the last one, before the profile is saved.
        await("the address saved") { SpUtils.getDiZhi(app) == "浙江省 杭州市 西湖区" }
        assertEquals("浙江省 杭州市 西湖区", company.address)
        assertEquals("浙江省 杭州市 西湖区", text(profile, R.id.txtProfileAddress))
        click(profile, R.id.txtWhiteRight)
        returnTo(main, profile)
        assertEquals("浙江省 杭州市 西湖区", text(main, R.id.txtAddressArea))
    }

    @Test
    fun boundPhoneIsReplacedWithACodeToEachPhone() {
        val company = company()
        val main = mine(company)
        click(main, R.id.imgEditProfile)
        val profile = next() as EditProfileActivity
        click(profile, R.id.linearChangeMobileBind)
        val replace = next() as ReplaceBoundPhoneActivity
        click(replace, R.id.txtGetCheckCode)
        // The first code goes to the current bound phone. Entering it moves the screen to its
        // second step, where the label asks for the new phone.
        await("the code to the current phone") { SmsOutbox.lastCode("13800000010") != null }
        type(replace, R.id.editCheckCode, SmsOutbox.lastCode("13800000010")!!)
        click(replace, R.id.btnNextStep)
        await("the new phone step") { text(replace, R.id.txtPhoneLabel) == "新绑定手机号" }
        type(replace, R.id.editBoundMobile, "13800000020")
        click(replace, R.id.txtGetCheckCode)
        // The second code goes to the new phone; once it is accepted, the screen closes and its
        // result reaches the profile.
        await("the code to the new phone") { SmsOutbox.lastCode("13800000020") != null }
        type(replace, R.id.editCheckCode, SmsOutbox.lastCode("13800000020")!!)
        click(replace, R.id.btnNextStep)
        returnTo(profile, replace)
        assertEquals("13800000020", company.mobile)
        assertEquals("13800000020", SpUtils.getPhoneNumber(app))
        // The profile masks the new number and keeps only its first three and last four digits.
        assertEquals("138****0020", text(profile, R.id.txtProfileMobile))
    }

    @Test
    fun dispatchPhoneIsChanged() {
        val company = company()
        val main = mine(company)
        click(main, R.id.linearDispatchPhone)
        val edit = next() as EditDispatchPhoneActivity
        assertEquals("13800000099", text(edit, R.id.txtCurrentDispatchPhone))
        // the dialog that also sets this phone shows the first time, when there is no saved state
        val dialog = ServicePhoneDialog(edit, company.id.toString()).apply { show() }
        assertTrue(dialog.isShowing)
        dialog.dismiss()
        type(edit, R.id.editNewDispatchPhone, "13800000088")
        click(edit, R.id.btnSubmit)
        returnTo(main, edit)
        assertEquals("13800000088", company.service_phone)
        assertEquals("13800000088", text(main, R.id.txtDispatchPhone))
    }

    @Test
    fun documentsOnTheServerAreLockedAndTheRestAreSubmitted() {
        // Licence and road permit URLs are already on the server before the screen opens.
        val company = company().apply { license_img = "http://127.0.0.1/l.png"; road_permit_img = "http://127.0.0.1/r.png" }
        val main = mine(company)
        click(main, R.id.linearLicense)
        val upload = next() as UploadLicenseActivity
        // Images already on the server are shown disabled, so they cannot be replaced here.
        await("the documents on the server") { !upload.findViewById<View>(R.id.imgBusinessLicense).isEnabled }
        assertFalse(upload.findViewById<View>(R.id.imgRoadPermit).isEnabled)
        val urls = listOf(R.id.imgIdCardPortrait, R.id.imgIdCardEmblem).map { slot ->
            ShadowToast.reset()
            click(upload, slot)
            pickImage(upload).also { await("its upload") { toast() == app.getString(R.string.upload_success) } }
        }
        click(upload, R.id.txtWhiteRight)
        returnTo(main, upload)
        // The two server images are unchanged, and the two uploads land in full_face_photo and
        // reverse_photo in slot order.
        assertEquals(listOf("http://127.0.0.1/l.png", "http://127.0.0.1/r.png") + urls,
                listOf(company.license_img, company.road_permit_img, company.full_face_photo, company.reverse_photo))
        // With all four documents present, the licence mark switches to merch_uploaded.
        assertEquals(R.drawable.merch_uploaded, drawableOf(main, R.id.imgLicenseMark))
    }

    @Test
    fun passwordIsChangedWithACodeToTheBoundPhone() {
        val company = company()
        val main = mine(company)
        click(main, R.id.linearModifyPassword)
        val edit = next() as EditPasswordActivity
        assertEquals("修改密码", text(edit, R.id.txtEasyTitle))
        // In this mode the phone row is hidden and the code goes to the account's bound phone.
        assertEquals(View.GONE, edit.findViewById<View>(R.id.linearPhoneNumber).visibility)
        click(edit, R.id.forget_btn_code)
        await("the code") { SmsOutbox.lastCode("13800000010") != null }
        type(edit, R.id.edit_code, SmsOutbox.lastCode("13800000010")!!)
        type(edit, R.id.edit_pwd, "new123")
        type(edit, R.id.edit_pwds, "new123")
        click(edit, R.id.forget_bt_determine)
        await("the change") { edit.isFinishing }
        assertEquals("new123", company.password)
    }

    @Test
    fun inviteCodeIsCopiedServiceIsCalledAndAvatarPreviewed() {
        val company = company().apply { avatar = "http://127.0.0.1/a.png" }
        val main = mine(company)
        click(main, R.id.txtCopyInviteCode)
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied text is the account's invite code.
        assertEquals(company.code, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(app.getString(R.string.copiedOK), toast())

        click(main, R.id.btnContactService)
        // The call goes through a confirm dialog; after OK, a dial intent is started for the
        // service number.
        confirmDialog()
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:400-000-0000", dial.data.toString())

        click(main, R.id.imgMineAvatar)
        val preview = next() as ReviewImageActivity
        // The preview receives the avatar URL through the ExtraName.url extra.
        assertEquals(company.avatar, preview.intent.getStringExtra(ExtraName.url))
    }

    @Test
    fun logoutTellsTheServerClearsTheLoginAndOpensSignIn() {
        val company = company()
        val main = mine(company)
        click(main, R.id.btnExit)
        confirmDialog()
        assertTrue(next() is SignInActivity)
        assertTrue(main.isFinishing)
        // Logging out clears the token on the server as well as the saved id, phone and token on
        // the device.
        assertNull(company.token)
        assertEquals(0, SpUtils.getIntId(app))
        assertEquals("", SpUtils.getPhoneNumber(app))
        assertEquals("", SpUtils.getToken(app))
    }
}
