package com.app.lib.view

/**
 * AgreementTextView 的点击回调。
 *
 * tag is AgreementTextView.HINT_TAG ("AgreementHintTag") for the consent check box, else the
 * 0-based index of the clicked agreement as text ("0", "1"); clickText is the clicked text (the
 * agreement's title for a link); isCheck is the current consent state.
 */
interface OnAgreementClickListener {
    fun clickListener(tag: String, clickText: String, isCheck: Boolean)
}
