/*
 * Exercises the music and effect wrappers of GF2BaseActivity against Robolectric's MediaPlayer and
 * SoundPool shadows. setUp makes every track 500 ms long, and playFor advances the main looper
 * clock that the shadow player follows, so a test decides when a one-shot track ends. Audio files
 * are written to the internal files dir, which gives absolute paths that the audio classes load as
 * files.
 */
package com.bradero.fabulous;

import static com.bradero.fabulous.StartGame.field;
import static com.bradero.fabulous.StartGame.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;

import com.bradero.lib.GF2BaseActivity;
import com.bradero.lib.GF2Sound;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    @Before
    public void setUp() throws Exception {
        // Robolectric's stand-in for the decoder: every track lasts half a second.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // The provider is set before start(), so it applies to every player the game creates.
        start();
    }

    private static String file(String name) throws Exception {
        // getInternalFilesDir ends with a separator, so the name is appended directly.
        String path = GF2BaseActivity.getInternalFilesDir() + name;
        try (FileOutputStream out = new FileOutputStream(path)) {
            // The contents are never decoded; the shadow takes the duration from the provider.
            out.write(new byte[] {1, 2, 3});
        }
        return path;
    }

    private static void playFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static ShadowSoundPool soundPool() throws Exception {
        // soundPlayer is a static field, hence the null owner; GF2Sound's private soundPool is
        // then read from it.
        Object sound = field(GF2BaseActivity.class, null, "soundPlayer");
        return shadowOf((SoundPool) field(GF2Sound.class, sound, "soundPool"));
    }

    @Test
    public void backgroundMusicPlaysLoopsPausesAndStops() throws Exception {
        String theme = file("theme.ogg");
        // Set before any player exists; the music class keeps it and applies it to the next
        // player.
        GF2BaseActivity.setBackgroundVolume(0.4f);
        GF2BaseActivity.playBackgroundMusic(theme, true);
        // 1200 ms covers more than two 500 ms passes, so only looping keeps the track playing.
        playFor(1200);
        assertTrue(GF2BaseActivity.isBackgroundMusicPlaying());

        GF2BaseActivity.pauseBackgroundMusic();
        assertFalse(GF2BaseActivity.isBackgroundMusicPlaying());
        GF2BaseActivity.resumeBackgroundMusic();
        assertTrue(GF2BaseActivity.isBackgroundMusicPlaying());
        GF2BaseActivity.rewindBackgroundMusic();
        assertTrue(GF2BaseActivity.isBackgroundMusicPlaying());

        GF2BaseActivity.stopBackgroundMusic();
        assertFalse(GF2BaseActivity.isBackgroundMusicPlaying());
        // stop released the player, so resume has nothing to start.
        GF2BaseActivity.resumeBackgroundMusic();
        assertFalse(GF2BaseActivity.isBackgroundMusicPlaying());

        // A track played once ends by itself; the volume is kept for it.
        GF2BaseActivity.playBackgroundMusic(file("jingle.ogg"), false);
        assertTrue(GF2BaseActivity.isBackgroundMusicPlaying());
        // 600 ms is past the end of the 500 ms track, so the one-shot play has finished.
        playFor(600);
        assertFalse(GF2BaseActivity.isBackgroundMusicPlaying());
        assertEquals(0.4f, GF2BaseActivity.getBackgroundVolume(), 0);
    }

    @Test
    public void musicPlaysAgainAfterEnd() throws Exception {
        GF2BaseActivity.preloadBackgroundMusic(file("theme.ogg"));
        assertFalse(GF2BaseActivity.isBackgroundMusicPlaying());
        // end() releases the preloaded player, so the next play has to load the track again.
        GF2BaseActivity.end();

        GF2BaseActivity.playBackgroundMusic(file("theme.ogg"), true);
        assertTrue(GF2BaseActivity.isBackgroundMusicPlaying());
    }

    @Test
    public void effectsPlayStopPauseAndUnload() throws Exception {
        String jump = file("jump.wav");
        String coin = file("coin.wav");
        GF2BaseActivity.preloadEffect(jump);
        GF2BaseActivity.setEffectsVolume(0.5f);
        assertNotEquals(0, GF2BaseActivity.playEffect(jump, false));
        int coinStream = GF2BaseActivity.playEffect(coin, true);
        assertNotEquals(0, coinStream);

        ShadowSoundPool pool = soundPool();
        ShadowSoundPool.Playback jumpPlayed = pool.getPathPlaybacks(jump).get(0);
        // A loop value of 0 plays once; the looping coin play below uses -1.
        assertEquals(0, jumpPlayed.loop);
        assertEquals(0.5f, jumpPlayed.leftVolume, 0);
        assertEquals(-1, pool.getPathPlaybacks(coin).get(0).loop);

        GF2BaseActivity.stopEffect(coin);
        // No asserts from here on: each call only has to complete after the coin stream was
        // stopped.
        GF2BaseActivity.pauseEffect(coinStream);
        GF2BaseActivity.resumeEffect(coinStream);
        GF2BaseActivity.pauseAllEffects();
        GF2BaseActivity.resumeAllEffects();
        GF2BaseActivity.stopAllEffects();

        // An unloaded effect is loaded again, under a new sound id, when it next plays.
        GF2BaseActivity.unloadEffect(jump);
        GF2BaseActivity.playEffect(jump, false);
        assertNotEquals(jumpPlayed.soundId, pool.getPathPlaybacks(jump).get(1).soundId);
    }

    @Test
    public void effectsPlayAgainAfterEnd() throws Exception {
        String jump = file("jump.wav");
        GF2BaseActivity.playEffect(jump, false);
        GF2BaseActivity.end();

        // end() released the pool; this play builds a new one, and soundPool() then reads that new
        // pool.
        assertNotEquals(0, GF2BaseActivity.playEffect(jump, false));
        assertTrue(soundPool().wasPathPlayed(jump));
    }
}
