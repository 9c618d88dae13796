/*
 * Shows sales statistics for one month: the maximum amount, the maximum count and a bar list of
 * entries. The selected month lives in calendar, which starts at the current month and is changed
 * by the month picker opened from the title bar. getDataNet formats that month, shows it, and
 * requests the data under tag 1. httpResponse then fills the header texts and replaces the
 * adapter's list. The bar width limit is set only after the list has been laid out.
 */
package com.example.wuliuwl.activity.workbench

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.lib.bean.BaseResultBean
import com.app.lib.ui.AbsTopTransparentActivity
import com.app.lib.utils.StringUtils
import com.baidu.navisdk.ui.widget.likebutton.Utils
import com.example.wuliuwl.R
import com.example.wuliuwl.adapter.SalesStatAdapter
import com.example.wuliuwl.bean.DataStatisticsBean
import com.example.wuliuwl.http.BaseApi
import com.example.wuliuwl.http.HttpRxListener
import com.example.wuliuwl.http.RtRxOkHttp
import com.example.wuliuwl.view.MonthPickerView
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_data_statistics.*

class DataStatisticsActivity:AbsTopTransparentActivity(), HttpRxListener<BaseResultBean>, View.OnClickListener {

    override fun getLayoutId(): Int  =R.layout.activity_data_statistics
    private lateinit var statAdapter: SalesStatAdapter
    private val list=ArrayList<DataStatisticsBean.ResultBean.ListBean>()

    private lateinit var monthPickerView:MonthPickerView

    // Only YEAR and MONTH are read or written; Calendar.MONTH counts from 0.
    private var calendar=Calendar.getInstance()


    override fun main() {
        titleDataStatistics.setRightImgAction(this)
        // The headers show zero values until the first reply arrives.
        txtMaxMoney.text=getString(R.string.data_statistics_max_money,StringUtils.getMoneyText(activity,0f))
        txtMonthMaxCount.text=getString(R.string.data_statistics_max_count,0)
        monthPickerView= MonthPickerView(activity,object : MonthPickerView.OnMonthListener{
            override fun onDismiss() {
            }
            override fun onShow() {
            }

            override fun onMonthSelected(year: Int, month: Int) {
                // The picker's month is stored as given into the zero-based Calendar.MONTH, and
                // getDataNet adds 1 when formatting it.
                calendar.set(Calendar.YEAR,year)
                calendar.set(Calendar.MONTH,month)
                getDataNet()
            }
        })
        statAdapter= SalesStatAdapter(list)
        recyclerDataStatistics.layoutManager= LinearLayoutManager(this)
        recyclerDataStatistics.adapter=statAdapter
        // Bar width is only known once the list has been laid out
        recyclerDataStatistics.post(object :Runnable{
            override fun run() {
                // The bar limit is the list width less 60dp; for example, a 1080px list at 3x
                // density gives 1080 - 180 = 900px.
                statAdapter.setBarMaxWidth(recyclerDataStatistics.width-
                        Utils.dipToPixels(activity ,60f))
            }
        })
        getDataNet()
    }

    override fun onClick(view: View) {
        when(view.id){
            R.id.imgWhiteRight->{
                monthPickerView.show(view)
            }
        }
    }

    private fun getDataNet(){
        // The month is padded to two digits, so a Calendar.MONTH of 0 gives 01 and 8 gives 09.
        val date = String.format("%d-%02d",calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1)
        txtDataStatDate.text=date
        val  map=BaseApi.getLoggedInParamMap()
        // The year-month string is sent under the key "day".
        map["day"]=date
        val observable=RtRxOkHttp.apiService.getDataStatisticsNet(map)
        RtRxOkHttp.instance.request(this,observable,this,1)
    }



    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        // Failed replies and other tags are ignored, so the previous figures stay on screen.
        if (isSuccess&&sort==1){
            val bean=info as DataStatisticsBean?
               bean?.data?.let {
                   txtMaxMoney.text= getString(R.string.data_statistics_max_money,StringUtils.getMoneyText(activity,it.maxPrice))
                   txtMonthMaxCount.text=getString(R.string.data_statistics_max_count,it.maxNumber)
                   // When the reply has no list, the headers update but the old bars stay.
                   it.list?.let {
                       list.clear()
                       list.addAll(it)
                       statAdapter.setList(list)
                   }
               }

        }
    }
}
