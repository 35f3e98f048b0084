/*
 * Sets the plug-in up when the game starts and relays the activity's life cycle. onCreate builds
 * the system-function singleton and each ad's Jni singleton with this activity as their context,
 * so later no-argument getInstance calls find them. Each later life-cycle callback sends an
 * ACTION_FILTER broadcast whose "life_circle" extra names the step, from LIFE_START to
 * LIFE_DESTROY.
 */
package com.common.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.common.android.ads.CrosspromoAds;
import com.common.android.ads.jni.BannerAdsJni;
import com.common.android.ads.jni.CrosspromoAdsJni;
import com.common.android.ads.jni.InterstitialAdsJni;
import com.common.android.ads.jni.NativeBannerAdsJni;
import com.common.android.ads.jni.RectAdsJni;
import com.common.android.ads.jni.RewardedAdsJni;
import com.common.android.jni.STSystemFunction;

/**
 * The game's launch activity. It creates the system functions and the six ads, and tells
 * CrosspromoAds of each step of its life cycle by an ACTION_FILTER broadcast.
 */
public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first, and STSystemFunction keeps only the first context it is given; that context
        // must be an Activity for its dialogs and url intents.
        STSystemFunction.getInstance(this);
        BannerAdsJni.getInstance(this);
        RectAdsJni.getInstance(this);
        InterstitialAdsJni.getInstance(this);
        CrosspromoAdsJni.getInstance(this);
        RewardedAdsJni.getInstance(this);
        NativeBannerAdsJni.getInstance(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sendLifeCircle(CrosspromoAds.LIFE_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendLifeCircle(CrosspromoAds.LIFE_RESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sendLifeCircle(CrosspromoAds.LIFE_PAUSE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sendLifeCircle(CrosspromoAds.LIFE_STOP);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sendLifeCircle(CrosspromoAds.LIFE_DESTROY);
    }

    /**
     * Every step goes through this one method, so the extra's key "life_circle" is the same for
     * all five broadcasts.
     */
    private void sendLifeCircle(String lifeCircle) {
        sendBroadcast(new Intent(CrosspromoAds.ACTION_FILTER).putExtra("life_circle", lifeCircle));
    }
}
