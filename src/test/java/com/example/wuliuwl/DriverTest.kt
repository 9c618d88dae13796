/*
 * Runs the driver's side of the app end to end against the stub server. Each test starts from a
 * signed-in driver account, seeds orders, companies or job expectations in the stub stores, and
 * opens the home screen on a bottom tab. It then follows each screen the app opens through next().
 * Orders are given to the driver on one leg (pick_info, car_info or delivery_info) by putting the
 * driver's id in that leg's car_user_id. The tests check what the screens show and what the stub
 * records hold after the app's calls.
 */
package com.example.wuliuwl

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.RadioButton
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import android.widget.TextView
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.app.lib.ui.IdentityAuthenticationActivity
import com.app.lib.utils.CityPickerUtil
import com.app.lib.utils.SpUtils
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.ProvinceBean
import com.example.wuliudriver.activity.order.*
import com.example.wuliudriver.fragment.workbench.DriverWorkbenchFragment
import com.example.wuliuwl.activity.login.SignInActivity
import com.example.wuliuwl.activity.order.AbsOrderDetailActivity
import com.example.wuliuwl.activity.order.CollectionCodeActivity
import com.example.wuliuwl.activity.order.TobeCompletedActivity
import com.example.wuliuwl.activity.order.TransportationActivity
import com.example.wuliuwl.fragment.order.OrderManageFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.server.*
import java.time.Duration
import java.util.Calendar

class DriverTest : AppTest() {
    /**
     * The driver's stub account, new for each test. Its fields (is_auth, mobile, password, token,
     * avatar) are read after the app's calls to see what the server recorded.
     */
    private lateinit var driver: Account

    @Before
    fun signInDriver() {
        // Runs before every test, so every screen started later finds this driver's saved login
        // and a token the server accepts.
        driver = signedIn(account("13900009999", role = 4))
    }

    /** A logistics company with this driver in its driver list. */
    private fun company(name: String = "顺达物流", mobile: String = "13800001234"): Account =
            account(mobile).apply { merchname = name; address = "广州市天河区" }.also { DriverCompanies.links.add(it.id to driver.id) }

    /** An order a company has given this driver on one leg (main line unless told). */
    private fun order(status: String, leg: String = "car_info", vararg fields: Pair<String, Any?>): Order =
            Orders.place(1000, mapOf("status" to status, leg to mapOf("car_user_id" to driver.id.toString(),
                    "isMainLine" to "王师傅", "mainLineCar" to "粤A12345")) + fields)

    /**
     * Setting the selected tab and then idling attaches that tab's fragment and sends its first
     * requests before the caller reads any views.
     */
    private fun home(tab: Int = R.id.workbanch): MainActivity = start(MainActivity::class.java).also {
        it.findViewById<BottomNavigationView>(R.id.main_bottomNV).selectedItemId = tab
        idle()
    }

    /**
     * There are two overloads. One searches the whole screen and the other searches one row; the
     * row version matters where many rows share the same ids.
     */
    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()
    /**
     * A list with no adapter yet counts as zero rows, so waits on a count can start before the
     * list is wired.
     */
    private fun rows(list: RecyclerView) = list.adapter?.itemCount ?: 0

    private fun row(list: RecyclerView, position: Int): View {
        // RecyclerView only binds holders for positions it has laid out. Without the scroll and
        // idle, a far row would have no holder and the !! below would throw.
        list.scrollToPosition(position)
        idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The order list of a screen's fragment showing that status. */
    private fun list(screen: FragmentActivity, status: String): RecyclerView =
            screen.supportFragmentManager.fragments.filterIsInstance<OrderManageFragment>().first { it.status == status }
                    .requireView().findViewById(R.id.recyclerOrderManage)

    private fun confirmDialog() {
        // The click result is asserted, so the latest dialog must be the app's simple confirm
        // dialog with its OK button.
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.txtSimpleConfirmOk).performClick())
        idle()
    }

    /** The number the app opened the dialer with. */
    private fun dialed(): String? = generateSequence { shadowOf(app).nextStartedActivity }
            .firstOrNull { it.action == Intent.ACTION_DIAL }?.data?.toString()

    /** Hands a finished screen's result to the screen that started it, as the system does. */
    private fun returnTo(parent: Activity, child: Activity) {
        var request = shadowOf(parent).nextStartedActivityForResult
        // Requests for other screens, such as the image picker, are dropped until the one that
        // opened this child is reached.
        while (request.intent.component != child.intent.component) request = shadowOf(parent).nextStartedActivityForResult
        // Delivers the child's own result code and intent, as the parent would receive them after
        // the child finishes.
        shadowOf(parent).receiveResult(request.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        idle()
    }

    /**
     * Detail views are read only after the screen's reply has filled orderDetail.
     */
    private fun <T : AbsOrderDetailActivity> loaded(detail: T): T = detail.also { await("the order detail") { it.orderDetail != null } }

    @Test
    fun anOrderDispatchedToTheDriverIsTakenFromTheWorkbenchAndMovesToThePickUpList() {
        val dispatched = order("driver_to_confirm", "pick_info")
        // The next two orders are the company's own order with no driver and an order given to
        // another driver id ("999"). Neither is the driver's, so the list below must show exactly
        // one row.
        Orders.place(company().id)
        Orders.place(1000, mapOf("status" to "driver_to_confirm", "pick_info" to mapOf("car_user_id" to "999")))
        val main = home()
        val list = main.findViewById<RecyclerView>(R.id.recyclerOrderManage)
        await("the order to take") { rows(list) == 1 }
        // a reload (here on resume) empties the rows on screen at once: a tap before its reply takes nothing
        val card = row(list, 0)
        main.supportFragmentManager.fragments.filterIsInstance<DriverWorkbenchFragment>().single().onResume()
        assertTrue(card.findViewById<View>(R.id.btnTakeOrder).performClick())
        // Tapping the stale card during the reload must open no screen.
        assertEquals(null, nextIntent())
        await("the reload") { rows(list) == 1 }
        // Cards on the workbench have no cancel button; declining is done from the order list (see
        // the next test).
        assertEquals(View.GONE, row(list, 0).findViewById<View>(R.id.btnCancelOrder).visibility)
        assertTrue(row(list, 0).findViewById<View>(R.id.btnTakeOrder).performClick())
        val detail = loaded(next() as ToReceiveOrderActivity)
        assertEquals(dispatched["ordersn"], text(detail, R.id.txtOrderSN))
        // Taking the order needs the bottom button and then the confirm dialog. The screen
        // finishes only after the server's reply.
        click(detail, R.id.btnOrderDetailBottom)
        confirmDialog()
        await("the take") { detail.isFinishing }
        assertEquals("接单成功", toast())
        main.findViewById<BottomNavigationView>(R.id.main_bottomNV).selectedItemId = R.id.mine
        idle()
        // The pick-up entry on the mine tab opens a list whose picking_up page must now hold the
        // taken order.
        click(main, R.id.linearPickupOrder)
        val pickUps = list(next() as FragmentActivity, "picking_up")
        await("the pick-up list") { rows(pickUps) == 1 }
        // The stub record itself moved to picking_up, so the change went through the server and
        // not just the screen.
        assertEquals("picking_up", dispatched["status"])
        order("driver_to_confirm", "pick_info")
        // A fresh MainActivity is used so its workbench has one new order and no leftovers from
        // the first screen.
        val again = home()
        val toTake = again.findViewById<RecyclerView>(R.id.recyclerOrderManage)
        await("the new order to take") { rows(toTake) == 1 }
        val workbench = again.supportFragmentManager.fragments.filterIsInstance<DriverWorkbenchFragment>().single()
        // The reload calls onResume and returns true, so each step sends exactly one order/list
        // request with status to_confirm. Worked case: shown is 1; the first request is held; the
        // second reply brings 1 row; addRow makes the store hold 2; the released first reply then
        // brings 2 rows, and the list must end at 2 with no row shown twice.
        reloadTwiceShowsEachRowOnce("order/list", "to_confirm", { workbench.onResume(); true }, { rows(toTake) }) { order("driver_to_confirm", "pick_info") }
    }

    @Test
    fun aDispatchedOrderIsDeclinedOnItsCardAndGoesBackToTheCompany() {
        // th_status 1 and the pick_info leg mark this as a dispatch from the company that the
        // driver can decline.
        val dispatched = Orders.place(company().id, mapOf("status" to "driver_to_confirm", "th_status" to 1,
                "pick_info" to mapOf("car_user_id" to driver.id.toString())))
        val main = home(R.id.mine)
        // Row 1 of the order type grid opens the order list on its driver_to_confirm page.
        row(main.findViewById(R.id.recyclerOrderType), 1).performClick()
        val list = list(next() as FragmentActivity, "driver_to_confirm")
        await("the dispatched order") { rows(list) == 1 }
        assertTrue(row(list, 0).findViewById<View>(R.id.btnCancelOrder).performClick())
        confirmDialog()
        // Both checks must hold together: the success toast and the row removed from the list.
        await("the decline") { toast() == "取消成功" && rows(list) == 0 }
        assertEquals("to_confirm", dispatched["status"])
        // Declining sends the order back to to_confirm and removes the pick_info leg, so the
        // driver is no longer assigned to it.
        assertEquals(null, dispatched["pick_info"])
    }

    @Test
    fun jobExpectationLoadsTheSavedOneAndSubmitsTheEdits() {
        // The saved expectation holds codes rather than names. The form must show the area codes
        // as 广东省广州市荔湾区 and type "1" as part-time.
        JobExpectations.byDriver[driver.id] = mapOf("name" to "王师傅", "mobile" to "13900009999", "birth" to "1985", "education" to "高中",
                "type" to "1", "working_pro" to "440000", "working_city" to "440100", "working_area" to "440103", "years" to "10",
                "position" to "干线司机", "salary" to "8000", "introduce" to "")
        val main = home()
        click(main, R.id.imgDrvierApplyJob)
        val form = next()
        await("the saved expectation") { text(form, R.id.editDriverName) == "王师傅" }
        assertEquals("广东省广州市荔湾区", text(form, R.id.txtWorkPlace))
        assertTrue(form.findViewById<RadioButton>(R.id.rdbPartTime).isChecked)

        click(form, R.id.txtBirthYear)
        ShadowDialog.getLatestDialog().apply {
            // Index 10 of the year picker is expected to be 60 years before the current year,
            // which is the value checked next.
            findViewById<NumberPickerView>(R.id.picker).value = 10
            findViewById<View>(R.id.tvConfirm).performClick()
        }
        val birth = (Calendar.getInstance().get(Calendar.YEAR) - 60).toString()
        assertEquals(birth, text(form, R.id.txtBirthYear))
        click(form, R.id.txtWorkPlace)
        val places = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.listCityPicker)
        for (place in listOf("湖北省", "武汉市", "江汉区")) {
            // Province, city and district are picked by name in turn. The idle after each click
            // lets the list refill with the next level's names.
            places.performItemClick(null, (0 until places.count).first { places.getItemAtPosition(it) == place }, 0)
            idle()
        }
        assertEquals("湖北省武汉市江汉区", text(form, R.id.txtWorkPlace))
        // With no district, toPCD joins only the province and city names.
        assertEquals("湖北省武汉市", CityPickerUtil.toPCD(ProvinceBean().apply { name = "湖北省" }, CityBean().apply { name = "武汉市" }, null))
        form.findViewById<RadioButton>(R.id.rdbFullTime).isChecked = true
        type(form, R.id.editSalary, "9000")
        click(form, R.id.btnComplete)
        await("the submit") { form.isFinishing }
        assertEquals("提交成功", toast())
        val job = JobExpectations.byDriver[driver.id]!!
        // The submit sends the picked year, "0" for full-time, the Hubei codes picked in the list,
        // the typed salary and the unchanged education.
        assertEquals(listOf(birth, "0", "420000", "420100", "420103", "9000", "高中"),
                listOf("birth", "type", "working_pro", "working_city", "working_area", "salary", "education").map { job[it] })
    }

    @Test
    fun jobExpectationWithAnInvalidMobileIsNotSent() {
        click(home(), R.id.imgDrvierApplyJob)
        val form = next()
        type(form, R.id.editDriverName, "王师傅")
        type(form, R.id.editDriverPhone, "12345")
        click(form, R.id.btnComplete)
        // The rejection is shown as a toast with the phone field's own hint text.
        assertEquals(form.findViewById<TextView>(R.id.editDriverPhone).hint.toString(), toast())
        // No expectation was stored, so nothing reached the server.
        assertTrue(JobExpectations.byDriver.isEmpty())
    }

    @Test
    fun ordersTabListsTheOrdersToTakeAndMineListsTheDriversOrdersByStatus() {
        order("driver_to_confirm", "pick_info")
        order("transit")
        order("completed")
        // This transit order belongs to another driver id, so it must be absent from every list
        // below.
        Orders.place(1000, mapOf("status" to "transit", "car_info" to mapOf("car_user_id" to "999")))
        val main = home(R.id.order)
        val latest = list(main, "to_confirm")
        // The orders tab lists only what the driver can take: the single driver_to_confirm order.
        await("the orders to take") { rows(latest) == 1 }

        main.findViewById<BottomNavigationView>(R.id.main_bottomNV).selectedItemId = R.id.mine
        idle()
        // Row 2 of the order type grid opens the order screen on page 2, its transit page, out of
        // six pages.
        row(main.findViewById(R.id.recyclerOrderType), 2).performClick()
        val orders = next() as FragmentActivity
        val pager = orders.findViewById<ViewPager>(R.id.order_vp)
        assertEquals(6, pager.adapter!!.count)
        assertEquals(2, pager.currentItem)
        val transit = list(orders, "transit")
        await("the orders in transit") { rows(transit) == 1 }
        assertEquals("订单运输中。", text(row(transit, 0), R.id.txtCompletedOrRejected))
        pager.currentItem = 0
        idle()
        // Page 0 asks with an empty status and lists all three of the driver's orders, but not the
        // other driver's order.
        val all = list(orders, "")
        await("all the driver's orders") { rows(all) == 3 }
    }

    @Test
    fun pickUpOrdersCopyTheNumberAndCallTheSender() {
        val pickUp = order("picking_up", "pick_info")
        val main = home(R.id.mine)
        click(main, R.id.linearPickupOrder)
        val pickUps = next() as FragmentActivity
        assertEquals("接货单", text(pickUps, R.id.white_tv_title))
        val pickUpList = list(pickUps, "picking_up")
        await("the pick-up orders") { rows(pickUpList) == 1 }
        val card = row(pickUpList, 0)
        // Tapping the order number copies it to the clipboard and shows the 已复制 toast.
        assertTrue(card.findViewById<View>(R.id.txtOrderSN).performClick())
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(pickUp["ordersn"], clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("已复制", toast())
        assertTrue(card.findViewById<View>(R.id.txtSenderMobile).performClick())
        // Tapping the sender's mobile opens the dialer with that number rather than placing a
        // call.
        assertEquals("tel:13900000001", dialed())
    }

    @Test
    fun aDeliveryDispatchIsInTheDeliveryListCollectedByCodeAndTheOrderCompletes() {
        val company = company()
        // as the company's delivery dispatch (order/define type 3) leaves it
        val delivery = Orders.place(company.id, mapOf("status" to "transit", "paytype" to 2, "sh_status" to 1,
                "delivery_info" to mapOf("car_user_id" to driver.id.toString(), "isMainLine" to "王师傅", "mainLineCar" to "粤A12345")))
        val main = home(R.id.mine)
        // The mine tab's delivery count comes from the server; the await waits until it reads 1.
        await("the count") { text(main, R.id.txtToDeliveryCount) == "1" }
        click(main, R.id.linearToDeliveryOrder)
        val deliveries = next() as FragmentActivity
        assertEquals("送货单", text(deliveries, R.id.white_tv_title))
        val deliveryList = list(deliveries, "to_delivery")
        await("the delivery orders") { rows(deliveryList) == 1 }
        val deliveryCard = row(deliveryList, 0)
        assertTrue(deliveryCard.findViewById<View>(R.id.txtReceiverMobile).performClick())
        assertEquals("tel:13900000002", dialed())
        assertTrue(deliveryCard.findViewById<View>(R.id.btnShowCollectCode).performClick())
        // The code screen is started with the exact intent the card asked for, so the orderId
        // extra is the card's.
        val code = start(CollectionCodeActivity::class.java, nextIntent()!!)
        assertEquals(delivery["id"], code.intent.getIntExtra("orderId", 0))
        await("the code") { code.findViewById<ImageView>(R.id.collection_iv_qr_code).drawable != null }
        // Payment is marked directly in the stub store, as if the receiver had paid.
        delivery["pay_status"] = 1
        // Each round moves the main looper clock one second, so the screen's timed checks run, see
        // pay_status 1 and finish it.
        await("the payment") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); code.isFinishing }

        // The remaining steps are the company's, so its login replaces the driver's before its two
        // detail screens are started.
        signedIn(company)
        val transport = loaded(start(TransportationActivity::class.java, Intent(app, TransportationActivity::class.java).putExtra("orderId", delivery["id"] as Int)))
        click(transport, R.id.btnOrderDetailBottom)
        confirmDialog()
        // Confirming receipt on the transport screen moves the order to to_complete; completing it
        // on the next screen moves it to completed.
        await("the receipt") { delivery["status"] == "to_complete" }
        val received = loaded(start(TobeCompletedActivity::class.java, Intent(app, TobeCompletedActivity::class.java).putExtra("orderId", delivery["id"] as Int)))
        click(received, R.id.btnOrderDetailBottom)
        confirmDialog()
        await("the completion") { delivery["status"] == "completed" }
    }

    @Test
    fun eachStatusOpensItsDetailScreen() {
        val screens = listOf(
                order("picking_up") to (DriverPickingUpActivity::class.java to "取货中"),
                order("to_pay") to (DriverToBePayActivity::class.java to "等待货主付款"),
                order("to_deliver") to (ToDeliverDriverActivity::class.java to "待发货"),
                order("transit") to (TransportingDriverActivity::class.java to "待收货"),
                order("to_complete") to (ReceivedDriverActivity::class.java to "已收货"),
                order("completed", "car_info", "logistics_star" to 4, "logistics_comments" to "准时送达") to (CompletedActivity::class.java to "已完成"),
                order("driver_to_confirm") to (ToReceiveOrderActivity::class.java to "待接单"),
                order("rejected") to (RejectedDriverActivity::class.java to "已拒收"),
                order("canceled", "car_info", "close_reason" to "货主取消") to (CanceledDriverActivity::class.java to "已取消")).reversed()
        val main = home(R.id.mine)
        row(main.findViewById(R.id.recyclerOrderType), 0).performClick()
        val all = list(next() as FragmentActivity, "")
        // All nine orders must be on screen before any row is tapped.
        await("all the driver's orders") { rows(all) == screens.size }
        screens.forEachIndexed { i, (order, expected) ->
            row(all, i).performClick()
            val detail = loaded(next() as AbsOrderDetailActivity)
            // Each status must open its own detail screen class, which shows the given status text
            // and the order's number.
            assertEquals(expected.first, detail.javaClass)
            assertEquals(expected.second, text(detail, R.id.txtOrderDetailStatus))
            assertEquals(order["ordersn"], text(detail, R.id.txtOrderSN))
            // The main line driver row is shown because order() fills isMainLine and mainLineCar
            // on the leg.
            assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.linearMainLineDriver).visibility)
            when (expected.first) {
                ReceivedDriverActivity::class.java -> assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.imgCompletedCross).visibility)
                CompletedActivity::class.java -> {
                    assertEquals("物流评价", text(detail, R.id.labelToDriverComment))
                    // A logistics_star of 4 shows as 满意, and the comment is shown inside quotation
                    // marks.
                    assertEquals("满意", text(detail, R.id.txtEvaluateText))
                    assertEquals("“准时送达”", text(detail, R.id.txtEvaluateContent))
                }
                CanceledDriverActivity::class.java -> assertEquals("货主取消", text(detail, R.id.txtCancelReason))
            }
            // Finishing the detail screen keeps each loop pass starting from the list with only
            // the next screen to open.
            detail.finish()
        }
    }

    @Test
    fun mineShowsTheProfileCertifiedMarkAndOrderCounts() {
        // Marking the account as certified in the stub makes the mine tab hide the certify arrow
        // and answer 已认证.
        driver.is_auth = 1
        order("transit")
        order("transit")
        order("picking_up", "pick_info")
        val main = home(R.id.mine)
        await("the counts") { text(main, R.id.txtPickupOrderCount) == "1" }
        // A count of zero shows as empty text, not "0".
        assertEquals("", text(main, R.id.txtToDeliveryCount))
        // Row 2 of the order type grid counts the two transit orders.
        assertEquals("2", text(row(main.findViewById(R.id.recyclerOrderType), 2), R.id.txtOrderStatusCount))
        assertEquals("13900009999", text(main, R.id.txtDriverMobile))
        await("the certified mark") { main.findViewById<View>(R.id.imgCertifyArrow).visibility == View.GONE }
        click(main, R.id.linearCertified)
        assertEquals("已认证", toast())
    }

    @Test
    fun identityCertificationStopsAtTheLivenessServiceUnlessTheFaceCheckIsOff() {
        val main = home(R.id.mine)
        // Waits for the profile reply, which saves the username, before certification is tried.
        await("the profile") { SpUtils.getUserName(app) == driver.username }
        // Granting these permissions up front keeps the certification screen from stopping at a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Opens the certification screen from the mine tab, fills in the name and ID number, and
        // submits; it returns the screen so its result can be handed back.
        fun certify(): Activity {
            click(main, R.id.linearCertified)
            val identity = next() as IdentityAuthenticationActivity
            type(identity, R.id.iddentity_et_name, "王师傅")
            type(identity, R.id.iddentity_et_card_no, "11010519491231002X")
            click(identity, R.id.btn_import)
            return identity
        }
        certify()
        // Under test the liveness service cannot start, so the failure toast appears and
        // certification stops.
        await("the liveness service's answer") { toast() == "人脸识别功能初始化失败" }
        // is_auth is still 0, so the server was never told.
        assertEquals(0, driver.is_auth)

        // the app's "NONE" action sequence skips the face check
        SpUtils.saveActionSequence(app, "NONE")
        // With the face check skipped, the screen submits and its result is handed to the mine
        // tab, which then reloads the profile.
        returnTo(main, certify())
        await("the certification") { driver.is_auth == 1 }
        assertEquals("11010519491231002X", driver.id_card)
        await("the certified mark") { main.findViewById<View>(R.id.imgCertifyArrow).visibility == View.GONE }
    }

    @Test
    fun editProfileUploadsTheAvatarAndReplacesTheBoundPhone() {
        val main = home(R.id.mine)
        click(main, R.id.imgEditProfile)
        val profile = next()
        // The bound number is shown with its middle four digits masked.
        assertEquals("139****9999", text(profile, R.id.txtProfileMobile))
        click(profile, R.id.linearEditAvatar)
        pickImage(profile)
        // the server keeps it before its reply reaches the app, which then keeps it too
        await("the avatar") { driver.avatar != null && SpUtils.getHead(app) == driver.avatar }
        // Removing the base URL leaves the stored upload's key, which must name a kept file.
        assertNotNull(FileRoutes.file(driver.avatar!!.removePrefix(StubServer.baseUrl)))

        click(profile, R.id.linearChangeMobileBind)
        val replace = next()
        // Step one verifies the current number, which the field already holds, so it is not typed.
        // Step two types the new number and verifies it with its own code.
        for (mobile in listOf("13900009999", "13700000000")) {
            if (mobile != driver.mobile) type(replace, R.id.editBoundMobile, mobile)
            click(replace, R.id.txtGetCheckCode)
            await("the code to $mobile") { SmsOutbox.lastCode(mobile) != null }
            type(replace, R.id.editCheckCode, SmsOutbox.lastCode(mobile)!!)
            click(replace, R.id.btnNextStep)
            // After step one the number field becomes editable for the new number; after step two
            // the screen finishes.
            await("the step") { replace.findViewById<View>(R.id.editBoundMobile).isEnabled || replace.isFinishing }
        }
        await("the new phone") { replace.isFinishing }
        returnTo(profile, replace)
        // The server's account now has the new number, and the profile screen shows it masked
        // after the result came back.
        assertEquals("13700000000", driver.mobile)
        assertEquals("137****0000", text(profile, R.id.txtProfileMobile))
        assertEquals(Activity.RESULT_OK, shadowOf(profile).resultCode)
    }

    @Test
    fun myCarsAreBoundEditedAndDeleted() {
        val main = home(R.id.mine)
        click(main, R.id.linearMyTruck)
        val cars = next()
        val list = cars.findViewById<RecyclerView>(R.id.commonRecyclerView)
        // The bind button is shown while the driver has no cars.
        click(cars, R.id.btnBindCar)
        val bind = next()
        type(bind, R.id.editCarNumber, "粤B54321")
        click(bind, R.id.linearCarLicense)
        pickImage(bind)
        // The licence photo must be uploaded before binding; the toast confirms that upload's
        // reply.
        await("the licence upload") { toast() == "上传成功" }
        type(bind, R.id.editDriverName, "王师傅")
        type(bind, R.id.editDriverMobile, "13900009999")
        click(bind, R.id.btnBindCar)
        await("the bind") { bind.isFinishing }
        // Handing back the bind screen's result makes the car list reload and show the new car.
        returnTo(cars, bind)
        await("the bound car") { rows(list) == 1 }
        assertEquals("粤B54321", text(row(list, 0), R.id.txtCarNumber))

        // The title bar's right button switches rows to edit mode, which shows the edit and delete
        // controls.
        click(cars, R.id.txtWhiteRight)
        assertTrue(row(list, 0).findViewById<View>(R.id.linearEditCar).performClick())
        val edit = next()
        assertEquals("粤B54321", text(edit, R.id.editCarNumber))
        type(edit, R.id.editDriverName, "李师傅")
        click(edit, R.id.btnBindCar)
        await("the edit") { edit.isFinishing }
        returnTo(cars, edit)
        // Editing replaces the car in place: the list still has one row, now with the new driver
        // name.
        await("the edited car") { rows(list) == 1 && text(row(list, 0), R.id.txtDriverName) == "李师傅" }

        click(cars, R.id.txtWhiteRight)
        assertTrue(row(list, 0).findViewById<View>(R.id.linearDeleteCar).performClick())
        confirmDialog()
        await("the delete") { rows(list) == 0 }
        // When no cars are left, the bind button is shown again.
        assertEquals(View.VISIBLE, cars.findViewById<View>(R.id.btnBindCar).visibility)
    }

    @Test
    fun joinedCompaniesAreListed() {
        company("顺达物流", "13800001234")
        company("远通快运", "13800005678")
        val main = home(R.id.mine)
        click(main, R.id.linearMyCompany)
        val list = next().findViewById<RecyclerView>(R.id.commonRecyclerView)
        await("the companies") { rows(list) == 2 }
        // The two names are compared as a set, so the order of the rows does not matter.
        assertEquals(setOf("顺达物流", "远通快运"), (0..1).map { text(row(list, it), R.id.txtJoinedCompanyName) }.toSet())
    }

    @Test
    fun changePasswordWithTheSmsCode() {
        click(home(R.id.mine), R.id.linearModifyPassword)
        val edit = next()
        click(edit, R.id.forget_btn_code)
        // The SMS code is read from the stub outbox, the way a user would read it from a text.
        await("the code") { SmsOutbox.lastCode(driver.mobile) != null }
        type(edit, R.id.edit_code, SmsOutbox.lastCode(driver.mobile)!!)
        type(edit, R.id.edit_pwd, "new456")
        type(edit, R.id.edit_pwds, "new456")
        click(edit, R.id.forget_bt_determine)
        await("the change") { edit.isFinishing }
        // The server stored the new password, so the code was accepted.
        assertEquals("new456", driver.password)
    }

    @Test
    fun customerServiceIsCalledAfterConfirming() {
        click(home(R.id.mine), R.id.btnContactService)
        // The service number is dialed only after the confirm dialog's OK.
        confirmDialog()
        assertEquals("tel:400-000-0000", dialed())
    }

    @Test
    fun logOutTellsTheServerAndOpensSignIn() {
        click(home(R.id.mine), R.id.btnExit)
        confirmDialog()
        assertEquals(SignInActivity::class.java, next().javaClass)
        // The server dropped the driver's token, and the saved login id is reset to 0.
        assertEquals(null, driver.token)
        assertEquals(0, SpUtils.getIntId(app))
    }
}
