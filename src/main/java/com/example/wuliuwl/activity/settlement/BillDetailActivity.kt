/*
 * Shows a paged list of settlement bill entries for one month, filtered by a bill status chosen
 * from a drop-down menu. The status popup and the month picker only change the activity's state
 * (billStatus and calendar) and then call initData on the refresh view. The refresh view calls the
 * DataHelper's getApi for each page, and getApi reads that state to build the request. Because
 * setSelectMonth triggers initData, the DataHelper must be assigned before setSelectMonth is first
 * called at the end of main.
 */
package com.example.wuliuwl.activity.settlement

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.app.lib.bean.BaseListResultBean
import com.app.lib.ui.AbsTopTransparentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.wuliuwl.R
import com.example.wuliuwl.adapter.bench.SettlementBillDetailAdapter
import com.example.wuliuwl.bean.SettlementDetailBean
import com.example.wuliuwl.http.BaseApi
import com.example.wuliuwl.http.RtRxOkHttp
import com.example.wuliuwl.view.CommonRefreshView
import com.example.wuliuwl.view.MonthPickerView
import com.google.android.material.navigation.NavigationView

import java.util.Calendar

import rx.Observable

class BillDetailActivity : AbsTopTransparentActivity(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_settlement_bill_detail
    }

    /**
     * Starts at the current time, so the first load asks for the current month; only YEAR and
     * MONTH are read back from it.
     */
    private var calendar = Calendar.getInstance()

    private lateinit var monthPickerView: MonthPickerView

    private lateinit var popupWindowType: PopupWindow

    /**
     * Order of the last chosen menu item; 0 means no status filter is sent.
     */
    private var billStatus = 0

    override fun main() {
        findViewById<LinearLayout>(R.id.linearSelectType).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.linearSelectMonth).setOnClickListener(this)
//        选择账单类型的弹出窗口
        val typeMenu = View.inflate(
            activity,
            R.layout.menu_bill_detail_type, null
        ) as NavigationView
        popupWindowType = PopupWindow(
            typeMenu, resources.getDimensionPixelSize(R.dimen.bill_detail_menu_width),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Picking an item shows its title, closes the popup, stores the item's order as the new
        // filter and reloads the list.
        typeMenu.setNavigationItemSelectedListener {
            findViewById<TextView>(R.id.txtBillDetailType).text = it.title
            popupWindowType.dismiss()
            billStatus = it.order
            findViewById<CommonRefreshView>(R.id.billDetailRefreshView).initData()
            // Returning false leaves the item unmarked as selected in the menu.
            return@setNavigationItemSelectedListener false
        }
        // Runs on every dismissal, whether from a menu pick, a header tap or a tap outside, so the
        // arrow is reset in one place.
        popupWindowType.setOnDismissListener {
            findViewById<ImageView>(R.id.imgBillDetailType)
                .setImageResource(R.drawable.settlement_bill_detail_arrow_down)
        }
        // Lets a tap outside close the popup, which also resets the arrow through the dismiss
        // listener.
        popupWindowType.isOutsideTouchable = true

        monthPickerView = MonthPickerView(activity, object : MonthPickerView.OnMonthListener {
            override fun onShow() {
                findViewById<ImageView>(R.id.imgBillDetailMonth)
                    .setImageResource(R.drawable.settlement_bill_detail_arrow_up)
            }

            override fun onMonthSelected(year: Int, month: Int) {
                // Day 1 first, so a day such as the 31st cannot roll over into the next month.
                calendar.set(Calendar.DAY_OF_MONTH, 1)
                calendar.set(Calendar.YEAR, year)
                calendar.set(Calendar.MONTH, month)
                setSelectMonth()
            }

            override fun onDismiss() {
                findViewById<ImageView>(R.id.imgBillDetailMonth)
                    .setImageResource(R.drawable.settlement_bill_detail_arrow_down)
            }

        })
        findViewById<CommonRefreshView>(R.id.billDetailRefreshView)
            .mDataHelper = object : CommonRefreshView.DataHelper<SettlementDetailBean.ResultBean>() {
                override fun createAdapter(): BaseQuickAdapter<SettlementDetailBean.ResultBean, BaseViewHolder> {
                    return SettlementBillDetailAdapter()
                }

                override fun getApi(page: Int): Observable<out BaseListResultBean<SettlementDetailBean.ResultBean>> {
                    val paramMap = BaseApi.getLoggedInParamMap()
                    // Orders above 4 are mapped to negative codes, so order 5 sends -2 and order 6
                    // sends -3; orders 1 to 4 are sent unchanged.
                    val status = if (billStatus > 4) {
                        3 - billStatus
                    } else {
                        billStatus
                    }

                    if (status != 0) {
                        paramMap["status"] = status.toString()
                    }
                    // Calendar.MONTH is zero-based, so 1 is added: a MONTH value of 2 is sent as
                    // 03, after the year and a dash.
                    paramMap["startTime"] = String.format(
                        "%d-%02d", calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1
                    )
                    paramMap["page"] = page.toString()
                    return RtRxOkHttp.apiService.getSettlementDetailNet(paramMap)
                }
            }
        setSelectMonth()
    }

    /**
     * Shows the chosen year and month in the header and reloads the list for them; it is called
     * once at startup and after each month pick.
     */
    private fun setSelectMonth() {
        findViewById<TextView>(R.id.txtBillSelectMonth).text =
            String.format("%d年%02d月", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1)
        findViewById<CommonRefreshView>(R.id.billDetailRefreshView).initData()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.linearSelectType -> {
                // Toggles the popup; the arrow is turned up just before the popup shows and turned
                // down again by the dismiss listener.
                if (popupWindowType.isShowing) {
                    popupWindowType.dismiss()
                } else {
                    findViewById<ImageView>(R.id.imgBillDetailType)
                        .setImageResource(R.drawable.settlement_bill_detail_arrow_up)
                    popupWindowType.showAsDropDown(v)
                }
            }
            R.id.linearSelectMonth -> {
                monthPickerView.show(v)
            }
            else -> {
            }
        }
    }

}
