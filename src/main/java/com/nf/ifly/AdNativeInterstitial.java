/*
 * Loads one native image ad during initAd and later shows it as a full-screen overlay inside the
 * layout that the base class creates. The SDK calls onAdLoaded, which stores the ad data and sets
 * mIsLoaded, and isReady reads that flag. showAd then fills the image with Picasso, reveals the
 * overlay, wires the close and click handlers and reports exposure, all on the UI thread. close
 * hides the overlay again and notifies the shared listener.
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
//插屏广告（图片）
public class AdNativeInterstitial extends IFlyAdBase implements IFLYNativeListener{
    private final String TAG = "IFlyInterstitial---";
    private IFLYNativeAd nativeAd;
    //原生广告数据源
    private NativeDataRef adItem;
    //广告图片
    private ImageView mImageView;
    @Override
    public void initAd(Activity activity, String unitId) {
        super.CreatAdLayout (activity, R.layout.activity_interstitial_native_ad);
        mIsLoaded = false;
        // The SDK gets the application context, while mActivity is kept for view lookups;
        // mActivity is already set here because CreatAdLayout assigns it before posting its UI
        // work.
        nativeAd = new IFLYNativeAd(mActivity.getApplicationContext(), unitId, this);
        nativeAd.setParameter("download_alert", true);
        nativeAd.setParameter("app_ver", "1.0");
        nativeAd.setParameter("oaid", IFlyService.getInstance().mOAID);
        nativeAd.setParameter("debug_mode", true);
        nativeAd.setParameter("httpdns_enable", false);

        // Loading is asynchronous: the result comes back through onAdLoaded or onAdFailed on this
        // instance, which was passed above as the listener.
        nativeAd.loadAd();
    }

    @Override
    public void showAd(String placeId) {
        mPlaceId = placeId;
        if (isReady()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mImageView = mActivity.findViewById(R.id.native_interstitial_img);
                    // An empty image URL skips Picasso, so the overlay still appears with whatever
                    // the layout puts in the image view.
                    if( !adItem.getImgUrl().isEmpty() ) {
                        Log.d(TAG, adItem.getImgUrl());
                        Picasso
                                .with(mActivity)
                                .load(adItem.getImgUrl())
                                .into(mImageView);
                    }

                    mAdLayout.setVisibility(View.VISIBLE);

                    aQuery.id(R.id.native_interstitial_close_text).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            close();
                        }
                    });
                    aQuery.id(R.id.native_interstitial_img).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            adItem.onClick(view);
                        }
                    });

                    // onExposure reports the image view to the SDK as shown; the log runs only
                    // when it returns true.
                    if (adItem.onExposure(mImageView)) {
                        Log.d(TAG, "onExposure");
                    }
                }
            });

        } else {
            // When no ad is loaded, the listener (if one is registered) gets 2 as its second
            // argument, and 4 as its first when IFlyConfig.IsNormal is true or 3 otherwise; close
            // sends the same first values with 1 in place of 2.
            if( IFlyService.GetAdListener() != null ) {
                if( IFlyConfig.IsNormal ) {
                    IFlyService.GetAdListener().OnVideoAdReward( 4, 2,  mPlaceId, IFlyConfig.Interstitial_UnitId, "","it is not ready" );
                }else {
                    IFlyService.GetAdListener().OnVideoAdReward( 3, 2,  mPlaceId, IFlyConfig.Interstitial_UnitId, "","it is not ready" );
                }
            }
        }
    }

    @Override
    public void onAdFailed(AdError error) {
        // A failed request only logs, and mIsLoaded keeps its previous value.
        Log.d(TAG, "request failed:" + error.getErrorCode() + "," + error.getErrorDescription());
    }

    @Override
    public void onAdLoaded(NativeDataRef nativeDataRef) {
        Log.d(TAG, "request success");
        mIsLoaded = true;
        adItem = nativeDataRef;
    }

    @Override
    public boolean isReady() {
        return mIsLoaded;
    }

    /**
     * 下载确认
     */
    @Override
    public void onConfirm() {
        Log.d(TAG, "onConfirm");
    }

    /**
     * 下载取消
     */
    @Override
    public void onCancel() {
        Log.d(TAG, "onCancel");
    }

    /**
     * The hide is posted to the UI thread while the listener is called right away on the calling
     * thread, so the listener may run before the overlay is gone.
     */
    private void close(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdLayout.setVisibility(View.GONE);
            }
        });
        if( IFlyService.GetAdListener() != null )
        {
            if( IFlyConfig.IsNormal ) {
                IFlyService.GetAdListener().OnVideoAdReward( 4, 1,  mPlaceId, IFlyConfig.Interstitial_UnitId, "","it is not ready" );
            }else {
                IFlyService.GetAdListener().OnVideoAdReward( 3, 1,  mPlaceId, IFlyConfig.Interstitial_UnitId, "","it is not ready" );
            }
        }
    }
}
