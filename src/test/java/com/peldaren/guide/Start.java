/*
 * Runs the app once as a launcher would, against a StandInServer on the shipped data, on a 360 by
 * 640 dp screen so the saved pictures have a fixed size. It waits for the Guide tab's first banner
 * image, prints the toolbar title and tab labels and saves a picture of the whole window. It then
 * switches to Hot Apps, prints the app names of the rows on screen, saves a second picture and
 * prints each request the server recorded.
 */
package com.peldaren.guide;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import standin.StandInServer;

/**
 * The start command (README): runs the stand-in server with its shipped data, launches the app as
 * a launcher does, prints what the screen shows and what reached the server, and saves a picture
 * of the Guide tab and of the Hot Apps tab under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    @Test
    public void start() throws Exception {
        // The server is up before AppHost.start resets the app's singletons, so the app's requests
        // from the start reach it.
        StandInServer server = new StandInServer(new File("stubs/standin/data")).useAsProxy();
        AppHost.start();
        // A MAIN intent with the LAUNCHER category, addressed to MainActivity in the app's
        // package.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.peldaren.guide", MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ConvenientBanner banner = (ConvenientBanner) activity.findViewById(R.id.convenientBanner);
        AppHost.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        // The first banner page's image must be loaded, and one more second of looper time lets
        // the screen settle before the picture.
        AppHost.waitFor(() -> ((ImageView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0)).getDrawable() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tl_title);
        System.out.println("toolbar: " + toolbar.getTitle());
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("tab " + i + ": " + tabs.getTabAt(i).getText());
        }
        File picture = new File("target/start.png");
        // The decor view holds the whole window, toolbar included.
        AppHost.savePicture(activity.getWindow().getDecorView(), picture);
        System.out.println("picture: " + picture.getAbsolutePath());
        ((ViewPager) activity.findViewById(R.id.vp_pager)).setCurrentItem(1);
        View hotApps = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_pager + ":1").getView();
        RecyclerView list = (RecyclerView) hotApps.findViewById(R.id.app_recyclerview);
        // More than three children means rows are laid out, not only the header.
        AppHost.waitFor(() -> list.getChildCount() > 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.app_name);
            // Children without an app_name view are skipped.
            if (name != null) {
                System.out.println("hot apps: " + name.getText());
            }
        }
        File hotAppsPicture = new File("target/start-hot-apps.png");
        AppHost.savePicture(activity.getWindow().getDecorView(), hotAppsPicture);
        System.out.println("picture: " + hotAppsPicture.getAbsolutePath());
        // Prints every request the server recorded during the run, in recorded order.
        for (String request : server.requests()) {
            System.out.println("server: " + request);
        }
        server.stop();
    }
}
