/*
 * Abstract ad service; every subclass shares the one static delegate slot, and the game drives
 * lifecycle, show, close and check calls through whatever getDelegate() returns.
 */
package com.nf.ad;

import android.app.Activity;
import android.app.Application;

/**
 * Base of an ad service. The game reaches the service that registered itself through getDelegate().
 */
public abstract class AdBase {
    private static AdBase mDelegate;

    public static AdBase getDelegate() {
        return mDelegate;
    }

    /**
     * An instance method that writes the shared static slot, so the last instance to call it wins,
     * and getDelegate() answers null before any call.
     */
    public void setDelegate(AdBase delegate) {
        mDelegate = delegate;
    }

    public void initAtApplication(Application application) {
    }

    public abstract void initActivity(Activity activity);

    public abstract void onPause();

    public abstract void onResume();

    public abstract void showAd(int style, String position);

    public abstract void closeAd(int style);

    public abstract boolean checkAD(int adType, String position);

    public abstract void onDestroy();
}
