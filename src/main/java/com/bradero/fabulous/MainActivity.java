/*
 * Hosts the native game: the static block loads the "gf2" library, and onCreate reports the
 * package name, shows an OpenGL ES 2 surface that renders through this activity, and starts
 * loading ads. The ad hooks delegate to adManager, so they rely on onCreate having run.
 */
package com.bradero.fabulous;

import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.bradero.lib.GF2BaseActivity;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// The launcher activity: the native game draws on a GL surface, and ads are shown by AdManager.
public class MainActivity extends GF2BaseActivity implements GLSurfaceView.Renderer {
    static {
        // Runs once, when the class is initialized, so the library is loaded before any instance
        // exists or any native call is made.
        System.loadLibrary("gf2");
    }

    AdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPackageName(getPackageName());

        GLSurfaceView surfaceView = new GLSurfaceView(this);
        // GLSurfaceView needs the client version set before setRenderer is called.
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setRenderer(this);
        setContentView(surfaceView);

        adManager = new AdManager(this);
        adManager.loadAds();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // setRenderer started a GL thread, so this runs on that thread and not on the UI thread.
        rendererInitialized(gl);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }

    @Override
    protected void showRewardedAd(int level, int episode, String type, String userType, String position) {
        adManager.showRewardedAd(level, episode, type, userType, position);
    }

    @Override
    protected void showInterstitialAd() {
        adManager.showInterstitialAd();
    }

    @Override
    protected boolean isRewardedAdLoaded() {
        return adManager.isRewardedAdLoaded;
    }

    @Override
    protected boolean isInterstitialAdLoaded() {
        return adManager.isInterstitialAdLoaded;
    }
}
