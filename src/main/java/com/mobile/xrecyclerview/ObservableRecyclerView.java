package com.mobile.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView that keeps its vertical scroll offset up to date as the list scrolls, so a
 * subclass can tell whether the list is at its top (offset 0). While the first item is laid out
 * the offset is read off it, else the scrolled distances are added up.
 */
public class ObservableRecyclerView extends RecyclerView {

	private int currentScrollY;

	public ObservableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onScrolled(int dx, int dy) {
		super.onScrolled(dx, dy);
		View first = getChildAt(0);
		if (first != null && getChildLayoutPosition(first) == 0) {
			// Exact while item 0 is laid out: a top padding of 10 with its top at -40 gives 50.
			currentScrollY = getPaddingTop() - getLayoutManager().getDecoratedTop(first);
		} else {
			// Otherwise only dy is added; the value is read exactly again as soon as item 0 comes
			// back.
			currentScrollY += dy;
		}
	}

	public int getCurrentScrollY() {
		return currentScrollY;
	}

	/**
	 * A hook for subclasses; HomeRecyclerView answers true. Nothing in the project tells what it
	 * decides, so this class does not read it.
	 */
	protected boolean s() {
		return false;
	}
}
