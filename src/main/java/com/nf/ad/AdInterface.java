/*
 * Lets an ad class override only the calls it needs; an ad class that keeps this isReady counts as
 * never loaded, and the other calls do nothing.
 */
package com.nf.ad;

import android.app.Activity;

/**
 * Base of every ad object. Each member does nothing here; the ad classes override what they use.
 */
public class AdInterface {

    public void initAd(Activity activity, String unitId) {
    }

    public void showAd(String placeId) {
    }

    public boolean isReady() {
        return false;
    }

    public void loadAd() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
