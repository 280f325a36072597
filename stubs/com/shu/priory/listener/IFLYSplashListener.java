/*
 * Stand-in for the iFly ad SDK (com.shu.priory): what a splash ad reports.
 */
package com.shu.priory.listener;

import com.shu.priory.config.AdError;

public interface IFLYSplashListener {
    void onConfirm();

    void onCancel();

    void onAdExposure();

    void onAdSkip();

    void onAdClick();

    void onAdTimeOver();

    void onAdLoaded();

    void onAdFailed(AdError error);
}
