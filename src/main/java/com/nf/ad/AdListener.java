/*
 * One callback reports every ad event: state gives its kind, and placeId is the position the game
 * passed to showAd.
 */
package com.nf.ad;

/**
 * Handed in by the game through IFlyService.SetAdListener. The ad classes report not-ready (second
 * argument 2) and closed (1) through it.
 */
public interface AdListener {
    void OnVideoAdReward(int adType, int state, String placeId, String unitId, String extra, String message);
}
