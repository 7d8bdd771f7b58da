/*
 * Horizontal footer row made of an indicator at child index 0 and a "Loading..." label; setState
 * toggles the row's visibility, and setProgressStyle swaps only the indicator, relying on it
 * staying at index 0.
 */
package com.mobile.xrecyclerview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The list's last row: shown while more rows load, hidden once they have come.
 */
public class LoadingMoreFooter extends LinearLayout {

    public final static int STATE_LOADING = 0;
    public final static int STATE_COMPLETE = 1;

    private TextView text;

    public LoadingMoreFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        int padding = ScreenUtils.dpToPx(context, 8);
        setPadding(padding, padding, padding, padding);
        addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        text = new TextView(context);
        text.setText("Loading...");
        addView(text);
    }

    public void setState(int state) {
        // Any value other than STATE_LOADING, including STATE_COMPLETE, sets GONE, so the hidden
        // footer takes no space in the list.
        setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
    }

    /**
     * As in ArrowRefreshHeader: -1 shows the refresh_loading_arrow animation, any other style a
     * ProgressBar.
     */
    public void setProgressStyle(int style) {
        // Drops the current indicator, which is kept first because the constructor adds it before
        // the label and both branches below insert at index 0.
        removeViewAt(0);
        if (style == -1) {
            ImageView imageView = new ImageView(getContext());
            // The resource must inflate to an AnimationDrawable, since the next line casts it and
            // starts the animation.
            imageView.setImageResource(R.drawable.refresh_loading_arrow);
            ((AnimationDrawable) imageView.getDrawable()).start();
            addView(imageView, 0);
        } else {
            addView(new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall), 0);
        }
    }

    public void setLoadingBg(int resId) {
        setBackgroundResource(resId);
    }
}
