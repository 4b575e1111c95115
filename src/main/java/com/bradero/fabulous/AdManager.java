/*
 * Manages one rewarded video ad and one interstitial ad from Google Mobile Ads: it loads each,
 * shows it on request and reloads it after it closes. The constructor only sets up the listeners,
 * so nothing loads until loadAds is called. This object is the rewarded listener, and an anonymous
 * listener handles the interstitial. Both keep the public status flags up to date and send events
 * through trackAdEvent. showRewardedAd records the level details that later events carry.
 * onRewarded sets hasReward, which onRewardedVideoAdClosed passes to the native side before
 * clearing it.
 */
package com.bradero.fabulous;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.bradero.lib.GF2BaseActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.HashMap;
import java.util.Map;

public class AdManager implements RewardedVideoAdListener {

    public RewardedVideoAd mRewardedVideoAd;
    final String RewardedId = "YOUR_ADMOB_REWARDED_AD_UNIT_ID";

    private InterstitialAd mInterstitialAd;
    final String InterstitialId = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";

    final String AppId = "YOUR_ADMOB_APP_ID";
    /**
     * Either ad's load failure sets this, and it is cleared only in a load callback that finds
     * both ads ready.
     */
    public boolean hasAdFailedToLoad;
    public boolean hasRewardedAdFailedToLoad;
    public boolean isRewardedAdLoaded;
    public boolean isInterstitialAdLoaded;
    public boolean hasReward;

    private int currentEpisode;
    private int currentLevel;
    private String currentType;
    private String currentPlayerType;

    private String rewardedAdPosition;

    public AdManager(Context context)
    {
        MobileAds.initialize(context, AppId);

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        // Defaults reported in tracked events until showRewardedAd supplies real values.
        currentLevel = 1;
        currentEpisode = 1;
        currentType = "regular";
        currentPlayerType = "free";
        rewardedAdPosition = "before";

        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(InterstitialId);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                isInterstitialAdLoaded = true;
                // The failure flag clears only when both ads are ready, so a rewarded failure
                // stays reported until the rewarded ad also loads.
                if (isRewardedAdLoaded)
                    hasAdFailedToLoad = false;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                hasAdFailedToLoad = true;
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL)
                    trackAdEvent("VIDEO_AD_UNAVAILABLE", "after");
            }

            @Override
            public void onAdOpened() {
                trackAdEvent("VIDEO_AD_STARTED", "after");
            }

            @Override
            public void onAdClosed() {
                trackAdEvent("VIDEO_AD_CLOSED", "after");

                GF2BaseActivity.nativeOnInterstitialClosed();

                // The loaded flag is reset before reloading, because loadInterstitialAd skips the
                // request while the flag is true.
                isInterstitialAdLoaded = false;
                loadInterstitialAd();
            }
        });
    }

    public void loadAds()
    {
        loadInterstitialAd();
        loadRewardedVideoAd();
    }

    private void loadInterstitialAd()
    {
        // No new request is made while an ad is marked ready; the close callbacks clear the flag
        // first.
        if (!isInterstitialAdLoaded) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    private void loadRewardedVideoAd()
    {
        if (!isRewardedAdLoaded) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mRewardedVideoAd.loadAd(RewardedId, adRequest);
        }
    }

    public void showInterstitialAd()
    {
        if (mInterstitialAd.isLoaded())
            mInterstitialAd.show();
    }

    /**
     * The context is stored even when no ad is loaded, in which case nothing is shown and no
     * callback follows.
     */
    public void showRewardedAd(int level, int episode, String type, String userType, String position) {

        currentLevel = level;
        currentEpisode = episode;
        currentType = type;
        currentPlayerType = userType;
        rewardedAdPosition = position;

        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        isRewardedAdLoaded = true;
        hasRewardedAdFailedToLoad = false;

        if (isInterstitialAdLoaded)
            hasAdFailedToLoad = false;
    }

    @Override
    public void onRewardedVideoAdOpened() {
        trackAdEvent("VIDEO_AD_STARTED", rewardedAdPosition);
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // hasReward can only be true here if onRewarded fired during this showing.
        String eventName = (hasReward ? "VIDEO_AD_COMPLETED" : "VIDEO_AD_CLOSED");
        trackAdEvent(eventName, rewardedAdPosition);

        GF2BaseActivity.nativeOnAdRewarded(hasReward);

        // Both flags are cleared before reloading, so the next showing starts with no reward and
        // loadRewardedVideoAd actually sends a request.
        hasReward = false;
        isRewardedAdLoaded = false;
        loadRewardedVideoAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        hasReward = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        hasAdFailedToLoad = true;
        // Only a no-fill error marks the rewarded ad as failed and sends an event; other errors
        // set only the shared flag.
        hasRewardedAdFailedToLoad = (errorCode == AdRequest.ERROR_CODE_NO_FILL);

        if (hasRewardedAdFailedToLoad) {
            trackAdEvent("VIDEO_AD_UNAVAILABLE", rewardedAdPosition);
        }

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    private void trackAdEvent(final String eventName, String position) {

        // No event is sent once the main activity reference has been cleared.
        final GF2BaseActivity activity = GF2BaseActivity.mainActivity.get();
        if(activity == null)
            return;

        Log.d("ADS", "trackAdEvent : " + eventName);
        Map<String, Object> eventValue = new HashMap<>();
        // Turns the level into a running count at ten levels per episode, so level 3 of episode 2
        // is sent as 13.
        eventValue.put("level", currentLevel + (currentEpisode - 1) * 10);
        eventValue.put("episode", currentEpisode);
        eventValue.put("level_type", currentType);
        eventValue.put("position", position);
        eventValue.put("user_type", currentPlayerType);
        AppsFlyerLib.getInstance().trackEvent(activity, eventName, eventValue);
    }
}
