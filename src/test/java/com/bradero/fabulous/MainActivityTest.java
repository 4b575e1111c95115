/*
 * Checks MainActivity as the game host under Robolectric. It covers what start() leaves in place
 * and how OBB file names are found. It checks that work from the GL thread or other threads
 * reaches the UI through the main-looper message pump, and what destroy clears. It also checks
 * that the accelerometer follows the activity's pause and resume. Log checks match whole messages
 * under GF2BaseActivity.TAG.
 */
package com.bradero.fabulous;

import static com.bradero.fabulous.StartGame.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.ViewGroup;

import com.bradero.lib.GF2BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static boolean logged(String message) {
        // Exact match, unlike the prefix match in GF2BaseActivityTest.
        return ShadowLog.getLogsForTag(GF2BaseActivity.TAG).stream().anyMatch(item -> item.msg.equals(message));
    }

    @Test
    public void startLoadsNativeGameHelpersSurfaceAndAds() throws Exception {
        MainActivity activity = start().get();

        assertEquals("com.bradero.fab5", GF2BaseActivity.getGF2PackageName());
        // Robolectric's default locale is en_US.
        assertTrue(logged("Starting game with locale: en_US"));
        assertFalse(GF2BaseActivity.isBackgroundMusicPlaying());
        assertEquals(1.0f, GF2BaseActivity.getEffectsVolume(), 0);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // setContentView made the GL surface the content, so it is the first child.
        assertTrue(content.getChildAt(0) instanceof GLSurfaceView);
        // Both ads are already loaded when start() returns.
        assertTrue(GF2BaseActivity.isInterstitialAdLoadedStatic());
        assertTrue(GF2BaseActivity.isRewardedAdLoadedStatic());
    }

    @Test
    public void obbNamesFollowVersionAndPackageUnlessAnObbFileIsThere() throws Exception {
        start();
        String filesDir = GF2BaseActivity.getInternalFilesDir();
        assertTrue(filesDir.endsWith(File.separator));
        assertEquals("main.5.com.bradero.fab5.obb", GF2BaseActivity.getObbDataFileName());
        // With no .obb file in the files dir, the internal name equals the data file name.
        assertEquals("main.5.com.bradero.fab5.obb", GF2BaseActivity.getInternalObbFileName());
        assertTrue(GF2BaseActivity.getExternalOBBDir().endsWith("/Android/obb/com.bradero.fab5"));
        assertEquals(GF2BaseActivity.getExternalOBBDir() + "/main.5.com.bradero.fab5.obb",
                GF2BaseActivity.getOBBPath());

        // A new activity is created after the file exists; its internal OBB name becomes that
        // file, while the data file name stays the same.
        assertTrue(new File(filesDir + "patch.obb").createNewFile());
        Robolectric.buildActivity(MainActivity.class).create();
        assertEquals("patch.obb", GF2BaseActivity.getInternalObbFileName());
        assertEquals("main.5.com.bradero.fab5.obb", GF2BaseActivity.getObbDataFileName());
    }

    @Test
    public void surfaceCreatedPreparesGameThroughTheMessagePump() throws Exception {
        MainActivity activity = start().get();
        ShadowLog.clear();

        // Called from the test thread, as the GL thread would call it; PrepareGame is logged only
        // once the main looper runs the posted message.
        activity.onSurfaceCreated(null, null);
        assertFalse(logged("PrepareGame"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("PrepareGame"));
    }

    @Test
    public void destroyClearsActivityAndHandler() throws Exception {
        ActivityController<MainActivity> controller = start();
        // TRIM_MEMORY_RUNNING_LOW is 10, the level that the log line shows.
        controller.get().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertTrue(logged("onTrimMemory level: 10"));

        // A message still queued at destroy is dropped, and the null-checked wrappers give their
        // empty answers.
        controller.get().onSurfaceCreated(null, null);
        controller.pause().stop().destroy();
        // By now the weak activity reference and the handler are both cleared.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(GF2BaseActivity.mainActivity.get());
        assertNull(GF2BaseActivity.handler);
        assertEquals("", GF2BaseActivity.getCurrentLanguage());
        assertFalse(GF2BaseActivity.HasInternetConnection());
    }

    @Test
    public void messageBoxFromAnotherThreadShowsDialog() throws Exception {
        start();
        // showMessageBox runs on a plain thread; the dialog appears only once the main looper
        // handles the posted message.
        Thread thread = new Thread(() -> GF2BaseActivity.showMessageBox("Saved", "Your game was saved."));
        thread.start();
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Saved", shadowOf(dialog).getTitle());
        assertEquals("Your game was saved.", shadowOf(dialog).getMessage());
        // The positive button is labelled Ok.
        assertEquals("Ok", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
    }

    @Test
    public void accelerometerListensWhileWantedAndShown() throws Exception {
        ActivityController<MainActivity> controller = start();
        SensorManager sensorManager = controller.get().getSystemService(SensorManager.class);
        ShadowSensorManager sensors = shadowOf(sensorManager);
        // Robolectric's sensor manager has no accelerometer until one is added.
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(sensor);

        GF2BaseActivity.enableAccelerometer();
        // The first listener is the one that enableAccelerometer registered for the sensor.
        assertTrue(sensors.hasListener(sensors.getListeners().get(0), sensor));
        // The reading goes to the native game, which has to implement the method.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(new float[] {0.5f, -9.8f, 1.25f}).setTimestamp(42).build());
        // Pausing unregisters the listener, and resuming registers it again while the
        // accelerometer is still enabled.
        controller.pause();
        assertTrue(sensors.getListeners().isEmpty());
        controller.resume();
        assertEquals(1, sensors.getListeners().size());

        GF2BaseActivity.disableAccelerometer();
        // Once the accelerometer is disabled, a pause and resume leave no listener.
        controller.pause().resume();
        assertTrue(sensors.getListeners().isEmpty());
    }
}
