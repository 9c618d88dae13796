/*
 * Shows the signed-in account's profile, points balance, invite code and a row of order-status
 * shortcuts, and turns taps into navigation, copying, calling or logout. Profile text is always
 * read from SpUtils by fillProfile, so the page first shows cached values. The network refresh
 * then saves new values into SpUtils and calls fillProfile again. Three requests share the single
 * httpResponse callback and are told apart by the sort tag passed to request: 1 for info, 2 for
 * logout, 4 for order counts. Order-count results update the OrderType objects in orderTypeList
 * and redraw the grid; onActivityResult patches single views after an edit screen returns.
 */
package com.example.wuliuwl.fragment.mine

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
import com.app.lib.bean.BaseResultBean
import com.app.lib.bean.OrderStatusCountBean
import com.app.lib.bean.vo.OrderType
import com.app.lib.constant.OrderStatus
import com.app.lib.ui.ReviewImageActivity
import com.app.lib.utils.CallPhoneUtil
import com.app.lib.utils.ImageGlideHelper
import com.app.lib.utils.SpUtils
import com.app.lib.utils.StringUtils
import com.app.lib.widget.dialog.SimpleConfirmDialog
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliuwl.R
import com.example.wuliuwl.activity.my.EditDispatchPhoneActivity
import com.example.wuliuwl.activity.my.EditPasswordActivity
import com.example.wuliuwl.activity.my.EditProfileActivity
import com.example.wuliuwl.activity.my.MyCarsActivity
import com.example.wuliuwl.activity.my.MyDriverActivity
import com.example.wuliuwl.activity.my.UploadLicenseActivity
import com.example.wuliuwl.activity.order.OrderListActivity
import com.example.wuliuwl.adapter.my.OrderTypeAdapter
import com.example.wuliuwl.base.BaseFragment
import com.example.wuliuwl.bean.MyInFoBean
import com.example.wuliuwl.http.BaseApi
import com.example.wuliuwl.http.HttpRxListener
import com.example.wuliuwl.http.RtRxOkHttp
import com.example.wuliuwl.uilts.RouteUtil
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Acts as its own click listener and as the HTTP callback for every request it sends.
 */
class MineFragment : BaseFragment() , View.OnClickListener , HttpRxListener<BaseResultBean> {

    /**
     * Grid of order-status cells built in initData from orderTypeList.
     */
    private lateinit var recyclerOrderType : RecyclerView
    private lateinit var txtMerchantName : TextView
    private lateinit var imgCompanyMark : ImageView
    private lateinit var txtAddressArea : TextView
    private lateinit var txtAddressDetail : TextView
    /**
     * 积分余额
     */
    private lateinit var txtResidualPoints : TextView
    /**
     * Tapping it copies the cached invite code to the clipboard.
     */
    private lateinit var txtCopyInviteCode : TextView

    //订单类型
    private val orderTypeList = mutableListOf<OrderType>()
    /**
     * Created in initData; the sort 4 branch of httpResponse calls notifyDataSetChanged on it, so
     * it must exist before a count response arrives.
     */
    private lateinit var orderTypeAdapter : OrderTypeAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_main_mine
    }

    /**
     * Binds the lateinit view fields; this must happen before initData or fillProfile write to
     * them.
     */
    override fun initView(v: View) {
        recyclerOrderType = v.findViewById(R.id.recyclerOrderType)
        txtMerchantName = v.findViewById(R.id.txtMerchantName)
        imgCompanyMark = v.findViewById(R.id.imgCompanyMark)
        txtAddressArea = v.findViewById(R.id.txtAddressArea)
        txtAddressDetail = v.findViewById(R.id.txtAddressDetail)
        txtResidualPoints = v.findViewById(R.id.txtResidualPoints)
        txtCopyInviteCode = v.findViewById(R.id.txtCopyInviteCode)
    }

    override fun initData() {

        requireView().findViewById<ImageView>(R.id.btnContactService).setOnClickListener(this)

        // Shows cached values at once; getMyInFoNet at the end of initData replaces them when its
        // response arrives.
        fillProfile()

        requireView().findViewById<ImageView>(R.id.imgEditProfile).setOnClickListener(this)

        txtCopyInviteCode.setOnClickListener(this)

        //初始化列表数据
        val iconArray = arrayOf(
            R.drawable.order_ico_transferring, R.drawable.order_ico_to_pay,R.drawable.order_ico_to_transfer
            , R.drawable.order_ico_transferring, R.drawable.order_ico_received, R.drawable.order_ico_completed
        )
        // iconArray, textArray, orderTypeArray and statusArray are parallel: position i of each
        // forms one cell. For example, i = 1 gives the to_pay icon and text, 2, and
        // OrderStatus.TobePaid.
        val textArray = arrayOf(
            R.string.order_type_picking_up, R.string.order_type_to_pay, R.string.order_type_to_transfer
            , R.string.order_type_to_receive, R.string.order_type_received, R.string.order_type_completed
        )
        val orderTypeArray = arrayOf(
            1, 2, 3, 4, 5, 6
        )
        val statusArray = arrayOf(
            OrderStatus.PickingUp, OrderStatus.TobePaid, OrderStatus.TobeDelivered
            , OrderStatus.TransitTobeReceived, OrderStatus.TobeCompleted, OrderStatus.Completed
        )
        // The loop runs over iconArray.indices, so the other three arrays need at least as many
        // entries or indexing throws.
        for (i in iconArray.indices) {
            orderTypeList.add(OrderType(iconArray[i], textArray[i], orderTypeArray[i], statusArray[i]))
        }
        // The span count equals the number of cells, so all of them sit in a single row.
        recyclerOrderType.layoutManager = GridLayoutManager(requireContext(), orderTypeList.size)
        orderTypeAdapter = OrderTypeAdapter(orderTypeList)
        recyclerOrderType.adapter = orderTypeAdapter

        // Opens the order list using the tapped cell's index field.
        orderTypeAdapter.setOnItemClickListener { _, _, position ->
            OrderListActivity.forward(getBaseActivity(), orderTypeList[position].index)
        }

        // Shows the cached dispatch phone; a successful return from EditDispatchPhoneActivity
        // overwrites it in onActivityResult.
        requireView().findViewById<TextView>(R.id.txtDispatchPhone).text = SpUtils.getServicePhone(getBaseActivity())

        requireView().findViewById<LinearLayout>(R.id.linearLicense).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.linearDispatchPhone).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.linearMyTruck).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.linearMyDriver).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.linearModifyPassword).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnExit).setOnClickListener(this)

        // Sent last, after every view and listener above is set up.
        getMyInFoNet()
    }

    /**
     * Runs on every resume, so counts are refreshed after coming back from an order list or
     * another screen.
     */
    override fun onResume() {
        super.onResume()
        getOrderStatusCount()
    }

    /**
     * Reads only from SpUtils and makes no request. The avatar click listener is attached only
     * when a URL is cached; with an empty URL the default image is shown instead.
     */
    private fun fillProfile() {

        val avatarUrl = SpUtils.getHead(getBaseActivity())
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageGlideHelper.glideShowImageWithUrl(getBaseActivity(), avatarUrl, requireView().findViewById<CircleImageView>(R.id.imgMineAvatar))
            requireView().findViewById<CircleImageView>(R.id.imgMineAvatar).setOnClickListener(this)
        } else {
            requireView().findViewById<CircleImageView>(R.id.imgMineAvatar).setImageResource(R.drawable.mine_default_avatar)
        }
        txtMerchantName.text = SpUtils.getRealName(getBaseActivity())
        txtAddressArea.text = SpUtils.getDiZhi(getBaseActivity())
        txtAddressDetail.text = SpUtils.getMerchantName(getBaseActivity())

    }

    /**
     * Dispatches on the clicked view's id; each branch matches a view registered in initData or
     * fillProfile.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.imgMineAvatar -> {
                //预览头像
                ReviewImageActivity.forward(getBaseActivity(), SpUtils.getHead(getBaseActivity()))
            }

            R.id.imgEditProfile -> {
                // Passing the fragment with a request code routes the result back to this
                // fragment's onActivityResult.
                EditProfileActivity.forward(this, requestCodeEditProfile)
            }

            R.id.btnContactService -> {
                CallPhoneUtil.confirmCallService(getBaseActivity())
            }

            R.id.txtCopyInviteCode -> {
                //复制邀请码
                ClipboardUtils.copyText("inviteCode", SpUtils.getInvitationCode(getBaseActivity()))
                ToastUtils.showShort(R.string.copiedOK)
            }

            R.id.linearLicense -> {
                //上传营业执照
                UploadLicenseActivity.forward(this, requestCodeOpenUploadLicense)
            }

            R.id.linearDispatchPhone -> {
                //修改派车手机号
                EditDispatchPhoneActivity.forward(this, requestCodeEditDispatchPhone)
            }

            R.id.linearMyTruck -> {
                //我的车辆
                MyCarsActivity.forward(getBaseActivity())
            }

            R.id.linearMyDriver -> {
                //我的司机
                MyDriverActivity.forward(getBaseActivity())
            }

            R.id.linearModifyPassword -> {
                //修改密码
                EditPasswordActivity.forward(getBaseActivity())
            }

            R.id.btnExit -> {
                // The logout request is sent only when the user confirms in the dialog.
                SimpleConfirmDialog(requireContext())
                    .setMessage("确定要退出登录吗？")
                    .setOnListener{
                        getLogoutNet()
                    }.show()
            }

            else -> {}
        }
    }

    /**
     * 获取我的信息
     */
    private fun getMyInFoNet() {
        // Tag 1 selects the first branch of httpResponse.
        val api = RtRxOkHttp.apiService.getMyInFoNet(BaseApi.getLoggedInParamMap())
        RtRxOkHttp.instance.request(getBaseActivity(), api, this, 1)
    }

    /**
     * 退出登录
     */
    private fun getLogoutNet() {
        // The value type is nullable, so a missing cached phone number is sent as null.
        val params = mutableMapOf<String, String?>()
        params["username"] = SpUtils.getPhoneNumber(requireContext())
        val api = RtRxOkHttp.apiService.getLogoutNet(params)
        // Tag 2 selects the logout branch.
        RtRxOkHttp.instance.request(getBaseActivity(), api, this, 2)
    }

    /**
     * 获取订单某一种状态的数量
     */
    private fun getOrderStatusCount() {
        val api = RtRxOkHttp.apiService.getOrderStatusCount(BaseApi.getLoggedInParamMap())
        // Tag 4 selects the count branch.
        RtRxOkHttp.instance.request(getBaseActivity(), api, this, 4)
    }

    /**
     * isSuccess is not read, so each branch depends only on its null checks on info and its data.
     */
    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        when(sort) {
            1 -> { //获取我的信息
                // The sort 1 request is expected to produce a MyInFoBean, so the cast relies on
                // that; a null info skips the whole block.
                val myInFoBean = info as MyInFoBean?
                myInFoBean?.data?.run {
                    SpUtils.saveHead(getBaseActivity(), avatar)
                    SpUtils.saveUserName(getBaseActivity(), username)
                    SpUtils.saveRealName(getBaseActivity(), realname)
                    SpUtils.saveMerchantName(getBaseActivity(), merchname)
                    SpUtils.saveDiZhi(getBaseActivity(), address)
                    SpUtils.saveInvitationCode(getBaseActivity(), code)
                    SpUtils.saveInviterName(getBaseActivity(), codeName)
                    SpUtils.savePhoneNumber(getBaseActivity(), mobile)

                    //积分余额
                    txtResidualPoints.text = StringUtils.formatFloat(residual_integral)
                    //店铺状态
                    imgCompanyMark.setImageResource(statusIcoResId)
                    //营业执照上传状态
                    requireView().findViewById<ImageView>(R.id.imgLicenseMark).setImageResource(licenseIcoResId)
                    // Redraws the name, address and avatar from the values just saved.
                    fillProfile()
                }

            }

            2 -> { //退出登录
                // The branch clears local login data and opens the login screen whatever the
                // server returned, even when info is null.
                info?.let { ToastUtils.showShort(it.message) }
                //删除本地登录信息
                SpUtils.clearLoginInfo(requireContext())

                //跳转到登录页
                RouteUtil.forwardLogin(getBaseActivity())
                // Finishes the hosting activity so it is no longer on the back stack behind the
                // login screen.
                requireActivity().finish()
            }

            4 -> { //获取订单某一种状态的数量
                // For each returned entry, every OrderType whose orderStatus.value equals its
                // status gets that count. Entries with no match are ignored, and cells missing
                // from the response keep their previous count.
                val countListResponse = info as OrderStatusCountBean?
                countListResponse?.data?.forEach { countBean ->
                    for (type in orderTypeList) if (type.orderStatus.value == countBean.status) {
                        type.count = countBean.count
                    }

                    // This runs inside forEach, so the grid is redrawn once per returned entry.
                    orderTypeAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Each request code matches one edit screen, and only an OK result changes the page.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == requestCodeEditProfile) {
            //编辑了个人信息
            if (resultCode == Activity.RESULT_OK) {
                fillProfile()
            }
        } else if (requestCode == requestCodeEditDispatchPhone) {
            //编辑了派车手机号
            if (resultCode == Activity.RESULT_OK && data != null) {
                // If the "phone" extra is absent, getStringExtra returns null and the field is
                // cleared.
                requireView().findViewById<TextView>(R.id.txtDispatchPhone).text = data.getStringExtra("phone")
            }
        } else if (requestCode == requestCodeOpenUploadLicense) {
            //上传了营业执照
            if (resultCode == Activity.RESULT_OK) {
                // Sets the uploaded mark directly, without fetching the info again.
                requireView().findViewById<ImageView>(R.id.imgLicenseMark).setImageResource(R.drawable.merch_uploaded)
            }
        }
    }

    /**
     * The values 1, 2 and 3 only need to differ from one another; they are separate from the HTTP
     * sort tags 1, 2 and 4.
     */
    private val requestCodeEditProfile = 1

    private val requestCodeEditDispatchPhone = 2

    private val requestCodeOpenUploadLicense = 3
}
