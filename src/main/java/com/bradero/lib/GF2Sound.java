/*
 * Plays sound effects on one SoundPool that is built on first use. Each path's sound id is cached
 * so the path loads only once, and every nonzero stream id that playEffect starts is recorded
 * under its path. stopEffect and unloadEffect act on those records, and end() releases the pool
 * and clears both maps, so the next play builds a new pool and loads the sound again.
 */
package com.bradero.lib;

import android.content.Context;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

// Sound effects on a SoundPool, kept by path. A path starting with "/" is a file, any other path
// an asset.
public class GF2Sound {
    private static final String TAG = "GF2Sound";
    private static final int MAX_STREAMS = 5;

    private final Context context;
    private SoundPool soundPool;
    private final HashMap<String, Integer> soundIds = new HashMap<>();
    /**
     * Stream ids stay listed until their path is stopped, even after a one-shot stream has
     * finished.
     */
    private final HashMap<String, ArrayList<Integer>> streamIds = new HashMap<>();
    private float volume = 1.0f;

    public GF2Sound(Context context) {
        this.context = context;
    }

    public void preloadEffect(String path) {
        loadEffect(path);
    }

    public int playEffect(String path, boolean isLoop) {
        Integer soundId = loadEffect(path);
        if (soundId == null) {
            return 0;
        }
        // A loop value of -1 repeats forever and 0 plays once; priority is 1 and rate 1.0.
        // SoundPool loads asynchronously, so a play right after the first load can return 0, and
        // that id is not recorded.
        int streamId = soundPool.play(soundId, volume, volume, 1, isLoop ? -1 : 0, 1.0f);
        if (streamId != 0) {
            streamIds.computeIfAbsent(path, p -> new ArrayList<>()).add(streamId);
        }
        return streamId;
    }

    public void stopEffect(String path) {
        ArrayList<Integer> streams = streamIds.remove(path);
        if (streams != null) {
            for (int streamId : streams) {
                soundPool.stop(streamId);
            }
        }
    }

    public void pauseEffect(int streamId) {
        if (soundPool != null) {
            soundPool.pause(streamId);
        }
    }

    public void resumeEffect(int streamId) {
        if (soundPool != null) {
            soundPool.resume(streamId);
        }
    }

    public float getEffectsVolume() {
        return volume;
    }

    public void setEffectsVolume(float volume) {
        this.volume = volume;
        for (ArrayList<Integer> streams : streamIds.values()) {
            for (int streamId : streams) {
                soundPool.setVolume(streamId, volume, volume);
            }
        }
    }

    public void unloadEffect(String path) {
        stopEffect(path);
        Integer soundId = soundIds.remove(path);
        if (soundId != null) {
            soundPool.unload(soundId);
        }
    }

    public void stopAllEffects() {
        // Iterates over a copy because stopEffect removes entries from streamIds; iterating the
        // key set itself would throw ConcurrentModificationException.
        for (String path : new ArrayList<>(streamIds.keySet())) {
            stopEffect(path);
        }
    }

    public void pauseAllEffects() {
        if (soundPool != null) {
            // autoPause pauses every active stream in the pool, and autoResume resumes only the
            // streams that autoPause paused.
            soundPool.autoPause();
        }
    }

    public void resumeAllEffects() {
        if (soundPool != null) {
            soundPool.autoResume();
        }
    }

    public void end() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        // The ids belonged to the released pool and mean nothing to a new one.
        soundIds.clear();
        streamIds.clear();
    }

    // Gives the sound id of the path, loading it first when needed, or null if it cannot load.
    private Integer loadEffect(String path) {
        Integer soundId = soundIds.get(path);
        if (soundId != null) {
            return soundId;
        }
        if (soundPool == null) {
            soundPool = new SoundPool.Builder().setMaxStreams(MAX_STREAMS).build();
        }
        try {
            soundId = path.startsWith("/") ? soundPool.load(path, 1)
                    : soundPool.load(context.getAssets().openFd(path), 1);
        } catch (IOException e) {
            Log.e(TAG, "Cannot load effect: " + path, e);
            return null;
        }
        // Cached so later plays of this path skip loading.
        soundIds.put(path, soundId);
        return soundId;
    }
}
