package com.mobile.indiapp.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.mobile.indiapp.common.AppGlobals;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Provides channel id and pubproperty value.
 */
public class ChannelProvider {
    /**
     * Get pubproperty value for current installing application.
     *
     * @return {@link String} instance if read OK, otherwise return "".
     */
    public static String getBidValue() {
        final String configName = "bid.txt";
        // Load from preference first
        String bid = readPreference(AppGlobals.getAppContext(), "bidValue");
        if (bid == null) {
            // Load from config file
            bid = readAssetLine(AppGlobals.getAppContext(), configName);
            // An empty asset value is not persisted, so the asset file is read again on the next
            // call.
            if (!TextUtils.isEmpty(bid)) {
                savePreference(AppGlobals.getAppContext(), "bidValue", bid);
                return bid;
            } else {
                return "";
            }
        }
        return bid;
    }

    /**
     * Get channel id value for current installing application.
     *
     * @return the channel id, or "" if none could be read.
     */
    public static String getChannelValue() {
        final String configName = "mch.txt";
        String mch = readPreference(AppGlobals.getAppContext(), "chValue");
        // When the asset line starts with "$ch", the text after the first '=' is taken; for
        // example "$ch=1234" becomes "1234".
        if (mch == null) {
            // First load from config file, format is $ch=XXXX
            mch = readAssetLine(AppGlobals.getAppContext(), configName);
            if (!TextUtils.isEmpty(mch) && mch.startsWith("$ch")) {
                mch = mch.substring(mch.indexOf("=") + 1, mch.length());
                savePreference(AppGlobals.getAppContext(), "chValue", mch);
            }
            // Second load from appjunction
            else {
                // The fallback result is saved even when it is "", so the lookup is not retried on
                // later calls.
                mch = getPubFromAppJunction(AppGlobals.getAppContext());
                savePreference(AppGlobals.getAppContext(), "chValue", mch);
            }
        }
        return mch;

    }

    /**
     * Load Proper from preference.
     */
    private static String readPreference(Context context, String key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(key, null);
    }

    /**
     * Save to preference.
     */
    private static void savePreference(Context context, String key, String
            value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit() writes synchronously, which blocks the calling thread on disk.
        editor.commit();
    }

    /**
     * Get APP pub channel id from APP Junction.
     *
     * @return "" if read fail, other string if read ok.
     */
    private static String getPubFromAppJunction(Context context) {
        String result = "";
        Context newContext = null;
        try {
            // CONTEXT_IGNORE_SECURITY lets this read another package's preferences. If that
            // package is not installed, the result stays "".
            newContext = context.createPackageContext("com.uc.appjunction", Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (newContext != null) {
            result = newContext.getSharedPreferences("9apps", Context.MODE_PRIVATE).getString("pub", "");
        }

        return result;
    }

    /**
     * Read assets config file to get information, if file is not located in assets, please implement self.
     */
    public static String readAssetLine(Context context, String configName) {
        String line = null;
        if (context != null) {
            AssetManager assets = context.getAssets();
            InputStream is = null;
            InputStreamReader isr = null;
            BufferedReader br = null;
            try {
                is = assets.open(configName);
                isr = new InputStreamReader(is);
                br = new BufferedReader(isr, 64);
                line = br.readLine();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The readers are closed outermost first; each close is independent so that all
                // three run.
                IoUtils.close(br);
                IoUtils.close(isr);
                IoUtils.close(is);
            }
        }
        return line;
    }

}
