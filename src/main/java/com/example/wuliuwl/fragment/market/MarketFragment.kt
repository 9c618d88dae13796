/*
 * Builds the market screen's service grid: initData creates five MarketService items from three
 * parallel arrays, hands them to a MarketServiceAdapter in a single-row grid, and makes any tile
 * tap or the invite image show the same short toast.
 */
package com.example.wuliuwl.fragment.market

import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliuwl.R
import com.example.wuliuwl.adapter.market.MarketServiceAdapter
import com.example.wuliuwl.base.BaseFragment
import com.example.wuliuwl.bean.vo.MarketService
import android.view.View
import kotlinx.android.synthetic.main.fragment_market.view.*

class MarketFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_market

    override fun initView(v: View) {
    }

    override fun initData() {
        val mList = mutableListOf<MarketService>()
        val drawableArray = arrayOf(R.drawable.market_service_fuel, R.drawable.market_service_recharge,
            R.drawable.market_service_query, R.drawable.market_service_mall, R.drawable.market_service_assistant)
        val textArray = arrayOf(R.string.market_service_fuel, R.string.market_service_recharge,
            R.string.market_service_query, R.string.market_service_mall, R.string.market_service_assistant)
        val indicatorArray = arrayListOf(0, 1, 2, 3, 4)
        // The bound 5 must match the length of all three arrays, or indexing throws.
        for (i in 0 until 5) {
            mList.add(MarketService(drawableArray[i], textArray[i], indicatorArray[i]))
        }
        // Span count equals item count (5), so every tile fits in one row; view!! throws if this
        // runs before the fragment's view exists.
        view!!.recyclerMarketService.layoutManager = GridLayoutManager(requireContext(), mList.size)
        val mRecyclerAdapter = MarketServiceAdapter(mList)
        view!!.recyclerMarketService.adapter = mRecyclerAdapter
        // All three click arguments are ignored, so every tile gives the same toast.
        mRecyclerAdapter.setOnItemClickListener { _, _, _ ->
            ToastUtils.showShort("功能敬请期待……")
        }

        view!!.imgInvite.setOnClickListener {
            ToastUtils.showShort("功能敬请期待……")
        }
    }

}
