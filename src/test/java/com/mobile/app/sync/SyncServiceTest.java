/*
 * Plays the system's part in a sync. After the app's start it resolves the service declared for
 * the SyncAdapter action and reads the adapter's authority and account type from the XML its
 * meta-data points to. It checks that the declared authenticator names the same account type and
 * binds. A second start must still leave one account, set syncable, synced automatically and with
 * one periodic sync. The test then binds SyncService, calls startSync through the binder as the
 * system UID and waits up to 20 seconds for onFinished.
 */
package com.mobile.app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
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

import com.peldaren.guide.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBinder;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * After the app's start, the test plays the system's sync manager: it finds the declared
 * adapter and its XML, binds SyncService and starts a sync of the adapter's authority for the
 * account the start added.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    /**
     * Namespace of the android: attributes in the sync adapter and authenticator XML.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    @After
    public void tearDown() {
        // The calling UID set on ShadowBinder is static, so it is reset after each test and cannot
        // leak into others.
        ShadowBinder.reset();
    }

    /**
     * Reads attribute name, a string resource reference, from the first element of the XML named
     * by the service's meta-data entry and returns that string; a missing attribute yields 0, for
     * which getString throws.
     */
    private static String attribute(Context context, ServiceInfo service, String metaData, String name)
            throws Exception {
        XmlResourceParser xml = context.getResources().getXml(service.metaData.getInt(metaData));
        // Skips the document start and any text up to the first start tag, the root element that
        // carries the attributes.
        while (xml.next() != XmlResourceParser.START_TAG) {
        }
        return context.getString(xml.getAttributeResourceValue(ANDROID, name, 0));
    }

    @Test
    public void startAddsTheAccountAndTheBoundAdapterRunsTheSync() throws Exception {
        Context context = AppHost.start();
        Intent intent = new Intent("android.content.SyncAdapter").setPackage(context.getPackageName());
        ServiceInfo service = context.getPackageManager()
                .resolveService(intent, PackageManager.GET_META_DATA).serviceInfo;
        assertEquals(SyncService.class.getName(), service.name);
        String authority = attribute(context, service, "android.content.SyncAdapter", "contentAuthority");
        String accountType = attribute(context, service, "android.content.SyncAdapter", "accountType");

        // The system holds the app's account through its declared authenticator
        Intent authenticator = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(context.getPackageName());
        ServiceInfo holder = context.getPackageManager()
                .resolveService(authenticator, PackageManager.GET_META_DATA).serviceInfo;
        // Both declarations must name the same account type for the adapter to sync the account
        // the start adds.
        assertEquals(accountType, attribute(context, holder, AccountManager.AUTHENTICATOR_META_DATA_NAME, "accountType"));
        assertNotNull(Robolectric.buildService(AuthenticatorService.class, authenticator).create().get()
                .onBind(authenticator));
        // A second start adds no second account
        AppHost.start();
        Account[] accounts = AccountManager.get(context).getAccountsByType(accountType);
        assertEquals(1, accounts.length);
        // For the adapter's authority the single account must be syncable (1), synced
        // automatically and given exactly one periodic sync.
        assertEquals(1, ContentResolver.getIsSyncable(accounts[0], authority));
        assertTrue(ContentResolver.getSyncAutomatically(accounts[0], authority));
        assertEquals(1, ContentResolver.getPeriodicSyncs(accounts[0], authority).size());

        IBinder binder = Robolectric.buildService(SyncService.class, intent).create().get().onBind(intent);
        final CompletableFuture<SyncResult> finished = new CompletableFuture<>();
        // startSync is called as the system UID, the caller the system's sync manager would be.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        // The ISyncContext stub ignores heartbeats and completes the future with whatever
        // onFinished receives, which the test thread then waits on.
        ISyncAdapter.Stub.asInterface(binder).startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                finished.complete(result);
            }
        }, authority, accounts[0], new Bundle());

        // onPerformSync is called only when the authority's provider was reached; else the
        // adapter reports a database error
        assertFalse(finished.get(20, TimeUnit.SECONDS).databaseError);
    }
}
