/*
 * A RecyclerView that wraps the caller's adapter so the rows the view sees are the header, then
 * the caller's rows shifted down by one, then the footer. Touch moves at the top of the list feed
 * the header, and releasing the finger may start onRefresh. A scroll that comes to rest on the
 * last row starts onLoadMore and shows the footer as loading. The caller ends each load by calling
 * refreshComplete or loadMoreComplete. The flag isLoadingData and the header's state keep a
 * load-more from starting while another load is running.
 */
package com.mobile.xrecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView with a pull-to-refresh header (ArrowRefreshHeader) and a load-more footer
 * (LoadingMoreFooter). The caller's adapter is wrapped: position 0 is the header and the last
 * position the footer.
 */
public class XRecyclerView extends RecyclerView {

    /**
     * The wrapped adapter's view types must differ from these two values, because
     * onCreateViewHolder checks for them first and would hand out the header or footer view
     * instead.
     */
    private static final int TYPE_HEADER = -4;
    private static final int TYPE_FOOTER = -3;

    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    /**
     * Set when a load-more starts and cleared only by loadMoreComplete; while it is set,
     * onScrollStateChanged starts no further load.
     */
    private boolean isLoadingData = false;
    private ArrowRefreshHeader refreshHeader;
    private LoadingMoreFooter footView;
    private LoadingListener loadingListener;
    /**
     * Raw Y of the previous touch event, so each move can find its delta; -1 means there is no
     * baseline yet and is set again when a gesture ends.
     */
    private float lastY = -1;

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only pullRefreshEnabled is read from XML, defaulting to true; the TypedArray is recycled
        // right after reading.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XRecyclerView);
        pullRefreshEnabled = typedArray.getBoolean(R.styleable.XRecyclerView_pullRefreshEnabled, true);
        typedArray.recycle();
        refreshHeader = new ArrowRefreshHeader(context);
        refreshHeader.setProgressStyle(-1);
        footView = new LoadingMoreFooter(context);
        footView.setVisibility(View.GONE);
    }

    public interface LoadingListener {

        void onRefresh();

        void onLoadMore();
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    /**
     * Disabling also hides the footer.
     */
    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            footView.setState(LoadingMoreFooter.STATE_COMPLETE);
        }
    }

    /**
     * Ends a pull-to-refresh: the header shows DONE, then collapses.
     */
    public void refreshComplete() {
        refreshHeader.refreshComplete();
    }

    /**
     * Ends a load-more: the footer hides and the next scroll to the end may load again.
     */
    public void loadMoreComplete() {
        isLoadingData = false;
        footView.setState(LoadingMoreFooter.STATE_COMPLETE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // RecyclerView only ever holds the wrapper, so getAdapter returns the WrapAdapter, and
        // every position it reports is one more than the caller's.
        super.setAdapter(new WrapAdapter(adapter));
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || isLoadingData || !loadingMoreEnabled) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        // The cast requires a LinearLayoutManager or a subclass; any other layout manager throws a
        // ClassCastException here.
        int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // All four must hold: rows are attached, the last visible row is the final one (the
        // footer), the list holds more rows than are on screen, and the header is not refreshing.
        // For example, 20 caller rows make 22 in all, so last visible position 21 passes; a list
        // that fits on one screen never loads more.
        if (layoutManager.getChildCount() > 0
                && lastVisibleItemPosition >= layoutManager.getItemCount() - 1
                && layoutManager.getItemCount() > layoutManager.getChildCount()
                && refreshHeader.getState() < ArrowRefreshHeader.STATE_REFRESHING) {
            // The flag is set before the callback, so a scroll stop that happens during the
            // callback cannot start a second load.
            isLoadingData = true;
            footView.setState(LoadingMoreFooter.STATE_LOADING);
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If the down event never reached this view, the first event still sets a baseline, so its
        // delta is 0 and it causes no jump.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down; the baseline moves on with every move
                // event.
                final float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header grows only while the list is at its top.
                if (pullRefreshEnabled && !canScrollVertically(-1)) {
                    // The header gets two thirds of the finger's travel, so a 30 px drag passes
                    // 20.
                    refreshHeader.onMove(deltaY / 1.5f);
                    // While the header shows and is not yet refreshing, the move is not passed to
                    // RecyclerView, so the list does not scroll while the header is being pulled.
                    if (refreshHeader.getVisiableHeight() > 0
                            && refreshHeader.getState() < ArrowRefreshHeader.STATE_REFRESHING) {
                        return false;
                    }
                }
                break;
            default:
                // Up, cancel and any other action end the gesture. releaseAction is called before
                // the listener check, so the header acts on the release even when no listener is
                // set; onRefresh runs only when releaseAction returns true.
                lastY = -1;
                if (pullRefreshEnabled && !canScrollVertically(-1)
                        && refreshHeader.releaseAction() && loadingListener != null) {
                    loadingListener.onRefresh();
                }
                break;
        }
        // Every event other than a held pull move also goes to RecyclerView's own handling.
        return super.onTouchEvent(ev);
    }

    /**
     * Header at position 0, the inner adapter's items, the footer last. Changes of the inner
     * adapter are passed on as a whole-list change.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {

        /**
         * The caller's adapter; its position p appears as p + 1 in this wrapper.
         */
        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    // The +1 skips the header row, so a change at caller position 0 is reported at
                    // position 1.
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
                    // A move is reported as a whole-list change rather than as a shifted move.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // There are always two extra rows, so an empty caller adapter still gives 2 rows: the
            // header and the footer.
            return adapter.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            // With 5 caller rows there are 7 rows in all: position 6 is the footer, and positions
            // 1 to 5 map to caller rows 0 to 4.
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return adapter.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                // ViewHolder is abstract, hence the empty anonymous subclass around the one header
                // view created in the constructor.
                return new ViewHolder(refreshHeader) {
                };
            }
            if (viewType == TYPE_FOOTER) {
                return new ViewHolder(footView) {
                };
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The header and footer rows are never bound; their views are driven directly by
            // XRecyclerView's methods.
            if (position > 0 && position < getItemCount() - 1) {
                adapter.onBindViewHolder(holder, position - 1);
            }
        }
    }
}
