/*
 * Sets the title on the Toolbar with id toolbar; the activity's current layout must contain that
 * view, or the call fails.
 */
package com.peldaren.guide.utils;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.peldaren.guide.R;

public class ToolBarUtil {

    /**
     * Titles the toolbar of the page's layout.
     */
    public static void setTitle(AppCompatActivity activity, String title) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        toolbar.setTitle(title);
    }
}
