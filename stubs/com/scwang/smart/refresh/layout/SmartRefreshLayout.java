// Small working replacement for SmartRefreshLayout (the library is support-library based and can't
// run beside AndroidX), with the members the app calls. A FrameLayout around one content view:
// pulling the content down from its top past a threshold starts a refresh (a spinner shows and the
// refresh listener is called) until finishRefresh(); scrolling the content to its end, or pulling it
// up there, calls the load-more listener once until finishLoadMore().
package com.scwang.smart.refresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * A FrameLayout with a ProgressBar as its header; the library's layout is a ViewGroup with
 * swappable RefreshHeader and RefreshFooter views, and shows a footer while loading more, which
 * this one never does.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final ProgressBar header;
    private final int touchSlop;
    private final float headerHeight;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    /**
     * On by default here; in the library load-more starts off and is switched on by setting a
     * load-more listener or by setEnableLoadMore(true).
     */
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private boolean pulling;
    private boolean atEnd;
    private float downY;

    private final View.OnScrollChangeListener scrollWatcher = (v, x, y, oldX, oldY) -> {
        View content = getContent();
        // Content that scrolls at all has just been scrolled to its end.
        boolean end = content != null && content.canScrollVertically(-1) && !content.canScrollVertically(1);
        if (end && !atEnd) startLoadMore();
        atEnd = end;
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        headerHeight = 60 * density;
        header = new ProgressBar(context);
        LayoutParams lp = new LayoutParams((int) (36 * density), (int) (36 * density),
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = (int) (12 * density);
        header.setLayoutParams(lp);
        header.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(header);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (header.getParent() == null) addView(header);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child != header) child.setOnScrollChangeListener(scrollWatcher);
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) return getChildAt(i);
        }
        return null;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        header.setVisibility(GONE);
        View content = getContent();
        if (content != null) content.animate().translationY(0).setDuration(200);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    /** Ends the load and calls the load-more listener no more until the next refresh. */
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        // Only sets a flag; the library also shows its footer's no-more-data state.
        noMoreData = true;
        return finishLoadMore();
    }

    private void startRefresh() {
        refreshing = true;
        noMoreData = false;
        header.setVisibility(VISIBLE);
        View content = getContent();
        if (content != null) content.animate().translationY(headerHeight).setDuration(200);
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        if (!enableLoadMore || loading || noMoreData || refreshing || loadMoreListener == null) return;
        loading = true;
        loadMoreListener.onLoadMore(this);
    }

    /** True once a move should be taken over as a pull-down; a pull-up at the end loads more. */
    private boolean checkPull(MotionEvent ev) {
        View content = getContent();
        float dy = ev.getY() - downY;
        if (content == null) return false;
        if (dy < -touchSlop && !content.canScrollVertically(1)) startLoadMore();
        pulling = dy > touchSlop && enableRefresh && !refreshing && !content.canScrollVertically(-1);
        if (pulling) downY = ev.getY();
        return pulling;
    }

    /**
     * Pulls are found only by intercepting raw touch moves; the library also implements
     * NestedScrollingParent, so nested-scrolling children drive it too.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !pulling) {
            return checkPull(ev);
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && !checkPull(ev)) return true;
                float offset = Math.max(0, Math.min((ev.getY() - downY) / 2, headerHeight * 2));
                if (content != null) content.setTranslationY(offset);
                header.setVisibility(offset > 0 ? VISIBLE : GONE);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (content != null && content.getTranslationY() >= headerHeight
                            && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else {
                        finishRefresh();
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
