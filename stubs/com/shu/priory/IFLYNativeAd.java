/*
 * Stand-in for the iFly ad SDK (com.shu.priory): a native ad request. loadAd answers later on the
 * main thread, onAdFailed for an empty unit id, else onAdLoaded with the placeholder image that
 * ships beside this file.
 */
package com.shu.priory;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.shu.priory.config.AdError;
import com.shu.priory.conn.NativeDataRef;
import com.shu.priory.listener.IFLYNativeListener;

import java.util.HashMap;
import java.util.Map;

public class IFLYNativeAd {
    /** Set by a test to serve ads whose image URL is empty. */
    public static boolean serveEmptyImageUrl = false;

    private final String mUnitId;
    private final IFLYNativeListener mListener;
    private final Map<String, Object> mParameters = new HashMap<>();

    public IFLYNativeAd(Context context, String unitId, IFLYNativeListener listener) {
        mUnitId = unitId;
        mListener = listener;
    }

    public void setParameter(String key, Object value) {
        mParameters.put(key, value);
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mUnitId == null || mUnitId.isEmpty()) {
                    mListener.onAdFailed(new AdError(70200, "empty unit id"));
                    return;
                }
                String url = serveEmptyImageUrl ? ""
                        : IFLYNativeAd.class.getResource("ad_placeholder.png").toString();
                mListener.onAdLoaded(new NativeDataRef(url));
            }
        });
    }
}
