// Stand-in for SmartRefreshLayout 1.x (not served by any registry at this version). A small
// FrameLayout that wraps one content view (usually a RecyclerView) and really drives the two
// listeners, without the library's animations:
// - autoRefresh() posts the refresh to the main looper when refresh is enabled and nothing is
//   running, and the refresh listener is called there;
// - a downward drag while the content is at its top (past a threshold) starts a refresh;
// - load-more starts when the content is scrolled to its end, or on an upward drag while it is
//   at its end, when load-more is enabled;
// - finishRefresh/finishLoadMore end the state. The header (from the default creator) is shown at
//   the top while refreshing. Setting a load-more listener enables load-more unless
//   setEnableLoadMore was called explicitly (as in the 1.x library).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static DefaultRefreshHeaderCreator sHeaderCreator;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final float triggerDistance;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private RefreshHeader header;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean manualLoadMore = false;
    private boolean enableLoadMoreWhenContentNotFull = true;
    private boolean enableFooterFollowWhenNoMoreData = false;
    private boolean enableOverScrollBounce = true;

    private boolean refreshing;
    private boolean loading;
    private boolean contentWasAtEnd = true;

    private static final int DRAG_NONE = 0;
    private static final int DRAG_DOWN = 1;
    private static final int DRAG_UP = 2;
    private int dragMode = DRAG_NONE;
    private float downY;

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    checkScrolledToEnd();
                }
            };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
                context.getResources().getDisplayMetrics());
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    // ---------------------------------------------------------------- configuration

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (!manualLoadMore && listener != null) {
            enableLoadMore = true;
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        enableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    public RefreshLayout setEnableFooterFollowWhenNoMoreData(boolean enabled) {
        // Stored but never read in this stub, so the no-more-data footer behaviour this sets in
        // the library has no effect here.
        enableFooterFollowWhenNoMoreData = enabled;
        return this;
    }

    public RefreshLayout setEnableOverScrollBounce(boolean enabled) {
        // Stored but never read here; the library uses it for its over-scroll rebound, which this
        // stub does not draw.
        enableOverScrollBounce = enabled;
        return this;
    }

    public boolean isEnableRefresh() {
        return enableRefresh;
    }

    public boolean isEnableLoadMore() {
        return enableLoadMore;
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    // ---------------------------------------------------------------- refresh / load more

    @Override
    public boolean autoRefresh() {
        if (!enableRefresh || refreshing || loading) {
            return false;
        }
        refreshing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
        return true;
    }

    private void startRefresh() {
        refreshing = true;
        showHeader(true);
        if (header != null) {
            header.onRefreshStart(this);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else {
            // With no refresh listener the stub ends the refresh at once, where the library keeps
            // it running for a fixed delay before finishing.
            finishRefresh();
        }
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (header != null && refreshing) {
            header.onRefreshFinish(this, success);
        }
        // Ends immediately and hides the header; the library waits out a minimum refresh time and
        // animates the header away.
        refreshing = false;
        showHeader(false);
        return this;
    }

    private void startLoadMore() {
        if (!enableLoadMore || loading || refreshing) {
            return;
        }
        loading = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore(SmartRefreshLayout.this);
                } else {
                    finishLoadMore();
                }
            }
        });
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        // Only clears the flag: this stub has no footer to animate or report success to, unlike
        // the library.
        loading = false;
        return this;
    }

    // ---------------------------------------------------------------- content and header

    /** The single content child: the first child that is not the header. */
    private View getContent() {
        View headerView = header == null ? null : header.getView();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView) {
                return child;
            }
        }
        return null;
    }

    private void showHeader(boolean show) {
        if (header != null) {
            header.getView().setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (header == null && sHeaderCreator != null) {
            header = sHeaderCreator.createRefreshHeader(getContext(), this);
            if (header != null) {
                View view = header.getView();
                view.setVisibility(refreshing ? View.VISIBLE : View.GONE);
                // The header is laid over the top of the content in this FrameLayout rather than
                // pushing the content down as the library's header does.
                addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
            }
        }
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        super.onDetachedFromWindow();
    }

    private boolean contentIsFull(View content) {
        return content.canScrollVertically(1) || content.canScrollVertically(-1);
    }

    /** Load more once when the content moves from "can scroll further" to "at its end". */
    private void checkScrolledToEnd() {
        View content = getContent();
        if (content == null) {
            return;
        }
        boolean atEnd = !content.canScrollVertically(1);
        if (atEnd && !contentWasAtEnd && content.canScrollVertically(-1)) {
            startLoadMore();
        }
        contentWasAtEnd = atEnd;
    }

    // ---------------------------------------------------------------- drag gestures

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getContent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragMode = DRAG_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (content == null || dragMode != DRAG_NONE) {
                    break;
                }
                float dy = ev.getY() - downY;
                if (dy > touchSlop && enableRefresh && !refreshing && !loading
                        && !content.canScrollVertically(-1)) {
                    dragMode = DRAG_DOWN;
                } else if (dy < -touchSlop && enableLoadMore && !loading && !refreshing
                        && !content.canScrollVertically(1)
                        && (enableLoadMoreWhenContentNotFull || contentIsFull(content))) {
                    dragMode = DRAG_UP;
                }
                break;
            default:
                break;
        }
        return dragMode != DRAG_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragMode = DRAG_NONE;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - downY;
                if (dragMode == DRAG_NONE && content != null) {
                    onInterceptTouchEvent(ev);
                }
                if (content != null && dragMode == DRAG_DOWN) {
                    content.setTranslationY(Math.max(0f, Math.min(dy / 2f, triggerDistance * 2)));
                } else if (content != null && dragMode == DRAG_UP) {
                    content.setTranslationY(Math.min(0f, Math.max(dy / 2f, -triggerDistance * 2)));
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                float pulled = (ev.getY() - downY) / 2f;
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (content != null) {
                    // The content snaps back at once on release or cancel; the library animates
                    // the rebound and keeps the header open while it refreshes.
                    content.setTranslationY(0f);
                }
                if (released && dragMode == DRAG_DOWN && pulled >= triggerDistance) {
                    refreshing = true;
                    startRefresh();
                } else if (released && dragMode == DRAG_UP && -pulled >= triggerDistance / 2f) {
                    startLoadMore();
                }
                dragMode = DRAG_NONE;
                return true;
            }
            default:
                return super.onTouchEvent(ev);
        }
    }
}
