/*
 * Stand-in for SmartRefreshLayout, not served here: a vertical LinearLayout (header above the
 * list) that starts refreshes on bQ() or on a downward drag while its first RecyclerView child is
 * at its top, and asks for more rows when that child is scrolled to its end. There is no
 * animation.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.b;
import com.scwang.smartrefresh.layout.c.d;

public class SmartRefreshLayout extends LinearLayout implements j {

    private d refreshListener;
    private b loadMoreListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loading;
    /** Set by bO(); cleared when the next refresh starts. */
    private boolean noMoreData;
    private boolean kFlag;
    private boolean lFlag;
    private RecyclerView list;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                list = (RecyclerView) child;
                list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        if (!recyclerView.canScrollVertically(1)) {
                            startLoadMore();
                        }
                    }
                });
                break;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && list != null
                && !list.canScrollVertically(-1)
                && event.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            // Taking the gesture starts the refresh as soon as the drag passes the touch slop,
            // while the library lets the header follow the finger and refreshes only on release
            // past its threshold.
            return bQ();
        }
        return super.onInterceptTouchEvent(event);
    }

    private void startLoadMore() {
        if (!loadMoreEnabled || loading || refreshing || noMoreData || loadMoreListener == null) {
            return;
        }
        loading = true;
        loadMoreListener.a(this);
    }

    /** Sets the refresh listener. */
    public SmartRefreshLayout a(d listener) {
        refreshListener = listener;
        return this;
    }

    /** Sets the load-more listener. */
    public SmartRefreshLayout a(b listener) {
        loadMoreListener = listener;
        return this;
    }

    /** Enables or disables load-more. */
    public SmartRefreshLayout i(boolean enable) {
        loadMoreEnabled = enable;
        return this;
    }

    /** Enables or disables refresh. */
    public SmartRefreshLayout j(boolean enable) {
        refreshEnabled = enable;
        return this;
    }

    /**
     * Starts a refresh, unless refresh is disabled or one is running. Returns whether it started.
     */
    public boolean bQ() {
        if (!refreshEnabled || refreshing) {
            return false;
        }
        refreshing = true;
        noMoreData = false;
        if (refreshListener != null) {
            refreshListener.b(this);
        }
        return true;
    }

    /**
     * Finishes the refresh. The delay is the library's closing animation, which this stand-in
     * has not, so the state is reset at once.
     */
    public SmartRefreshLayout E(int delayMs) {
        refreshing = false;
        return this;
    }

    /**
     * Finishes the load-more. The delay is ignored as for E.
     */
    public SmartRefreshLayout F(int delayMs) {
        loading = false;
        return this;
    }

    /**
     * Finishes the load-more and stops further ones until the next refresh.
     */
    public SmartRefreshLayout bO() {
        loading = false;
        noMoreData = true;
        return this;
    }

    @Override
    public j f(float rate) {
        return this;
    }

    @NonNull
    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public j k(boolean enable) {
        kFlag = enable;
        return this;
    }

    @Override
    public j l(boolean enable) {
        lFlag = enable;
        return this;
    }
}
