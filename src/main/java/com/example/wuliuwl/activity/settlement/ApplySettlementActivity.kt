/*
 * An Android screen for asking to withdraw a settlement balance to either a bank card or an Alipay
 * account. main reads the withdrawable amount from the launching intent, shows it, and keeps
 * `money` in step with the amount field. It also wires the click handlers and clicks the bank
 * option in code, so bank mode is selected at start. On submit, onClick checks the amount, then
 * the method for the current mode checks the name and account fields. That method sends a
 * parameter map through RtRxOkHttp tagged 2 or 3. httpResponse gets that tag back, shows the
 * server message, returns RESULT_OK and closes the screen. The bank name comes back from
 * SelectBankActivity through onActivityResult.
 */
package com.example.wuliuwl.activity.settlement

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.app.lib.bean.BaseResultBean
import com.app.lib.ui.AbsTopTransparentActivity
import com.app.lib.utils.NumericUtil
import com.app.lib.utils.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliudriver.http.BaseApi
import com.example.wuliuwl.R
import com.example.wuliuwl.bean.ApplySubmitBean
import com.example.wuliuwl.http.HttpRxListener
import com.example.wuliuwl.http.RtRxOkHttp

class ApplySettlementActivity : AbsTopTransparentActivity(), HttpRxListener<BaseResultBean>,
    View.OnClickListener {

    /**
     * Reparsed on every edit of the amount field and sent as money.toString(), so 12.5f is sent as
     * "12.5".
     */
    private var money = 0f // 输入金额
    private var name: String? = null
    private var bankcard: String? = null // 银联卡
    private var bankcardConfirm: String? = null // 银联卡
    private var alipay: String? = null // 支付宝
    private var alipayConfirm: String? = null // 支付宝
    /**
     * Stays 0 unless the intent carries a "money" float; it is only shown on screen, and "withdraw
     * all" copies it from there.
     */
    private var canWithdrawMoney = 0.00f
    /**
     * 3 means bank card and 2 means Alipay; it picks the submit method and is sent as the "type"
     * parameter.
     */
    private var mMode = 3
    /**
     * Matched in onActivityResult to tell the bank picker's result apart from other results.
     */
    private val requestCodeOpenSelectBank = 6381

    /**
     * Both are lateinit and are read by the mode branches of onClick, so they must be set before
     * any of those branches runs.
     */
    private lateinit var payTextBold: Typeface
    private lateinit var payTextNormal: Typeface

    override fun main() {

        // getFloatExtra falls back to the current value, 0, when the extra is missing.
        val intentExtras = intent
        if (intentExtras != null) {
            canWithdrawMoney = intentExtras.getFloatExtra("money", canWithdrawMoney)
        }

        findViewById<TextView>(R.id.applysettlement_tv_ddmoney).text =
            StringUtils.formatFloat(canWithdrawMoney)
        findViewById<EditText>(R.id.applysettlement_tv_txmoney).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

            // Because money is refreshed after each change, submit always uses the last parsed
            // value rather than rereading the field.
            override fun afterTextChanged(editable: Editable?) {
                if (editable != null) {
                    money = NumericUtil.parseFloat(editable.toString())
                }
            }
        })

        // These must be created before the performClick below, because that click runs the bank
        // branch, which reads payTextBold and payTextNormal.
        payTextBold = Typeface.create(findViewById<TextView>(R.id.txtWithdrawTypeUnionPay).typeface, Typeface.BOLD)
        payTextNormal = Typeface.create(findViewById<TextView>(R.id.txtWithdrawTypeUnionPay).typeface, Typeface.NORMAL)

        findViewById<TextView>(R.id.txtWithdrawAll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.linearWithdrawTypeUnionPay).setOnClickListener(this)
        // performClick calls onClick at once, which bolds the bank option, shows its fields and
        // sets mMode to 3.
        findViewById<LinearLayout>(R.id.linearWithdrawTypeUnionPay).performClick()

        findViewById<LinearLayout>(R.id.linearWithdrawTypeAliPay).setOnClickListener(this)

        findViewById<LinearLayout>(R.id.linearSelectBank).setOnClickListener(this)
        findViewById<Button>(R.id.applysettlement_tv_submission).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.applysettlement_tv_submission -> {

                // The empty check comes first; then any text that parses below 0.01, such as "0"
                // or "0.005", is turned away.
                if (findViewById<EditText>(R.id.applysettlement_tv_txmoney).length() == 0) {
                    ToastUtils.showShort("请输入提现金额")
                    return
                }
                if (money < 0.01f) {
                    ToastUtils.showShort("提现金额至少0.01元")
                    return
                }

                // onClick only ever sets mMode to 2 or 3, so exactly one request method runs.
                if (mMode == 2) {
                    getApplyAlipaySubmit()
                }
                if (mMode == 3) {
                    getApplyUnionSubmitNet()
                }
            }
            R.id.txtWithdrawAll -> {
                // setText fires the TextWatcher, so money is updated as well; the selection then
                // puts the cursor after the copied text.
                findViewById<EditText>(R.id.applysettlement_tv_txmoney).setText(findViewById<TextView>(R.id.applysettlement_tv_ddmoney).text)
                findViewById<EditText>(R.id.applysettlement_tv_txmoney).setSelection(findViewById<EditText>(R.id.applysettlement_tv_txmoney).length())
            }
            // The chosen bank comes back through onActivityResult under requestCodeOpenSelectBank.
            R.id.linearSelectBank -> startActivityForResult(
                Intent(
                    activity,
                    SelectBankActivity::class.java
                ), requestCodeOpenSelectBank
            )
            // This branch and the Alipay branch set the same six views to opposite states, so
            // exactly one option looks selected.
            R.id.linearWithdrawTypeUnionPay -> {
                //银联
                findViewById<ImageView>(R.id.imgWithdrawTypeUnionPay).isSelected = true
                findViewById<TextView>(R.id.txtWithdrawTypeUnionPay).isSelected = true
                findViewById<TextView>(R.id.txtWithdrawTypeUnionPay).typeface = payTextBold
                findViewById<ImageView>(R.id.imgWithdrawTypeAliPay).isSelected = false
                findViewById<TextView>(R.id.txtWithdrawTypeAliPay).isSelected = false
                findViewById<TextView>(R.id.txtWithdrawTypeAliPay).typeface = payTextNormal

                mMode = 3
                // Bank mode hides style_a and shows style_b; Alipay mode does the opposite.
                findViewById<LinearLayout>(R.id.applysettlement_ll_style_a).visibility = View.GONE
                findViewById<LinearLayout>(R.id.applysettlement_ll_style_b).visibility = View.VISIBLE
            }
            R.id.linearWithdrawTypeAliPay -> {
                //支付宝
                findViewById<ImageView>(R.id.imgWithdrawTypeUnionPay).isSelected = false
                findViewById<TextView>(R.id.txtWithdrawTypeUnionPay).isSelected = false
                findViewById<TextView>(R.id.txtWithdrawTypeUnionPay).typeface = payTextNormal
                findViewById<ImageView>(R.id.imgWithdrawTypeAliPay).isSelected = true
                findViewById<TextView>(R.id.txtWithdrawTypeAliPay).isSelected = true
                findViewById<TextView>(R.id.txtWithdrawTypeAliPay).typeface = payTextBold

                mMode = 2
                findViewById<LinearLayout>(R.id.applysettlement_ll_style_a).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.applysettlement_ll_style_b).visibility = View.GONE
            }
            else -> {
            }
        }
    }

    /**
     * Checks run in order: name, account, confirmation, then a match between the two. Each failure
     * shows the field's hint, focuses that field and returns before any request is made.
     */
    private fun getApplyAlipaySubmit() {//支付宝提现接口
        name = findViewById<EditText>(R.id.txtWithdrawRealName).text.toString()
        alipay = findViewById<EditText>(R.id.apply_et_code).text.toString()
        alipayConfirm = findViewById<EditText>(R.id.apply_et_code1).text.toString()
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort(findViewById<EditText>(R.id.txtWithdrawRealName).hint)
            findViewById<EditText>(R.id.txtWithdrawRealName).requestFocus()
            return
        }
        if (TextUtils.isEmpty(alipay)) {
            ToastUtils.showShort(findViewById<EditText>(R.id.apply_et_code).hint)
            findViewById<EditText>(R.id.apply_et_code).requestFocus()
            return
        }
        if (TextUtils.isEmpty(alipayConfirm)) {
            ToastUtils.showShort(findViewById<EditText>(R.id.apply_et_code1).hint)
            findViewById<EditText>(R.id.apply_et_code1).requestFocus()
            return
        }
        // An exact string comparison, so a stray space in one field counts as a mismatch.
        if (alipay != alipayConfirm) {
            ToastUtils.showShort("两次账号不一致，请重新输入")
            findViewById<EditText>(R.id.apply_et_code1).requestFocus()
            return
        }

        // Adds the withdrawal fields to the logged-in parameter map. Tag 2 is passed back to
        // httpResponse to mark an Alipay reply.
        val paramMap = BaseApi.getLoggedInParamMap()
        paramMap["type"] = mMode.toString()
        paramMap["money"] = money.toString()
        paramMap["name"] = name
        paramMap["alipay"] = alipay
        val observable = RtRxOkHttp.apiService.getApplySubmitNet(paramMap)
        RtRxOkHttp.instance.request(this, observable, this, 2)
    }

    /**
     * 银联卡提现
     */
    private fun getApplyUnionSubmitNet() {
        name = findViewById<EditText>(R.id.txtWithdrawRealName).text.toString()
        // This TextView is filled only from the bank picker's result, so an empty value shows the
        // hint but moves focus nowhere.
        val bankname = findViewById<TextView>(R.id.txtBankName).text.toString()
        bankcard = findViewById<EditText>(R.id.apply_et_kacode).text.toString()//卡号
        bankcardConfirm = findViewById<EditText>(R.id.apply_et_kacode1).text.toString()

        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort(findViewById<EditText>(R.id.txtWithdrawRealName).hint)
            findViewById<EditText>(R.id.txtWithdrawRealName).requestFocus()
            return
        }
        if (TextUtils.isEmpty(bankname)) {
            ToastUtils.showShort(findViewById<TextView>(R.id.txtBankName).hint)
            return
        }
        if (TextUtils.isEmpty(bankcard)) {
            ToastUtils.showShort(findViewById<EditText>(R.id.apply_et_kacode).hint)
            findViewById<EditText>(R.id.apply_et_kacode).requestFocus()
            return
        }
        if (TextUtils.isEmpty(bankcardConfirm)) {
            ToastUtils.showShort(findViewById<EditText>(R.id.apply_et_kacode1).hint)
            findViewById<EditText>(R.id.apply_et_kacode1).requestFocus()
            return
        }
        // The two card numbers must match exactly, with the same order of checks as the Alipay
        // path.
        if (bankcard != bankcardConfirm) {
            ToastUtils.showShort("两次卡号不一致，请重新输入")
            findViewById<EditText>(R.id.apply_et_kacode1).requestFocus()
            return
        }

        val paramMap = BaseApi.getLoggedInParamMap()
        paramMap["type"] = mMode.toString()
        paramMap["money"] = money.toString()
        paramMap["name"] = name
        paramMap["bankname"] = bankname
        paramMap["bankcard"] = bankcard
        val observable = RtRxOkHttp.apiService.getApplySubmitNet(paramMap)
        // Tag 3 marks the bank card reply in httpResponse.
        RtRxOkHttp.instance.request(this, observable, this, 3)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_apply_settlement
    }

    /**
     * Failed requests return here with no message. Only tags 2 and 3 are handled, and both end the
     * screen the same way.
     */
    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        if (!isSuccess) {
            return
        }
        if (sort == 2 || sort == 3) {
            // A null info casts to null and is skipped, while a non-null reply of another type
            // would throw ClassCastException.
            val data = info as ApplySubmitBean?
            if (data != null) {
                ToastUtils.showShort(data.message)
                // Returning RESULT_OK tells the calling screen that a withdrawal was submitted.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picked bank's name is read from the "name" extra; canceled or empty results leave
        // the label unchanged.
        if (requestCode == requestCodeOpenSelectBank && resultCode == Activity.RESULT_OK && data != null) {
            findViewById<TextView>(R.id.txtBankName).text = data.getStringExtra("name")
        }
    }

}
