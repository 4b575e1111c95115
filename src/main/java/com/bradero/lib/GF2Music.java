/*
 * Plays background music on at most one MediaPlayer, which preloadBackgroundMusic creates and
 * prepares synchronously. Playing the path that is already loaded reuses its player and restarts
 * it from the beginning; any other path releases the old player first. The volume field outlives
 * each player and is applied to every new one, so a volume set while no player exists still takes
 * effect later.
 */
package com.bradero.lib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

// Background music: one track at a time on a MediaPlayer. A path starting with "/" is a file,
// any other path an asset.
public class GF2Music {
    private static final String TAG = "GF2Music";

    private final Context context;
    private MediaPlayer player;
    private String currentPath;
    /**
     * True only after pauseBackgroundMusic paused a playing track, so resume never restarts a
     * track that was stopped or that ended by itself.
     */
    private boolean paused;
    private float volume = 1.0f;

    public GF2Music(Context context) {
        this.context = context;
    }

    public void preloadBackgroundMusic(String path) {
        if (player != null && path.equals(currentPath)) {
            return;
        }
        // Releasing first means a failed load leaves no player and a null currentPath, rather than
        // the old track.
        end();
        player = createPlayer(path);
        if (player != null) {
            currentPath = path;
        }
    }

    public void playBackgroundMusic(String path, boolean isLoop) {
        preloadBackgroundMusic(path);
        if (player != null) {
            player.setLooping(isLoop);
            rewindBackgroundMusic();
        }
    }

    public void stopBackgroundMusic() {
        end();
    }

    public void pauseBackgroundMusic() {
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    public void resumeBackgroundMusic() {
        if (player != null && paused) {
            player.start();
            paused = false;
        }
    }

    public void rewindBackgroundMusic() {
        if (player != null) {
            player.seekTo(0);
            player.start();
            paused = false;
        }
    }

    public boolean isBackgroundMusicPlaying() {
        return player != null && player.isPlaying();
    }

    public float getBackgroundVolume() {
        return volume;
    }

    public void setBackgroundVolume(float volume) {
        this.volume = volume;
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    public void end() {
        if (player != null) {
            player.release();
            player = null;
        }
        currentPath = null;
        paused = false;
    }

    private MediaPlayer createPlayer(String path) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            if (path.startsWith("/")) {
                mediaPlayer.setDataSource(path);
            } else {
                // The descriptor is closed once the data source is set; openFd works only for
                // assets that are stored uncompressed.
                try (AssetFileDescriptor descriptor = context.getAssets().openFd(path)) {
                    mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                            descriptor.getLength());
                }
            }
            mediaPlayer.prepare();
            mediaPlayer.setVolume(volume, volume);
            return mediaPlayer;
        } catch (Exception e) {
            Log.e(TAG, "Cannot load music: " + path, e);
            mediaPlayer.release();
            return null;
        }
    }
}
