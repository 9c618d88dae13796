/*
 * Stores and reads login, profile and setting values in one private SharedPreferences file named
 * "androidOne", fetched from the passed Context on every call. Each save goes through edit() and
 * apply(), so the disk write is queued asynchronously while later reads in the process already see
 * the new value. Getters pass a fallback to the preferences call, so an absent key yields "", 0,
 * false, a caller default or a fixed label. The password is the one value kept only in a field of
 * this object. clearLoginInfo resets the account-related keys by calling the individual savers one
 * after another.
 */
package com.app.lib.utils

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences

object SpUtils {

    /**
     * Key that getMusicTipSwitch reads, falling back to false while it has never been written.
     */
    const val MUSIC_TIP_SWITCH = "music_tips_switch"

    /**
     * 保存是否被勾选过的状态
     */
    const val IS_HACK = "is_hack"
    /**
     * With a null context the preferences object is null and saveBoolean skips the write, so
     * nothing is stored.
     */
    fun saveHackState(context: Context?, hack: Boolean) {
        saveBoolean(context?.getSharedPreferences("androidOne", Activity.MODE_PRIVATE), IS_HACK, hack)
    }

    fun getHackState(context: Context?): Boolean {
        // A null context or an unset key both give false.
        return getBoolean(context?.getSharedPreferences("androidOne", Activity.MODE_PRIVATE), IS_HACK, false)
    }

    /**
     * 根据传入的SharedPreferences文件保存boolean
     *
     * @param sharedPreferences
     * @param key
     * @param value
     */
    fun saveBoolean(sharedPreferences: SharedPreferences?, key: String?, value: Boolean) {
        // Each safe call stops the chain at the first null, so a null SharedPreferences writes
        // nothing; apply() reports no failure to the caller.
        sharedPreferences?.edit()?.putBoolean(key, value)?.apply()
    }

    fun saveComplexity(context: Context, complexity: String) {
        context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE)
            .edit().putString("complexity", complexity).apply()
    }
    fun getComplexity(context: Context, defaultComplexity: String): String {
        return context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE)
            .getString("complexity", defaultComplexity) ?: defaultComplexity
    }


    fun getMusicTipSwitch(context: Context?): Boolean {
        return getBoolean(context?.getSharedPreferences("androidOne", Activity.MODE_PRIVATE), MUSIC_TIP_SWITCH, false)
    }

    /**
     * 根据传入的SharedPreferences文件获取要取的key对应的boolean值
     *
     * @param sharedPreferences
     * @param key
     * @param defaultValue
     * @return
     */
    fun getBoolean(sharedPreferences: SharedPreferences?, key: String?, defaultValue: Boolean): Boolean {
        // A null preferences object also yields defaultValue, so callers never get null back.
        return sharedPreferences?.getBoolean(key, defaultValue) ?: defaultValue
    }

    fun saveOutputType(context: Context, outputType: String?) {
        // Passing null to putString removes the key, after which getOutputType returns the
        // caller's defaultType.
        context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE)
            .edit().putString("outputtype", outputType).apply()
    }

     fun getOutputType(context: Context, defaultType: String): String {
        return context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE)
            .getString("outputtype", defaultType) ?: defaultType
    }

    fun saveActionSequence(context: Context, actionSequence: String?) {
        context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE)
            .edit().putString("actionSequence", actionSequence).apply()
    }
    fun getActionSequence(context: Context): String? {
        // Returns "" when nothing has been saved.
        return context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE)
            .getString("actionSequence", "")
    }

    /**
     * 保存用户的id
     *
     * @param context
     * @param id
     */
    @JvmStatic
    fun saveId(context: Context, id: Int) {
        // The id is stored as an Int, and 0 is what clearLoginInfo writes back.
        context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE)
            .edit().putInt("id", id).apply()
    }

    @JvmStatic
    fun getIntId(context: Context): Int {
        // getInt throws ClassCastException if "id" holds a non-Int value; the catch turns that,
        // and any other exception, into 0, the same value as an unset or cleared id.
        return try {
            context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE)
                .getInt("id", 0)
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    @JvmStatic
    fun getId(context: Context): String {
        // The String form of getIntId, so a missing or cleared id comes back as "0".
        return getIntId(context).toString()
    }


    /**
     * 保存用户的Head
     *
     * @param context
     * @param head
     */
    fun saveHead(context: Context, head: String?) {
        context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE).edit().putString("head", head).apply()
    }
     fun getHead(context: Context): String? {
        return context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE)
            .getString("head", "")
    }




    // 保存Token
    fun saveToken(context: Context, token: String?) {
        context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE)
            .edit().putString("token", token).apply()
    }
    @JvmStatic
    fun getToken(context: Context): String {
        // Always non-null: an absent key and the "" written by clearLoginInfo both read as "".
        return context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE)
            .getString("token", "") ?: ""
    }

    /**
     * 保存手机号
     *
     * @param context
     * @param phoneNumber
     */
    @JvmStatic
    fun savePhoneNumber(context: Context, phoneNumber: String?) {
        context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE)
            .edit().putString("phoneNumber", phoneNumber).apply()
    }

    @JvmStatic
    fun getPhoneNumber(context: Context): String {
        // Non-null, with "" for an absent or cleared number.
        return context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE)
            .getString("phoneNumber", "") ?: ""
    }

    /**
     * 保存真实姓名
     */
    fun saveRealName(context: Context, name: String?) {
        context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE).edit()
            .putString("realName", name).apply()
    }
    @JvmStatic
    fun getRealName(context: Context): String? {
        return context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE)
            .getString("realName", "")
    }

    /**
     * 保存身份证号
     */
    fun saveBindIdNumber(context: Context, bindidnumber: String?) {
        context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE).edit()
            .putString("bindIdNumber", bindidnumber).apply()
    }
    @JvmStatic
    fun getBindIdNumber(context: Context): String? {
        return context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE)
            .getString("bindIdNumber", "")
    }

    /**
     * 保存昵称
     *
     * @param context
     * @param name
     */
    @JvmStatic
    fun saveNickname(context: Context, name: String?) {
        context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE).edit()
            .putString("nickname", name).apply()
    }
    @JvmStatic
    fun getNickname(context: Context): String {
        // An absent key gives the "手机用户" label, but after clearLoginInfo the key holds "", so the
        // nickname then reads as "" rather than either label.
        return context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE)
            .getString("nickname", "手机用户") ?: "昵称未设置"
    }

    /**
     * Lives only in memory, so it is lost when the process ends and is shared by every caller in
     * the process.
     */
    private var password: String? = ""

    /**
     * 保存密码（只在内存中，不写入 SharedPreferences）
     *
     * @param context
     * @param pass
     */
    @JvmStatic
    fun savePassWord(context: Context, pass: String?) {
        // Nothing reaches SharedPreferences; the value survives only as long as this object's
        // field.
        password = pass
    }

    @JvmStatic
    fun getPassWord(context: Context): String? {
        return password
    }

    @JvmStatic
    fun saveCode(context: Context, code: String?) {
        context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE).edit()
            .putString("code", code).apply()
    }

    @JvmStatic
    fun getCode(context: Context): String? {
        return context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE)
            .getString("code", "")
    }

    /**
     * 保存邀请码
     *
     * @param context
     * @param invitaCode
     */
    fun saveInvitationCode(context: Context, invitaCode: String?) {
        // The key is spelled "lnvitacode" here and in getInvitationCode; both must keep the same
        // spelling or stored codes will not be found.
        context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE).edit()
            .putString("lnvitacode", invitaCode).apply()
    }
    fun getInvitationCode(context: Context): String {
        // Falls back to "0", not "", when no code is stored; clearLoginInfo leaves this key
        // untouched.
        return context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE)
            .getString("lnvitacode", "0") ?: "0"
    }


    fun saveInviterName(context: Context, name: String?) {
        context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE).edit()
            .putString("inviterName", name).apply()
    }
    fun getInviterName(context: Context): String {
        // Non-null, "" when unset; not reset by clearLoginInfo.
        return context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE)
            .getString("inviterName", "") ?: ""
    }


    /**
     * 保存地址
     *
     * @param context
     * @param dizhi
     */
    fun saveDiZhi(context: Context, dizhi: String?) {
        context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE).edit()
            .putString("dizhi", dizhi).apply()
    }
     fun getDiZhi(context: Context): String? {
        return context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE)
            .getString("dizhi", "")
    }

    /**
     * 保存姓名
     */
    @JvmStatic
    fun saveUserName(context: Context, userName: String?) {
        context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE)
            .edit().putString("userName", userName).apply()
    }

    @JvmStatic
    fun getUserName(context: Context): String? {
        return context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE)
            .getString("userName", "")
    }

    /**
     * 保存商户名
     */
    @JvmStatic
    fun saveMerchantName(context: Context, merchantName: String?) {
        context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE)
            .edit().putString("merchantName", merchantName).apply()
    }

    fun getMerchantName(context: Context): String? {
        return context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE)
            .getString("merchantName", "")
    }

    /**
     * 保存商户 id
     */
    @JvmStatic
    fun saveMerchantId(context: Context, merchantId: String?) {
        context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE)
            .edit().putString("merchantId", merchantId).apply()
    }

    fun getMerchantId(context: Context): String? {
        return context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE)
            .getString("merchantId", "")
    }

    /**
     * 保存客服热线
     */
    @JvmStatic
    fun saveServicePhone(context: Context, servicephone: String?) {
        context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE)
            .edit().putString("servicephone", servicephone).apply()
    }

    fun getServicePhone(context: Context): String? {
        return context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE)
            .getString("servicephone", "")
    }


    /**
     * 保存个人资料界面一些变量
     */
    @JvmStatic
    fun saveShow(context: Context, show: Int) {
        // Written under the "user_info_show" key as an Int.
        context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE)
            .edit().putInt("user_info_show", show).apply()
    }

    /**
     * 保存用户角色
     */

    @JvmStatic
    fun saveRolesType(context: Context, mRolesType: Int) {
        context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE)
            .edit().putInt("rolesType", mRolesType).apply()
    }

    @JvmStatic
    fun getRolesType(context: Context): Int {
        // An unset role reads as 2; clearLoginInfo does not reset it.
        return context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE)
            .getInt("rolesType",2)
    }


    /**
     * 清除用户相关信息
     *
     * @param context
     */
    fun clearLoginInfo(context: Context) {
        // Values are overwritten with "", 0 or false rather than removed, so getters afterwards
        // return those values instead of their own defaults. Complexity, output type, action
        // sequence, hack state, music tip switch, invitation code, inviter name, address, role
        // type, user_info_show and login time are kept. Each helper opens its own editor, so these
        // are fourteen separate apply() calls rather than one batch.
        savePhoneNumber(context, "")
        saveNickname(context, "")
        saveId(context, 0)
        saveHead(context, "")
        // Resets the guide flag so getGuideShown reports false again after logout.
        setGuideShown(context,false)
        saveUserName(context, "")
        saveMerchantName(context, "")
        saveMerchantId(context, "")
        saveServicePhone(context, "")
        saveToken(context, "")
        // Clears only the in-memory password field.
        savePassWord(context, "")
        saveCode(context, "")
        saveRealName(context, "")
        saveBindIdNumber(context, "")
    }

    /**
     * 新手引导是否显示
     *
     * @param context
     */
    fun getGuideShown(context: Context): Boolean {
        // false until setGuideShown has stored true.
        return context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE)
            .getBoolean("guideShown", false)
    }
    /**
     * Because isShow defaults to true, setGuideShown(context) alone marks the guide as shown.
     */
    fun setGuideShown(context: Context, isShow: Boolean = true) {
        context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE)
            .edit().putBoolean("guideShown", isShow).apply()
    }

    /**
     * 保存登录时间
     *
     * @param context
     */
     fun setLoginTime(context: Context) {
        // Milliseconds are divided by 1000 to get whole seconds, e.g. 1,700,000,000,500 ms becomes
        // 1,700,000,000; toInt() keeps the value intact only while it is at most 2,147,483,647.
        val time = (System.currentTimeMillis() / 1000).toInt()
        context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE).edit()
            .putInt("loginTime", time).apply()
    }
    fun getLoginTime(context: Context): Int {
        // Returns 0 if no login time has been stored.
        return context.getSharedPreferences("androidOne", Activity.MODE_PRIVATE)
            .getInt("loginTime", 0)
    }


}
