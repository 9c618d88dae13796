/*
 * Robolectric tests of the company's order screens. They cover the latest-orders tab with its
 * paging and empty view, the order list's status tabs and cards, and the detail screen chosen for
 * each status. They also cover the actions taken from cards and details: storage, receipt,
 * completion, dispatch, refusal, cancelling, counter-offers, ratings, measurement and cash
 * collection, plus the map guide screen. signIn() creates the company before each test, and
 * order() places orders for it on the stub server already in a given status. Screens are reached
 * through orderList() and detail(), and pickers started for a result are answered with
 * returnResult(). Assertions compare the server's order maps, which tests also edit directly, with
 * what the screens show.
 */
package com.example.wuliuwl

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.app.lib.dialog.FreightTotalPriceDialog
import com.blankj.utilcode.util.ClipboardUtils
import com.example.wuliuwl.activity.MapGuideActivity
import com.example.wuliuwl.activity.order.*
import com.example.wuliuwl.dialog.EvaluateDialog
import com.example.wuliuwl.fragment.order.OrderManageFragment
import com.google.android.material.tabs.TabLayout
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import per.wsj.library.AndRatingBar
import stub.server.Account
import stub.server.Car
import stub.server.CarRoutes
import stub.server.DriverCompanies
import stub.server.Order
import stub.server.Orders
import stub.server.Store
import java.time.Duration

class OrderTest : AppTest() {
    /**
     * Set by signIn before every test; order() and driver() attach their records to this account.
     */
    private lateinit var company: Account

    /** The statuses of OrderListActivity's tabs, in order ("" = all). */
    private val tabs = listOf("", "picking_up", "to_pay", "to_deliver", "transit", "to_complete", "completed", "rejected")

    @Before
    fun signIn() {
        company = signedIn(account("13800000010"))
    }

    /** An order a shipper placed with the company, already moved on to the given status. */
    private fun order(status: String, vararg fields: Pair<String, Any?>): Order =
            Orders.place(company.id, mapOf("status" to status, *fields))

    /** A driver of the company with one truck, as car management keeps them. */
    private fun driver(name: String, plate: String): Account {
        // The number ends with the current account count, so each driver gets a new one: with two
        // accounts stored it is "13700000002". The account has role 4 and the given name.
        val driver = Store.addAccount("1370000000${Store.accounts.size}", "abc123", 4).also { it.realname = name }
        DriverCompanies.links.add(company.id to driver.id)
        // Links the driver to the company and gives them one car with an empty licence and the
        // driver's name and mobile, which is what the driver and truck pickers offer.
        CarRoutes.cars.add(Car(Store.newId(), driver.id, plate, "", name, driver.mobile))
        return driver
    }

    /** OrderListActivity on a tab, as OrderListActivity.forward starts it. */
    private fun orderList(tab: Int): OrderListActivity =
            start(OrderListActivity::class.java, Intent(app, OrderListActivity::class.java).putExtra("index", tab))

    /** The cards of the list with that status, once there are count of them. */
    private fun cards(screen: FragmentActivity, status: String, count: Int): RecyclerView {
        // The pager can keep several OrderManageFragments at once, so the one for the status is
        // picked; first() throws if that page has not been created.
        val fragment = screen.supportFragmentManager.fragments.filterIsInstance<OrderManageFragment>().first { it.status == status }
        val cards = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerOrderManage)
        // Waits for exactly count cards, so a list that is still loading or holds too many cards
        // keeps the wait going.
        await("$count cards") { cards.adapter!!.itemCount == count }
        return cards
    }

    private fun card(cards: RecyclerView, position: Int = 0): View {
        // Scrolling first lets a far position get a view holder to wait for.
        cards.scrollToPosition(position)
        await("card $position") { cards.findViewHolderForAdapterPosition(position) != null }
        return cards.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun text(view: View, id: Int): String = view.findViewById<TextView>(id).text.toString()

    /** Opens the order's detail by tapping its card (or a card button) on the list of all orders. */
    private fun detail(order: Order, button: Int? = null): AbsOrderDetailActivity {
        // The list of all orders is used so that every order of the company is on it.
        val cards = cards(orderList(0), "", Orders.all.size)
        // Cards are newest first, so the card's position is the order's index when sorted by id
        // from high to low: with ids 5, 6 and 7, the order with id 5 is card 2.
        val card = card(cards, Orders.all.sortedByDescending { it["id"] as Int }.indexOf(order))
        assertTrue((if (button == null) card else card.findViewById(button)).performClick())
        val detail = next() as AbsOrderDetailActivity
        // The detail screen is returned only once it has loaded the order.
        await("the detail") { detail.orderDetail != null }
        return detail
    }

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Confirms the latest confirm dialog and waits for the server's message. */
    private fun confirm(message: String) {
        // Cleared first so that a toast with the same text, left from an earlier step, cannot end
        // the wait.
        ShadowToast.reset()
        assertTrue(dialog().findViewById<View>(R.id.txtSimpleConfirmOk).performClick())
        await("\"$message\"") { toast() == message }
    }

    /** Receives what a screen started for a result handed back. */
    private fun returnResult(caller: Activity, screen: Activity) {
        // The picker must already be finishing. Its request is the caller's next recorded start
        // for a result, so calls must come in the order the pickers were started; idle lets the
        // caller handle the result.
        assertTrue(screen.isFinishing)
        val result = shadowOf(screen)
        shadowOf(caller).receiveResult(shadowOf(caller).nextStartedActivityForResult.intent, result.resultCode, result.resultIntent)
        idle()
    }

    /** Picks the driver in SelectDriverActivity; the truck picker opens next. */
    private fun chooseDriver(detail: Activity) {
        click(detail, R.id.linearSelectDriver)
        val drivers = next() as SelectDriverActivity
        // Takes the first driver in the list.
        card(drivers.findViewById(R.id.commonRecyclerView)).performClick()
        returnResult(detail, drivers)
    }

    /** Picks the driver in SelectDriverActivity and then the truck SelectTruckActivity offers for them. */
    private fun chooseDriverAndTruck(detail: Activity, plate: String) {
        chooseDriver(detail)
        val trucks = next() as SelectTruckActivity
        val truck = card(trucks.findViewById(R.id.commonRecyclerView))
        // The first truck offered must be the chosen driver's; once returned, its plate shows on
        // the detail.
        assertEquals(plate, text(truck, R.id.txtCarNumber))
        truck.performClick()
        returnResult(detail, trucks)
        assertEquals(plate, text(detail.window.decorView, R.id.txtSelectedCarID))
    }

    /** A finger drag on the refresh layout: down pulls to refresh, up loads more. */
    private fun drag(view: View, dy: Float) {
        // All events share one timestamp and an x of 100. The finger goes down at mid-height,
        // moves half the distance, then all of it, and lifts: with dy 400 on a view 800 pixels
        // high it moves from 400 to 600 to 800.
        val t = SystemClock.uptimeMillis()
        val y = view.height / 2f
        for ((action, at) in listOf(MotionEvent.ACTION_DOWN to y, MotionEvent.ACTION_MOVE to y + dy / 2, MotionEvent.ACTION_MOVE to y + dy, MotionEvent.ACTION_UP to y + dy))
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, at, 0))
        idle()
    }

    @Test
    fun latestOrdersTabShowsNewOrdersPageByPageOrItsEmptyView() {
        val main = start(MainActivity::class.java)
        click(main, R.id.order)
        // With no orders, the tab shows its empty view.
        await("the empty view") { main.findViewById<View>(R.id.linearNoOrderInfo).visibility == View.VISIBLE }
        // Twenty-one orders to confirm and one to pay; only the first kind belongs on this tab.
        repeat(21) { order("to_confirm") }
        order("to_pay")
        val refresh = main.findViewById<View>(R.id.smartRefreshLayout)
        // A pull down reloads, which brings in the first page of PAGE_SIZE cards and hides the
        // empty view.
        drag(refresh, 400f)
        val cards = cards(main, "to_confirm", Orders.PAGE_SIZE)
        assertEquals(View.GONE, main.findViewById<View>(R.id.linearNoOrderInfo).visibility)
        // The sender's mobile is masked, and the area parts are joined with hyphens.
        assertEquals("139****0001", text(card(cards), R.id.txtSenderMobile))
        assertEquals("广东省-广州市-天河区", text(card(cards), R.id.txtAddressAreaFrom))
        assertEquals("订单待确认。", text(card(cards), R.id.txtCompletedOrRejected))
        // Scrolls to the page's last card so the next push up can load more.
        card(cards, Orders.PAGE_SIZE - 1)
        drag(refresh, -400f)
        // The second page brings the list to all 21 cards, the last at position 20.
        card(cards(main, "to_confirm", 21), 20)
        drag(refresh, -400f)
        // With nothing left, another push up only shows a toast and the count stays 21.
        await("no more orders") { toast() == app.getString(R.string.order_list_no_more_data) }
        assertEquals(21, cards.adapter!!.itemCount)
    }

    @Test
    fun orderTypeGridOpensTheListWithATabPerStatus() {
        // One order per status, keyed by status; the "" entry is skipped because it only names the
        // all tab.
        val byStatus = tabs.drop(1).associateWith { order(it) }
        val main = start(MainActivity::class.java)
        click(main, R.id.mine)
        // Grid row 2 opens the list on page 3, to_deliver, one ahead of its row.
        card(main.findViewById(R.id.recyclerOrderType), 2).performClick()
        val list = next() as OrderListActivity
        val tabTitles = list.findViewById<TabLayout>(R.id.order_tablayou).let { t -> (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() } }
        assertEquals(listOf("全部", "取货中", "待付款", "待发货", "待收货", "已收货", "已完成", "拒收订单"), tabTitles)
        val pager = list.findViewById<ViewPager>(R.id.order_vp)
        assertEquals(3, pager.currentItem)
        // Visits pages 1 to 7 and then page 0 last. Each status page holds its one order, checked
        // by receiver name, and the all page holds all seven.
        for (tab in tabs.indices.drop(1) + 0) {
            pager.currentItem = tab
            idle()
            val cards = cards(list, tabs[tab], if (tab == 0) byStatus.size else 1)
            if (tab > 0) assertEquals(byStatus.getValue(tabs[tab])["xhuser"], text(card(cards), R.id.txtReceiverName))
        }
    }

    @Test
    fun eachCardShowsTheDestinationOnAtMostTwoLines() {
        val statuses = listOf("to_confirm", "to_pay", "to_deliver", "transit", "to_complete", "completed", "rejected")
        statuses.forEach { order(it) }
        val cards = cards(orderList(0), "", statuses.size)
        for (position in statuses.indices) {
            val to = card(cards, position).findViewById<TextView>(R.id.txtAddressAreaTo)
            assertEquals("湖南省-长沙市-岳麓区", to.text.toString())
            // Cards are newest first, so position i holds the order placed for the reversed list's
            // i-th status, which the failure message names.
            assertTrue("${statuses.reversed()[position]}: ${to.lineCount} lines", to.lineCount <= 2)
        }
    }

    @Test
    fun detailShowsTheOrderWithCopyCallLogAndFreightBreakdown() {
        // A cancelled order, paid on delivery with a receipt required; the pay-type line shows
        // both.
        val order = order("canceled", "close_reason" to "货主改期", "paytype" to 2, "receipt" to 1)
        val detail = detail(order)
        assertTrue(detail is CanceledActivity)
        val page = detail.window.decorView
        assertEquals("已取消", text(page, R.id.txtOrderDetailStatus))
        assertEquals("货主改期", text(page, R.id.txtCancelReason))
        assertEquals(order["ordersn"], text(page, R.id.txtOrderSN))
        assertEquals("张发货 13900000001", text(page, R.id.txtSenderNameMobile))
        assertEquals("湖南省长沙市岳麓区 麓山路2号", text(page, R.id.txtReceiverFullAddress))
        assertEquals("日用品 10件", text(page, R.id.txtCargoInfo))
        assertEquals("货到付款(需回单)", text(page, R.id.txtPayType))
        // The price is compared without a trailing ".00", so both "¥1000" and "¥1000.00" pass.
        assertEquals("¥1000", text(page, R.id.txtEstimatedTotalPrice).removeSuffix(".00"))
        click(detail, R.id.imgCopyOrderNumber)
        assertEquals(order["ordersn"], ClipboardUtils.getText().toString())
        assertEquals(app.getString(R.string.copiedOK), toast())
        click(detail, R.id.imgCallSender)
        assertEquals("tel:13900000001", shadowOf(app).nextStartedActivity.data.toString())
        click(detail, R.id.linearTotalPrice)
        assertTrue(dialog() is FreightTotalPriceDialog && dialog().isShowing)
        dialog().dismiss()
        click(detail, R.id.linearOrderEditLog)
        val log = next() as OrderUpdateLogActivity
        // The log entry for the order's placing is checked by how its text ends.
        assertTrue(text(card(log.findViewById(R.id.recyclerOrderUpdateLog)), R.id.txtOrderUpdateLog).endsWith("货主下单"))
    }

    @Test
    fun eachStatusOpensItsDetailScreen() {
        // to_confirm leads to two screens: with th_status 1 it opens the pick-up screen, otherwise
        // the same screen as picking_up.
        val screens = listOf(
                order("to_confirm", "th_status" to 1) to TobePickedUpOrderActivity::class.java,
                order("to_confirm") to TobeDecidedOrderActivity::class.java,
                order("picking_up") to TobeDecidedOrderActivity::class.java,
                order("driver_to_confirm") to ToDriverConfirmActivity::class.java,
                order("to_pay") to ToBePayActivity::class.java,
                order("to_deliver") to TobeDeliveredActivity::class.java,
                order("transit") to TransportationActivity::class.java,
                order("to_complete") to TobeCompletedActivity::class.java,
                order("completed") to EvaluateActivity::class.java,
                order("rejected") to RejectedActivity::class.java)
        for ((order, screen) in screens) {
            val detail = detail(order)
            assertEquals(screen, detail.javaClass)
            assertEquals(order["id"], detail.orderDetail!!.id)
            // Each detail is finished so the next pass starts from a fresh list.
            detail.finish()
        }
    }

    @Test
    fun storageIsConfirmedOnTheCardAndReceiptOnTheDetail() {
        val order = order("transit")
        val list = orderList(4)
        var cards = cards(list, "transit", 1)
        // a reload empties the cards on screen at once: a tap before its reply reaches no order
        val shown = card(cards)
        // Starts a reload through the nearest SmartRefreshLayout above the list.
        generateSequence(cards.parent) { it.parent }.filterIsInstance<SmartRefreshLayout>().first().autoRefresh()
        step { cards.adapter!!.itemCount == 0 }
        // The tap on the emptied card's button opens no confirm dialog.
        assertTrue(shown.findViewById<View>(R.id.btnConfirmStorage).performClick())
        assertEquals(null, ShadowDialog.getLatestDialog())
        cards = cards(list, "transit", 1)
        // Receipt can only be confirmed after storage, so its button is hidden until then.
        assertEquals(View.GONE, card(cards).findViewById<View>(R.id.btnConfirmReceive).visibility)
        card(cards).findViewById<View>(R.id.btnConfirmStorage).performClick()
        confirm("已确认入库")
        // Storage sets warehousing to 1, and the card's message changes once the list reloads.
        assertEquals(1, order["warehousing"])
        await("the stored card") { text(card(cards(list, "transit", 1)), R.id.txtCompletedOrRejected) == "订单已入库。" }
        cards = cards(list, "transit", 1)
        assertEquals(View.VISIBLE, card(cards).findViewById<View>(R.id.btnConfirmReceive).visibility)
        val detail = detail(order)
        // The detail's bottom button now confirms receipt, which moves the order to to_complete.
        assertEquals(app.getString(R.string.order_detail_confirm_receive), text(detail.window.decorView, R.id.btnOrderDetailBottom))
        click(detail, R.id.btnOrderDetailBottom)
        confirm("已确认收货")
        assertEquals("to_complete", order["status"])
        assertTrue(detail.isFinishing)
        // A new transit order is the list's only one, because the first has moved on.
        order("transit")
        cards = cards(orderList(4), "transit", 1)
        val refresh = generateSequence(cards.parent) { it.parent }.filterIsInstance<SmartRefreshLayout>().first()
        // Hands the shared reload check the list's request path, the status, the refresh call, a
        // card counter and a way to add another transit order.
        reloadTwiceShowsEachRowOnce("order/merch-list", "transit", refresh::autoRefresh, { cards.adapter!!.itemCount }) { order("transit") }
    }

    @Test
    fun homeDeliveryDriverAndTruckAreDispatchedFromTheCard() {
        val driver = driver("王师傅", "粤A12345")
        // sh_status 1 marks home delivery; the card then has a dispatch button and the detail
        // shows the waiting-to-deliver status.
        val order = order("transit", "sh_status" to 1)
        val detail = detail(order, R.id.btnDistributeDriver)
        assertEquals(app.getString(R.string.order_type_wait_to_deliver), text(detail.window.decorView, R.id.txtOrderDetailStatus))
        click(detail, R.id.btnOrderDetailBottomSecond)
        // Sending without a driver shows a toast and sends nothing.
        assertEquals("请选择送货司机", toast())
        chooseDriverAndTruck(detail, "粤A12345")
        // the driver chosen again, and the truck picker left without a choice: no truck stays chosen
        chooseDriver(detail)
        // The truck picker is finished without choosing, and the submit that follows asks for a
        // truck.
        returnResult(detail, (next() as SelectTruckActivity).apply { finish() })
        click(detail, R.id.btnOrderDetailBottomSecond)
        assertEquals("请选择送货车辆", toast())
        chooseDriverAndTruck(detail, "粤A12345")
        click(detail, R.id.btnOrderDetailBottomSecond)
        confirm("派单成功")
        // The delivery info keeps both ids as strings, plus the driver's name and plate, while
        // delivery_driver_id keeps the driver's id unconverted.
        assertEquals(mapOf("car_user_id" to driver.id.toString(), "car_info_id" to CarRoutes.cars[0].id.toString(),
                "isMainLine" to "王师傅", "mainLineCar" to "粤A12345"), order["delivery_info"])
        assertEquals(driver.id, order["delivery_driver_id"])
        assertTrue(detail.isFinishing)
        // Reopened, the detail shows the delivery driver and offers receipt confirmation.
        val again = detail(order)
        assertEquals("王师傅", text(again.window.decorView, R.id.txtDeliveryDriverName))
        assertEquals(app.getString(R.string.order_detail_confirm_receive), text(again.window.decorView, R.id.btnOrderDetailBottom))
    }

    @Test
    fun refusingTheGoodsRejectsTheOrder() {
        val order = order("transit")
        val detail = detail(order)
        click(detail, R.id.btnOrderDetailBottomThird)
        // The third bottom button refuses the goods after a confirm dialog.
        assertTrue(dialog().findViewById<View>(R.id.txtSimpleConfirmOk).performClick())
        await("the refusal") { toast() == "已拒收" }
        assertEquals("rejected", order["status"])
        assertTrue(detail.isFinishing)
    }

    @Test
    fun completeIsConfirmedOnTheCardOnceTheReceiptIsDone() {
        // Placed first, so it is card 1 below the newer order. Because it requires a receipt, it
        // shows the upload hint and no complete button.
        val waiting = order("to_complete", "receipt" to 1)
        val order = order("to_complete")
        val list = orderList(5)
        val cards = cards(list, "to_complete", 2)
        assertEquals("请上传回单。", text(card(cards, 1), R.id.txtCompletedOrRejected))
        assertEquals(View.GONE, card(cards, 1).findViewById<View>(R.id.btnToConfirmComplete).visibility)
        card(cards, 0).findViewById<View>(R.id.btnToConfirmComplete).performClick()
        confirm("订单已完成")
        assertEquals("completed", order["status"])
        assertEquals("to_complete", waiting["status"])
        // Only the order that waits for its receipt is left on the tab.
        cards(list, "to_complete", 1)
    }

    @Test
    fun receiptIsUploadedConfirmedByTheShipperAndTheOrderCompleted() {
        val order = order("to_complete", "receipt" to 1)
        val detail = detail(order, R.id.btnUploadReceipt)
        assertEquals("请上传回单", text(detail.window.decorView, R.id.txtOrderDetailStatus))
        click(detail, R.id.btnOrderDetailBottomThird)
        // The receipt goes up from the third bottom button; its URL is stored in wl_receipt and
        // the status moves to waiting for the shipper.
        val receipt = pickImage(detail)
        await("the receipt sent") { text(detail.window.decorView, R.id.txtOrderDetailStatus) == "等待货主确认回单" }
        assertEquals(receipt, order["wl_receipt"])
        // There is no bottom button until the shipper confirms, which Orders.confirmReceipt does
        // on the server.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.btnOrderDetailBottom).visibility)
        Orders.confirmReceipt(order)
        detail.finish()
        // Reopened after the confirmation, the detail's bottom button completes the order.
        val again = detail(order)
        click(again, R.id.btnOrderDetailBottom)
        confirm("订单已完成")
        assertEquals("completed", order["status"])
    }

    @Test
    fun toBePaidOrderIsCancelledWithAReason() {
        val order = order("to_pay")
        val detail = detail(order)
        assertEquals("等待货主确认", text(detail.window.decorView, R.id.txtOrderDetailStatus))
        click(detail, R.id.txtWhiteRight)
        val cancel = dialog()
        // Confirming with an empty reason only shows a toast; the reason typed next is stored as
        // close_reason.
        cancel.findViewById<View>(R.id.dialog_defiledecided_tv_confirm).performClick()
        assertEquals("请输入取消原因", toast())
        cancel.findViewById<TextView>(R.id.editCancelReason).text = "货主不发了"
        cancel.findViewById<View>(R.id.dialog_defiledecided_tv_confirm).performClick()
        await("the cancel") { toast() == "订单已取消" }
        assertEquals("canceled", order["status"])
        assertEquals("货主不发了", order["close_reason"])
        assertTrue(detail.isFinishing)
    }

    @Test
    fun counterOfferOnTheToBePaidScreenForAnOrderToBargain() {
        val order = order("to_pay", "bargaining" to 1)
        val detail = detail(order)
        val page = detail.window.decorView
        // An order to bargain shows no price, and tapping the price shows a toast instead of the
        // breakdown.
        assertEquals("需议价", text(page, R.id.txtEstimatedTotalPrice))
        click(detail, R.id.linearTotalPrice)
        assertEquals("请议价", toast())
        assertEquals("还价", text(page, R.id.btnOrderDetailBottomSecond))
        click(detail, R.id.btnOrderDetailBottomSecond)
        dialog().findViewById<TextView>(R.id.editBargaining).text = "880"
        dialog().findViewById<View>(R.id.tv_confirm).performClick()
        await("the counter-offer") { toast() == app.getString(R.string.submitted) }
        // The counter-offer of 880 becomes both the total and the actual payment, as floats, and
        // bargaining is cleared.
        assertEquals(880f, order["total_price"])
        assertEquals(880f, order["actual_payment"])
        assertEquals(0, order["bargaining"])
        assertTrue(detail.isFinishing)
    }

    @Test
    fun shipperAndDriverAreRatedOnTheCompletedOrder() {
        // car_info gives the completed order a driver to rate besides the shipper.
        val order = order("completed", "car_info" to mapOf("car_user_id" to "9", "isMainLine" to "王师傅", "mainLineCar" to "粤A12345"))
        val detail = detail(order, R.id.btnCardToEvaluate)
        val page = detail.window.decorView
        click(detail, R.id.btnOrderDetailBottom)
        val rateShipper = dialog() as EvaluateDialog
        assertEquals("请对货主进行评价", rateShipper.findViewById<TextView>(R.id.tv_title).text.toString())
        rateShipper.findViewById<View>(R.id.imgSubmit).performClick()
        // Submitting without stars is refused.
        assertEquals("请选择星级", toast())
        rateShipper.findViewById<AndRatingBar>(R.id.ratingBar).rating = 5f
        rateShipper.findViewById<TextView>(R.id.editComment).text = "货物包装很好"
        rateShipper.findViewById<View>(R.id.imgSubmit).performClick()
        // The rating block is only added to the page after the shipper's rating, so the wait
        // checks for it as well as for the toast.
        await("the shipper's rating") { toast() == "评价成功" && page.findViewById<View>(R.id.includeEvaluateInfo) != null }
        assertEquals(5, order["logistics_owner_star"])
        // The comment is shown in quotes, and the bottom button that opened this rating is hidden.
        assertEquals("“货物包装很好”", text(page, R.id.txtToClientEvaluateContent))
        assertEquals(View.GONE, page.findViewById<View>(R.id.btnOrderDetailBottom).visibility)
        click(detail, R.id.btnOrderDetailBottomSecond)
        val rateDriver = dialog() as EvaluateDialog
        rateDriver.findViewById<AndRatingBar>(R.id.ratingBar).rating = 4f
        // The driver is rated with stars alone; with both ratings in, the status reads as
        // evaluated and the completed mark shows.
        rateDriver.findViewById<View>(R.id.imgSubmit).performClick()
        await("both ratings") { text(page, R.id.txtOrderDetailStatus) == app.getString(R.string.order_detail_evaluated) }
        assertEquals(4, order["logistics_star"])
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.imgCompletedCross).visibility)
    }

    @Test
    fun shippingNeedsTheMainLineDriverAndMovesTheOrderInTransit() {
        val order = order("to_deliver")
        val list = orderList(3)
        card(cards(list, "to_deliver", 1)).findViewById<View>(R.id.btnToSend).performClick()
        // Without a main-line driver, the card's send action only returns this message and leaves
        // the order as it was.
        confirm("请先派单给干线司机")
        assertEquals("to_deliver", order["status"])
        // Gives the order a main-line driver by editing the server record directly.
        order["car_info"] = mapOf("car_user_id" to "9", "car_info_id" to "10", "isMainLine" to "王师傅", "mainLineCar" to "粤A12345")
        val detail = detail(order)
        assertEquals("王师傅", text(detail.window.decorView, R.id.txtMainLineDriverName))
        click(detail, R.id.btnOrderDetailBottom)
        confirm(app.getString(R.string.submitted))
        assertEquals("transit", order["status"])
        // Sending moves the order to transit and sets send_time.
        assertTrue(order["send_time"] != null)
        assertTrue(detail.isFinishing)
    }

    @Test
    fun pickUpOrderIsDispatchedToAPickUpDriver() {
        val driver = driver("李师傅", "粤B54321")
        // th_status 1 makes this a pick-up order, dispatched from the detail's bottom button.
        val order = order("to_confirm", "th_status" to 1)
        val detail = detail(order)
        assertEquals("待提货", text(detail.window.decorView, R.id.txtOrderDetailStatus))
        chooseDriverAndTruck(detail, "粤B54321")
        click(detail, R.id.btnOrderDetailBottom)
        confirm("派单成功")
        assertEquals("driver_to_confirm", order["status"])
        // The pick-up driver goes into pick_info, and the order waits for the driver to confirm.
        assertEquals(driver.id.toString(), (order["pick_info"] as Map<*, *>)["car_user_id"])
        assertTrue(detail.isFinishing)
    }

    @Test
    fun orderToDecideIsMeasuredGivenAMainLineDriverAndConfirmed() {
        driver("赵师傅", "粤C11111")
        val order = order("to_confirm")
        val detail = detail(order)
        click(detail, R.id.btnOrderDetailBottom)
        // Confirming before any main-line driver is chosen is refused.
        assertEquals("请先派单给干线司机", toast())
        click(detail, R.id.btnOrderDetailBottomThird)
        val measure = dialog()
        measure.findViewById<TextView>(R.id.measureinfo_et_volume).text = "4.5"
        measure.findViewById<View>(R.id.tvConfirm).performClick()
        // A volume alone is refused until a weight is entered; both reach the server as floats.
        assertEquals("请输入重量（千克）", toast())
        measure.findViewById<TextView>(R.id.measureinfo_et_zhongliang).text = "620"
        measure.findViewById<View>(R.id.tvConfirm).performClick()
        await("the measurement") { order["cube"] == 4.5f }
        assertEquals(620f, order["weight"])
        chooseDriverAndTruck(detail, "粤C11111")
        // Dispatching the main-line driver leaves the status at to_confirm.
        click(detail, R.id.btnOrderDetailBottomSecond)
        confirm("派单成功")
        assertEquals("赵师傅", (order["car_info"] as Map<*, *>)["isMainLine"])
        assertEquals("to_confirm", order["status"])
        val again = detail(order)
        // On reopening, the dispatch button is gone and the bottom button confirms the order,
        // moving it to to_pay.
        assertEquals(View.GONE, again.findViewById<View>(R.id.btnOrderDetailBottomSecond).visibility)
        click(again, R.id.btnOrderDetailBottom)
        assertTrue(dialog().findViewById<View>(R.id.txtSimpleConfirmOk).performClick())
        await("the confirmation") { order["status"] == "to_pay" && again.isFinishing }
    }

    @Test
    fun cashOnDeliveryIsCollectedByCodeUntilTheBillingServiceReportsItPaid() {
        val order = order("to_complete", "paytype" to 2)
        val detail = detail(order)
        val page = detail.window.decorView
        assertEquals("等待付款", text(page, R.id.txtOrderDetailStatus))
        // An order paid on delivery that is still unpaid opens the collection screen from its
        // second button.
        click(detail, R.id.btnOrderDetailBottomSecond)
        val code = next() as CollectionCodeActivity
        val image = code.findViewById<ImageView>(R.id.collection_iv_qr_code)
        await("the WeChat code") { image.drawable != null }
        // The code is read back from the drawn image; it carries the order number and the amount
        // of 1000.
        assertEquals("wxp://f2f0/${order["ordersn"]}?amount=1000.0", qrText(image))
        // Drawing the box and drawing the image alone must give identical bitmaps, which also
        // requires the same size, so nothing else is painted in the box.
        assertTrue("the code box shows the code alone", drawn(image.parent as View).sameAs(drawn(image)))
        click(code, R.id.btnAlipay)
        await("the Alipay code") { image.visibility == View.VISIBLE && image.drawable != null }
        assertEquals("alipay://qr/${order["ordersn"]}?amount=1000.0", qrText(image))
        // Three polls without payment keep the screen open; once pay_status is 1, polling goes on
        // until the screen finishes with RESULT_OK.
        repeat(3) { polled() }
        assertFalse(code.isFinishing)
        order["pay_status"] = 1
        await("the payment") { polled(); code.isFinishing }
        assertEquals("收款成功", toast())
        assertEquals(Activity.RESULT_OK, shadowOf(code).resultCode)
        returnResult(detail, code)
        // After the result comes back the detail reloads: the collection button goes and the
        // bottom button shows.
        await("the reload") { page.findViewById<View>(R.id.btnOrderDetailBottomSecond).visibility == View.GONE }
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.btnOrderDetailBottom).visibility)
    }

    /**
     * Draws the view into a bitmap of its current size; the view must be laid out, since
     * createBitmap throws on a zero width or height.
     */
    private fun drawn(view: View): Bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }

    /** The text of the QR code that the view shows. */
    private fun qrText(view: View): String {
        val bitmap = drawn(view)
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // Passes the ARGB pixels through ZXing's luminance source and binarizer to its QR reader,
        // which throws if it finds no code.
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    }

    /** Lets the screen's one-second status poll run once more. */
    private fun polled() {
        // The real-time sleep gives the previous poll's request time to answer; advancing the main
        // looper by a second then lets the next poll run.
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun mapGuideRunsOnTheNavigationStandIn() {
        val controller = Robolectric.buildActivity(MapGuideActivity::class.java).setup()
        // The screen's content must be a single TextView carrying the factory's unavailable
        // message; the cast fails otherwise.
        val content = controller.get().findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as TextView
        assertEquals(com.baidu.navisdk.adapter.BaiduNaviManagerFactory.UNAVAILABLE_MESSAGE, content.text.toString())
        // The screen then goes through pause, stop and destroy, so its teardown runs as well.
        controller.pause().stop().destroy()
    }
}
