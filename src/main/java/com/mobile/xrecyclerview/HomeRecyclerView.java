/*
 * A RecyclerView that wraps the caller's adapter so that header views come first and one footer
 * comes last, adding pull-to-refresh and load-more. Touches while at the top feed the drag
 * distance to an ArrowRefreshHeader, and a release that starts refreshing calls
 * LoadingListener.onRefresh. When an idle scroll reaches the last item, onLoadMore is called and
 * the footer shows. Changes from the inner adapter pass through dataObserver to WrapAdapter,
 * shifted by the header count. The headers and footers lists are passed by reference to
 * WrapAdapter, so changes made here show up in its counts.
 */
package com.mobile.xrecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.Space;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class HomeRecyclerView extends ObservableRecyclerView {

	private Context context;
	private boolean pullRefreshEnabled = true;
	private boolean loadingMoreEnabled = true;

	/**
	 * While true, onScrollStateChanged starts no further load-more.
	 */
	private boolean isLoadingData = false;
	/**
	 * While true, scrolling to the end starts no load-more. A pull-to-refresh resets it to false.
	 */
	private boolean noMoreData = false;

	private int refreshProgressStyle = -1;
	private int loadingMoreProgressStyle = -1;
	private ArrowRefreshHeader refreshHeader;
	private LoadingListener loadingListener;


	/**
	 * Built anew in each setAdapter call around the caller's adapter. Notifications from the inner
	 * adapter are re-sent to it with shifted positions.
	 */
	private RecyclerView.Adapter wrapAdapter;
	private RecyclerView.Adapter innerAdapter;

	/**
	 * Forwards every change reported by the inner adapter to the wrapper, shifted past the headers,
	 * so the wrapped list redraws. New data also ends a load-more or a refresh.
	 */
	private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
		@Override
		public void onChanged() {
			loadingComplete();
			wrapAdapter.notifyDataSetChanged();
		}

		@Override
		public void onItemRangeChanged(int positionStart, int itemCount) {
			// Positions are shifted past the headers. For example, inner position 3 with one
			// header becomes wrapper position 4.
			wrapAdapter.notifyItemRangeChanged(positionStart + headers.size(), itemCount);
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			loadingComplete();
			wrapAdapter.notifyItemRangeInserted(positionStart + headers.size(), itemCount);
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			wrapAdapter.notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
		}

		@Override
		public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
			// Both endpoints are shifted by the header count, like the range callbacks above.
			wrapAdapter.notifyItemMoved(fromPosition + headers.size(), toPosition + headers.size());
		}
	};

	public HomeRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HomeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * The staggered layout reports one last-visible position per span, and the largest is taken;
	 * for example [7, 9, 8] gives 9. The array must not be empty.
	 */
	private int findMax(int[] last) {
		int max = last[0];
		for (int value : last) {
			if (value > max) {
				max = value;
			}
		}
		return max;
	}

	/**
	 * Only pullRefreshEnabled is read from XML. When enabled, the ArrowRefreshHeader becomes
	 * header 0; otherwise a Space takes position 0. A hidden LoadingMoreFooter is always added.
	 */
	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XRecyclerView);
		pullRefreshEnabled = typedArray.getBoolean(R.styleable.XRecyclerView_pullRefreshEnabled, true);
		typedArray.recycle();
		if (pullRefreshEnabled) {
			ArrowRefreshHeader refreshHeader = new ArrowRefreshHeader(this.context);
			refreshHeader.setProgressStyle(refreshProgressStyle);
			this.refreshHeader = refreshHeader;
			headers.add(refreshHeader);
		} else {
			//add a HeaderView for pulling down the recyclerview to refresh.
			headers.add(0, new Space(getContext()));
		}

		LoadingMoreFooter footView = new LoadingMoreFooter(this.context);
		footView.setProgressStyle(loadingMoreProgressStyle);
		footView.setVisibility(View.GONE);
		addFootView(footView);
	}

	/**
	 * Clearing first means the footer list holds exactly one view, always at index 0.
	 */
	public void addFootView(final View view) {
		footers.clear();
		footers.add(view);
	}

	public interface LoadingListener {

		void onRefresh();

		void onLoadMore();
	}

	public void setLoadingListener(LoadingListener listener) {
		loadingListener = listener;
	}


	public void setLoadingMoreProgressStyle(int style) {
		loadingMoreProgressStyle = style;
		if (footers.size() > 0 && footers.get(0) instanceof LoadingMoreFooter) {
			((LoadingMoreFooter) footers.get(0)).setProgressStyle(style);
		}
	}

	/**
	 * The refresh header is looked for at index 0 first and then at index 1.
	 */
	public void setRefreshHeaderBg(int resId) {
		if (headers.get(0) instanceof ArrowRefreshHeader) {
			((ArrowRefreshHeader) headers.get(0)).setRefreshBg(resId);
		} else if (headers.size() >= 2 && headers.get(1) instanceof ArrowRefreshHeader) {
			((ArrowRefreshHeader) headers.get(1)).setRefreshBg(resId);
		}
	}

	public void setLoadingBg(int resId) {
		if (footers != null && footers.isEmpty() == false) {
			View view = footers.get(0);
			if (view instanceof LoadingMoreFooter) {
				((LoadingMoreFooter) view).setLoadingBg(resId);
			}
		}
	}

	/**
	 * Disabling hides the footer at once. Enabling leaves it hidden until the next load-more shows
	 * it.
	 */
	public void setLoadingMoreEnabled(boolean enabled) {
		loadingMoreEnabled = enabled;
		if (!enabled) {
			if (footers.size() > 0) {
				footers.get(0).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * -1 means no previous touch position is recorded. The next event then sets it, so the first
	 * move after that has a delta of 0.
	 */
	private float lastY = -1;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Once the list has scrolled away from the top, touches scroll normally and the recorded
		// position is forgotten.
		if (this.getCurrentScrollY() > 0) {
			lastY = -1;
			return super.onTouchEvent(ev);
		}
		if (lastY == -1) {
			lastY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Drag distance is damped by 1.5, so a 30 px finger move changes the header by 20 px.
			final float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (refreshHeader != null) {
				refreshHeader.onMove(deltaY / 1.5f);
				// Returning false without calling super keeps the list from scrolling while the
				// header is being pulled open but is not yet refreshing.
				if (refreshHeader.getVisiableHeight() > 0 && refreshHeader.getState() < ArrowRefreshHeader.STATE_REFRESHING) {
					return false;
				}
			}
			break;
		// Any other action, such as up or cancel, counts as a release. Only a release that starts
		// refreshing calls onRefresh and resets the load-more bookkeeping.
		default:
			lastY = -1; // reset


			if (refreshHeader != null
					&& refreshHeader.releaseAction() && loadingListener != null) {
				loadingListener.onRefresh();
				noMoreData = false;
				pendingCount = 0;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		// Checked only when scrolling stops, at most once per idle, and only while no load-more is
		// pending.
		if (state == RecyclerView.SCROLL_STATE_IDLE && loadingListener != null && !isLoadingData && loadingMoreEnabled) {

			LayoutManager layoutManager = getLayoutManager();
			int lastVisibleItemPosition;
			if (layoutManager instanceof GridLayoutManager) {
				lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
			} else if (layoutManager instanceof StaggeredGridLayoutManager) {
				int[] into = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
				((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(into);
				lastVisibleItemPosition = findMax(into);
			} else {
				// Any layout manager other than the two grid types must be a LinearLayoutManager
				// for this cast to succeed.
				lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
			}
			// Also requires a refresh header, so with pull refresh disabled this branch is never
			// entered. For example, itemCount 22 (footer included), childCount 8 and last visible
			// 21 start a load. A list whose items all fit on screen (itemCount == childCount)
			// never loads more.
			if (refreshHeader != null&&  layoutManager.getChildCount() > 0 && lastVisibleItemPosition >= layoutManager.getItemCount() - 1 &&
					layoutManager.getItemCount() > layoutManager.getChildCount() && !noMoreData &&
					refreshHeader.getState() < ArrowRefreshHeader.STATE_REFRESHING) {

				View footView = footers.get(0);
				// While isLoadingData is true, this method starts no further load-more; the inner
				// adapter's next data clears it (loadingComplete).
				isLoadingData = true;
				if (footView instanceof LoadingMoreFooter) {
					((LoadingMoreFooter) footView).setState(LoadingMoreFooter.STATE_LOADING);
				} else {
					footView.setVisibility(View.VISIBLE);
				}

				loadingListener.onLoadMore();
			}
		}
	}

	/**
	 * Ends a load-more or a refresh: the footer hides, a refreshing header shows DONE and
	 * collapses, and the next scroll to the end may load again.
	 */
	private void loadingComplete() {
		isLoadingData = false;
		// Footer index 0 must exist, which init and addFootView guarantee.
		footers.get(0).setVisibility(View.GONE);
		if (refreshHeader != null && refreshHeader.getState() == ArrowRefreshHeader.STATE_REFRESHING) {
			refreshHeader.refreshComplete();
		}
	}

	@Override
	protected boolean s() {
		return true;
	}

	/**
	 * Field initializers run before the constructor body calls init, so these lists exist when
	 * init adds to them.
	 */
	private ArrayList<View> headers = new ArrayList<View>();
	private ArrayList<View> footers = new ArrayList<View>();
	/**
	 * Maps positions as [headers][inner items][footers]. With 1 header, 5 items and 1 footer: 0 is
	 * the header, 1 to 5 are inner 0 to 4, 6 is the footer, and getItemCount is 7.
	 */
	static class WrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		RecyclerView.Adapter innerAdapter;
		ArrayList<View> headers;
		ArrayList<View> footers;

		WrapAdapter(ArrayList<View> headers, ArrayList<View> footers, RecyclerView.Adapter adapter) {
			this.innerAdapter = adapter;
			this.headers = headers;
			this.footers = footers;
		}

		public int getHeadersCount() {
			return headers.size();
		}

		public boolean isHeader(int position) {
			return position >= 0 && position < headers.size();
		}

		public int getFootersCount() {
			return footers.size();
		}

		public boolean isFooter(int position) {
			// True for the last footers.size() positions. With 7 items and 1 footer, only position
			// 6 matches.
			return position < getItemCount() && position >= (getItemCount() - footers.size());
		}

		/**
		 * True only for position 1, and only when there are at least two headers.
		 */
		public boolean isPlaceholder(int position) {
			return position == 1 && isHeader(position);
		}

		@Override
		public int getItemCount() {
			if (innerAdapter != null) {
				return getHeadersCount() + getFootersCount() + innerAdapter.getItemCount();
			} else {
				return getHeadersCount() + getFootersCount();
			}
		}

		@Override
		public long getItemId(int i) {
			// Header and footer positions, and every position when there is no inner adapter,
			// report id -1.
			if (innerAdapter != null && i >= getHeadersCount()) {
				int adjPosition = i - getHeadersCount();
				if (adjPosition < innerAdapter.getItemCount()) {
					return innerAdapter.getItemId(adjPosition);
				}
			}
			return -1;
		}

		// view types: -5 placeholder, -4 header, -3 footer
		@Override
		public int getItemViewType(int i) {
			// The placeholder test runs before the header test, so position 1 among the headers
			// gets -5 rather than -4.
			if (isPlaceholder(i)) {
				return -5;
			}
			if (isHeader(i)) {
				return -4;
			}
			if (isFooter(i)) {
				return -3;
			}
			int adjposition = i - getHeadersCount();
			int adapterCount;
			if (innerAdapter != null) {
				adapterCount = innerAdapter.getItemCount();
				if (adjposition < adapterCount) {
					return innerAdapter.getItemViewType(adjposition);
				}
			}
			// Reached for positions past the inner items that are not footers, or for any
			// non-header, non-footer position when innerAdapter is null.
			return 0;
		}

		@Override
		public void onAttachedToRecyclerView(RecyclerView recyclerView) {
			super.onAttachedToRecyclerView(recyclerView);
			LayoutManager manager = recyclerView.getLayoutManager();
			if (manager instanceof GridLayoutManager) {
				final GridLayoutManager gridManager = ((GridLayoutManager) manager);
				gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
					@Override
					public int getSpanSize(int position) {
						// Header and footer positions return gridManager.getSpanCount() spans; every other
						// position takes one.
						return (isHeader(position) || isFooter(position)) ? gridManager.getSpanCount() : 1;
					}
				});
			}
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Fixed views need no binding. Footer positions also fall through without binding,
			// because their adjusted position is at least the inner count.
			if (isHeader(position)) {
				return;
			}
			int adjPosition = position - getHeadersCount();
			int adapterCount;
			if (innerAdapter != null) {
				adapterCount = innerAdapter.getItemCount();
				if (adjPosition < adapterCount) {
					innerAdapter.onBindViewHolder(holder, adjPosition);
					return;
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			// Every header-type holder wraps headers.get(0), a placeholder wraps the last header,
			// and a footer wraps footers.get(0). The inner adapter's own view types must avoid -3,
			// -4 and -5.
			if (viewType == -4) {
				return new FixedViewHolder(headers.get(0));
			}
			if (viewType == -5) {
				return new FixedViewHolder(headers.get(Math.max(0, headers.size() - 1)));
			}
			if (viewType == -3) {
				return new FixedViewHolder(footers.get(0));
			}
			return innerAdapter.onCreateViewHolder(viewGroup, viewType);
		}

		@Override
		public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
			super.onViewAttachedToWindow(holder);
			ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
			// In a staggered grid, header and footer rows are stretched across all spans, matching
			// the full-width span lookup used for GridLayoutManager.
			if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams
					&& (isHeader(holder.getLayoutPosition()) || isFooter(holder.getLayoutPosition()))) {
				StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
				p.setFullSpan(true);
			}
		}

		private class FixedViewHolder extends RecyclerView.ViewHolder {
			public FixedViewHolder(View itemView) {
				super(itemView);
			}
		}
	}

	/**
	 * Unregistering from the previous inner adapter stops its changes from reaching the new
	 * wrapper. adapter must not be null, since the observer is registered on it.
	 */
	@Override
	public void setAdapter(@SuppressWarnings("rawtypes") RecyclerView.Adapter adapter) {
		if (innerAdapter != null) {
			innerAdapter.unregisterAdapterDataObserver(dataObserver);
		}
		innerAdapter = adapter;
		wrapAdapter = new WrapAdapter(headers, footers, adapter);
		super.setAdapter(wrapAdapter);
		innerAdapter.registerAdapterDataObserver(dataObserver);

	}

	/**
	 * Reset to 0 on each pull-to-refresh.
	 */
	private int pendingCount = 0;
}
