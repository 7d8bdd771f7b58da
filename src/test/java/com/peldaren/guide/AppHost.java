package com.peldaren.guide;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.mobile.app.CrashManager;
import com.mobile.app.download.core.DownloadDbHelper;
import com.mobile.app.download.core.DownloadScheduler;
import com.mobile.app.download.core.DownloaderManager;
import com.mobile.app.download.listener.DownloadListenerManager;
import com.mobile.app.manager.DeviceIdManager;
import com.mobile.app.manager.DownloadServiceManager;
import com.mobile.app.net.AppOkHttp;
import com.mobile.indiapp.net.OkHttpClientWrapperFactory;
import com.mobile.shell.presenter.UpgradeManager;
import com.peldaren.guide.fragment.GuideFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Plays the host's part under Robolectric, whose process name is never the package name, so
 * BaseApplication skips its main-process hook.
 */
public class AppHost {

    /**
     * A new process on a device with its SD card in: Robolectric keeps the app's singletons (and
     * their HTTP clients' pooled connections) of the test before.
     */
    public static void newProcess() {
        // Each test starts with storage mounted, whatever the test before set.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Read before the fields are cleared below: once the field is null, the bound connection
        // can no longer be reached to unbind it.
        DownloadServiceManager bound = ReflectionHelpers.getStaticField(DownloadServiceManager.class, "instance");
        if (bound != null) {
            // The download service ends with the process before
            RuntimeEnvironment.getApplication().unbindService(ReflectionHelpers.getField(bound, "connection"));
        }
        // Each row is a class and the name of its static field; the name differs by class
        // (instance, mInstance, sInstance, mQueue), and a renamed field fails here only at run
        // time.
        Object[][] singletons = {{DownloadDbHelper.class, "instance"}, {DownloaderManager.class, "instance"},
                {DownloadServiceManager.class, "instance"}, {DeviceIdManager.class, "instance"},
                {CrashManager.class, "instance"}, {AppOkHttp.class, "mInstance"},
                {OkHttpClientWrapperFactory.class, "sInstance"}, {DownloadListenerManager.class, "instance"},
                {UpgradeManager.class, "instance"}, {DownloadScheduler.class, "instance"},
                {GuideFragment.class, "mQueue"}};
        for (Object[] singleton : singletons) {
            ReflectionHelpers.setStaticField((Class<?>) singleton[0], (String) singleton[1], null);
        }
    }

    /**
     * Order matters: singletons are cleared first, so the main-process hook does not reuse those
     * of the test before. The property is set before the hook so its bindService creates the
     * service. The property stays set for the rest of the JVM.
     */
    public static GuideApplication start() {
        GuideApplication app = (GuideApplication) RuntimeEnvironment.getApplication();
        newProcess();
        // As the system does, a bindService creates the declared service and connects to it
        System.setProperty("robolectric.bindRealServices", "true");
        app.onMainProcessCreate();
        return app;
    }

    /**
     * Hands a broadcast to each receiver that the manifest declares for it, as the system does
     * (Robolectric registers manifest receivers with their actions only, so a broadcast with data
     * never reaches them).
     */
    public static void deliver(Intent intent) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Receivers run one after another on the calling thread, each as a new instance from its
        // no-argument constructor; with no match nothing happens.
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, while the app's network threads work; its
     * clock moves on as the real one does, so frames and timers come. The limit is generous: the
     * machine may be loaded.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 60 s of wall time. Each round sleeps 10 ms and moves the looper 10 ms, so the two clocks
        // stay about level. A condition that already holds returns at once, with no idling.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    public static void savePicture(View view, File file) throws IOException {
        // The view must be laid out: a width or height of 0 makes createBitmap throw. The file
        // needs a parent in its path.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
