/*
 * A ViewGroup that sizes its single child to exactly its own measured size and places it at its
 * top-left corner, so swapping content with setView never changes the container's own size.
 */
package com.mobile.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds one child at a time: setView replaces it. The child fills this view.
 */
public class SimpleViewSwitcher extends ViewGroup {

    public SimpleViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setView(View view) {
        removeAllViews();
        addView(view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // View's default measuring sets this view's size from the specs and ignores the child; the
        // child is then forced to that same width and height with EXACTLY.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0) {
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            // Child coordinates are relative to this view, so the child spans from 0,0 to width r
            // - l and height b - t.
            getChildAt(0).layout(0, 0, r - l, b - t);
        }
    }
}
