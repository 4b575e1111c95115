/*
 * Hosts a native game inside an Android activity and gives the rest of the program static entry
 * points that work without an activity reference. onCreate stores the running activity in a weak
 * reference and creates a shared Handler. It also works out the expansion-file names and storage
 * paths, hands the AssetManager to native code, and builds the static music, sound and
 * accelerometer helpers. Static wrappers then forward either to those helpers or to an overridable
 * instance hook, some first moving to the UI thread through runOnUiThread or the handler. Most
 * hooks here are empty or return defaults, so a subclass supplies the real behavior by overriding
 * them.
 */
package com.bradero.lib;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

// Base activity that sets up the native code and the audio and sensor helpers.
public class GF2BaseActivity extends FragmentActivity {
    /**
     * Protected, so only a subclass can be instantiated; all setup happens in onCreate rather than
     * here.
     */
    protected GF2BaseActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before anything else, so static wrappers reached during the rest of onCreate
        // find this instance. The weak reference does not keep a destroyed activity alive.
        mainActivity = new WeakReference<GF2BaseActivity>(this);

        //Set up the message pump before calling anything else
        handler = new Handler() {
            // The anonymous Handler uses the no-argument constructor, so it binds to the Looper of
            // the thread running onCreate, the main thread. Messages sent from any other thread
            // are therefore handled on the UI thread.
            @Override
            public void handleMessage(Message msg) {
                // The activity is looked up when each message is handled, not when the handler is
                // built. A message still queued after onDestroy finds none and is dropped.
                GF2BaseActivity activity = mainActivity.get();
                if (activity != null) {
                    activity.handleMessage(msg);
                }
            }
        };

        // Use music stream category, so that the user can control the playback volume
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Kept for dispatchKeyEvent, which raises or lowers the music stream when native code does
        // not consume a volume key.
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Absolute path of the app's OBB directory on shared storage; getExternalOBBDir and
        // getOBBPath return it.
        externalOBBDir = getApplicationContext().getObbDir().getAbsolutePath();

        // The version stays 1 if the package lookup fails, so a file name can still be built.
        int mainVersion = 1;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            mainVersion = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("NameNotFoundException", "versionCode");
        }
        // The name has the form main.<versionCode>.<package>.obb. For example, version 42 of
        // com.example.game gives "main.42.com.example.game.obb".
        m_DataFileName = "main." + mainVersion + "." + getPackageName() + ".obb";

        Log.d(TAG, "ExternalObbDir: " + externalOBBDir);
        Log.d(TAG, "m_DataFileName: " + m_DataFileName);

        // Runs before super.onCreate, so the helpers and the native side are set up before the
        // FragmentActivity base handles savedInstanceState.
        FinishOnCreate();
        super.onCreate(savedInstanceState);
    }

    private void FinishOnCreate() {

        // Must come first, because GetOBBFileName on the next line reads internalFilesDir, which
        // this sets.
        SetStoragePaths();

        obbFileName = GetOBBFileName(internalFilesDir);
        Log.d(TAG, "OBBFileName: " + obbFileName);

        assetManager = getAssets();
        // The same AssetManager is also kept in the static assetManager field.
        nativeOnCreate(assetManager);

        // The minfo struct is queried once here
        minfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // getAvailableMemory, getMemoryThreshold and isLowOnMemory read this snapshot, so they
        // report memory as it was when the activity was created.
        activityManager.getMemoryInfo(minfo);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Each helper is a static field that gets replaced on every onCreate. The static wrappers
        // further down reach them without checking for null, so they need onCreate to have run.
        GF2BaseActivity.accelerometer = new GF2Accelerometer(this);
        GF2BaseActivity.backgroundMusicPlayer = new GF2Music(this);
        GF2BaseActivity.soundPlayer = new GF2Sound(this);

        // Use music stream category, so that the user can control the playback volume
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        GF2Bitmap.setContext(this);

        // getCurrentLocale gives strings such as "en_US", or "zh-Hant_TW" when the locale has a
        // script.
        Log.d(TAG, "Starting game with locale: " + getCurrentLocale());
    }

    private void SetStoragePaths() {
        // The trailing separator lets a file name be appended directly, as in internalFilesDir +
        // "save.dat".
        internalFilesDir = getFilesDir().toString() + File.separator;

        Log.d(TAG, "Using internal Files dir: " + internalFilesDir);
    }

    /**
     * Returns only a bare file name, never a path. It picks the first entry whose name contains
     * ".obb" anywhere, so "data.obb.part" also matches, and listFiles gives no guaranteed order.
     * When the folder is missing or cannot be read, listFiles returns null and the version-based
     * fallback name is used.
     */
    private String GetOBBFileName(String path) {
        File folder = new File(path);
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().contains(".obb")) {
                    return file.getName();
                }
            }
        }

        // Fallback: use current version code and device package name.
        int mainVersion = 1;
        try {
            String currentPackageName = getApplication().getPackageName();
            PackageInfo pInfo = getPackageManager().getPackageInfo(currentPackageName, 0);
            mainVersion = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Failed getting the application version code", e);
        }

        Log.d(TAG, "GetOBBFileName: using fallback package with version: " + mainVersion);
        // Builds the same pattern as m_DataFileName in onCreate, so with no .obb file present the
        // two names agree unless the version lookups differ.
        return "main." + mainVersion + "." + getPackageName() + ".obb";
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");

        // mainActivity is cleared only after the base class finishes destroying. Wrappers that
        // check for null, such as HasInternetConnection and quitApp, then return defaults or do
        // nothing.
        super.onDestroy();
        // After this, showMessageBox and the wrappers that use mainActivity.get() without a null
        // check fail with an exception.
        handler = null;
        mainActivity.clear();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");

        super.onResume();

        // The static flag outlives pause and resume, so an accelerometer enabled by the game is
        // switched off while the activity is in the background and on again on return.
        if (accelerometerEnabled) {
            accelerometer.enable();
        }
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");

        super.onPause();

        if (accelerometerEnabled) {
            accelerometer.disable();
        }
    }

    /**
     * Only logs; the minfo snapshot is not refreshed here.
     */
    @Override
    public void onTrimMemory(int level) {
        Log.d(TAG, "onTrimMemory level: " + level);
    }

    /**
     * Handles the two codes sent by showMessageBox and rendererInitialized; any other code is
     * ignored. A subclass can override this and call super for these two.
     */
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case HANDLER_SHOW_DIALOG:
                // msg.obj must be the DialogMessage that showMessageBox builds; a message with
                // this code and another object type would throw ClassCastException.
                showDialog(((DialogMessage) msg.obj).title, ((DialogMessage) msg.obj).message);
                break;

            case MESSAGE_PrepareGame:
                PrepareGame();
                break;
        }
    }

    /**
     * Native code sees every key event first, both press and release. Volume keys that it does not
     * consume adjust the music stream once per press with the system volume UI shown, and both
     * press and release are consumed here.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        // trap special keys and handle them
        int keyCode = event.getKeyCode();
        // Native code gets the raw action and key code, and its true result consumes the event
        // before any volume handling.
        if (nativeDispatchKeyEvent(event.getAction(), keyCode)) {
            return true;
        }

        // we also try to catch some key events that are intercepted by the system
        // like when the volume controls sound volume
        // A volume key adjusts once per press; its release is only consumed.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                && event.getAction() != KeyEvent.ACTION_DOWN) {
            // Covers ACTION_UP and every other action that is not ACTION_DOWN, so the system never
            // sees these volume events.
            return true;
        }
        // Reached for volume keys only on ACTION_DOWN; FLAG_SHOW_UI shows the system volume panel.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            return true;

        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            return true;
        }
        // super.dispatchKeyEvent is never called, so keys that are not consumed reach neither the
        // views nor the activity's own key callbacks.
        return false;
    }

    /**
     * The GL10 argument is not used. Posting MESSAGE_PrepareGame through the handler makes
     * PrepareGame run on the main thread rather than on the caller's thread.
     */
    protected void rendererInitialized(GL10 gl10) {
        handler.sendMessage(Message.obtain(handler, MESSAGE_PrepareGame));
    }

    // Hook for subclasses; the base implementation only logs
    protected void PrepareGame() {
        Log.d(TAG, "PrepareGame");
    }

    /**
     * Forwards to the OnStartUp hook of the activity currently held in mainActivity.
     */
    public static void OnStartUpStatic() {
        mainActivity.get().OnStartUp();
    }

    protected void OnStartUp() {
    }

    protected void ndkGameInitialized() {
        Log.d(TAG, "NDK Game Initialized.");
    }

    protected void logSignificantEvent(String event) {
    }

    /**
     * Calls the hook directly on the caller's thread; no thread hop happens here.
     */
    public static void logSignificantEventAsync(String event) {
        mainActivity.get().logSignificantEvent(event);
    }

    public static int getAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * True only when a Wi-Fi network exists and reports connected; returns false when no activity
     * is held.
     */
    public static boolean isOnWifiConnection() {
        GF2BaseActivity activity = mainActivity.get();

        if (activity != null) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks run in order: airplane mode, then the three permissions, then the active network,
     * which must be both available and connected. The first failing check returns false.
     */
    public static boolean HasInternetConnection() {
        GF2BaseActivity activity = mainActivity.get();
        if (activity == null) {
            return false;
        }

        if (activity.HasAirPlaneModeOn()) {
            return false;
        }

        if (!activity.HasPermissionToUseInternet()) {
            return false;
        }

        // validate active network
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if ((netInfo != null) && netInfo.isAvailable() && netInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * All three permissions must be granted; a single denial makes HasInternetConnection return
     * false.
     */
    private boolean HasPermissionToUseInternet() {
        return this.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED &&
                this.checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED &&
                this.checkSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean HasAirPlaneModeOn() {
        // The Global key is read through Settings.System. The default of 0 means a missing setting
        // counts as off, and only the value 1 counts as on.
        return Settings.System.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
    }

    /**
     * With an empty country the result ends in an underscore; a French locale without a region
     * gives "fr_".
     */
    public String getCurrentLocale() {
        Locale locale = Locale.getDefault();

        // Result format:
        // a) with a script:  locale.getLanguage() + "-" + locale.getScript() + "_" + locale.getCountry()
        // b) without script: locale.getLanguage() + "_" + locale.getCountry()
        // getLanguage() returns the obsolete code "in" for Indonesian, which is mapped to "id".

        String script = locale.getScript();
        String language = locale.getLanguage();
        String country = locale.getCountry();

        if ("in".equals(language)) language = "id";

        if (!script.isEmpty()) {
            return language + "-" + script +"_" + country;
        } else {
            return language +"_" + country;
        }
    }

    /**
     * Returns an empty string rather than null when no activity is held.
     */
    public static String getCurrentLanguage() {
        GF2BaseActivity activity = mainActivity.get();
        if (activity != null) {
            return activity.getCurrentLocale();
        }

        return "";
    }

    public static String getStoreID() {
        // Reads the store_id string resource from the app's resources; returns "" when no activity
        // is held.
        Context context = mainActivity.get();
        if (context != null) {
            return context.getString(R.string.store_id);
        }

        return "";
    }

    public static String getExternalOBBDir() {
        return externalOBBDir;
    }

    public static String getObbDataFileName() {
        return m_DataFileName;
    }

    public static String getInternalObbFileName() {
        return obbFileName;
    }

    public static String getInternalFilesDir() {
        return internalFilesDir;
    }

    /**
     * Joins the external OBB directory with the name built in onCreate, not with the internal name
     * found by GetOBBFileName. A directory "/a/obb" gives "/a/obb/main.42.com.example.game.obb";
     * before onCreate both parts are "", and the result is "/".
     */
    public static String getOBBPath() {
        return externalOBBDir + "/" + m_DataFileName;
    }

    /**
     * Can be called from any thread. The message goes through the main-thread handler, which ends
     * in showDialog with the given title and text.
     */
    public static void showMessageBox(String title, String msg) {
        Message m = new Message();
        m.what = GF2BaseActivity.HANDLER_SHOW_DIALOG;
        m.obj = new DialogMessage(title, msg);
        handler.sendMessage(m);
    }


    /**
     * minfo is null until onCreate has run.
     */
    public static long getAvailableMemory() {
        return minfo.availMem;
    }

    public static long getMemoryThreshold() {
        return minfo.threshold;
    }

    public static boolean isLowOnMemory() {
        return minfo.lowMemory;
    }

    /**
     * On Android this system property holds the Linux kernel version, not the platform release,
     * which getOSVersionStatic returns.
     */
    public static String getOsVersion() {
        return System.getProperty("os.version");
    }

    public static String getBuildVersionInc() {
        return Build.VERSION.INCREMENTAL;
    }

    public static int getBuildVersionSDK() {
        return Build.VERSION.SDK_INT;
    }

    public static String getBuildDevice() {
        return Build.DEVICE;
    }

    public static String getBuildModel() {
        return Build.MODEL;
    }

    public static String getBuildProduct() {
        return Build.PRODUCT;
    }

    /**
     * Returns at once when no activity is held. The Intent is built and started later on the main
     * looper; Uri.parse does not validate the URL. Only ActivityNotFoundException and
     * SecurityException are caught and logged.
     */
    public static void showBrowser(final String url) {
        final Context context = mainActivity.get();
        if (context == null)
            return;

        // start the browser from the main looper
        Handler uiThread = new Handler(Looper.getMainLooper());
        uiThread.post(() -> {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // mainActivity only ever holds a GF2BaseActivity, so here the context is an
                // Activity and FLAG_ACTIVITY_NEW_TASK is not added.
                if (!(context instanceof android.app.Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "No browser found to handle URL: " + url, e);
            } catch (SecurityException e) {
                Log.e(TAG, "Cannot start browser due to security policy: " + url, e);
            }
        });
    }

    /**
     * Setting the flag makes onResume and onPause keep the sensor state across backgrounding.
     * disableAccelerometer clears it so the sensor stays off.
     */
    public static void enableAccelerometer() {
        accelerometerEnabled = true;
        accelerometer.enable();
    }

    public static void disableAccelerometer() {
        accelerometerEnabled = false;
        accelerometer.disable();
    }

    // music static wrappers
    public static void preloadBackgroundMusic(String path) {
        // Each music wrapper forwards to the GF2Music instance made in FinishOnCreate, on the
        // caller's thread.
        backgroundMusicPlayer.preloadBackgroundMusic(path);
    }

    public static void playBackgroundMusic(String path, boolean isLoop) {
        backgroundMusicPlayer.playBackgroundMusic(path, isLoop);
    }

    public static void stopBackgroundMusic() {
        backgroundMusicPlayer.stopBackgroundMusic();
    }

    public static void pauseBackgroundMusic() {
        backgroundMusicPlayer.pauseBackgroundMusic();
    }

    public static void resumeBackgroundMusic() {
        backgroundMusicPlayer.resumeBackgroundMusic();
    }

    public static void rewindBackgroundMusic() {
        backgroundMusicPlayer.rewindBackgroundMusic();
    }

    public static boolean isBackgroundMusicPlaying() {
        return backgroundMusicPlayer.isBackgroundMusicPlaying();
    }

    public static float getBackgroundVolume() {
        return backgroundMusicPlayer.getBackgroundVolume();
    }

    public static void setBackgroundVolume(float volume) {
        backgroundMusicPlayer.setBackgroundVolume(volume);
    }

    // sound static wrappers
    public static int playEffect(String path, boolean isLoop) {
        // Returns the int id that GF2Sound.playEffect returns. pauseEffect and resumeEffect take
        // such an id, while stopEffect, preloadEffect and unloadEffect take the path.
        return soundPlayer.playEffect(path, isLoop);
    }

    public static void stopEffect(String path) {
        soundPlayer.stopEffect(path);
    }

    public static void pauseEffect(int soundId) {
        soundPlayer.pauseEffect(soundId);
    }

    public static void resumeEffect(int soundId) {
        soundPlayer.resumeEffect(soundId);
    }

    public static float getEffectsVolume() {
        return soundPlayer.getEffectsVolume();
    }

    public static void setEffectsVolume(float volume) {
        soundPlayer.setEffectsVolume(volume);
    }

    public static void preloadEffect(String path) {
        soundPlayer.preloadEffect(path);
    }

    public static void unloadEffect(String path) {
        soundPlayer.unloadEffect(path);
    }

    public static void stopAllEffects() {
        soundPlayer.stopAllEffects();
    }

    public static void pauseAllEffects() {
        soundPlayer.pauseAllEffects();
    }

    public static void resumeAllEffects() {
        soundPlayer.resumeAllEffects();
    }

    /**
     * Ends both audio helpers. The fields still point at them afterward; new ones are built only
     * by the next onCreate.
     */
    public static void end() {
        backgroundMusicPlayer.end();
        soundPlayer.end();
    }

    protected SharedPreferences getSharedPreferencesForCurrentUser() {
        // The preferences file is named after the current user, "Test" by default, so
        // setCurrentUser changes which file later calls open.
        return getSharedPreferences(m_CurrentUser, Context.MODE_PRIVATE);
    }

    protected SharedPreferences.Editor getSharedPreferencesEditor() {
        // Returns a fresh editor each call; changes take effect only when the caller runs apply or
        // commit on it.
        return getSharedPreferencesForCurrentUser().edit();
    }

    String getCurrentUser() {
        return m_CurrentUser;
    }

    void setCurrentUser(String value) {
        m_CurrentUser = value;
    }

    /**
     * Stays null until setPackageName has been called.
     */
    public static String getGF2PackageName() {
        return packageName;
    }

    public static void terminateProcess()
    {
        // Kills this process at once; no activity lifecycle callbacks run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Each native method binds through JNI naming to a function in the loaded native library.
     * Calling one before that library is loaded throws UnsatisfiedLinkError.
     */
    private static native void nativeSetPaths(String path);

    private static native void nativeOnCreate(AssetManager assetManager);

    // Calls this method to call back to the nativeSide
    public static native void nativeOnInterstitialClosed();

    public static native void nativeOnAdRewarded(boolean rewarded);

    /**
     * A true result means native code consumed the key event; see dispatchKeyEvent.
     */
    protected static native boolean nativeDispatchKeyEvent(int action, int keyCode);

    protected static native void nativeOnGameCenterLoginSucceed();

    protected static native void nativeOnGameCenterLoginFailed();

    /**
     * These native callbacks let subclass code report cloud-load and purchase results back to the
     * native side.
     */
    protected static native void nativeOnCloudLoad(byte[] data);

    protected static native void nativePurchaseSucceed(final String purchaseId);

    protected static native void nativePurchaseFailed(final String purchaseId);

    protected static native void nativePurchaseInitialized();

    protected static native void nativeAddBoughtPurchase(final String purchaseId);

    /**
     * Stores the name, then hands native code the sourceDir of that package, the path of its APK.
     * An unknown package name prints the stack trace and throws RuntimeException, which aborts the
     * caller.
     */
    protected void setPackageName(String theName) {
        GF2BaseActivity.packageName = theName;
        PackageManager packageManager = getApplication().getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(theName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException("Unable to locate assets, aborting...");
        }
        nativeSetPaths(applicationInfo.sourceDir);
    }

    /**
     * Must run on the UI thread, which the handler path from showMessageBox ensures. The listener
     * of the "Ok" button does nothing, so a click only closes the dialog.
     */
    protected void showDialog(String title, String msg) {
        AlertDialog d = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("Ok",

                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                            }
                        }).create();

        d.show();

    }

    /**
     * Does nothing when no activity is held. runOnUiThread runs the hook immediately when already
     * on the UI thread; otherwise it queues the hook.
     */
    public static void inAppPurchaseSetupAsync() {
        final GF2BaseActivity activity = mainActivity.get();

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    activity.inAppPurchaseSetup();
                }
            });
        }
    }

    /**
     * Same pattern as inAppPurchaseSetupAsync: the hook runs on the UI thread, and nothing happens
     * when no activity is held.
     */
    public static void inAppPurchaseRefreshInventoryAsync() {
        final GF2BaseActivity activity = mainActivity.get();

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    activity.inAppPurchaseRefreshInventory();
                }
            });
        }
    }

    protected void inAppPurchaseSetup() {
    }

    protected void inAppPurchaseRefreshInventory() {
    }

    /**
     * purchaseId is captured by the runnable and passed unchanged to the inAppPurchaseBuy hook on
     * the UI thread.
     */
    public static void inAppPurchaseBuyAsync(final String purchaseId) {
        final GF2BaseActivity activity = mainActivity.get();

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    activity.inAppPurchaseBuy(purchaseId);
                }
            });
        }
    }

    protected void inAppPurchaseBuy(String purchaseId) {
        Log.d(TAG, "inAppPurchaseBuy() called.");
    }

    /**
     * Queues the postStartSignIn hook on the UI thread of the activity held at call time.
     */
    public static void postStartSignInAsync() {
        final GF2BaseActivity activity = mainActivity.get();

        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.postStartSignIn();
            }
        });
    }

    public static void postStartSignOutAsync() {
        final GF2BaseActivity activity = mainActivity.get();

        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.postStartSignOut();
            }
        });
    }

    protected void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
    }

    protected boolean gameCircleIsConnected() {
        return false;
    }

    /**
     * Runs the hook on the caller's thread and returns its result directly.
     */
    public static boolean gameCircleIsConnectedStatic() {
        return mainActivity.get().gameCircleIsConnected();
    }

    protected boolean gameCircleIsInitialized() {
        return false;
    }

    public static boolean gameCircleIsInitializedStatic() {
        return mainActivity.get().gameCircleIsInitialized();
    }

    /**
     * The array is captured by reference, not copied, so changes the caller makes before the
     * runnable runs are seen by cloudSaveData.
     */
    public static void cloudSaveDataAsync(final byte[] data) {
        final GF2BaseActivity activity = mainActivity.get();

        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.cloudSaveData(data);
            }
        });
    }

    /**
     * Queues the cloudLoadData hook on the UI thread; a result can return through
     * nativeOnCloudLoad.
     */
    public static void cloudLoadDataAsync() {
        final GF2BaseActivity activity = mainActivity.get();

        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.cloudLoadData();
            }
        });
    }

    protected void postStartSignIn() {
    }

    protected void postStartSignOut() {
    }

    protected void cloudSaveData(byte[] data) {
    }

    protected void cloudLoadData() {
    }

    /**
     * Runs on the caller's thread; the base hook always answers false.
     */
    public static boolean interstitialPresentStatic() {
        return mainActivity.get().interstitialPresent();
    }

    protected boolean interstitialPresent() {
        return false;
    }

    public static void facebookLoginStatic() {
        mainActivity.get().facebookLogin();
    }

    protected void facebookLogin() {
    }

    public static void facebookLogoutStatic() {
        mainActivity.get().facebookLogout();
    }

    protected void facebookLogout() {
    }

    public static String getFacebookAccessTokenStatic() {
        return mainActivity.get().getFacebookAccessToken();
    }

    protected String getFacebookAccessToken() {
        return "";
    }

    public static boolean hasValidFacebookAccessTokenStatic() {
        return mainActivity.get().hasValidFacebookAccessToken();
    }

    protected boolean hasValidFacebookAccessToken() {
        return false;
    }

    public static void collectFacebookUserDataStatic() {
        mainActivity.get().collectFacebookUserData();
    }

    protected void collectFacebookUserData() {
    }

    public static void facebookAPIStatic(String url) {
        mainActivity.get().facebookAPI(url);
    }

    protected void facebookAPI(String url) {
    }

    public static void ShareEndlessScoreFacebook(String url) {
        mainActivity.get().ShareEndlessScore(url);
    }

    protected void ShareEndlessScore(String message) {
    }

    public static void ShareImageOnFacebook(String strPath) {
        mainActivity.get().ShareImage(strPath);
    }

    protected void ShareImage(String path) {
    }

    protected static String getSkuPriceStatic(final String sku) {
        return mainActivity.get().getSkuPrice(sku);
    }

    protected String getSkuPrice(String sku) {
        return "";
    }

    /**
     * Reads Settings.Secure.ANDROID_ID through the held activity and logs it. getOmniataUserId
     * returns this value by default.
     */
    protected static String getUniqueDeviceIDStatic() {
        Context context = mainActivity.get();
        String retval = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.d(TAG, "Device ID: " + retval);
        return retval;
    }

    protected static String getAdvertisingIdStatic() {
        return mainActivity.get().getAdvertisingId();
    }

    protected String getAdvertisingId() {
        return "";
    }

    public static void unlockAchievementStatic(final String achievementId) {
        mainActivity.get().unlockAchievement(achievementId);
    }

    protected void unlockAchievement(String achievementId) {
    }

    public static void openAchievementsUIStatic() {
        mainActivity.get().openAchievementsUI();
    }

    protected void openAchievementsUI() {
        Log.d(TAG, "openAchievementsUI() called.");
    }

    public static String getOmniataUserIdStatic() {
        return mainActivity.get().getOmniataUserId();
    }

    protected String getOmniataUserId() {
        return getUniqueDeviceIDStatic();
    }

    /**
     * finishAffinity finishes this activity and the activities below it in the current task that
     * share its affinity.
     */
    public static void quitApp() {
        GF2BaseActivity activity = mainActivity.get();
        if (activity != null) {
            activity.finishAffinity();
        }
    }

    public static String getDeviceModelStatic() {
        return Build.MODEL;
    }

    public static String getOSVersionStatic() {
        return Build.VERSION.RELEASE;
    }

    public String getProxyAddress(Context context) {
        String retval = "";
        String host = "";
        String port = "";

        try {
            if (IS_ICS_OR_LATER) {
                host = System.getProperty("http.proxyHost");
                port = System.getProperty("http.proxyPort");
            } else {
                host = android.net.Proxy.getHost(context);
                port = Integer.toString(android.net.Proxy.getPort(context));
            }
        } catch (Exception e) {
        }

        if (host != null && !host.isEmpty()) {
            if (port != null && !port.isEmpty()) {
                host = host + ":" + port;
            }
            retval = host;
        }

        return retval;
    }

    /**
     * The same held activity serves both as the target and as the Context argument.
     */
    public static String getProxyAddressStatic() {
        return mainActivity.get().getProxyAddress(mainActivity.get());
    }

    /**
     * The five arguments are captured by the runnable. mainActivity is read again when it runs on
     * the UI thread, so the call goes to whichever activity is held by then.
     */
    public static void showRewardedAdStatic(int level, int episode, String type, String userType,
                                            String position) {
        mainActivity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainActivity.get().showRewardedAd(level, episode, type, userType, position);
            }
        });
    }

    protected void showRewardedAd(int level, int episode, String type, String userType,
                                  String position) {

    }

    public static void showInterstitialAdStatic() {
        mainActivity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainActivity.get().showInterstitialAd();
            }
        });
    }

    protected void showInterstitialAd() {

    }

    /**
     * Both ad checks run on the caller's thread; the base hooks return false.
     */
    public static boolean isRewardedAdLoadedStatic() {
        return mainActivity.get().isRewardedAdLoaded();
    }

    public static boolean isInterstitialAdLoadedStatic() {
        return mainActivity.get().isInterstitialAdLoaded();
    }

    protected boolean isRewardedAdLoaded() {
        return false;
    }

    protected boolean isInterstitialAdLoaded() {
        return false;
    }

    /**
     * The initializeTracking hook runs on the UI thread of the activity held when the runnable
     * executes.
     */
    public static void initializeTrackingStatic() {
        mainActivity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainActivity.get().initializeTracking();
            }
        });
    }

    protected void initializeTracking() {
    }

    protected void showYesNoMessage(int resId) {
    }

    /**
     * getLaunchIntentForPackage returns null when the fixed package is not installed, has no
     * launcher entry, or is not visible to this app, and the result is then false.
     * FLAG_ACTIVITY_NEW_TASK starts it in its own task, and a failure to start also returns false.
     */
    public static boolean tryOpenGHOSApp() {
        GF2BaseActivity activity = mainActivity.get();
        PackageManager packageManager = activity.getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage("com.bradero.gca");
        if (launchIntent != null) {
            try {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(launchIntent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Per instance, so a recreated activity starts again with "Test" until setCurrentUser is
     * called.
     */
    private String m_CurrentUser = "Test";
    
    /**
     * Set in onCreate and set to null in onDestroy; showMessageBox and rendererInitialized send
     * through it.
     */
    public static Handler handler;
    
    /**
     * Reassigned on every onCreate, so it follows the most recently created activity.
     */
    public static WeakReference<GF2BaseActivity> mainActivity;
    
    private static ActivityManager.MemoryInfo minfo;

    /**
     * Both codes share msg.what with any codes a subclass handles, so a subclass must pick other
     * values.
     */
    public static final int MESSAGE_PrepareGame = 3001;

    public static final int HANDLER_SHOW_DIALOG = 1007;
    
    public static String TAG = "GF2BaseActivity";

    /**
     * Static, so the game's choice survives activity recreation within the same process.
     */
    private static boolean accelerometerEnabled = false;
    
    static private String packageName;
    /**
     * Empty until onCreate fills it; getOBBPath depends on this.
     */
    protected static String externalOBBDir = "";
    protected static String internalFilesDir;
    protected static String obbFileName;
    private static AssetManager assetManager;
    /**
     * The expansion-file name built in onCreate; getObbDataFileName and getOBBPath return it.
     */
    public static String m_DataFileName = "";
    private AudioManager audio;
    public boolean downloadingDone = false;

    private static GF2Music backgroundMusicPlayer;
    private static GF2Sound soundPlayer;
    private static GF2Accelerometer accelerometer;

    /**
     * A fixed true value, so getProxyAddress always uses the system-property branch.
     */
    private static final boolean IS_ICS_OR_LATER = true;

}
