package com.ajguan.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the pull-to-refresh library (not served here): a layout holding one list. Pulling
 * down while the list is at its top calls every EasyEvent's onRefresh(); scrolling a RecyclerView
 * child to its end calls onLoadMore() under LoadModel.COMMON_MODEL while not already loading.
 * The app ends both states with finishRefresh() and finishLoadMore() after every load, and calls
 * markNoMore() after an empty page.
 */
public class EasyRefreshLayout extends FrameLayout {

    /** onLoadMore(): load the next page; onRefresh(): refresh from the first page. */
    public interface EasyEvent {
        void onLoadMore();

        void onRefresh();
    }

    private final List<EasyEvent> events = new ArrayList<>();
    private LoadModel loadModel = LoadModel.COMMON_MODEL;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    private final int touchSlop;
    private float downY;
    private boolean pulling;

    public EasyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLoadMoreModel(LoadModel loadModel) {
        this.loadModel = loadModel;
        noMore = false;
    }

    public void addEasyEvent(EasyEvent event) {
        events.add(event);
    }

    /** Ends the refreshing state; a finished load may be followed by more pages again. */
    public void finishRefresh() {
        refreshing = false;
        noMore = false;
    }

    /** Ends the loading-more state. */
    public void finishLoadMore() {
        loadingMore = false;
    }

    /** The last page was empty: nothing more to load until the next load ends. */
    public void markNoMore() {
        noMore = true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View child = getChildAt(0);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1) && loadModel == LoadModel.COMMON_MODEL
                            && !noMore && !loadingMore && !refreshing) {
                        loadingMore = true;
                        for (EasyEvent event : new ArrayList<>(events)) {
                            event.onLoadMore();
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && getChildCount() > 0
                && ev.getY() - downY > touchSlop && !getChildAt(0).canScrollVertically(-1)) {
            pulling = true;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling || getChildCount() == 0) {
            return super.onTouchEvent(ev);
        }
        float distance = Math.max(0, ev.getY() - downY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                getChildAt(0).setTranslationY(distance / 2);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getChildAt(0).setTranslationY(0);
                pulling = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && distance / 2 >= touchSlop * 4 && !refreshing) {
                    refreshing = true;
                    for (EasyEvent event : new ArrayList<>(events)) {
                        event.onRefresh();
                    }
                }
                break;
        }
        return true;
    }
}
