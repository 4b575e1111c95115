/*
 * Checks, under Robolectric, which analytics events AdManager records when ads show, close or fail
 * to load, what game context those events carry, and that ads are loaded again afterwards. Events
 * are read back from the log in order, so each index counts from the first event after start() has
 * set up the game with both ads loaded.
 */
package com.bradero.fabulous;

import static com.bradero.fabulous.StartGame.field;
import static com.bradero.fabulous.StartGame.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bradero.lib.GF2BaseActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    // The events that AdManager tracked, as the AppsFlyer stand-in logs them.
    private static List<String> tracked() {
        return ShadowLog.getLogsForTag("AppsFlyer").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * The space after the event name stops one event from matching another whose name begins with
     * it; each value may appear anywhere in the line.
     */
    private static void assertTracked(int index, String event, String... values) {
        String line = tracked().get(index);
        assertTrue(line, line.startsWith("trackEvent " + event + " "));
        for (String value : values) {
            assertTrue(line, line.contains(value));
        }
    }

    @Test
    public void interstitialShownIsTrackedAndReloaded() throws Exception {
        start();
        GF2BaseActivity.showInterstitialAdStatic();

        // Exactly two events: the show produced started and closed, and loading produced none.
        assertEquals(2, tracked().size());
        assertTracked(0, "VIDEO_AD_STARTED", "position=after");
        assertTracked(1, "VIDEO_AD_CLOSED", "position=after");
        // The interstitial is loaded again once it closes.
        assertTrue(GF2BaseActivity.isInterstitialAdLoadedStatic());
    }

    @Test
    public void rewardedAdWatchedIsTrackedWithGameContextAndReloaded() throws Exception {
        start();
        GF2BaseActivity.showRewardedAdStatic(3, 2, "hard", "premium", "map");

        assertEquals(2, tracked().size());
        assertTracked(0, "VIDEO_AD_STARTED", "position=map");
        assertTracked(1, "VIDEO_AD_COMPLETED", "level=13", "episode=2", "level_type=hard",
                "user_type=premium", "position=map");
        assertTrue(GF2BaseActivity.isRewardedAdLoadedStatic());
    }

    @Test
    public void rewardedAdClosedWithoutRewardCarriesNoReward() throws Exception {
        AdManager adManager = start().get().adManager;
        GF2BaseActivity.showRewardedAdStatic(1, 1, "regular", "free", "after");
        // The earlier show already logged started and completed at indexes 0 and 1, so these
        // direct callbacks log started at 2 and closed at 3.
        adManager.onRewardedVideoAdOpened();
        adManager.onRewardedVideoAdClosed();

        assertTracked(3, "VIDEO_AD_CLOSED", "level=1", "position=after");
        assertTrue(adManager.isRewardedAdLoaded);
    }

    @Test
    public void rewardedLoadFailureMarksUnavailableOnlyForNoFill() throws Exception {
        AdManager adManager = start().get().adManager;
        // Any code other than no-fill sets only the general failure flag and tracks nothing.
        adManager.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL + 1);
        assertTrue(adManager.hasAdFailedToLoad);
        assertFalse(adManager.hasRewardedAdFailedToLoad);
        assertTrue(tracked().isEmpty());

        adManager.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        assertTrue(adManager.hasRewardedAdFailedToLoad);
        assertTracked(0, "VIDEO_AD_UNAVAILABLE", "position=before");

        // A later successful load clears both flags.
        adManager.onRewardedVideoAdLoaded();
        assertFalse(adManager.hasRewardedAdFailedToLoad);
        assertFalse(adManager.hasAdFailedToLoad);
    }

    @Test
    public void interstitialNoFillIsTrackedAsUnavailable() throws Exception {
        AdManager adManager = start().get().adManager;
        // Reaches the interstitial's listener by reflection: first AdManager's private
        // mInterstitialAd, then that object's adListener field.
        AdListener listener = (AdListener) field(InterstitialAd.class,
                field(AdManager.class, adManager, "mInterstitialAd"), "adListener");
        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);

        assertTrue(adManager.hasAdFailedToLoad);
        assertTracked(0, "VIDEO_AD_UNAVAILABLE", "position=after");
    }

    @Test
    public void eventWithoutMainActivityIsDropped() throws Exception {
        AdManager adManager = start().get().adManager;
        // Empties the weak reference, so the failure flag is still set but no event can be
        // tracked.
        GF2BaseActivity.mainActivity = new WeakReference<>(null);
        adManager.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);

        assertTrue(adManager.hasRewardedAdFailedToLoad);
        assertTrue(tracked().isEmpty());
    }
}
