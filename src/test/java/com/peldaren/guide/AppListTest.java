/*
 * Drives the Hot Apps and Hot Games tabs of a freshly started app against a StandInServer. Each
 * test picks a tab through the ViewPager and waits on the looper until the XRecyclerView reaches
 * an expected row count. It then drives touches, scrolls and clicks and checks the rows, the
 * spinner, the refresh header, the footer and the page requests the server recorded. Several tests
 * swap the shipped data for pages written into a temporary folder, so a list type's first page
 * answers with a chosen body and HTTP status and no other page exists. setUp builds the server,
 * the app and the activity in that order.
 */
package com.peldaren.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.xrecyclerview.ArrowRefreshHeader;
import com.mobile.xrecyclerview.XRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;

import standin.StandInServer;

/**
 * Hot Apps and Hot Games, run from MainActivity against the stand-in server's lists.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppListTest {

    /**
     * Holds the pages written by firstPage; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * serveTestData may replace this during a test; tearDown stops whichever server is current
     * then.
     */
    private StandInServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server is up before AppHost.start clears the previous test's singletons and HTTP
        // clients, so the app builds its clients while this server runs.
        server = new StandInServer(new File("stubs/standin/data")).useAsProxy();
        AppHost.start();
        // setup takes the activity through create, start and resume, so the pager and its
        // fragments exist before a test picks a tab.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Tabs are 0 Guide, 1 Hot Apps and 2 Hot Games; the fragment is found by the tag
     * FragmentPagerAdapter gives it, built from the pager id and the position.
     */
    private View showTab(int position) {
        ((ViewPager) activity.findViewById(R.id.vp_pager)).setCurrentItem(position);
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_pager + ":" + position).getView();
    }

    private static int rows(XRecyclerView list) {
        // The adapter counts the refresh header at position 0 and the load-more footer at the last
        // position, so 9 rows mean 11 items.
        return list.getAdapter().getItemCount() - 2;
    }

    private static void pull(XRecyclerView list) {
        // A 300-pixel downward drag from near the top, with all three events at the same moment,
        // which the tests expect the list to take as pull-to-refresh.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    private static void scrollToEnd(XRecyclerView list) throws Exception {
        // The last adapter position is the footer, so scrolling there brings it on screen.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHost.waitFor(() -> list.getChildCount() > 0);
        // After layout the looper clock moves on 100 ms, then the idle scroll state is reported by
        // hand; that is the point where the tests expect the list to ask for the next page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.onScrollStateChanged(XRecyclerView.SCROLL_STATE_IDLE);
    }

    private int pageRequests(int type, int page) {
        int n = 0;
        for (String request : server.requests()) {
            // The query must hold type and page with exactly the given values, each followed by &
            // or the end: for type 0 and page 1, '/apps/top.json?type=0&page=1' counts but
            // '/apps/top.json?type=0&page=10' does not.
            n += request.matches(".*/apps/top\\.json\\?(.*&)?type=" + type + "(&.*)?")
                    && request.matches(".*[?&]page=" + page + "(&.*)?") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void hotAppsLoadFilterRefreshAndLoadMore() throws Exception {
        // Position 1 is Hot Apps; its spinner shows until the first page arrives.
        View tab = showTab(1);
        XRecyclerView list = (XRecyclerView) tab.findViewById(R.id.app_recyclerview);
        View loader = tab.findViewById(R.id.pb_load);
        assertEquals(View.VISIBLE, loader.getVisibility());
        // The shipped first page gives 9 rows; the adapter can be null until the reply comes.
        AppHost.waitFor(() -> list.getAdapter() != null && rows(list) == 9);
        assertEquals(View.GONE, loader.getVisibility());
        AppHost.waitFor(() -> list.getChildCount() > 2);
        // Child 0 is the header, so the first row is child 1; the loop skips child 0 and the last
        // child, and no row it reaches may be named App Guide.
        assertEquals("Photo Editor", ((TextView) list.getChildAt(1).findViewById(R.id.app_name)).getText());
        for (int i = 1; i < list.getChildCount() - 1; i++) {
            assertFalse("App Guide".equals(((TextView) list.getChildAt(i).findViewById(R.id.app_name)).getText()));
        }

        ArrowRefreshHeader header = (ArrowRefreshHeader) list.getChildAt(0);
        // The pull is made only once the header has settled in its normal state.
        AppHost.waitFor(() -> header.getState() == ArrowRefreshHeader.STATE_NORMAL);
        pull(list);
        // The second request for page 1 of type 0 is the refresh; the count stays at 9, so a
        // refresh replaces the rows rather than adding to them.
        AppHost.waitFor(() -> pageRequests(0, 1) == 2 && header.getState() == ArrowRefreshHeader.STATE_DONE);
        assertEquals(9, rows(list));
        // One second of looper time brings the header back from done to normal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ArrowRefreshHeader.STATE_NORMAL, header.getState());

        // The first scroll to the end loads page 2, bringing the rows to 14; the next asks for
        // page 3, which adds none, and the footer hides.
        scrollToEnd(list);
        AppHost.waitFor(() -> rows(list) == 14);
        scrollToEnd(list);
        AppHost.waitFor(() -> pageRequests(0, 3) == 1);
        View footer = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        AppHost.waitFor(() -> footer.getVisibility() == View.GONE);
        assertEquals(14, rows(list));
    }

    @Test
    public void hotGamesRowsOpenTheMarketWithTheirIcons() throws Exception {
        View tab = showTab(2);
        XRecyclerView list = (XRecyclerView) tab.findViewById(R.id.app_recyclerview);
        // Position 2 is Hot Games with 8 rows; a click on a row and one on a row's download button
        // each start a market link for that row's package.
        AppHost.waitFor(() -> list.getAdapter() != null && rows(list) == 8 && list.getChildCount() > 3);
        list.getChildAt(1).performClick();
        assertEquals("market://details?id=com.example.racing", shadowOf(activity).getNextStartedActivity().getDataString());
        list.getChildAt(2).findViewById(R.id.tv_download).performClick();
        assertEquals("market://details?id=com.example.puzzle", shadowOf(activity).getNextStartedActivity().getDataString());
        ImageView icon = (ImageView) list.getChildAt(1).findViewById(R.id.app_icon);
        // The wait ends once the loaded icon bitmap's pixel at (8, 8) equals the expected colour
        // value.
        AppHost.waitFor(() -> icon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(8, 8) == 0xFFFDD835);
    }

    // The stand-in's reply, with its status, to the first page of a list type, from the test's own data
    private void firstPage(int type, String body, int status) throws IOException {
        // The file name is host and path, then @ and the query's pairs joined by commas, so type 0
        // gives api.appstore.example/apps/top.json@type=0,page=1.
        File page = new File(temp.getRoot(), "api.appstore.example/apps/top.json@type=" + type + ",page=1");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), body.getBytes());
        // The .status file beside the page holds the HTTP status as decimal text.
        Files.write(new File(page.getPath() + ".status").toPath(), String.valueOf(status).getBytes());
    }

    private void serveTestData() throws IOException {
        // The old server stops first; the new one serves only what firstPage wrote, so any other
        // page request finds nothing.
        server.stop();
        server = new StandInServer(temp.getRoot()).useAsProxy();
    }

    @Test
    public void rejectedFirstLoadsHideTheLoader() throws Exception {
        // A 500 reply carrying an error code and a 200 reply with an empty app list; on each tab
        // the spinner shows first and must hide once the load ends.
        firstPage(0, "{\"code\":500}", 500);
        firstPage(1, "{\"code\":200,\"data\":{\"apps\":[]}}", 200);
        serveTestData();
        for (int position = 1; position <= 2; position++) {
            View loader = showTab(position).findViewById(R.id.pb_load);
            assertEquals(View.VISIBLE, loader.getVisibility());
            AppHost.waitFor(() -> loader.getVisibility() == View.GONE);
        }
    }

    @Test
    public void sizesWithAFractionShowInALocaleWithADecimalComma() throws Exception {
        Locale locale = Locale.getDefault();
        // German writes fractions with a decimal comma; the old default comes back in finally so
        // later tests keep theirs.
        Locale.setDefault(Locale.GERMANY);
        try {
            XRecyclerView list = (XRecyclerView) showTab(1).findViewById(R.id.app_recyclerview);
            AppHost.waitFor(() -> list.getAdapter() != null && rows(list) == 9 && list.getChildCount() > 1);
            // The size must still read 1.5 with a dot, so its formatting does not follow the
            // default locale.
            assertEquals("1.1 | 1.5MB", ((TextView) list.getChildAt(1).findViewById(R.id.tv_versionName_size)).getText().toString());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void anErrorPageEndsTheFirstLoad() throws Exception {
        // A 502 reply with an HTML body is not JSON, and the spinner must still hide.
        firstPage(0, "<html><body>Bad Gateway</body></html>", 502);
        serveTestData();
        View loader = showTab(1).findViewById(R.id.pb_load);
        AppHost.waitFor(() -> loader.getVisibility() == View.GONE);
    }

    @Test
    public void failedRequestsEndTheLoadingState() throws Exception {
        // Only the first page of Hot Apps, as the shipped data has it
        firstPage(0, new String(Files.readAllBytes(new File("stubs/standin/data/api.appstore.example/apps/top.json@type=0,page=1").toPath())), 200);
        // Only page 1 exists now, so every request for page 2 fails.
        serveTestData();
        View tab = showTab(1);
        XRecyclerView list = (XRecyclerView) tab.findViewById(R.id.app_recyclerview);
        AppHost.waitFor(() -> list.getAdapter() != null && rows(list) == 9 && list.getChildCount() > 0);
        ArrowRefreshHeader header = (ArrowRefreshHeader) list.getChildAt(0);
        AppHost.waitFor(() -> header.getState() == ArrowRefreshHeader.STATE_NORMAL);

        scrollToEnd(list);
        AppHost.waitFor(() -> pageRequests(0, 2) == 1);
        // With 9 rows and the header at 0, the footer sits at position 10 and must hide after page
        // 2 fails.
        View footer = list.getLayoutManager().findViewByPosition(10);
        AppHost.waitFor(() -> footer.getVisibility() == View.GONE);
        scrollToEnd(list);
        // A second scroll asks for page 2 again, so a failed page is asked for anew rather than
        // skipped.
        AppHost.waitFor(() -> pageRequests(0, 2) == 2);

        // With the server stopped, the refresh fails; the header must still reach done and the 9
        // rows stay.
        server.stop();
        list.scrollToPosition(0);
        // The header is child 0 only once the list is back at the top, which pull needs.
        AppHost.waitFor(() -> list.getChildAt(0) == header);
        pull(list);
        AppHost.waitFor(() -> header.getState() == ArrowRefreshHeader.STATE_DONE);
        assertTrue(rows(list) == 9);
    }
}
