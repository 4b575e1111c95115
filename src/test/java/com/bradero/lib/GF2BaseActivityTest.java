/*
 * Checks the static queries and platform hooks of GF2BaseActivity on a game started by start(). It
 * covers volume keys, store, memory and device values, locale names, the proxy address, network
 * state, browser launch and per-user preferences. It also covers leaving the app and posting work
 * to the UI thread. setUp fakes the memory info before starting. tearDown restores the default
 * locale and the proxy properties, which are process-wide and would otherwise leak into later
 * tests.
 */
package com.bradero.lib;

import static com.bradero.fabulous.StartGame.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GF2BaseActivityTest {
    /**
     * Captured when the test instance is built, before any test changes the default.
     */
    private final Locale locale = Locale.getDefault();
    private Application application;
    private GF2BaseActivity activity;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Fixed values, so the memory queries can be compared exactly; the shadow is set before
        // start() runs.
        memory.availMem = 300_000_000L;
        memory.threshold = 100_000_000L;
        memory.lowMemory = true;
        shadowOf(application.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        activity = start().get();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static boolean logged(String tag, String start) {
        // Matches by prefix, so log lines with more detail after the start still count.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(start));
    }

    @Test
    public void volumeKeysLeftByNativeChangeMusicVolume() {
        AudioManager audio = application.getSystemService(AudioManager.class);
        // Starting at 5 means one step up gives 6 and one step down gives 5 again.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The key-up event is consumed too but does not step the volume, so 6 goes down to 5 only
        // once.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Back is not consumed here, so dispatchKeyEvent returns false.
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void queriesGiveStoreMemoryAndDeviceValues() {
        assertEquals("googleplay", GF2BaseActivity.getStoreID());
        assertEquals(300_000_000L, GF2BaseActivity.getAvailableMemory());
        assertEquals(100_000_000L, GF2BaseActivity.getMemoryThreshold());
        assertTrue(GF2BaseActivity.isLowOnMemory());
        // The user id is the device's ANDROID_ID setting.
        assertEquals(Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID),
                GF2BaseActivity.getOmniataUserIdStatic());
    }

    @Test
    public void localeNamesLanguageScriptAndCountry() {
        // A script goes between the language and the country: zh-Hant-TW gives zh-Hant_TW.
        Locale.setDefault(Locale.forLanguageTag("zh-Hant-TW"));
        assertEquals("zh-Hant_TW", GF2BaseActivity.getCurrentLanguage());
        // The legacy language code "in" is reported as "id".
        Locale.setDefault(new Locale("in", "ID"));
        assertEquals("id_ID", GF2BaseActivity.getCurrentLanguage());
        // With no country the underscore stays, so en gives en_.
        Locale.setDefault(new Locale("en"));
        assertEquals("en_", GF2BaseActivity.getCurrentLanguage());
    }

    @Test
    public void proxyIsHostAndPortHostAloneOrEmpty() {
        // No proxy properties give an empty string, a host alone gives the host, and a port is
        // appended after a colon, as in proxy.local:8080.
        assertEquals("", GF2BaseActivity.getProxyAddressStatic());
        System.setProperty("http.proxyHost", "proxy.local");
        assertEquals("proxy.local", GF2BaseActivity.getProxyAddressStatic());
        System.setProperty("http.proxyPort", "8080");
        assertEquals("proxy.local:8080", GF2BaseActivity.getProxyAddressStatic());
    }

    @Test
    public void internetNeedsNoAirplaneModeThePermissionsAndAConnectedNetwork() {
        ConnectivityManager connectivity = application.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
        assertTrue(GF2BaseActivity.HasInternetConnection());

        // A disconnected network gives false; the connected network is then restored, so each
        // later false has a single cause.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, false));
        assertFalse(GF2BaseActivity.HasInternetConnection());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));

        // Lacking only ACCESS_WIFI_STATE is enough to make the answer false.
        shadowOf(application).denyPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        assertFalse(GF2BaseActivity.HasInternetConnection());
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);

        // Airplane mode on gives false, even with a connected network and the permissions granted.
        Settings.System.putInt(application.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        assertFalse(GF2BaseActivity.HasInternetConnection());
    }

    @Test
    public void wifiConnectionIsReported() {
        ConnectivityManager connectivity = application.getSystemService(ConnectivityManager.class);
        // The Wi-Fi network's own state decides the answer: connected gives true and disconnected
        // gives false.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        assertTrue(GF2BaseActivity.isOnWifiConnection());
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
        assertFalse(GF2BaseActivity.isOnWifiConnection());
    }

    @Test
    public void browserOpensUrlOrLogsWhenNoneIsThere() {
        // The intent is started on the UI thread, so the looper is idled before the intent is
        // read.
        GF2BaseActivity.showBrowser("https://example.org/news");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/news", intent.getDataString());

        // checkActivities makes Robolectric throw ActivityNotFoundException when nothing resolves
        // an intent, and the activity turns that into a log line.
        shadowOf(application).checkActivities(true);
        GF2BaseActivity.showBrowser("https://example.org/help");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("GF2BaseActivity", "No browser found to handle URL: https://example.org/help"));
    }

    @Test
    public void preferencesAreKeptPerUser() {
        // Before any user is set, the editor writes to the preferences file named Test.
        activity.getSharedPreferencesEditor().putInt("level", 7).commit();
        assertEquals(7, application.getSharedPreferences("Test", Context.MODE_PRIVATE).getInt("level", 0));

        // After switching to Anna, the user's preferences start empty and writes go to the file
        // Anna, leaving Test at 7.
        activity.setCurrentUser("Anna");
        assertFalse(activity.getSharedPreferencesForCurrentUser().contains("level"));
        activity.getSharedPreferencesEditor().putInt("level", 2).commit();
        assertEquals(2, application.getSharedPreferences("Anna", Context.MODE_PRIVATE).getInt("level", 0));
        assertEquals(7, application.getSharedPreferences("Test", Context.MODE_PRIVATE).getInt("level", 0));
    }

    @Test
    public void leavingFinishesEndsProcessAndOpensCompanionAppWhenInstalled() {
        // No companion app is installed yet, so nothing opens.
        assertFalse(GF2BaseActivity.tryOpenGHOSApp());
        ComponentName companion = new ComponentName("com.bradero.gca", "com.bradero.gca.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering a launcher activity for the package lets its launch intent resolve.
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(companion);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(companion, launcher);
        assertTrue(GF2BaseActivity.tryOpenGHOSApp());
        assertEquals("com.bradero.gca", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        // quitApp finishes the activity, and terminateProcess kills this process, which
        // ShadowProcess records without ending the test.
        GF2BaseActivity.quitApp();
        assertTrue(activity.isFinishing());
        GF2BaseActivity.terminateProcess();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void platformHooksRunOnTheUiThreadWithTheLibraryAnswers() throws Exception {
        // Called from a plain thread: the log line appears only after the main looper runs the
        // posted work.
        Thread thread = new Thread(() -> GF2BaseActivity.inAppPurchaseBuyAsync("coins_100"));
        thread.start();
        thread.join();
        assertFalse(logged(GF2BaseActivity.TAG, "inAppPurchaseBuy() called."));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged(GF2BaseActivity.TAG, "inAppPurchaseBuy() called."));

        // The price answer is an empty string.
        assertEquals("", GF2BaseActivity.getSkuPriceStatic("coins_100"));
    }
}
