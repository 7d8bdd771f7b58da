/*
 * Checks the Guide tab, its banner carousel, its tiles and menu, and the other activities against
 * a StandInServer that records requests and posts. Visit statistics are found among the posts by a
 * backtick-separated fragment of their body. The helpers wait through AppHost.waitFor until such a
 * post arrives, then parse its body as JSON. Clicks are checked through the intent the activity
 * started next, and some target activities are then built from that intent. serveBanners swaps the
 * shipped banner list for one written into a temporary folder and restarts the server on that
 * folder.
 */
package com.peldaren.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.peldaren.guide.fragment.GuideFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import standin.StandInServer;

/**
 * The Guide tab and the pages, against the stand-in server with the start's data.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    /**
     * Holds the banner list written by serveBanners.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The server is up before AppHost.start clears the previous test's singletons and runs the
        // main-process setup; each test then builds its own activity.
        server = new StandInServer(new File("stubs/standin/data")).useAsProxy();
        AppHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JSONObject visitLog(String line) throws Exception {
        // Waits until the post exists, then searches again to parse it, so the body must be a JSON
        // object.
        AppHost.waitFor(() -> findVisitLog(line) != null);
        return new JSONObject(findVisitLog(line).bodyText());
    }

    private int visitLogs(String line) {
        int n = 0;
        // Counts posts to any URL whose body holds the fragment, unlike findVisitLog, which also
        // requires the visitLog URL.
        for (StandInServer.Post post : server.posts()) {
            n += post.bodyText().contains(line) ? 1 : 0;
        }
        return n;
    }

    private StandInServer.Post findVisitLog(String line) {
        // Returns the earliest matching post in the server's recorded order, or null when none has
        // arrived.
        for (StandInServer.Post post : server.posts()) {
            if (post.url.startsWith("http://api.appstore.example/logger/visitLog?") && post.bodyText().contains(line)) {
                return post;
            }
        }
        return null;
    }

    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private ConvenientBanner banner(Activity activity) throws Exception {
        ConvenientBanner banner = (ConvenientBanner) activity.findViewById(R.id.convenientBanner);
        // The carousel is visible only once banners have arrived.
        AppHost.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        return banner;
    }

    private String clipboard() {
        // Gets the application through AppHost.start, which also clears the singletons and runs
        // the main-process setup again; the clip's first item holds the copied text.
        ClipboardManager cmb = (ClipboardManager) AppHost.start().getSystemService(Context.CLIPBOARD_SERVICE);
        return cmb.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void startSendsVisitStatWithHeader() throws Exception {
        launch();
        JSONObject log = visitLog("`logtype=10001`position=180_0_0_0_0`");
        String header = log.getString("header");
        // The launch log's header starts with the package name and version and carries a session
        // id.
        assertTrue(header, header.startsWith("appPackageName=com.n2016officialappsguide.guide`ver=1.0`imei="));
        assertTrue(header, header.contains("`sid="));
        int before = visitLogs("`logtype=10001`position=180_0_0_0_0`");
        // Building SecondActivity must post one more log with the same logtype and position, so
        // the count rises above the one taken before.
        Robolectric.buildActivity(SecondActivity.class).setup();
        AppHost.waitFor(() -> visitLogs("`logtype=10001`position=180_0_0_0_0`") > before);
    }

    @Test
    public void bannersShowTurnLoopAndOpenTheirLinks() throws Exception {
        MainActivity activity = launch();
        ConvenientBanner banner = banner(activity);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // The shipped data holds two banners; the page count and both images are checked before
        // the carousel turns.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, banner.getChildAt(1).getVisibility());
        AppHost.waitFor(() -> pager.getChildCount() == 2 && ((ImageView) pager.getChildAt(0)).getDrawable() != null
                && ((ImageView) pager.getChildAt(1)).getDrawable() != null);
        for (int turn = 0; turn < 2; turn++) {
            int page = pager.getCurrentItem();
            // Each four seconds of looper time turn the carousel one page and it wraps: from page
            // 0 it goes to 1, then back to 0.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertEquals((page + 1) % 2, pager.getCurrentItem());
        }

        // Each click posts a logtype 10003 log with that banner's advertid; the first banner opens
        // a web link, the second a market link.
        pager.getChildAt(0).performClick();
        visitLog("`logtype=10003`advertid=3000000001`");
        assertEquals("http://www.appstore.example/topics/week", shadowOf(activity).getNextStartedActivity().getDataString());
        pager.getChildAt(1).performClick();
        visitLog("`logtype=10003`advertid=3000000002`");
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.game", market.getDataString());
    }

    private void serveBanners(String banners) throws Exception {
        // The server finds the banner list by host and path under its data folder.
        File json = new File(temp.getRoot(), "api.appstore.example/banner.json");
        json.getParentFile().mkdirs();
        Files.write(json.toPath(), banners.getBytes("UTF-8"));
        // Restarts the server on the temporary folder, where banner.json is the only file.
        server.stop();
        server = new StandInServer(temp.getRoot()).useAsProxy();
    }

    @Test
    public void bannerWithoutPictureShowsAndKeepsItsClick() throws Exception {
        String shipped = new String(Files.readAllBytes(new File("stubs/standin/data/api.appstore.example/banner.json").toPath()), "UTF-8");
        // With the picture field taken out of the second banner, there must still be two pages,
        // and that banner's click and link must still work.
        serveBanners(shipped.replace("\"picture\":\"http://img.appstore.example/banners/2.png\",", ""));
        MainActivity activity = launch();
        ViewPager pager = (ViewPager) banner(activity).getChildAt(0);
        AppHost.waitFor(() -> pager.getChildCount() == 2);
        pager.getChildAt(1).performClick();
        visitLog("`logtype=10003`advertid=3000000002`");
        assertEquals("market://details?id=com.example.game", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void noBannerHidesTheCarousel() throws Exception {
        serveBanners("{\"code\":200,\"data\":{\"banners\":[]}}");
        MainActivity activity = launch();
        // Once a request has reached the server, the main looper is drained so the reply's work
        // has run before the carousel is checked.
        AppHost.waitFor(() -> server.requests().size() > 0);
        AppHost.idle();
        assertEquals(View.GONE, activity.findViewById(R.id.convenientBanner).getVisibility());
    }

    @Test
    public void downloadButtonCopiesTheLinkAndSendsItsStat() throws Exception {
        MainActivity activity = launch();
        // Waits for the log with position=home before the button is pressed.
        visitLog("`position=home`");
        activity.findViewById(R.id.btn_download).performClick();
        // The button must copy GuideFragment.DOWNLOAD_URL and post a log with position=download.
        assertEquals(GuideFragment.DOWNLOAD_URL, clipboard());
        visitLog("`logtype=10003`position=download`");
    }

    @Test
    public void tilesOpenTheirTitledPages() {
        MainActivity activity = launch();
        // Each pair names an outer tile layout and one of its inner layouts; the page and title at
        // the same index are what that tile must open and show.
        int[][] tiles = {{R.id.list_item_1, R.id.layout_1_1}, {R.id.list_item_1, R.id.layout_1_2},
                {R.id.list_item_2, R.id.layout_1_1}, {R.id.list_item_2, R.id.layout_1_2}};
        Class<?>[] pages = {ThirdActivity.class, SixthActivity.class, FourthActivity.class, FifthActivity.class};
        String[] titles = {"All you want of entertainment is here!", "Unlimited Full Movie & High Quality Music",
                "HD Video & Recommended TV shows", "Advanced Download Technology & Working Live TV Channels"};
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i][0]).findViewById(tiles[i][1]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // The started intent names the page class, and the page built from the same intent
            // must show the expected toolbar title.
            assertEquals(pages[i].getName(), intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity page = Robolectric.buildActivity((Class<Activity>) pages[i], intent).setup().get();
            assertEquals(titles[i], ((Toolbar) page.findViewById(R.id.toolbar)).getTitle());
        }
    }

    @Test
    public void agreementMenuOpensTheAgreement() throws Exception {
        MainActivity activity = launch();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_agreement, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.webview);
        // The page loads agreement.html from the app's assets, and that asset must exist.
        assertEquals("file:///android_asset/agreement.html", shadowOf(webView).getLastLoadedUrl());
        assertNotNull(page.getAssets().open("agreement.html"));
    }

    @Test
    public void otherPagesOpen() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // FirstActivity copies MainActivity.DOWNLOAD_URL and confirms with a toast.
        first.findViewById(R.id.btn_copy).performClick();
        assertEquals(MainActivity.DOWNLOAD_URL, clipboard());
        assertEquals("Copy success!", ShadowToast.getTextOfLatestToast());
        // The remaining pages only need to build and have a content view.
        for (Class<? extends Activity> page : java.util.Arrays.asList(SecondActivity.class, SeventhActivity.class, EighthActivity.class)) {
            assertNotNull(Robolectric.buildActivity(page).setup().get().findViewById(android.R.id.content));
        }
    }
}
