/*
 * Handles framework sync runs by logging one info message in onPerformSync. It does not read the
 * account, extras, authority or provider, and it leaves the SyncResult unchanged.
 */
package com.mobile.app.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.mobile.app.util.Logger;

public class SyncAdapter extends AbstractThreadedSyncAdapter {

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String
            authority, ContentProviderClient provider, SyncResult syncResult) {
        Logger.logInfo("SyncAdapter", "onPerformSync");

    }
}
