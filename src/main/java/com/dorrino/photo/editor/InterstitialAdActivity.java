package com.dorrino.photo.editor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Base of every screen: loads an interstitial when created and shows it on request.
 */
public class InterstitialAdActivity extends AppCompatActivity {

    public interface AdClosedListener {
        void onAdClosed();
    }

    private InterstitialAd interstitialAd;
    private AdClosedListener adClosedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdClosedListener listener = adClosedListener;
                adClosedListener = null;
                if (listener != null) listener.onAdClosed();
            }
        });
        loadInterstitialAd();
    }

    private void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows a ready ad and loads the next one; false when no ad is ready.
     */
    public boolean showInterstitialAd() {
        return showInterstialAdWithListener(null);
    }

    /**
     * As showInterstitialAd, and calls the listener when that ad closes.
     */
    public boolean showInterstialAdWithListener(AdClosedListener listener) {
        if (!interstitialAd.isLoaded()) return false;
        adClosedListener = listener;
        interstitialAd.show();
        loadInterstitialAd();
        return true;
    }
}
