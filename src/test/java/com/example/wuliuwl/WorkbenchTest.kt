/*
 * Exercises the workbench tiles of the main screen for a signed-in logistics company: settlement
 * overview, bill details, withdrawals, routes, statistics and driver recruitment. Each test seeds
 * orders, withdrawals, routes or job expectations on the server side. It then opens a tile by its
 * label and reads texts from rows that the helpers force into layout. Popups, dialogs and the city
 * picker are driven through Robolectric shadows. Results from child screens are handed back with
 * receiveResult, and the server's records are checked after each save.
 */
package com.example.wuliuwl

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.wuliuwl.activity.recruit.DriverInfoActivity
import com.example.wuliuwl.activity.settlement.ApplySettlementActivity
import com.example.wuliuwl.activity.settlement.BillDetailActivity
import com.example.wuliuwl.activity.settlement.SelectBankActivity
import com.example.wuliuwl.activity.workbench.AddActivity
import com.example.wuliuwl.activity.workbench.EditRouteActivity
import com.google.android.material.navigation.NavigationView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.server.Account
import stub.server.JobExpectations
import stub.server.Orders
import stub.server.SettlementRoutes
import java.util.Calendar

class WorkbenchTest : AppTest() {
    /**
     * Set by signIn(); each test calls it before using company or main.
     */
    private lateinit var company: Account
    private lateinit var main: Activity

    /**
     * Computed when the test instance is built, so every test compares against the current month
     * and the one before it.
     */
    private val thisMonth = month(0)
    private val lastMonth = month(-1)

    /** "yyyy-MM" of this month plus [add]. */
    private fun month(add: Int): String {
        // Calendar.add rolls the year over, so month(-1) in January gives December of the previous
        // year.
        val c = Calendar.getInstance()
        c.add(Calendar.MONTH, add)
        // Calendar.MONTH counts from 0, so 1 is added; a March date gives "yyyy-03".
        return String.format("%d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1)
    }

    /** Signs in as a logistics company and opens the main screen on its workbench tab. */
    private fun signIn() {
        company = signedIn(account("13800000010"))
        main = start(MainActivity::class.java)
    }

    /** Taps the workbench tile and returns the screen it opens. */
    private fun tile(name: String): Activity {
        val grid = main.findViewById<RecyclerView>(R.id.recyclerWorkbench)
        // The tile is found by the label's index in R.array.workbench_buttons. A label not in the
        // array gives -1, and the lookup in row() then fails.
        row(grid, app.resources.getStringArray(R.array.workbench_buttons).indexOf(name)).performClick()
        return next()
    }

    private fun row(list: RecyclerView, position: Int): View {
        // Pending work is run before the list is laid out, so rows reflect the latest adapter
        // data.
        idle()
        // Measuring and laying out a 720×1280 area binds the rows that fit, so
        // findViewHolderForAdapterPosition has a holder. A row below that height has none, and the
        // !! fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 1280)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * A completed order whose total and actual payment are both money, created and finished at the
     * same time.
     */
    private fun completed(money: Float, time: String) = Orders.place(company.id, mapOf("status" to "completed",
            "total_price" to money, "actual_payment" to money, "created_at" to time, "finish_time" to time))

    /** A withdrawal as the platform has it after review. */
    private fun bill(status: Int, month: String, money: String) = SettlementRoutes.withdrawals.add(mutableMapOf("mid" to company.id,
            "logno" to "TX$status$money", "applytime" to "$month-02 10:00:00", "status" to status, "money" to money, "realmoney" to money))

    private fun confirmDialog() {
        // Taps OK on the most recently shown dialog, so it must be called right after the tap that
        // opens the dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txtSimpleConfirmOk).performClick()
        idle()
    }

    private fun dialed(): String {
        val dial = shadowOf(app).nextStartedActivity
        // ACTION_DIAL only opens the dialer with the number filled in; the returned text is the
        // tel: URI.
        assertEquals(Intent.ACTION_DIAL, dial.action)
        return dial.data.toString()
    }

    /** Picks province, city and district by their places in the city picker the tap opens. */
    private fun pickArea(screen: Activity, id: Int, vararg places: Int) {
        click(screen, id)
        val list = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.listCityPicker)
        // The same ListView is clicked once per level, so each place is a position in the list as
        // it stands after the previous pick.
        places.forEach { list.performItemClick(null, it, 0) }
        idle()
    }

    private fun pickMonth(picker: Activity, opener: Int, month: String) {
        click(picker, opener)
        val view = shadowOf(app).latestPopupWindow.contentView
        // If the popup's year header differs from the wanted year, it steps back once; only months
        // of the shown year or the year before can be reached.
        if (!view.findViewById<TextView>(R.id.txtYear).text.startsWith(month.take(4))) view.findViewById<View>(R.id.imgPreMonth).performClick()
        // The month's last two digits minus one give the adapter position, e.g. "yyyy-02" picks
        // row 1.
        row(view.findViewById(R.id.recyclerMonth), month.takeLast(2).toInt() - 1).findViewById<View>(R.id.txtItemMonth).performClick()
        idle()
    }

    @Test
    fun settlementOverviewShowsTheMoneyOfTheOrdersAndTheRecentBillsAndCallsService() {
        signIn()
        completed(800f, Orders.now())
        completed(300f, "$lastMonth-10 10:00:00")
        Orders.place(company.id, mapOf("status" to "transit", "total_price" to 500f))
        Orders.place(company.id, mapOf("status" to "canceled", "total_price" to 700f))
        // An order of another merchant, which no total below may include.
        Orders.place(company.id + 100, mapOf("status" to "completed"))
        bill(1, thisMonth, "100.00")
        val screen = tile("结算管理")
        // The expected 1000.00 is the completed 800 + 300 minus the 100.00 bill still under
        // review. This month's earning counts only the 800 order. The order amount of 1300.00 is
        // expected to take in the 500 transit order as well, but not the canceled one.
        await("the overview") { text(screen.window.decorView, R.id.txtWithdrawalMoney) == "1000.00" }
        assertEquals("800.00", text(screen.window.decorView, R.id.txtCurrentMonthEarning))
        assertEquals("1300.00", text(screen.window.decorView, R.id.txtOrderAmount))
        val bill = row(screen.findViewById(R.id.recyclerBillDetail), 0)
        // A bill with status 1 is shown with the pending label and its money prefixed by ¥.
        assertEquals("申请中", text(bill, R.id.txtBillType))
        assertEquals("¥100.00", text(bill, R.id.txtBillMoney))

        // The title bar's right icon asks for confirmation before dialing the service number.
        click(screen, R.id.imgWhiteRight)
        confirmDialog()
        assertEquals("tel:400-000-0000", dialed())
    }

    @Test
    fun billDetailFiltersByTypeAndMonth() {
        signIn()
        bill(1, thisMonth, "100.00")
        bill(-2, thisMonth, "50.00")
        bill(3, lastMonth, "200.00")
        val overview = tile("结算管理")
        click(overview, R.id.linearBillDetail)
        val screen = next() as BillDetailActivity
        // The list is looked up inside billDetailRefreshView because commonRecyclerView is an id
        // shared by common layouts.
        val list = screen.findViewById<View>(R.id.billDetailRefreshView).findViewById<RecyclerView>(R.id.commonRecyclerView)
        fun shown() = (0 until list.adapter!!.itemCount).map { text(row(list, it), R.id.txtWithdrawelAmount) }
        await("this month's bills") { list.adapter?.itemCount == 2 }
        // Only this month's two bills show by default, and the refused 50.00 bill, added second,
        // is expected first; last month's 200.00 bill is left out.
        assertEquals(listOf("提现金额：¥50.00", "提现金额：¥100.00"), shown())

        click(screen, R.id.linearSelectType)
        (shadowOf(app).latestPopupWindow.contentView as NavigationView).menu.performIdentifierAction(R.id.billTypeRefused, 0)
        await("the refused bill") { list.adapter?.itemCount == 1 }
        // Status -2 is the one the refused filter keeps, and the header shows the chosen type.
        assertEquals("拒绝", text(screen.window.decorView, R.id.txtBillDetailType))
        assertEquals(listOf("提现金额：¥50.00"), shown())

        pickMonth(screen, R.id.linearSelectMonth, lastMonth)
        // The type filter stays when the month changes: last month has only the status-3 bill, so
        // refused gives none until All is chosen again.
        await("no refused bill last month") { list.adapter?.itemCount == 0 }
        click(screen, R.id.linearSelectType)
        (shadowOf(app).latestPopupWindow.contentView as NavigationView).menu.performIdentifierAction(R.id.billTypeAll, 0)
        await("last month's bill") { list.adapter?.itemCount == 1 }
        assertEquals(listOf("提现金额：¥200.00"), shown())

        // chosen on the 31st of a month: a shorter month stays the one chosen
        val calendar = BillDetailActivity::class.java.getDeclaredField("calendar").apply { isAccessible = true }.get(screen) as Calendar
        calendar.set(Calendar.DAY_OF_MONTH, 31)
        val february = "${Calendar.getInstance().get(Calendar.YEAR) - 1}-02"
        pickMonth(screen, R.id.linearSelectMonth, february)
        assertEquals(february.replace("-", "年") + "月", text(screen.window.decorView, R.id.txtBillSelectMonth))
    }

    /** Settlement with 1000.00 to withdraw, and the withdrawal form opened from it. */
    private fun withdrawalForm(): Pair<Activity, ApplySettlementActivity> {
        signIn()
        completed(1000f, Orders.now())
        val overview = tile("结算管理")
        await("the balance") { text(overview.window.decorView, R.id.txtWithdrawalMoney) == "1000.00" }
        click(overview, R.id.btnWithdrawel)
        val apply = next() as ApplySettlementActivity
        // The overview is returned too, so a test can pass the form's result back to it and see
        // the balance refresh.
        return overview to apply
    }

    @Test
    fun allTheMoneyIsWithdrawnToABankCardAndShowsAsABill() {
        val (overview, apply) = withdrawalForm()
        // Withdraw-all fills the amount with the whole balance, recorded below as "1000.00".
        click(apply, R.id.txtWithdrawAll)
        type(apply, R.id.txtWithdrawRealName, "王五")
        click(apply, R.id.linearSelectBank)
        val banks = next() as SelectBankActivity
        val list = banks.findViewById<RecyclerView>(R.id.recyclerBankName)
        // Waits for more than one bank so that row 1 exists.
        await("the bank list") { (list.adapter?.itemCount ?: 0) > 1 }
        row(list, 1).performClick()
        assertTrue(banks.isFinishing)
        // Passes the bank choice back to the form by hand; the form then shows the name at
        // banks[1].
        shadowOf(apply).receiveResult(shadowOf(apply).nextStartedActivityForResult.intent, shadowOf(banks).resultCode, shadowOf(banks).resultIntent)
        assertEquals(SettlementRoutes.banks[1], text(apply.window.decorView, R.id.txtBankName))
        type(apply, R.id.apply_et_kacode, "6222000011112222")
        type(apply, R.id.apply_et_kacode1, "6222000011112222")
        click(apply, R.id.applysettlement_tv_submission)
        await("the request") { apply.isFinishing }
        assertEquals("提现申请已提交", toast())
        // single() also checks that exactly one request reached the server.
        val recorded = SettlementRoutes.withdrawals.single()
        assertEquals(listOf("1000.00", "王五", SettlementRoutes.banks[1], "6222000011112222", 1),
                listOf(recorded["money"], recorded["name"], recorded["bankname"], recorded["bankcard"], recorded["status"]))

        // Only the result code is passed back; the overview is expected to reload and show a
        // balance of 0.00 and the new 1000.00 bill first.
        shadowOf(overview).receiveResult(shadowOf(overview).nextStartedActivityForResult.intent, shadowOf(apply).resultCode, null)
        await("the new balance") { text(overview.window.decorView, R.id.txtWithdrawalMoney) == "0.00" }
        assertEquals("¥1000.00", text(row(overview.findViewById(R.id.recyclerBillDetail), 0), R.id.txtBillMoney))
    }

    @Test
    fun withdrawalToAlipayNeedsTheSameAccountTwice() {
        val apply = withdrawalForm().second
        click(apply, R.id.linearWithdrawTypeAliPay)
        type(apply, R.id.applysettlement_tv_txmoney, "300")
        type(apply, R.id.txtWithdrawRealName, "王五")
        type(apply, R.id.apply_et_code, "wang@example.com")
        type(apply, R.id.apply_et_code1, "wang@example.org")
        click(apply, R.id.applysettlement_tv_submission)
        // Two different accounts are refused on the device with a toast, and the list of
        // withdrawals stays empty.
        assertEquals("两次账号不一致，请重新输入", toast())
        assertTrue(SettlementRoutes.withdrawals.isEmpty())

        type(apply, R.id.apply_et_code1, "wang@example.com")
        click(apply, R.id.applysettlement_tv_submission)
        await("the request") { apply.isFinishing }
        val recorded = SettlementRoutes.withdrawals.single()
        // An Alipay request is recorded with type 2 and the account, and its amount formatted to
        // two decimals.
        assertEquals(listOf("300.00", 2, "wang@example.com"), listOf(recorded["money"], recorded["type"], recorded["alipay"]))
        // 1000 minus the 300 withdrawn leaves 700 withdrawable.
        assertEquals(700.0, SettlementRoutes.withdrawable(company.id), 0.001)
    }

    @Test
    fun routesAreListedWithTheirReviewAndAddedEditedAndDeleted() {
        signIn()
        // A route of status 3 is expected to show as not passed, with its warning icon visible.
        // merchid is stored as a string.
        SettlementRoutes.lines.add(mutableMapOf("id" to 900, "merchid" to company.id.toString(), "status" to 3,
                "f_origin_pro" to "上海市", "f_origin_city" to "上海市", "f_origin_country" to "", "f_des_pro" to "江苏省", "f_des_city" to "南京市", "f_des_country" to "",
                "weight_fee_list" to listOf(mapOf("name" to "0-50公斤", "min" to 0.0, "max" to 50.0, "sort" to 1, "fee" to 3.5, "decline" to 0.0))))
        var screen = tile("路线管理")
        var list = screen.findViewById<RecyclerView>(R.id.addRoute_recycler)
        await("the routes") { list.adapter?.itemCount == 1 }
        // a reload empties the rows on screen at once: a tap before its reply reaches no route
        val shown = row(list, 0)
        screen.findViewById<SmartRefreshLayout>(R.id.addroute_smart).autoRefresh()
        step { list.adapter?.itemCount == 0 }
        // The click is still handled, but no screen is started.
        assertTrue(shown.findViewById<View>(R.id.linearEditRoute).performClick())
        assertEquals(null, nextIntent())
        await("the reload") { list.adapter?.itemCount == 1 }
        assertEquals("上海市-上海市", text(row(list, 0), R.id.txtAddressAreaFrom))
        assertEquals("未通过", text(row(list, 0), R.id.txtRouteStatus))
        assertEquals(View.VISIBLE, row(list, 0).findViewById<View>(R.id.imgRouteWarn).visibility)

        click(screen, R.id.btnAddRoute)
        val add = next() as AddActivity
        // Positions in the city picker: the assertion below gives the names these picks resolve
        // to.
        pickArea(add, R.id.linearRouteOrigin, 0, 0, 0)
        pickArea(add, R.id.linearRouteDestination, 1, 0, 1)
        val tier = add.findViewById<LinearLayout>(R.id.linearWeightTiers).getChildAt(0)
        // Only the first tier's upper bound and fee are filled; its lower bound is expected to be
        // 0, giving the tier name "0-100公斤".
        tier.findViewById<TextView>(R.id.editTierMax).text = "100"
        tier.findViewById<TextView>(R.id.editTierFee).text = "2"
        click(add, R.id.btnSaveRoute)
        await("the new route") { add.isFinishing }
        val added = SettlementRoutes.lines.last()
        assertEquals(listOf("北京市", "东城区", "天津市", "河东区", 1), listOf(added["f_origin_city"], added["f_origin_country"], added["f_des_city"], added["f_des_country"], added["status"]))
        // Values saved through the form come back as doubles, hence sort 1.0 where the seeded
        // route holds the integer 1.
        assertEquals(listOf(mapOf("name" to "0-100公斤", "min" to 0.0, "max" to 100.0, "sort" to 1.0, "fee" to 2.0, "decline" to 0.0)), added["weight_fee_list"])

        screen = tile("路线管理")
        list = screen.findViewById(R.id.addRoute_recycler)
        await("both routes") { list.adapter?.itemCount == 2 }
        // The tile is opened again so the list is loaded fresh; the new route, pending review with
        // status 1, is expected in row 0 and route 900 in row 1.
        assertEquals("待审核", text(row(list, 0), R.id.txtRouteStatus))
        click(screen, R.id.imgWhiteRight)
        row(list, 1).findViewById<View>(R.id.linearEditRoute).performClick()
        val edit = next() as EditRouteActivity
        await("the route's areas") { text(edit.window.decorView, R.id.txtRouteOrigin) == "上海市 上海市" }
        val weight = edit.findViewById<LinearLayout>(R.id.linearWeightTiers).getChildAt(0)
        // The edit form is filled from the stored weight tier: min 0, max 50, fee 3.5.
        assertEquals(listOf("0", "50", "3.5"), listOf(R.id.editTierMin, R.id.editTierMax, R.id.editTierFee).map { text(weight, it) })
        // Only the destination and a volume tier change. The saved route keeps its weight tier and
        // goes back to status 1 for review.
        pickArea(edit, R.id.linearRouteDestination, 9, 4, 0)
        val cube = edit.findViewById<LinearLayout>(R.id.linearCubeTiers).getChildAt(0)
        cube.findViewById<TextView>(R.id.editTierMax).text = "10"
        cube.findViewById<TextView>(R.id.editTierFee).text = "80"
        click(edit, R.id.btnSaveRoute)
        await("the change") { edit.isFinishing }
        val edited = SettlementRoutes.lines.first { it["id"] == 900 }
        assertEquals(listOf("苏州市", "虎丘区", 1), listOf(edited["f_des_city"], edited["f_des_country"], edited["status"]))
        assertEquals(listOf(50.0, 3.5), (edited["weight_fee_list"] as List<*>).map { it as Map<*, *> }.flatMap { listOf(it["max"], it["fee"]) })

        // Deletes row 0, the route added above, so only route 900 is left.
        row(list, 0).findViewById<View>(R.id.linearDeleteRoute).performClick()
        confirmDialog()
        await("the deletion") { toast() == app.getString(R.string.delete_success) && list.adapter?.itemCount == 1 }
        assertEquals(listOf(900), SettlementRoutes.lines.map { it["id"] })
        val refresh = screen.findViewById<SmartRefreshLayout>(R.id.addroute_smart)
        // The last block adds a copy of route 900 under id 901, so the server holds two routes
        // when the reload helper counts the rows.
        reloadTwiceShowsEachRowOnce("car/get-line", null, refresh::autoRefresh, { list.adapter!!.itemCount }) {
            SettlementRoutes.lines.add(SettlementRoutes.lines[0].toMutableMap().also { it["id"] = 901 })
        }
    }

    @Test
    fun dataStatisticsShowMoneyAndCountPerDayOfTheChosenMonth() {
        signIn()
        completed(300f, "$thisMonth-01 09:00:00")
        completed(500f, "$thisMonth-01 15:00:00")
        completed(200f, "$thisMonth-02 09:00:00")
        completed(900f, "$lastMonth-05 09:00:00")
        // Only completed orders count: the transit order and last month's 900 order stay out of
        // this month's days.
        Orders.place(company.id, mapOf("status" to "transit", "created_at" to "$thisMonth-02 09:00:00"))
        val screen = tile("数据统计")
        val list = screen.findViewById<RecyclerView>(R.id.recyclerDataStatistics)
        await("this month's days") { list.adapter?.itemCount == 2 }
        // Day 1 holds 300 + 500 = 800 and two orders, which are the month's highest money and
        // count.
        assertEquals("¥800.00", text(screen.window.decorView, R.id.txtMaxMoney))
        assertEquals("2单", text(screen.window.decorView, R.id.txtMonthMaxCount))
        val first = row(list, 0)
        val second = row(list, 1)
        assertEquals(listOf("${thisMonth.takeLast(2)}-01日", "¥800.00", "2单"),
                listOf(text(first, R.id.item_salessta_tv_time), text(first, R.id.item_salessta_tv_money), text(first, R.id.item_salessta_tv_bldata)))
        val bar = { v: View, id: Int -> v.findViewById<View>(id).layoutParams.width.toFloat() }
        // Bars scale with the month's highest values. Day 2's 200 is a quarter of 800, and its 1
        // order is half of 2, each within 1 px.
        assertEquals(bar(first, R.id.imgDataBarMoney) / 4, bar(second, R.id.imgDataBarMoney), 1f)
        assertEquals(bar(first, R.id.imgDataBarOrderCount) / 2, bar(second, R.id.imgDataBarOrderCount), 1f)

        pickMonth(screen, R.id.imgWhiteRight, lastMonth)
        await("last month") { text(screen.window.decorView, R.id.txtMaxMoney) == "¥900.00" }
        assertEquals(lastMonth, text(screen.window.decorView, R.id.txtDataStatDate))
        assertEquals(1, list.adapter!!.itemCount)

        val twoMonthsAgo = month(-2)
        // A completed order of 0 makes a month whose highest money is 0.
        completed(0f, "$twoMonthsAgo-03 09:00:00")
        pickMonth(screen, R.id.imgWhiteRight, twoMonthsAgo)
        await("a month of no money") { text(screen.window.decorView, R.id.txtMaxMoney) == "¥0.00" }
        // With a highest value of 0 the money bar is expected to be 0 wide.
        assertEquals(listOf("¥0.00", 0f), listOf(text(row(list, 0), R.id.item_salessta_tv_money), bar(row(list, 0), R.id.imgDataBarMoney)))
    }

    @Test
    fun recruitListsTheDriversJobExpectationsAndCallsOne() {
        signIn()
        val driver = account("13900000020", role = 4)
        // The type code and the area codes are expected to show as the part-time label and the
        // province, city and district names on the two screens.
        JobExpectations.byDriver[driver.id] = mapOf("name" to "赵师傅", "mobile" to "13900000020", "birth" to "1985", "education" to "高中",
                "type" to "1", "working_pro" to "440000", "working_city" to "440100", "working_area" to "440106", "years" to "8年",
                "position" to "重卡司机", "salary" to "9000", "introduce" to "驾龄长")
        val screen = tile("招聘司机")
        val list = screen.findViewById<View>(R.id.commonRefreshDrivers).findViewById<RecyclerView>(R.id.commonRecyclerView)
        await("the drivers") { list.adapter?.itemCount == 1 }
        assertEquals(listOf("赵师傅", "兼职", "工作：8年"), listOf(text(row(list, 0), R.id.txtDriverName), text(row(list, 0), R.id.txtEntryType),
                text(row(list, 0), R.id.txtWorkYears)))
        row(list, 0).performClick()
        val info = next() as DriverInfoActivity
        assertEquals(listOf("广东省广州市天河区", "1985年", "9000"), listOf(text(info.window.decorView, R.id.txtWorkPlace),
                text(info.window.decorView, R.id.txtBirthYear), text(info.window.decorView, R.id.txtSalary)))
        // Tapping the mobile number goes through the dialer with the driver's number.
        click(info, R.id.txtDriverMobile)
        assertEquals("tel:13900000020", dialed())
    }
}
