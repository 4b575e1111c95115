package com.bradero.fabulous;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

// Starts the game under Robolectric, the Android host here, and prints its log. Kept out of the
// normal test run; the README gives its command. The tests start the game through start().
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    // Mounts the shared storage that holds the OBB dir, grants the manifest's permissions as an
    // installer does, starts the launcher activity and creates its GL surface.
    public static ActivityController<MainActivity> start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("storage");
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // What the GL thread does once the surface exists.
        controller.get().onSurfaceCreated(null, null);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    // Reads a private field, for tests that look at what the host records.
    public static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void startGame() throws Exception {
        ShadowLog.stream = System.out;
        start();
    }
}
