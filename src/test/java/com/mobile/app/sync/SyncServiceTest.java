package com.mobile.app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.accounts.Account;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * J17: the test plays the system's sync manager: it finds the declared adapter and its XML, binds
 * SyncService and starts a sync of the adapter's authority.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    @After
    public void tearDown() {
        ShadowBinder.reset();
    }

    @Test
    public void boundAdapterRunsTheSync() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("android.content.SyncAdapter").setPackage(context.getPackageName());
        ServiceInfo service = context.getPackageManager()
                .resolveService(intent, PackageManager.GET_META_DATA).serviceInfo;
        assertEquals(SyncService.class.getName(), service.name);
        XmlResourceParser xml = context.getResources().getXml(service.metaData.getInt("android.content.SyncAdapter"));
        while (xml.next() != XmlResourceParser.START_TAG) {
        }
        String authority = context.getString(xml.getAttributeResourceValue(ANDROID, "contentAuthority", 0));
        String accountType = context.getString(xml.getAttributeResourceValue(ANDROID, "accountType", 0));

        IBinder binder = Robolectric.buildService(SyncService.class, intent).create().get().onBind(intent);
        final CompletableFuture<SyncResult> finished = new CompletableFuture<>();
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        ISyncAdapter.Stub.asInterface(binder).startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                finished.complete(result);
            }
        }, authority, new Account("guide", accountType), new Bundle());

        // onPerformSync is called only when the authority's provider was reached; else the
        // adapter reports a database error
        assertFalse(finished.get(20, TimeUnit.SECONDS).databaseError);
    }
}
