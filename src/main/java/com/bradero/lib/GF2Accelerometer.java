/*
 * Forwards each accelerometer reading to native code at game rate, from enable() until disable();
 * disable() removes this listener from every sensor it was registered for.
 */
package com.bradero.lib;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

// Sends the device's accelerometer readings to the native game while it is enabled.
public class GF2Accelerometer implements SensorEventListener {
    private final SensorManager sensorManager;

    public GF2Accelerometer(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void enable() {
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME);
    }

    public void disable() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The values are the acceleration along x, y and z in m/s², and the timestamp is in
        // nanoseconds, as SensorEvent defines them.
        nativeOnSensorChanged(event.values[0], event.values[1], event.values[2], event.timestamp);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private static native void nativeOnSensorChanged(float x, float y, float z, long timestamp);
}
