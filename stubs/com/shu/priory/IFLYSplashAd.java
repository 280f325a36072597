/*
 * Stand-in for the iFly ad SDK (com.shu.priory): a splash ad. loadAd answers later on the main
 * thread; showAd puts a plain coloured view into the container and removes it after count_down
 * seconds (5 unless set), then reports onAdTimeOver. destroy cancels that.
 */
package com.shu.priory;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.shu.priory.config.AdError;
import com.shu.priory.listener.IFLYSplashListener;

import java.util.HashMap;
import java.util.Map;

public class IFLYSplashAd {
    private final Context mContext;
    private final String mUnitId;
    private final IFLYSplashListener mListener;
    private final Map<String, Object> mParameters = new HashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public IFLYSplashAd(Context context, String unitId, IFLYSplashListener listener) {
        mContext = context;
        mUnitId = unitId;
        mListener = listener;
    }

    public void setParameter(String key, Object value) {
        mParameters.put(key, value);
    }

    public void loadAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mUnitId == null || mUnitId.isEmpty()) {
                    mListener.onAdFailed(new AdError(70200, "empty unit id"));
                } else {
                    mListener.onAdLoaded();
                }
            }
        });
    }

    public void showAd(final ViewGroup container) {
        final View placeholder = new View(mContext);
        placeholder.setBackgroundColor(Color.rgb(30, 136, 229));
        container.addView(placeholder, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mListener.onAdExposure();

        Object countDown = mParameters.get("count_down");
        int seconds = countDown instanceof Integer ? (Integer) countDown : 5;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                container.removeView(placeholder);
                mListener.onAdTimeOver();
            }
        }, seconds * 1000L);
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
