/*
 * Builds MainActivity without a server or AppHost.start and checks the toolbar title from the
 * guide_lable string and the three tab labels in order.
 */
package com.peldaren.guide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTitleAndTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what setup left on the main looper before the toolbar and tabs are read.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.guide_lable), toolbar.getTitle());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tl_title);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Guide", tabs.getTabAt(0).getText());
        assertEquals("Hot Apps", tabs.getTabAt(1).getText());
        assertEquals("Hot Games", tabs.getTabAt(2).getText());
    }
}
