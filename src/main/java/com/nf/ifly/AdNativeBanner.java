/*
 * Shows one native image banner from the ad SDK. initAd builds the layout and sends a single
 * request, and onAdLoaded keeps the returned data and marks the banner ready. showAd works on the
 * UI thread: it loads the image with Picasso, makes the layout visible, forwards taps to the ad
 * data and reports exposure. closeAd only hides the layout.
 */
package com.nf.ifly;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.shu.priory.IFLYNativeAd;
import com.shu.priory.config.AdError;
import com.shu.priory.conn.NativeDataRef;
import com.shu.priory.listener.IFLYNativeListener;
import com.squareup.picasso.Picasso;

//iFlyTek
//原生横幅广告（图片，屏幕底部）
public class AdNativeBanner extends IFlyAdBase implements IFLYNativeListener {
    private final String TAG = "IFlyNativeBanner---";
    private IFLYNativeAd nativeAd;
    //原生广告数据源
    private NativeDataRef adItem;
    //广告图片
    private ImageView mImageView;

    @Override
    public void initAd(Activity activity, String unitId) {
        super.CreatAdLayout (activity, R.layout.activity_native_banner_ad);
        // Reset so that a repeated initAd reports not ready until the new request answers.
        mIsLoaded = false;
        nativeAd = new IFLYNativeAd(mActivity.getApplicationContext(), unitId, this);
        // Takes the OAID IFlyService holds at this moment; a later change to that field does not
        // reach this request.
        nativeAd.setParameter("oaid", IFlyService.getInstance().mOAID);
        nativeAd.setParameter("debug_mode", true);
        // The answer arrives through onAdLoaded or onAdFailed below; until onAdLoaded runs,
        // isReady stays false.
        nativeAd.loadAd();
    }

    /**
     * Like AdNativeSplash, the banner tells no listener; one not loaded is only logged.
     */
    @Override
    public void showAd(String placeId) {
        mPlaceId = placeId;
        if (!isReady()) {
            Log.d(TAG, "it is not ready");
            return;
        }
        // runOnUiThread runs the work at once when already on the UI thread and queues it
        // otherwise.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mImageView = mActivity.findViewById(R.id.native_banner_img);
                // With an empty image URL the layout still shows, just without a picture.
                if( !adItem.getImgUrl().isEmpty() ) {
                    // Picasso loads off the main thread, so the picture can appear after the
                    // layout is already visible.
                    Picasso
                            .with(mActivity)
                            .load(adItem.getImgUrl())
                            .into(mImageView);
                }

                mAdLayout.setVisibility(View.VISIBLE);

                aQuery.id(R.id.native_banner_img).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        adItem.onClick(view);
                    }
                });

                // Exposure is reported on every showAd that gets this far, after the layout is
                // visible; only a true answer is logged.
                if (adItem.onExposure(mImageView)) {
                    Log.d(TAG, "onExposure");
                }
            }
        });
    }

    /**
     * style is not read; the layout is hidden whatever the load state.
     */
    public void closeAd(int style) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onAdFailed(AdError error) {
        Log.d(TAG, "request failed:" + error.getErrorCode() + "," + error.getErrorDescription());
    }

    @Override
    public void onAdLoaded(NativeDataRef nativeDataRef) {
        Log.d(TAG, "request success");
        // The data is stored before mIsLoaded turns true, the order showAd relies on when it reads
        // adItem.
        adItem = nativeDataRef;
        mIsLoaded = true;
    }

    @Override
    public boolean isReady() {
        return mIsLoaded;
    }

    @Override
    public void onConfirm() {
        Log.d(TAG, "onConfirm");
    }

    @Override
    public void onCancel() {
        Log.d(TAG, "onCancel");
    }
}
