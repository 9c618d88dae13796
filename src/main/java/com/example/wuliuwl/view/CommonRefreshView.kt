/*
 * Combines a SmartRefreshLayout and an optional RecyclerView into one paged pull-to-refresh list,
 * whose data comes from a pluggable DataHelper. A pull, or initData(), runs refresh(), which
 * resets the page to 1. Reaching the footer runs loadMore(), which raises mPageCount before asking
 * the helper. The helper builds the page request with getApi, sends it through RtRxOkHttp, fills
 * or appends to its lazily created adapter, and reports back through the OnDataLoadedListener it
 * was given. That listener toggles the empty view, rolls the page back when nothing arrived and
 * ends the animation. The lateinit views only exist after onFinishInflate, so initData must not
 * run before inflation finishes.
 */
package com.example.wuliuwl.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.app.lib.bean.BaseListResultBean
import com.app.lib.widget.MyLinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.wuliuwl.R
import com.example.wuliuwl.http.HttpRxListener
import com.example.wuliuwl.http.RtRxOkHttp
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import rx.Observable

/**
 * 刷新加载组件
 */
class CommonRefreshView : FrameLayout {
    private lateinit var mSmartRefreshLayout: SmartRefreshLayout
    private lateinit var mNoDataView: View
    private var mRecyclerView: RecyclerView? = null
    /**
     * Assigning a helper binds its adapter and the stored click listeners at once, but binding
     * only happens while the RecyclerView already exists.
     */
    var mDataHelper: DataHelper<*>? = null
        set(value) {
            field = value
            bindAdapter()
        }

    private var mOnItemClickListener: OnItemClickListener? = null
    private var mOnItemChildClickListener: OnItemChildClickListener? = null
    /**
     * Tracks the last page that delivered rows. For example, if page 3 comes back empty, the count
     * drops back to 2 and the next scroll asks for page 3 again.
     */
    var mPageCount = 0
    private val mRefreshCallback: OnDataLoadedListener = object : OnDataLoadedListener {
        // Shows the no-data view only when the first page is empty. Otherwise it hides the view
        // with INVISIBLE, which keeps its layout space. The header animation is stopped whether or
        // not isOK is true.
        override fun onDataLoad(isOK: Boolean, isEmpty: Boolean, size: Int) {
            if (isEmpty) {
                if (mNoDataView.visibility != VISIBLE) {
                    mNoDataView.visibility = VISIBLE
                }
            } else {
                if (mNoDataView.visibility == VISIBLE) {
                    mNoDataView.visibility = View.INVISIBLE
                }
            }
            mSmartRefreshLayout.finishRefresh(true)
        }
    }
    private val mLoadMoreCallback: OnDataLoadedListener = object : OnDataLoadedListener {
        override fun onDataLoad(isOK: Boolean, isEmpty: Boolean, size: Int) {
            // If the helper was cleared while the request was in flight, this undoes the page
            // increment and returns before finishLoadMore is reached.
            if (mDataHelper == null) {
                mPageCount--
                return
            }
            if (isOK) {
                // 数据拉取，回调
                if (!isEmpty) {
                    mDataHelper!!.onLoadMoreSuccess()
                } else {
                    mPageCount--
                }
            } else {
                mPageCount--
            }
            // The toast fires for any empty result, including a failed response, which the helper
            // also reports as empty.
            if (isEmpty) {
                ToastUtils.showShort(R.string.refresh_footer_nothing)
            }
            mSmartRefreshLayout.finishLoadMore(true)
        }
    }
    private var mRefreshEnable = false
    private var mLoadMoreEnable = false
    private var mLayoutRes = 0
    private var mItemCount = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(
        context,
        attrs,
        defStyleAttr,
        0
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context, attrs, defStyleAttr, defStyleRes
    ) {
        // Both refresh and load more default to on, the item count defaults to 20, and the layout
        // falls back to the default one.
        val array = context.obtainStyledAttributes(attrs, R.styleable.CommonRefreshView)
        mRefreshEnable = array.getBoolean(R.styleable.CommonRefreshView_crv_refreshEnable, true)
        mLoadMoreEnable = array.getBoolean(R.styleable.CommonRefreshView_crv_loadMoreEnable, true)
        mLayoutRes = array.getResourceId(
            R.styleable.CommonRefreshView_crv_layout,
            R.layout.view_common_refresh_default
        )
        mItemCount = array.getInteger(R.styleable.CommonRefreshView_crv_itemCount, 20)
        // The TypedArray goes back to the shared pool here and must not be read afterwards.
        array.recycle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Inflating here, rather than in the constructor, means the crv_layout value read above is
        // available. The chosen layout must contain commonRefreshLayout and commonImgNoData;
        // commonRecyclerView may be absent, in which case the view does no adapter binding.
        val v =
            inflate(context, mLayoutRes, null)
        addView(v)
        mSmartRefreshLayout = v.findViewById<View>(R.id.commonRefreshLayout) as SmartRefreshLayout
        // Load more may start even when the first page does not fill the screen, and the footer
        // stays under the last item once no more data is reported.
        mSmartRefreshLayout.setEnableLoadMoreWhenContentNotFull(true)
        mSmartRefreshLayout.setEnableFooterFollowWhenNoMoreData(true)
        mSmartRefreshLayout.setEnableOverScrollBounce(false)
        mNoDataView = v.findViewById(R.id.commonImgNoData)
        mRecyclerView = v.findViewById<View>(R.id.commonRecyclerView) as RecyclerView?
        if (mRecyclerView != null) {
            mRecyclerView!!.layoutManager = MyLinearLayoutManager(mRecyclerView!!.context)
            mRecyclerView!!.setHasFixedSize(true)
        }
        // Both gestures go through refresh() and loadMore(), which send no request until a
        // DataHelper is set.
        mSmartRefreshLayout.setOnRefreshListener { refresh() }
        mSmartRefreshLayout.setOnLoadMoreListener { loadMore() }
        mSmartRefreshLayout.setEnableRefresh(mRefreshEnable)
        mSmartRefreshLayout.setEnableLoadMore(mLoadMoreEnable)
    }

    /**
     * 第一次加载
     */
    fun initData() {
        // autoRefresh plays the header animation and fires the refresh listener, which leads into
        // refresh() and page 1.
        mSmartRefreshLayout.autoRefresh()
    }

    private fun refresh() {
        if (mDataHelper != null) {
            // Every refresh restarts at page 1, so later load-more calls continue from the first
            // page.
            mPageCount = 1
            mDataHelper!!.refresh(context, mPageCount, mRefreshCallback)
        }
    }

    private fun loadMore() {
        if (mDataHelper != null) {
            // Raised before the request is sent. mLoadMoreCallback lowers it again if the page
            // comes back failed or empty.
            mPageCount++
            mDataHelper!!.loadMore(context, mPageCount, mLoadMoreCallback)
        }
    }

    /**
     * The listener is stored so it is applied again when a new helper is assigned, and it is bound
     * right away if possible.
     */
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        mOnItemClickListener = onItemClickListener
        bindAdapter()
    }

    fun setOnItemChildClickListener(listener: OnItemChildClickListener?) {
        mOnItemChildClickListener = listener
        bindAdapter()
    }

    private fun bindAdapter() {
        if (mDataHelper != null && mRecyclerView != null) {
            // Only a RecyclerView with no adapter yet receives the helper's adapter. Reading
            // mDataHelper!!.adapter triggers its lazy creation.
            if (mRecyclerView!!.adapter == null) {
                mRecyclerView!!.adapter = mDataHelper!!.adapter
            }
            if (mDataHelper!!.adapter != null) {
                // Passing null listeners here clears any listeners set on the adapter earlier.
                mDataHelper!!.adapter!!.setOnItemClickListener(mOnItemClickListener)
                mDataHelper!!.adapter!!.setOnItemChildClickListener(mOnItemChildClickListener)
            }
        }
    }

    /**
     * 数据加载完成监听
     */
    interface OnDataLoadedListener {
        /**
         * @param isOK    是否成功
         * @param isEmpty 结果集是否为空
         * @param size    元素数量
         */
        fun onDataLoad(isOK: Boolean, isEmpty: Boolean, size: Int)
    }

    /**
     * 数据处理者
     */
    abstract class DataHelper<E> {
        /**
         * Only the latest listener of each kind is kept, and every refresh or loadMore call
         * overwrites it.
         */
        private var onLoadedMoreListener: OnDataLoadedListener? = null
        private var onRefreshedListener: OnDataLoadedListener? = null
        fun refresh(
            context: Context,
            p: Int,
            listener: OnDataLoadedListener
        ) {
            onRefreshedListener = listener
            // The helper swaps in its own HTTP callback, which turns the raw list response into
            // onDataLoad arguments.
            loadData(context, p, mRefreshCallback)
        }

        fun loadMore(
            context: Context,
            p: Int,
            listener: OnDataLoadedListener
        ) {
            onLoadedMoreListener = listener
            loadData(context, p, mLoadMoreCallback)
        }

        private fun loadData(
            context: Context,
            p: Int,
            callback: HttpRxListener<BaseListResultBean<E>>
        ) {
            RtRxOkHttp.instance.requestList(
                context,
                getApi(p),
                callback,
                1
            )
        }

        private val mRefreshCallback: HttpRxListener<BaseListResultBean<E>> =
            object : HttpRxListener<BaseListResultBean<E>> {
                // A non-null response replaces the whole list with info.data. For example, 7 rows
                // report (success, false, 7), and null or empty data reports isEmpty true. A null
                // response, or one with no registered listener, falls through to clearing the list
                // and reporting (false, true, 0).
                override fun httpResponse(info: BaseListResultBean<E>?, success: Boolean, sort: Int) {
                    if (info != null) {
                        adapter?.setList(info.data)
                        if (onRefreshedListener != null) {
                            onRefreshedListener!!.onDataLoad(
                                success,
                                info.data == null || info.data!!.isEmpty(),
                                if (info.data == null) 0 else info.data!!.size
                            )
                            return
                        }
                    }
                    adapter?.setList(null)
                    onRefreshedListener?.onDataLoad(false, true, 0)
                }
            }
        private val mLoadMoreCallback: HttpRxListener<BaseListResultBean<E>> =
            object : HttpRxListener<BaseListResultBean<E>> {
                // Only non-null data is appended. A null response leaves the list untouched and
                // reports (false, true, 0), which makes the view roll back its page counter.
                override fun httpResponse(info: BaseListResultBean<E>?, success: Boolean, sort: Int) {
                    if (info != null) {
                        if (info.data != null) {
                            adapter?.addData(info.data!!)
                        }
                        if (onLoadedMoreListener != null) {
                            onLoadedMoreListener!!.onDataLoad(
                                success,
                                info.data == null || info.data!!.isEmpty(),
                                if (info.data == null) 0 else info.data!!.size
                            )
                            return
                        }
                    }
                    onLoadedMoreListener?.onDataLoad(false, true, 0)
                }
            }

        // Lazily created from createAdapter() on first access
        var adapter: BaseQuickAdapter<E, BaseViewHolder>? = null
            get() {
                if (field == null) {
                    // createAdapter runs on the first read, and the result is cached for later
                    // reads.
                    field = createAdapter()
                }
                return field
            }

        /**
         * 每个点分页请求API
         */
        abstract fun getApi(p: Int): Observable<out BaseListResultBean<E>>

        /**
         * Called on the first read of adapter, for example from bindAdapter or from a response
         * callback.
         */
        abstract fun createAdapter(): BaseQuickAdapter<E, BaseViewHolder>

        /**
         * These hooks have empty bodies. Of the four, the view calls only onLoadMoreSuccess, and
         * only after a successful non-empty page.
         */
        fun onRefreshSuccess() {}
        fun onRefreshFailure() {}
        fun onLoadMoreSuccess() {}
        fun onLoadMoreFailure() {}
    }
}
