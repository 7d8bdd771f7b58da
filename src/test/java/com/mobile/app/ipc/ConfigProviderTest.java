package com.mobile.app.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric runs one process, so the test calls the half of Config that other processes
 * use (ConfigProvider's statics); the resolver creates the declared provider, which marks its own
 * process, where Config reads and writes the preferences directly.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigProviderTest {

    @Test
    public void settingsFromAnotherProcessGoThroughTheProvider() {
        String url = "http://cdn.example/a?b=1";
        // These calls take ConfigProvider's path, as another process would.
        ConfigProvider.putString("url", url);
        // 1L << 40 does not fit an int, so a value stored or read back as an int would not match.
        ConfigProvider.putLong("time", 1L << 40);
        // The puts above created the provider, which marks this process as its own.
        assertTrue(ProcessState.isServiceProcess());

        assertEquals(url, ConfigProvider.getString("url", null));
        assertEquals(1L << 40, ConfigProvider.getLong("time", 0));
        // An absent key returns the given default, including null.
        assertNull(ConfigProvider.getString("missing", null));
        assertEquals("def", ConfigProvider.getString("missing", "def"));

        // In the provider's process Config goes straight to the preferences
        Config.getInstance().putInt("count", -3);
        Config.getInstance().putBoolean("on", true);
        assertEquals(-3, ConfigProvider.getInt("count", 0));
        assertTrue(ConfigProvider.getBoolean("on", false));
        assertEquals(url, Config.getInstance().getString("url", null));
    }
}
