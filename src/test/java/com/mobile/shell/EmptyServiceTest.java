/*
 * Starts the app and checks that the first service it starts is EmptyService, and that the package
 * manager resolves that intent, so the manifest declares the service.
 */
package com.mobile.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mobile.shell.service.EmptyService;
import com.peldaren.guide.AppHost;
import com.peldaren.guide.GuideApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start starts the keep-alive service, which the manifest declares.
 */
@RunWith(RobolectricTestRunner.class)
public class EmptyServiceTest {

    @Test
    public void appStartStartsTheDeclaredService() {
        GuideApplication app = AppHost.start();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(EmptyService.class.getName(), started.getComponent().getClassName());
        // resolveService gives null for a service the manifest does not declare.
        assertNotNull(app.getPackageManager().resolveService(started, 0));
    }
}
