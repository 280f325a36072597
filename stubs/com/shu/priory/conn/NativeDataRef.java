/*
 * Stand-in for the iFly ad SDK (com.shu.priory): one loaded native ad. Exposure counts once.
 */
package com.shu.priory.conn;

import android.util.Log;
import android.view.View;

public class NativeDataRef {
    private final String mImgUrl;
    private boolean mExposed;

    public NativeDataRef(String imgUrl) {
        mImgUrl = imgUrl;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public void onClick(View view) {
        Log.d("NativeDataRef", "ad clicked");
    }

    /**
     * @return true the first time the ad is reported as seen, false after
     */
    public boolean onExposure(View view) {
        if (mExposed) {
            return false;
        }
        mExposed = true;
        return true;
    }
}
