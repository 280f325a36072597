package com.nf.ifly;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.shu.priory.IFLYSplashAd;
import com.shu.priory.config.AdError;
import com.shu.priory.listener.IFLYSplashListener;

//iFlyTek
//开屏广告
public class AdSplash extends IFlyAdBase {

    private final String TAG = "IFlySplash---";
    //Splash ad object
    private IFLYSplashAd mSplashAd;
    //The container to display the advertising view
    private ViewGroup mAdContainer;

    /**
     * The lookup right after CreatAdLayout only finds views already attached. That means the
     * inflation must already have run, as it does when initAd is called on the UI thread.
     */
    @Override
    public void initAd(Activity activity,String unitId){
        super.CreatAdLayout (activity, R.layout.activity_banner_ad);
        //Find the container ViewGroup
        mAdContainer = mActivity.findViewById(R.id.splash_container_view);
        //Create IFLYSplashAd instance
        mSplashAd = new IFLYSplashAd(mActivity.getApplicationContext(), unitId, new IFLYSplashListener() {

            @Override
            public void onConfirm() {//Download Confirm
                Log.d(TAG, "开始下载...");
            }

            @Override
            public void onCancel() {//Download Cancel
                Log.d(TAG, "取消下载...");
            }

            @Override
            public void onAdExposure() {//Splash Ad Show
                Log.d(TAG, "ad exposure...");
            }

            @Override
            public void onAdSkip() {//Splash Ad Skip
                Log.d(TAG, "ad skip");
            }

            @Override
            public void onAdClick() {//Splash Ad Click
                Log.d(TAG, "ad click");
            }

            @Override
            public void onAdTimeOver() {//show end，no click to skip
                Log.d(TAG, "ad time over no jump");
            }

            @Override
            public void onAdLoaded() {//Ad Loaded
                Log.d(TAG, "ad loaded");
                //the overlay starts hidden
                mAdLayout.setVisibility(View.VISIBLE);
                //show Ad in ViewGroup
                mSplashAd.showAd(mAdContainer);
            }

            @Override
            public void onAdFailed(AdError error) {//Ad Failed
                Log.d(TAG, "request failed:" + error.getErrorCode() + "," + error.getErrorDescription());
            }
        });
        //set parameter oaid
        mSplashAd.setParameter("oaid", IFlyService.getInstance().mOAID);
        //set parameter Display countdown
        mSplashAd.setParameter("count_down", 5);
        //set parameter Developer debugging
        mSplashAd.setParameter("debug_mode", true);
        //call loadAd Method
        mSplashAd.loadAd();

    }
    /**
     * Only sends a new request on the UI thread. Display happens later in onAdLoaded.
     */
    @Override
    public void loadAd(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSplashAd.loadAd();
            }
        });
    }

    @Override
    public void onResume(){
    }
    @Override
    public void onPause(){
    }
    /**
     * The null check covers onDestroy arriving before initAd has created the ad.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if( mSplashAd != null ) {
            mSplashAd.destroy();
        }
    }

}
