/*
 * Shows a native image ad as a splash overlay as soon as it loads, with a five-second countdown
 * label that also works as a skip button. initAd configures and starts the request. onAdLoaded
 * stores the ad data and calls showAD directly, so nothing here waits for a separate show call or
 * sets mIsLoaded. showAD runs on the UI thread: it loads the image with Picasso, reveals the
 * overlay, starts the timer and wires the skip and click handlers. close only hides the overlay
 * and notifies no listener.
 */
package com.nf.ifly;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.shu.priory.IFLYNativeAd;
import com.shu.priory.config.AdError;
import com.shu.priory.conn.NativeDataRef;
import com.shu.priory.listener.IFLYNativeListener;
import com.squareup.picasso.Picasso;

import java.util.Locale;

//iFlyTek
//原生开屏广告，大图
public class AdNativeSplash extends IFlyAdBase implements IFLYNativeListener {

    private final String TAG = "IFlyAdNativeSplash---";

    private TextView mCountDownText;
    //广告图片
    private ImageView mImageView;
    private IFLYNativeAd nativeAd;
    //原生广告数据源
    private NativeDataRef adItem;


    @Override
    public void initAd(Activity activity, String unitId) {
        super.CreatAdLayout (activity, R.layout.activity_splash_native_ad);
        mIsLoaded = false;
        nativeAd = new IFLYNativeAd(mActivity.getApplicationContext(), unitId, this);

        nativeAd.setParameter("download_alert", true);
        nativeAd.setParameter("app_ver", "1.0");
        nativeAd.setParameter("oaid", IFlyService.getInstance().mOAID);
        nativeAd.setParameter("debug_mode", true);
        nativeAd.setParameter("httpdns_enable", false);

        nativeAd.loadAd();
    }

    /**
     * Expects adItem to be set already, which onAdLoaded does just before calling this method.
     */
    public void showAD() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCountDownText = mActivity.findViewById(R.id.native_splash_count_down_text);
                mImageView = mActivity.findViewById(R.id.native_splash_img);
                if( !adItem.getImgUrl().isEmpty() ) {
                    Log.d(TAG, adItem.getImgUrl());
                    Picasso
                            .with(mActivity)
                            .load(adItem.getImgUrl())
                            .into(mImageView);
                }

                mAdLayout.setVisibility(View.VISIBLE);

                //5000 ms timer
                new CountDownTimer(5000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division truncates the remaining time, so with 3400 ms left the
                        // label reads 跳过 3.
                        mCountDownText.setText(String.format(Locale.CHINA, "跳过 %d", (millisUntilFinished / 1000)));
                    }

                    @Override
                    public void onFinish() {
                        Log.d(TAG, "AdNativeSplash show finished");
                        close(); //show finished
                    }
                }.start();

                // Tapping the countdown label skips early, but the timer keeps running and its
                // onFinish calls close again, which just sets the overlay to GONE a second time.
                aQuery.id(R.id.native_splash_count_down_text).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        close();
                    }
                });

                aQuery.id(R.id.native_splash_img).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        adItem.onClick(view);
                    }
                });

                if (adItem.onExposure(mImageView)) {
                    Log.d(TAG, "onExposure");
                }
            }
        });
    }

    @Override
    public void onAdFailed(AdError error) {
        // A failed load only logs, so the splash overlay stays hidden.
        Log.d(TAG, "request failed:" + error.getErrorCode() + "," + error.getErrorDescription());
    }

    @Override
    public void onAdLoaded(NativeDataRef nativeDataRef) {
        Log.d(TAG, "request success");
        adItem = nativeDataRef;
        // Showing straight from the load callback makes the splash appear as soon as the data
        // arrives; showAD posts its own work to the UI thread.
        showAD();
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

    private void close(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdLayout.setVisibility(View.GONE);
            }
        });
    }
}
