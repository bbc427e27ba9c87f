/*
 * RecyclerView that wraps any adapter so that position 0 is a refresh header container and the
 * last position is a load-more footer container, with the real items shifted by one in between.
 * Pulling down at the top grows the header container by half the finger movement. Releasing at or
 * past the header view's own height calls setRefreshing(true); releasing short of it collapses the
 * header. The header view must implement RefreshTrigger, which is told each stage in turn:
 * onStart, onMove, onRelease, onRefresh, onComplete, onReset. Load more fires when scrolling stops
 * at the bottom of a list that is scrolled away from its top.
 */
package cn.ixtanix.ticketbusiness.uikit.irecycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * RecyclerView with a pull-to-refresh header before and a load-more footer after the adapter's items.
 */
public class IRecyclerView extends RecyclerView {
    /**
     * View types for the two extra rows. They sit at the very bottom of the int range so they stay
     * clear of the small type numbers an inner adapter normally uses.
     */
    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_LOAD_MORE_FOOTER = Integer.MIN_VALUE + 1;

    /**
     * Outer holders built once and reused as the header and footer rows. The header starts at
     * height 0, and its height is how far it is pulled open.
     */
    private final FrameLayout mRefreshHeaderContainer;
    private final FrameLayout mLoadMoreFooterContainer;
    private View mRefreshHeaderView;
    private View mLoadMoreFooterView;
    private boolean mRefreshEnabled;
    private boolean mLoadMoreEnabled;
    /**
     * Defaults to true, so unless setIsAutoToDefault(false) is called, a refresh closes as soon as
     * the listener returns.
     */
    private boolean mIsAutoToDefault = true;
    private boolean mRefreshing;
    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Y of the previous touch event. -1 means no ACTION_DOWN has been seen, so the first MOVE
     * counts as zero movement.
     */
    private float mLastY = -1;

    public IRecyclerView(Context context) {
        this(context, null);
    }

    public IRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshHeaderContainer = new FrameLayout(context);
        mRefreshHeaderContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mLoadMoreFooterContainer = new FrameLayout(context);
        mLoadMoreFooterContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mLoadMoreFooterContainer.setVisibility(GONE);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Load more needs an idle list that can still scroll up but not down, so a list
                // short enough to fit on screen never triggers it.
                if (newState == SCROLL_STATE_IDLE && mLoadMoreEnabled && mOnLoadMoreListener != null
                        && canScrollVertically(-1) && !canScrollVertically(1)) {
                    mOnLoadMoreListener.onLoadMore(mLoadMoreFooterView);
                }
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Every adapter is wrapped, so positions seen through getAdapter() include the header at 0
        // and the footer at the end.
        super.setAdapter(adapter == null ? null : new WrapperAdapter(adapter));
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
    }

    /**
     * true: the header goes back as soon as the refresh listener has been called; false: it stays
     * until setRefreshing(false).
     */
    public void setIsAutoToDefault(boolean isAutoToDefault) {
        mIsAutoToDefault = isAutoToDefault;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
        // The footer shows only when load more is enabled and a footer view exists.
        // setLoadMoreFooterView calls this again, so the order of the two setters does not matter.
        mLoadMoreFooterContainer.setVisibility(enabled && mLoadMoreFooterView != null ? VISIBLE : GONE);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setRefreshHeaderView(View refreshHeaderView) {
        mRefreshHeaderContainer.removeAllViews();
        mRefreshHeaderView = refreshHeaderView;
        // The header view keeps its full refresh height and sits at the bottom of the shorter
        // container, so the pull reveals it from its bottom edge upward.
        mRefreshHeaderContainer.addView(refreshHeaderView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, refreshHeight(), Gravity.BOTTOM));
    }

    public void setLoadMoreFooterView(int layoutRes) {
        mLoadMoreFooterContainer.removeAllViews();
        mLoadMoreFooterView = LayoutInflater.from(getContext()).inflate(layoutRes, mLoadMoreFooterContainer, false);
        mLoadMoreFooterContainer.addView(mLoadMoreFooterView);
        setLoadMoreEnabled(mLoadMoreEnabled);
    }

    public void setRefreshing(boolean refreshing) {
        // A start needs refresh enabled, a header view and no refresh already running; a repeated
        // true is ignored. A stop acts only while a refresh is running.
        if (refreshing && !mRefreshing && mRefreshEnabled && mRefreshHeaderView != null) {
            // A programmatic start with the header closed still sends onStart first, with
            // automatic set to true, so the header learns its threshold before onRefresh.
            if (headerHeight() == 0) {
                trigger().onStart(true, refreshHeight(), refreshHeight());
            }
            mRefreshing = true;
            setHeaderHeight(refreshHeight());
            trigger().onRefresh();
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh();
            }
            // With auto-reset on, the header closes right after the listener returns, so work the
            // listener starts asynchronously does not keep the loading state shown.
            if (mIsAutoToDefault) {
                setRefreshing(false);
            }
        } else if (!refreshing && mRefreshing) {
            mRefreshing = false;
            setHeaderHeight(0);
            trigger().onComplete();
            trigger().onReset();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Pull handling is skipped while refreshing, so the header stays at refresh height until
        // setRefreshing(false).
        if (mRefreshEnabled && !mRefreshing && mRefreshHeaderView != null) {
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                mLastY = e.getY();
            } else if (action == MotionEvent.ACTION_MOVE) {
                float dy = mLastY < 0 ? 0 : e.getY() - mLastY;
                mLastY = e.getY();
                // A pull counts only while the header row is attached and not scrolled off the
                // top. Once the header is open, upward moves count too, so it can shrink again.
                if (mRefreshHeaderContainer.getParent() == this && mRefreshHeaderContainer.getTop() >= 0 && (dy > 0 || headerHeight() > 0)) {
                    if (headerHeight() == 0) {
                        trigger().onStart(false, refreshHeight(), refreshHeight());
                    }
                    // Half the finger distance is applied, clamped at 0. A 100 px downward move
                    // from 0 gives a 50 px header; a 80 px upward move from 30 gives max(0, 30 -
                    // 40) = 0.
                    setHeaderHeight(Math.max(0, headerHeight() + (int) (dy / 2)));
                    trigger().onMove(false, false, headerHeight());
                    return true;
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mLastY = -1;
                if (headerHeight() > 0) {
                    // With a 140 px header view, releasing at 150 starts the refresh, while
                    // releasing at 90 collapses the header to 0 and sends onReset.
                    if (headerHeight() >= refreshHeight()) {
                        trigger().onRelease();
                        setRefreshing(true);
                    } else {
                        setHeaderHeight(0);
                        trigger().onReset();
                    }
                    return true;
                }
            }
        }
        return super.onTouchEvent(e);
    }

    private int refreshHeight() {
        ViewGroup.LayoutParams lp = mRefreshHeaderView.getLayoutParams();
        // Uses the declared layout height when it is positive, else the measured height, which is
        // 0 before the view has been measured.
        return lp != null && lp.height > 0 ? lp.height : mRefreshHeaderView.getMeasuredHeight();
    }

    private int headerHeight() {
        // The container's layout height is the only record of how far the header is open;
        // setHeaderHeight writes it and requests a layout.
        return mRefreshHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        mRefreshHeaderContainer.getLayoutParams().height = height;
        mRefreshHeaderContainer.requestLayout();
    }

    private RefreshTrigger trigger() {
        // Unchecked cast: a header view that does not implement RefreshTrigger throws
        // ClassCastException at the first trigger call.
        return (RefreshTrigger) mRefreshHeaderView;
    }

    /**
     * Puts the header and footer around the inner adapter and shifts positions by one in both
     * directions.
     */
    private class WrapperAdapter extends Adapter<ViewHolder> {
        private final Adapter mAdapter;

        WrapperAdapter(Adapter adapter) {
            mAdapter = adapter;
            // Forwards the inner adapter's change events shifted by one to skip the header. Moves
            // are reported as a full data change instead of being shifted.
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // There are always two extra rows, even when the footer is GONE or the inner adapter
            // is empty; an empty list gives a count of 2.
            return mAdapter.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            // With 3 inner items, positions 1 to 3 map to inner positions 0 to 2, and position 4
            // is the footer.
            if (position == getItemCount() - 1) {
                return TYPE_LOAD_MORE_FOOTER;
            }
            return mAdapter.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                // Header and footer holders reuse the fixed containers instead of inflating views;
                // their content changes through the setters, not through binding.
                return new ViewHolder(mRefreshHeaderContainer) {
                };
            }
            if (viewType == TYPE_LOAD_MORE_FOOTER) {
                return new ViewHolder(mLoadMoreFooterContainer) {
                };
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            int type = getItemViewType(position);
            // The header and footer have nothing to bind; every other row goes to the inner
            // adapter one position lower.
            if (type != TYPE_REFRESH_HEADER && type != TYPE_LOAD_MORE_FOOTER) {
                mAdapter.onBindViewHolder(holder, position - 1);
            }
        }
    }
}
