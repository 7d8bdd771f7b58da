/*
 * A pull-to-refresh header whose visible height is the height of an inner container that starts at
 * zero. onMove grows or shrinks the container and switches between NORMAL and RELEASE_TO_REFRESH
 * around measuredHeight. releaseAction either enters REFRESHING and settles at measuredHeight, or
 * collapses back to zero. refreshComplete shows DONE, then 800 ms later collapses the header and
 * returns it to NORMAL.
 */
package com.mobile.xrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class ArrowRefreshHeader extends LinearLayout {

	private LinearLayout container;
	private SimpleViewSwitcher progressView;
	
	private int state = STATE_NORMAL;

	private Context context;

	/**
	 * A single Handler shared by every header instance, bound to the looper of the thread that
	 * loads this class.
	 */
	protected static Handler handler = new Handler();

	/**
	 * The natural height of the header content. It is the threshold for release-to-refresh and the
	 * height held while refreshing.
	 */
	public int measuredHeight;
	private int progressStyle = -1;
	private int maxPullHeight = 0;
	public final static int STATE_NORMAL = 0;
	public final static int STATE_RELEASE_TO_REFRESH = 1;
	public final static int STATE_REFRESHING = 2;
	public final static int STATE_DONE = 3;
	
	public ArrowRefreshHeader(Context context) {
		super(context);
		initView(context);
	}
	
	public ArrowRefreshHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xrecycle_header, null);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		this.setLayoutParams(lp);
		this.setPadding(0, 0, 0, 0);
		
		// Adding the container at height 0 keeps the header hidden until it is pulled. Bottom
		// gravity keeps its content anchored to the bottom edge as it grows.
		addView(container, new LayoutParams(LayoutParams.FILL_PARENT, 0));
		this.setGravity(Gravity.BOTTOM);

		progressView = (SimpleViewSwitcher)findViewById(R.id.listview_header_progressbar);
		
		
		measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		measuredHeight = getMeasuredHeight();
		// Moves stop growing the header once its height has reached 66dp; moves up still shrink it.
		maxPullHeight = ScreenUtils.dpToPx(context, 66.0F);
	}

	/**
	 * Setting the current state again returns early, so the arrow animation is not restarted. The
	 * casts assume child 0 is an ImageView holding an AnimationDrawable, which
	 * setProgressStyle(-1) provides. DONE and RELEASE_TO_REFRESH are only stored.
	 */
	public void setState(int state) {
		if (state == this.state) return;
		
		switch (state) {
		case STATE_REFRESHING: 
			if(progressStyle == -1)
				((AnimationDrawable) ((ImageView) progressView.getChildAt(0)).getDrawable()).start();
			
			
			break;
		case STATE_RELEASE_TO_REFRESH: 
			break;
		case STATE_NORMAL: 
			if(progressStyle == -1){
				((AnimationDrawable) ((ImageView) progressView.getChildAt(0)).getDrawable()).stop();
			}
			break;
		default:
		}

		this.state = state;
	}
	
	public void reset() {
		animateHeight(0);
		this.setState(STATE_NORMAL);
	}
	
	public void refreshComplete(){
		setState(STATE_DONE);
		handler.postDelayed(new Runnable(){
			public void run() {
				reset();
			}
			
		}, 800);
	}

	/**
	 * Animates over 300 ms from the current visible height to toHeight, applying each step through
	 * setVisiableHeight.
	 */
	private void animateHeight(int toHeight) {
		ValueAnimator ani = ValueAnimator.ofInt(getVisiableHeight(), toHeight);
		ani.setDuration(300).start();
		ani.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int height = (Integer) animation.getAnimatedValue();
				setVisiableHeight(height);
			}
		});
		ani.start();
	}

	public int getState() {
		return state;
	}

	/**
	 * Moves up while the header is hidden are ignored. Growth is checked before the delta is
	 * added, so the height can pass maxPullHeight by one move. For example, with maxPullHeight
	 * 198, visible 190 and delta 20, the height becomes 210, and further moves down are ignored.
	 */
	public void onMove(float delta) {
		if (getVisiableHeight() > 0 || delta > 0) {
			if(delta < 0 || maxPullHeight > getVisiableHeight())
			setVisiableHeight((int) delta + getVisiableHeight());
			if (state <= STATE_RELEASE_TO_REFRESH) { // 未处于刷新状态，更新箭头
				if (getVisiableHeight() > measuredHeight) {
					setState(STATE_RELEASE_TO_REFRESH);
				} else {
					setState(STATE_NORMAL);
				}
			}
		}
	}

	/**
	 * Returns true only when this release has just entered REFRESHING. A release during an ongoing
	 * refresh still settles the header at measuredHeight but returns false.
	 */
	public boolean releaseAction() {
		boolean isOnRefresh = false;
		int height = getVisiableHeight();

		if (getVisiableHeight() > measuredHeight && state < STATE_REFRESHING) {
			setState(STATE_REFRESHING);
			isOnRefresh = true;
		}
		// refreshing and header isn't shown fully. do nothing.
		if (state == STATE_REFRESHING && height <= measuredHeight) {
		}
		int destHeight = 0; // default: scroll back to dismiss header.
		if (state == STATE_REFRESHING) {
			destHeight = measuredHeight;
		}
		animateHeight(destHeight);
		
		return isOnRefresh;
	}

	/**
	 * Negative heights are clamped to 0, so moves up never give the container a negative height.
	 */
	public void setVisiableHeight(int height) {
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		lp.height = height;
		container.setLayoutParams(lp);
	}
	
	

	public int getVisiableHeight() {
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		return lp.height;
	}
	
	/**
	 * Style -1 uses an animated arrow image; any other value uses a plain platform ProgressBar.
	 * setState only animates the arrow when the style is -1.
	 */
	public void setProgressStyle(int style) {
		progressStyle = style;
		if(style == -1){
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(R.drawable.refresh_loading_arrow);

			progressView.setView(imageView);
		} else {
			progressView.setView(
			new ProgressBar(context, null, android.R.attr.progressBarStyle));
		}
	}

	public void setRefreshBg(int bgResId){
		if(container != null)
			container.setBackgroundResource(bgResId);
	}
}
