/*
 * The driver's own profile screen. It first shows the name, phone and avatar cached in SpUtils,
 * then asks the server for fresh profile data, saves it back into SpUtils and redraws from that
 * cache. A five-cell grid of order categories gets its counts again on every resume. All network
 * calls go through RtRxDriverOkHttp with this fragment as listener, and each passes a sort code (1
 * info, 2 logout, 3 identity update, 4 order counts) that httpResponse switches on. initView must
 * run before initData, since the lateinit views are bound there.
 */
package com.example.wuliudriver.fragment.mine

import com.app.lib.constant.RequestCode
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.maitexun.wlxtserver.R
import com.app.lib.bean.BaseResultBean
import com.app.lib.bean.OrderStatusCountBean
import com.app.lib.bean.vo.OrderType
import com.app.lib.constant.OrderStatus
import com.app.lib.ui.IdentityAuthenticationActivity
import com.app.lib.ui.ReviewImageActivity
import com.app.lib.utils.CallPhoneUtil
import com.app.lib.utils.ImageGlideHelper
import com.app.lib.utils.SpUtils
import com.app.lib.widget.dialog.SimpleConfirmDialog
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.wuliudriver.activity.EditDriverProfileActivity
import com.example.wuliudriver.activity.my.DriverCarsActivity
import com.example.wuliudriver.activity.my.JoinedCompanyActivity
import com.example.wuliudriver.activity.order.DriverOrderListActivity
import com.example.wuliudriver.activity.order.DriverOrdersActivity
import com.example.wuliudriver.base.BaseFragment
import com.example.wuliudriver.http.BaseApi
import com.example.wuliudriver.http.HttpRxListener
import com.example.wuliudriver.http.RtRxDriverOkHttp
import com.example.wuliuwl.activity.my.EditPasswordActivity
import com.example.wuliuwl.adapter.my.OrderTypeAdapter
import com.example.wuliuwl.bean.MyInFoBean
import com.example.wuliuwl.uilts.RouteUtil

import de.hdodenhof.circleimageview.CircleImageView

class DriverMineFragment : BaseFragment(), View.OnClickListener, HttpRxListener<BaseResultBean> {

    private lateinit var recyclerOrderType: RecyclerView
    private lateinit var orderTypeAdapter: OrderTypeAdapter
    private lateinit var imgCertifiedMark: ImageView
    private lateinit var imgCertifyArrow: ImageView
    private lateinit var imgEditProfile: ImageView
    private lateinit var txtDriverName: TextView
    private lateinit var txtDriverMobile: TextView
    /**
     * Set only by the profile response (sort 1), so it stays false until that reply arrives, and a
     * tap on the certify row opens the identity screen.
     */
    private var mIsAuth = false
    /**
     * Request code passed to EditDriverProfileActivity and checked again in onActivityResult.
     */
    private val requestCodeEditProfile = 1
    /**
     * Name and ID number sent by changeAuth, held here because the sort 3 response saves them only
     * after the server accepts them.
     */
    private var mName: String? = null
    private var mCardID: String? = null
    /**
     * Filled in initData and later read by the grid adapter, the item click handler and the sort 4
     * count update, which changes its items in place.
     */
    private val orderTypeList = arrayListOf<OrderType>()
    override fun initView(v: View) {
        recyclerOrderType = v.findViewById(R.id.recyclerOrderType)
        txtDriverName = v.findViewById(R.id.txtDriverName)
        imgCertifiedMark = v.findViewById(R.id.imgCertifiedMark)
        imgCertifyArrow = v.findViewById(R.id.imgCertifyArrow)
        imgEditProfile = v.findViewById(R.id.imgEditProfile)
        txtDriverMobile = v.findViewById(R.id.txtDriverMobile)
    }

    override fun initData() {
        requireView().findViewById<ImageView>(R.id.btnContactService).setOnClickListener(this)
        // Shows the cached profile at once, before getMyInFoNet below replaces it with server
        // data.
        fillProfile()

        imgEditProfile.setOnClickListener(this)

        // The four arrays are parallel and read by the same index i, so each must hold five
        // entries in matching order: icon, label, grid index and the status whose count goes into
        // that cell.
        val orderTypeIconArr = arrayOf(
            R.drawable.order_ico_received,
            R.drawable.order_ico_to_transfer,
            R.drawable.order_ico_transferring,
            R.drawable.order_ico_received,
            R.drawable.order_ico_completed
        )
        val orderTypeTextArr = arrayOf(
            R.string.order_type_all_order,
            R.string.order_type_to_transfer,
            R.string.order_type_to_receive,
            R.string.order_type_received,
            R.string.order_type_completed
        )
        val orderTypeIndexArr = arrayOf(0, 1, 2, 3, 4)
        val orderStatusArr = arrayOf(
            OrderStatus.Whole, OrderStatus.DriverToConfirm,
            OrderStatus.TransitTobeReceived, OrderStatus.TobeCompleted, OrderStatus.Completed
        )
        for (i in orderTypeIndexArr.indices) {
            orderTypeList.add(
                OrderType(
                    orderTypeIconArr[i],
                    orderTypeTextArr[i],
                    orderTypeIndexArr[i],
                    orderStatusArr[i]
                )
            )
        }
        // The span count equals the list size, so all five categories sit in a single row.
        recyclerOrderType.layoutManager = GridLayoutManager(requireContext(), orderTypeList.size)
        orderTypeAdapter = OrderTypeAdapter(orderTypeList)
        recyclerOrderType.adapter = orderTypeAdapter
        orderTypeAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Passes the cell's fixed index (0 to 4), not its OrderStatus value, to the order
                // list screen.
                DriverOrderListActivity.forward(activity, orderTypeList[position].index)
            }
        })

        requireView().findViewById<LinearLayout>(R.id.linearCertified).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.linearPickupOrder).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.linearToDeliveryOrder)
            .setOnClickListener(this)

        requireView().findViewById<LinearLayout>(R.id.linearMyTruck).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.linearMyCompany).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.linearModifyPassword).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnExit).setOnClickListener(this)

        getMyInFoNet()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so counts change after the user returns from an order screen.
        getOrderStatusCount()
    }

    private fun fillProfile() {
        // The avatar click listener is set only when a cached avatar URL exists, so the
        // imgMineAvatar branch in onClick can run only in that case; otherwise the default
        // drawable is shown.
        val head = SpUtils.getHead(activity)
        if (!TextUtils.isEmpty(head)) {
            ImageGlideHelper.glideShowImageWithUrl(
                activity,
                head,
                requireView().findViewById(R.id.imgMineAvatar)
            )
            requireView().findViewById<CircleImageView>(R.id.imgMineAvatar)
                .setOnClickListener(this)
        } else {
            requireView().findViewById<CircleImageView>(R.id.imgMineAvatar)
                .setImageResource(R.drawable.mine_default_avatar)
        }

        // Reads SpUtils rather than the response, so it shows whatever the last sort 1 reply
        // saved.
        txtDriverName.text = SpUtils.getUserName(activity)
        txtDriverMobile.text = SpUtils.getPhoneNumber(activity)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main_driver_mine
    }

    /**
     * A single handler for every clickable view set up in initData and fillProfile, dispatched by
     * view id.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.imgMineAvatar -> {
                ReviewImageActivity.forward(activity, SpUtils.getHead(activity))
            }
            R.id.btnContactService -> CallPhoneUtil.confirmCallService(activity)
            R.id.linearPickupOrder -> DriverOrdersActivity.forward(
                activity,
                OrderStatus.PickingUp.value
            )
            R.id.linearToDeliveryOrder -> DriverOrdersActivity.forward(
                activity,
                OrderStatus.ToDelivery.value
            )

            R.id.linearMyTruck -> DriverCarsActivity.forward(activity)
            R.id.linearMyCompany -> JoinedCompanyActivity.forward(activity)

            R.id.linearModifyPassword -> EditPasswordActivity.forward(activity)

            R.id.linearCertified -> {
                // Once the server reports the user as certified, this shows a toast instead of
                // reopening the identity screen.
                if (mIsAuth) {
                    ToastUtils.showShort("已认证")
                } else {
                    startIdentityAuth()
                }
            }

            R.id.btnExit -> {
                // Logout is sent only after the user confirms in the dialog.
                SimpleConfirmDialog(requireContext()).setMessage("确定要退出登录吗？")
                    .setOnListener {
                        getLogoutNet()
                    }.show()
            }
            R.id.imgEditProfile -> {
                EditDriverProfileActivity.forward(this, requestCodeEditProfile)
            }
        }
    }

    private fun startIdentityAuth() {
        startActivityForResult(Intent(activity, IdentityAuthenticationActivity::class.java), RequestCode.OpenIdentityAuth)
    }

    /** 获取信息  */
    private fun getMyInFoNet() {
        RtRxDriverOkHttp.instance.request(
            activity,
            RtRxDriverOkHttp.apiService.getMyInFoNet(BaseApi.getBaseParamMap()),
            this, 1
        )
    }

    /** 退出登录  */
    private fun getLogoutNet() {
        val map: MutableMap<String, String> = HashMap()
        // The logout request uses the cached phone number as its username field.
        map["username"] = SpUtils.getPhoneNumber(requireContext())
        RtRxDriverOkHttp.instance.request(
            activity,
            RtRxDriverOkHttp.apiService.getLogoutNet(map),
            this, 2
        )
    }

    /**
     * One callback for all four requests, told apart by the sort code each request passed.
     */
    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        when (sort) {
            1 -> {
                val bean = info as MyInFoBean?
                if (bean != null && bean.data != null) {
                    SpUtils.saveUserName(activity, bean.data!!.username)
                    SpUtils.savePhoneNumber(activity, bean.data!!.mobile)
                    if (!TextUtils.isEmpty(bean.data!!.realname)) {
                        SpUtils.saveRealName(activity, bean.data!!.realname)
                    }
                    SpUtils.saveHead(activity, bean.data!!.avatar)
                    // mIsAuth, the mark image and the arrow all depend on is_auth() == 1, and any
                    // other value counts as not certified.
                    mIsAuth = bean.data!!.is_auth() == 1
                    imgCertifiedMark.setImageResource(
                        if (bean.data!!.is_auth() == 1) R.drawable.ic_certified else R.drawable.ic_not_certified
                    )
                    imgCertifyArrow.visibility = if (bean.data!!.is_auth() == 1) View.GONE else View.VISIBLE
                    // Redraws from the values just saved to SpUtils.
                    fillProfile()
                }
            }
            2 -> {
                // Logout clears the local login and goes to the login screen whatever isSuccess
                // is, so a failed server call still signs the user out locally.
                if (info != null) {
                    ToastUtils.showShort(info.message)
                }
                SpUtils.clearLoginInfo(requireContext())
                RouteUtil.forwardLogin(activity)
                requireActivity().finish()
            }
            3 -> {
                if (info != null) {
                    ToastUtils.showShort(info.message)
                }
                // The name and ID number saved here are the ones changeAuth stored, and the
                // profile is fetched again so the certified mark updates.
                if (isSuccess) {
                    SpUtils.saveRealName(activity, mName)
                    SpUtils.saveBindIdNumber(activity, mCardID)
                    getMyInFoNet()
                }
            }

            4 -> {
                val bean = info as OrderStatusCountBean?
                if (bean!=null&&bean.data != null) {
                    // Each returned status is matched against every grid cell by OrderStatus
                    // value. Cells whose status is missing from the reply keep their previous
                    // count.
                    for (orderStatusCountBean in bean.data!!) {
                        for (orderType in orderTypeList) {
                            if (orderType.orderStatus.value == orderStatusCountBean.status) {
                                orderType.count = orderStatusCountBean.count
                            }
                        }
                        if (orderStatusCountBean.status == OrderStatus.PickingUp.value) {
                            // For example, a PickingUp count of 3 shows "3", while 0 clears the
                            // text so no badge appears.
                            requireView().findViewById<TextView>(R.id.txtPickupOrderCount).text =
                                if (orderStatusCountBean.count > 0) orderStatusCountBean.count.toString() else ""
                        } else if (orderStatusCountBean.status == OrderStatus.ToDelivery.value) {
                            requireView().findViewById<TextView>(R.id.txtToDeliveryCount).text =
                                if (orderStatusCountBean.count > 0) orderStatusCountBean.count.toString() else ""
                        }
                    }
                    // Called once after all counts are applied, so the grid redraws a single time.
                    orderTypeAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An OK result from the edit screen only triggers a profile refetch, since the edit screen
        // owns the changes.
        if (requestCode == requestCodeEditProfile && resultCode == Activity.RESULT_OK) {
            getMyInFoNet()
        }
        // RequestCode.OpenIdentityAuth is 1, the same value as requestCodeEditProfile, so an OK
        // result from either screen reaches both checks.
        if (requestCode == RequestCode.OpenIdentityAuth && resultCode == Activity.RESULT_OK && data != null) {
            // If the identity screen reports no success, it is opened again at once, so the user
            // stays in that loop until they succeed or cancel.
            if (data.getBooleanExtra("isAuthSuccess", false)) {
                changeAuth(data.getStringExtra("name"), data.getStringExtra("cardNo"))
            } else {
                startIdentityAuth()
            }
        }
    }

    /**
     * 认证
     */
    private fun changeAuth(name: String?, cardID: String?) {
        // Kept for the sort 3 response, which saves them to SpUtils only if the update succeeds.
        mName = name
        mCardID = cardID
        val map = BaseApi.getBaseParamMap()
        map["uid"] = SpUtils.getId(activity)
        map["realname"] = name
        map["bind_id_numb"] = cardID

        RtRxDriverOkHttp.instance.request(
            activity,
            RtRxDriverOkHttp.apiService.getChangeAuthNet(map),
            this, 3
        )
    }

    /**
     * Uses the logged-in parameter map, unlike the other requests here, which use the base map.
     */
    private fun getOrderStatusCount() {
        RtRxDriverOkHttp.instance.request(
            activity,
            RtRxDriverOkHttp.apiService.getOrderStatusCount(BaseApi.getLoggedInParamMap()),
            this, 4
        )
    }
}
