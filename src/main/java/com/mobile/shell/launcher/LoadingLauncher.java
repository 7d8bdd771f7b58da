package com.mobile.shell.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.mobile.app.common.BaseApplication;

/**
 * The global loading overlay: a see-through page with a spinner over whatever is on screen,
 * started from the application context. Both static calls run on the main thread.
 */
public class LoadingLauncher extends Activity {

    private static boolean showing = false;
    private static LoadingLauncher current = null;

    public static void showLoading() {
        // Set before the start, which is asynchronous, so onCreate sees it.
        showing = true;
        Context context = BaseApplication.getAppContext();
        Intent intent = new Intent(context, LoadingLauncher.class);
        // Required because the application context is not an activity; without it startActivity
        // throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Closes the overlay; one that is not up yet closes as soon as it is created.
     */
    public static void hideLoading() {
        showing = false;
        if (current != null) {
            current.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hideLoading may run before this page is created; the cleared flag then makes it close at
        // once.
        if (!showing) {
            finish();
            return;
        }
        current = this;
        setContentView(new ProgressBar(this), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only while it still points here, so a newer overlay is not lost.
        if (current == this) {
            current = null;
        }
    }
}
