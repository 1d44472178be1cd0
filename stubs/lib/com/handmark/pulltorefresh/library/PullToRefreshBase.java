/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library), which no registry
 * serves as a jar or aar. Written from its callers (the category, rank and column lists): a
 * vertical layout holding a header line, the refreshable list and a footer line. A pull down at
 * the top of the list, or setRefreshing(), shows the header and calls onPullDownToRefresh; with
 * Mode.BOTH a pull up at the bottom, or a scroll that stops on the last row, shows the footer and
 * calls onPullUpToRefresh. onRefreshComplete() hides both.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

public abstract class PullToRefreshBase<V extends AbsListView> extends LinearLayout
        implements AbsListView.OnScrollListener {

    /**
     * Only two modes exist here; the library also has DISABLED, PULL_FROM_END and
     * MANUAL_REFRESH_ONLY.
     */
    public enum Mode {
        /** Only a pull down from the top refreshes. */
        PULL_FROM_START,
        /** A pull down refreshes and a pull up at the bottom asks for more. */
        BOTH
    }

    public interface OnRefreshListener2<V extends AbsListView> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final TextView header;
    private final TextView footer;
    private final V refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<V> listener;
    private boolean refreshing;
    private int headerSize;
    private float downY;
    /** 1 while a pull down is being dragged, -1 for a pull up, 0 otherwise. */
    private int pulling;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerSize = (int) (50 * context.getResources().getDisplayMetrics().density);
        header = createLine(context, "下拉刷新");
        footer = createLine(context, "正在加载…");
        refreshableView = createRefreshableView(context, attrs);
        // The list is built from the same attributes (numColumns and the like), so it would also
        // get this view's id; it takes the platform's list id instead.
        refreshableView.setId(android.R.id.list);
        refreshableView.setOnScrollListener(this);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerSize));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, headerSize));
    }

    private static TextView createLine(Context context, String text) {
        TextView line = new TextView(context);
        line.setGravity(Gravity.CENTER);
        line.setText(text);
        line.setTextColor(0xFF666666);
        line.setVisibility(View.GONE);
        return line;
    }

    protected abstract V createRefreshableView(Context context, AttributeSet attrs);

    public final V getRefreshableView() {
        return refreshableView;
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<V> listener) {
        this.listener = listener;
    }

    /** Height in pixels of the header and footer lines. */
    public void setHeaderDefaultSize(int px) {
        headerSize = px;
        header.getLayoutParams().height = px;
        footer.getLayoutParams().height = px;
        requestLayout();
    }

    /** Shows the refreshing header and asks the listener for a fresh first page. */
    public void setRefreshing() {
        if (!refreshing) {
            startRefresh(true);
        }
    }

    /** Ends a refresh or load: the header and footer are hidden. */
    public void onRefreshComplete() {
        refreshing = false;
        pulling = 0;
        header.setText("下拉刷新");
        header.setVisibility(View.GONE);
        footer.setVisibility(View.GONE);
    }

    private void startRefresh(boolean fromTop) {
        refreshing = true;
        pulling = 0;
        if (fromTop) {
            header.setText("正在刷新…");
            header.setVisibility(View.VISIBLE);
        } else {
            footer.setVisibility(View.VISIBLE);
        }
        if (listener != null) {
            if (fromTop) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > headerSize / 4 && !refreshableView.canScrollVertically(-1)) {
                    pulling = 1;
                } else if (dy < -headerSize / 4 && mode == Mode.BOTH
                        && !refreshableView.canScrollVertically(1)) {
                    pulling = -1;
                }
                return pulling != 0;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pulling == 0) {
            return super.onTouchEvent(ev);
        }
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (pulling > 0) {
                    header.setText(dy >= headerSize ? "松开刷新" : "下拉刷新");
                    header.setVisibility(View.VISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pulling > 0 && dy >= headerSize) {
                    startRefresh(true);
                } else if (pulling < 0 && -dy >= headerSize) {
                    startRefresh(false);
                } else {
                    onRefreshComplete();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                onRefreshComplete();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A scroll that comes to rest on the last row asks for the next page. A list that fits on
        // the screen never scrolls; a pull up serves it.
        if (scrollState == SCROLL_STATE_IDLE && mode == Mode.BOTH && !refreshing
                && view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1
                && view.canScrollVertically(-1) && !view.canScrollVertically(1)) {
            // The stub starts a pull-up load when a scroll stops on the last row; in the library
            // only a pull up calls onPullUpToRefresh, and reaching the last row goes to a separate
            // last-item-visible listener.
            startRefresh(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }
}
