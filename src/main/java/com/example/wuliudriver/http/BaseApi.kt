/*
 * Declares the Retrofit service for the driver app's server calls, together with two helpers that
 * build the shared request parameters. Each method pairs an HTTP verb and relative path with a
 * parameter map and returns an RxJava 1 Observable of the bean the reply is parsed into. Callers
 * start from getLoggedInParamMap or getBaseParamMap, add their own keys and pass the map in. Every
 * parameter goes into the URL query string, since no method uses a form field or body.
 */
package com.example.wuliudriver.http

import com.app.lib.bean.BaseResultBean
import com.app.lib.bean.BasicConfigBean
import com.app.lib.bean.CarListBean
import com.app.lib.bean.DriverListBean
import com.app.lib.bean.OrderListBean
import com.app.lib.bean.OrderStatusCountBean
import com.app.lib.bean.SendCodeBean
import com.app.lib.utils.SpUtils
import com.blankj.utilcode.util.Utils
import com.example.wuliudriver.bean.JobExpectationBean
import com.example.wuliudriver.bean.JoinedCompanyBean
import com.example.wuliuwl.bean.ApplySubmitBean
import com.example.wuliuwl.bean.CancelOrderBean
import com.example.wuliuwl.bean.DataStatisticsBean
import com.example.wuliuwl.bean.DefineOrderBean
import com.example.wuliuwl.bean.MeasureBean
import com.example.wuliuwl.bean.MyInFoBean
import com.example.wuliuwl.bean.OrderDeliveryBean
import com.example.wuliuwl.bean.OrderDetailBean
import com.example.wuliuwl.bean.AliPayInfoBean
import com.example.wuliuwl.bean.BankNameBean
import com.example.wuliuwl.bean.CertificateBean
import com.example.wuliuwl.bean.PayInfoBean
import com.example.wuliuwl.bean.PayResultBean
import com.example.wuliuwl.bean.RecruitDriverBean
import com.example.wuliuwl.bean.RegisterBean
import com.example.wuliuwl.bean.RemarkBean
import com.example.wuliuwl.bean.RouteListBean
import com.example.wuliuwl.bean.SettlementBean
import com.example.wuliuwl.bean.SettlementDetailBean
import com.example.wuliuwl.bean.SettlementLatestBean
import com.example.wuliuwl.bean.SignInBean
import com.example.wuliuwl.bean.StatusBean

import kotlin.jvm.JvmStatic

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

import rx.Observable

/**
 * Retrofit generates the implementation; with the RxJava adapter each call is sent only when its
 * Observable is subscribed. Relative paths resolve against the base URL of the Retrofit instance,
 * and for paths that already carry a query, as the index.php and merchant.php ones do, the map
 * entries are appended after it. Some paths are bound twice: order/finish by getOkGoodsNet and
 * confirmOrderFinish, and order/update-order by saveBargaining and updateOrderInfo, the latter
 * pair differing in result type.
 */
interface BaseApi {

    /**
     * Companion members carry no Retrofit annotations, so they are plain helpers rather than
     * endpoints, called from Kotlin as BaseApi.getLoggedInParamMap().
     */
    companion object {

        fun getLoggedInParamMap(): MutableMap<String, String?> {
            val paramMap = mutableMapOf<String, String?>()
            // The id is read anew on every call rather than cached here.
            paramMap["uid"] = SpUtils.getId(Utils.getApp())
            return paramMap
        }

        @JvmStatic
        fun getBaseParamMap(): MutableMap<String, String?> {
            // Builds on the logged-in map, so the result always includes uid.
            val paramMap = getLoggedInParamMap()
            // The source is the signed-in role, as in the Source header (2 logistics, 4 driver).
            // Example result for a driver: uid plus source=4.
            paramMap["source"] = SpUtils.getRolesType(Utils.getApp()).toString()
            return paramMap
        }
    }

    /**
     * 基础信息
     */
    @POST("app/index.php?i=1&c=entry&m=ewei_shopv2&do=mobile&r=shop.app_config_merch")
    fun checkUpdate(@QueryMap(encoded = false) paramMap: MutableMap<String, String>?): Observable<BasicConfigBean>

    /**
     * 基础信息（物流端）
     */
    @get:POST("app/index.php?i=1&c=entry&m=ewei_shopv2&do=mobile&r=shop.app_config_merch")
    val basicConfig: Observable<BasicConfigBean>

    /**
     * 注册
     */
    @POST("car/register")
    fun getRegisterNet(@QueryMap paramMap: Map<String, String?>): Observable<RegisterBean>

    /**
     * 用户名手机号验证
     */
    @POST("app/index.php?i=1&c=entry&m=ewei_shopv2&do=mobile&r=account.merch_rz")
    fun checkUsernameMobile(@QueryMap paramMap: Map<String, String?>): Observable<RegisterBean>

    /**
     * 登录
     */
    @POST("car/login")
    fun getSignInNet(@QueryMap paramMap: Map<String, String?>): Observable<SignInBean>

    /**
     * 修改密码
     */
    @POST("car/change-password")
    fun modifyPassWord(@QueryMap paramMap: Map<String, String?>): Observable<SignInBean>

    /**
     * 获取验证码
     */
    @GET("public/verify-code")
    fun getSendCodeNet(@QueryMap param: Map<String, String?>): Observable<SendCodeBean>

    /**
     * 验证验证码
     */
    @POST("public/check-code")
    fun checkCode(@QueryMap param: Map<String, String?>): Observable<BaseResultBean>

    /**
     * 更改手机号、姓名
     */
    @POST("car/change-info")
    fun changeUserInfo(@QueryMap paramMap: Map<String, String?>): Observable<BaseResultBean>

    /**
     * 新增车辆
     */
    @POST("car/add-car-info")
    fun addDriver(@QueryMap paramMap: Map<String, String?>): Observable<StatusBean>

    /**
     * 车辆列表
     */
    @POST("car/car-list")
    fun getCarList(@QueryMap paramMap: Map<String, String?>): Observable<CarListBean>

    /**
     * 我的车辆列表
     */
    @POST("car/my-car-list")
    fun getMyCarList(@QueryMap paramMap: Map<String, String?>): Observable<CarListBean>

    /**
     * 修改车辆信息
     */
    @POST("car/update-car")
    fun editCar(@QueryMap paramMap: Map<String, String?>): Observable<StatusBean>

    /**
     * 车辆删除
     */
    @POST("car/car-delete")
    fun deleteDriver(@QueryMap paramMap: Map<String, String?>): Observable<BaseResultBean>

    /**
     * 个人信息
     */
    @POST("car/get-info")
    fun getMyInFoNet(@QueryMap paramMap: Map<String, String?>): Observable<MyInFoBean>

    /**
     * 司机列表
     */
    @POST("car/car-user-list")
    fun getDriverList(@QueryMap paramMap: Map<String, String?>): Observable<DriverListBean>

    /**
     * 退出登录
     */
    @POST("car/logout")
    fun getLogoutNet(@QueryMap paramMap: Map<String, String?>): Observable<BaseResultBean>

    /**
     * 获取可接单列表
     */
    @POST("order/list")
    fun getOrderListNet(@QueryMap paramMap: Map<String, String?>): Observable<OrderListBean>

    /**
     * 订单详情
     */
    @POST("order/detail")
    fun getOrderDetailNet(@QueryMap paramMap: Map<String, String?>): Observable<OrderDetailBean>

    /**
     * getSettlementLatestNet and getSettlementDetailNet post to the same car/clear-list path and
     * differ only in the bean the reply is parsed into, so the method a caller picks decides which
     * fields are read.
     */
    @POST("car/clear-list")
    fun getSettlementLatestNet(@QueryMap paramMap: Map<String, String?>): Observable<SettlementLatestBean>

    /**
     * 结算中列表
     */
    @POST("car/clear-list")
    fun getSettlementDetailNet(@QueryMap paramMap: Map<String, String?>): Observable<SettlementDetailBean>

    /**
     * 取消接单
     */
    @POST("car/cancel-order")
    fun cancelReceiveOrder(@QueryMap paramMap: Map<String, String?>): Observable<CancelOrderBean>

    /**
     * 接单
     */
    @POST("car/receive-order")
    fun receiveOrder(@QueryMap paramMap: Map<String, String?>): Observable<DefineOrderBean>

    /**
     * 保存议价
     */
    @POST("order/update-order")
    fun saveBargaining(@QueryMap paramMap: Map<String, String?>): Observable<StatusBean>

    /**
     * 路线列表
     */
    @POST("car/get-line")
    fun getRouteListNet(@QueryMap paramMap: Map<String, String?>): Observable<RouteListBean>

    /**
     * Posts the caller's map to car/change-auth and reads only the common result fields.
     */
    @POST("car/change-auth")
    fun getChangeAuthNet(@QueryMap paramMap: Map<String, String?>): Observable<BaseResultBean>

    /**
     * 路线添加
     */
    @POST("car/add-lines")
    fun getAddRouteNet(@QueryMap paramMap: Map<String, String?>): Observable<BaseResultBean>

    /**
     * The route for this merchant list call travels in the r value of the fixed query; Retrofit
     * keeps that query and appends the map entries, so a map of page=2 yields
     * ...&r=apply.list_app.get_list&page=2.
     */
    @POST("web/merchant.php?c=site&a=entry&m=ewei_shopv2&do=web&r=apply.list_app.get_list")
    fun getSettlementNet(@QueryMap param: Map<String, String?>): Observable<SettlementBean>

    /**
     * Same merchant.php form as getSettlementNet with a submit route; the map entries are appended
     * after the fixed query in the same way.
     */
    @POST("web/merchant.php?c=site&a=entry&m=ewei_shopv2&do=web&r=apply.submit")
    fun getApplySubmitNet(@QueryMap param: Map<String, String?>): Observable<ApplySubmitBean>

    /**
     * 加入的车队
     */
    @POST("car/join-company")
    fun getJoinedCompanyList(@QueryMap paramMap: Map<String, String?>): Observable<JoinedCompanyBean>

    /**
     * 数据统计
     */
    @POST("car/data-statistics")
    fun getDataStatisticsNet(@QueryMap paramMap: Map<String, String?>): Observable<DataStatisticsBean>


    /**
     * 创建订单二维码link
     *
     * @return link
     */
    @POST("app/index.php?i=1&c=entry&m=ewei_shopv2&do=mobile&r=member.wxpay.getWxOrder")
    fun getWxOrderCode(@QueryMap param: Map<String, String?>): Observable<PayInfoBean>

    /**
     * 查询微信订单状态
     */
    @POST("app/index.php?i=1&c=entry&m=ewei_shopv2&do=mobile&r=member.wxpay.getWxOrderStatus")
    fun getWxOrderStatus(@QueryMap param: Map<String, String?>): Observable<PayResultBean>

    /**
     * Retrofit repeats the picUrlList[] key once per array element, after the map entries since
     * parameters follow declaration order, so two URLs a and b give picUrlList[]=a&picUrlList[]=b,
     * and an empty array adds nothing.
     */
    @POST("web/merchant.php?c=site&a=entry&m=ewei_shopv2&do=web&r=order.detail_app.measure")
    fun getMeasureNet(
        @QueryMap paramMap: Map<String, String?>,
        @Query("picUrlList[]") picUrlList: Array<String>
    ): Observable<MeasureBean>

    /**
     * Posts to the merchant order-detail remark route; the map is appended after the fixed query
     * and the reply is parsed as RemarkBean.
     */
    @POST("web/merchant.php?c=site&a=entry&m=ewei_shopv2&do=web&r=order.detail_app.remarksaler")
    fun getRemarkNet(@QueryMap paramMap: Map<String, String?>): Observable<RemarkBean>

    /**
     * Cancels through the merchant route and shares CancelOrderBean with cancelReceiveOrder, which
     * posts to car/cancel-order instead, so both replies are read with the same fields.
     */
    @POST("web/merchant.php?c=site&a=entry&m=ewei_shopv2&do=web&r=order.detail_app.cancel")
    fun getCancelOrderNet(@QueryMap paramMap: Map<String, String?>): Observable<CancelOrderBean>

    /**
     * Posts to order/send-out and parses the reply as OrderDeliveryBean; every endpoint after this
     * one takes a single parameter map, except getBankNames, which takes none.
     */
    @POST("order/send-out")
    fun getOrderDeliveryNet(@QueryMap paramMap: Map<String, String?>): Observable<OrderDeliveryBean>

    /**
     * 保存货主服务电话
     */
    @POST("app/index.php?i=1&c=entry&m=ewei_shopv2&do=mobile&r=member.huoyuan.servicephone")
    fun saveServicePhone(@QueryMap param: Map<String, String?>): Observable<StatusBean>

    /**
     * 确认送达
     */
    @POST("order/finish")
    fun getOkGoodsNet(@QueryMap paramMap: Map<String, String?>): Observable<BaseResultBean>

    /**
     * 上传回单（wl_receipt：回单图片地址）
     */
    @POST("order/upload-receipt")
    fun uploadReceipt(@QueryMap paramMap: Map<String, String?>): Observable<BaseResultBean>

    /**
     * 订单状态数量
     */
    @POST("order/order-count")
    fun getOrderStatusCount(@QueryMap paramMap: Map<String, String?>): Observable<OrderStatusCountBean>

    /**
     * 司机求职期望
     */
    @POST("car/get-job-info")
    fun getDriverJobExpectation(@QueryMap paramMap: Map<String, String?>): Observable<JobExpectationBean>

    /**
     * 提交司机求职期望
     */
    @POST("car/driver-job")
    fun submitDriverJobExpectation(@QueryMap paramMap: Map<String, String?>): Observable<BaseResultBean>

    /**
     * 评价订单
     */
    @POST("order/evaluate")
    fun evaluate(@QueryMap paramMap: Map<String, String?>): Observable<StatusBean>

    /**
     * 确认完成订单
     */
    @POST("order/finish")
    fun confirmOrderFinish(@QueryMap paramMap: Map<String, String?>): Observable<BaseResultBean>

    /**
     * 物流公司订单列表
     */
    @POST("order/merch-list")
    fun getMerchOrderList(@QueryMap paramMap: Map<String, String?>): Observable<OrderListBean>

    /**
     * 确认订单（接单）
     */
    @POST("order/confirm")
    fun confirmOrder(@QueryMap paramMap: Map<String, String?>): Observable<DefineOrderBean>

    /**
     * 指派提货、干线或送货司机
     */
    @POST("order/define")
    fun getDefineOrderNet(@QueryMap paramMap: Map<String, String?>): Observable<BaseResultBean>

    /**
     * 确认入库
     */
    @POST("order/confirm-storage")
    fun confirmStorage(@QueryMap paramMap: Map<String, String?>): Observable<BaseResultBean>

    /**
     * 确认收货
     */
    @POST("order/take-goods")
    fun takeGoods(@QueryMap paramMap: Map<String, String?>): Observable<BaseResultBean>

    /**
     * 拒收
     */
    @POST("order/refuse")
    fun refuseOrder(@QueryMap paramMap: Map<String, String?>): Observable<BaseResultBean>

    /**
     * 取消订单
     */
    @POST("order/cancel")
    fun cancelDefineOrder(@QueryMap paramMap: Map<String, String?>): Observable<BaseResultBean>

    /**
     * 修改订单（议价、测量）
     */
    @POST("order/update-order")
    fun updateOrderInfo(@QueryMap paramMap: Map<String, String?>): Observable<BaseResultBean>

    /**
     * 支付宝收款码
     */
    @POST("order/alipay-code")
    fun getAliPayOrderCode(@QueryMap param: Map<String, String?>): Observable<AliPayInfoBean>

    /**
     * 查询支付宝订单状态
     */
    @POST("order/alipay-status")
    fun getAliPayOrderStatus(@QueryMap param: Map<String, String?>): Observable<PayResultBean>

    /**
     * 我的司机列表
     */
    @POST("car/my-driver-list")
    fun getMyDriverList(@QueryMap paramMap: Map<String, String?>): Observable<DriverListBean>

    /**
     * 更换绑定手机号
     */
    @POST("car/change-mobile")
    fun changeMobile(@QueryMap paramMap: Map<String, String?>): Observable<BaseResultBean>

    /**
     * 公司证件
     */
    @POST("car/get-certificates")
    fun getCertificates(@QueryMap paramMap: Map<String, String?>): Observable<CertificateBean>

    /**
     * 保存公司证件
     */
    @POST("car/save-certificates")
    fun saveLicenseUrl(@QueryMap paramMap: Map<String, String?>): Observable<BaseResultBean>

    /**
     * 银行列表
     */
    @POST("public/bank-list")
    fun getBankNames(): Observable<BankNameBean>

    /**
     * 删除路线
     */
    @POST("car/delete-line")
    fun getDeleteRouteNet(@QueryMap paramMap: Map<String, String?>): Observable<BaseResultBean>

    /**
     * 司机求职列表
     */
    @POST("car/recruit-list")
    fun getRecruitDriverList(@QueryMap paramMap: Map<String, String?>): Observable<RecruitDriverBean>
}
