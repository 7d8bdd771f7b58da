/*
 * Drives a HomeRecyclerView with pull-to-refresh switched on, using touch events on Robolectric's
 * main looper. It lays out six 100-pixel text rows in a 300-pixel-high view, with a
 * LoadingListener counting refreshes and loads. It checks that a changed item shows, that a pull
 * undone before release does not refresh while a full pull does, and that dragging to the end
 * calls onLoadMore once for each drag that reaches the end. Rows inserted after the first load are
 * reached by the second drag.
 */
package com.mobile.xrecyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeRecyclerViewTest {

    /**
     * The adapter reads these rows, so every change here must be followed by a notify call before
     * the view shows it.
     */
    private final List<String> items = new ArrayList<>();
    private int refreshes;
    private int loads;

    @Test
    public void pullRefreshesScrollToEndLoadsMoreAndFirstItemShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Pull refresh is switched on through the attribute set the constructor receives.
        HomeRecyclerView list = new HomeRecyclerView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.pullRefreshEnabled, "true").build());
        list.setLayoutManager(new LinearLayoutManager(activity));
        for (int i = 0; i < 6; i++) {
            items.add("item " + i);
        }
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView text = new TextView(parent.getContext());
                // Each row is 100 pixels high, so the 300-pixel view shows about three of the six
                // rows and leaves room to scroll to the end.
                text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(text) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(items.get(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        list.setAdapter(adapter);
        list.setLoadingListener(new HomeRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        idle();
        assertTrue(shown(list).contains("item 0"));
        items.set(0, "item 0 changed");
        adapter.notifyItemChanged(0);
        idle();
        assertTrue(shown(list).contains("item 0 changed"));

        // Drags from y 100 to 400 and back to 100 before release, so the pull ends where it began
        // and must not refresh.
        drag(list, 100, 400, 100); // pulled down, pushed back up: no refresh
        assertEquals(0, refreshes);
        drag(list, 100, 400);
        assertEquals(1, refreshes);
        adapter.notifyDataSetChanged(); // the refreshed data ends the refresh
        // Advancing the looper by 1200 ms runs any delayed work posted when the refresh ended,
        // before the next drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));

        // Dragging up from 500 to 0 scrolls toward the end of the list, and reaching it calls
        // onLoadMore.
        drag(list, 500, 0);
        assertTrue(list.getCurrentScrollY() > 0);
        assertEquals(1, loads);
        for (int i = 6; i < 9; i++) {
            items.add("item " + i);
        }
        // With three rows added, another drag reaches the new end and loads again, taking the
        // count from 1 to 2.
        adapter.notifyItemRangeInserted(6, 3);
        idle();
        drag(list, 500, 0);
        assertEquals(2, loads);
        assertTrue(shown(list).contains("item 8"));
    }

    private static void drag(RecyclerView list, float... ys) {
        // All events share the down time; the moves come 10 ms apart, and the up comes 1000 ms
        // after the down at the last y.
        long start = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * i, MotionEvent.ACTION_MOVE, 50, ys[i], 0));
        }
        float last = ys[ys.length - 1];
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 1000, MotionEvent.ACTION_UP, 50, last, 0));
        idle();
    }

    /**
     * Runs all work currently posted to the main looper, such as the layout that follows a notify
     * call.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only TextView children are collected, so any other child views are left out.
     */
    private static List<String> shown(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof TextView) {
                texts.add(((TextView) list.getChildAt(i)).getText().toString());
            }
        }
        return texts;
    }
}
