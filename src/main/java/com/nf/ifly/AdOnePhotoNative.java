/*
 * Loads a native image ad during initAd and later shows it as a full-screen poster overlay with a
 * close button. onAdLoaded stores the ad data and sets mIsLoaded, onAdFailed clears it, and
 * isReady reports that flag to callers. showAd either fills and reveals the overlay on the UI
 * thread or, when nothing is loaded, tells the shared listener. close hides the overlay and then
 * sends the listener the closing event. The request sets only oaid and debug_mode, fewer
 * parameters than the other two native ads.
 */
package com.nf.ifly;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.shu.priory.IFLYNativeAd;
import com.shu.priory.config.AdError;
import com.shu.priory.conn.NativeDataRef;
import com.shu.priory.listener.IFLYNativeListener;
import com.squareup.picasso.Picasso;

//iFlyTek
//原生广告全屏（大图）
public class AdOnePhotoNative extends  IFlyAdBase implements IFLYNativeListener {

    private final String TAG = "IFlyOnePhotoNativeAd---";
    private IFLYNativeAd nativeAd;
    private NativeDataRef adItem;
    //广告图片
    private ImageView mImageView;
    //关闭按钮
    private TextView mCloseText;
    @Override
    public void initAd(Activity activity, String unitId) {
        super.CreatAdLayout (activity, R.layout.activity_one_p_native_ad);
        mIsLoaded = false;
        // The SDK receives the application context and this object as its listener, so load
        // results come back to onAdLoaded or onAdFailed below.
        nativeAd = new IFLYNativeAd(mActivity.getApplicationContext(), unitId, this);
        nativeAd.setParameter("oaid", IFlyService.getInstance().mOAID);
        nativeAd.setParameter("debug_mode",true);
        nativeAd.loadAd();
    }

    @Override
    public void onAdLoaded(NativeDataRef nativeDataRef) {
        Log.d(TAG, "request success");
        adItem = nativeDataRef;
        mIsLoaded = true;
    }

    @Override
    public void onAdFailed(AdError adError) {
        Log.d(TAG, "request failed:" + adError.getErrorCode() + "," + adError.getErrorDescription());
        // Clearing the flag means that if a later load fails after an earlier success, isReady
        // returns false again, even though adItem still holds the old data.
        mIsLoaded = false;
    }

    @Override
    public void onConfirm() {
        Log.d(TAG, "onConfirm");
    }

    @Override
    public void onCancel() {
        Log.d(TAG, "onCancel");
    }

    /**
     * 显示1张
     */
    @Override
    public void showAd(String placeId) {
        mPlaceId = placeId;
        if (isReady()) {
            // These views are looked up before the UI runnable is posted, so the fields are
            // already set by the time it runs.
            mCloseText = mActivity.findViewById(R.id.op_close_text);
            mImageView = mActivity.findViewById(R.id.op_img_poster);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty URL skips the image load, but the overlay is still shown.
                    if( !adItem.getImgUrl().isEmpty() ) {
                        Log.d(TAG, adItem.getImgUrl());
                        Picasso
                                .with(mActivity)
                                .load(adItem.getImgUrl())
                                .into(mImageView);
                    }

                    mAdLayout.setVisibility(View.VISIBLE);

                    aQuery.id(R.id.op_close_text).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            close();
                        }
                    });
                    aQuery.id(R.id.op_img_poster).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            adItem.onClick(view);
                        }
                    });

                    // Reports the image view to the SDK as exposed; the returned value is ignored
                    // here.
                    adItem.onExposure(mImageView);
                }
            });
        } else {
            // For the not-ready report the second argument is 2, and the first is 3 when
            // IFlyConfig.IsNormal is true or 5 otherwise; close sends the same first values with 1
            // in place of 2.
            if( IFlyService.GetAdListener() != null ) {
                if( IFlyConfig.IsNormal ) {
                    IFlyService.GetAdListener().OnVideoAdReward( 3, 2,  mPlaceId, IFlyConfig.NativeAd_UnitId, "","it is not ready" );
                }else {
                    IFlyService.GetAdListener().OnVideoAdReward( 5, 2,  mPlaceId, IFlyConfig.NativeAd_UnitId, "","it is not ready" );
                }
            }
        }
    }

    @Override
    public boolean isReady() {
        return mIsLoaded;

    }

    /**
     * The hide and the listener call run inside one UI runnable, so the listener is notified only
     * after the overlay has been set to GONE.
     */
    private void close(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdLayout.setVisibility(View.GONE);
                if( IFlyService.GetAdListener() != null )
                {
                    if( IFlyConfig.IsNormal ) {
                        IFlyService.GetAdListener().OnVideoAdReward( 3, 1,  mPlaceId, IFlyConfig.NativeAd_UnitId, "","it is not ready" );
                    }else {
                        IFlyService.GetAdListener().OnVideoAdReward( 5, 1,  mPlaceId, IFlyConfig.NativeAd_UnitId, "","it is not ready" );
                    }
                }
            }
        });
    }
}
