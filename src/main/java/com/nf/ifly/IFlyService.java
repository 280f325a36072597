/*
 * Connects an ad SDK to the app lifecycle through one shared instance that registers itself as its
 * own delegate. initAtApplication initialises the SDK and stores the Application, and initActivity
 * stores the Activity and then starts the permission flow, so both must run in that order before
 * any ads exist. Ads are built in initAds, which runs only once permissions are settled, either at
 * once or from onRequestPermissionsResult, and after an asynchronous OAID lookup. showAd, closeAd
 * and checkAD map numeric styles onto whichever ad objects were created, and onDestroy releases
 * them all.
 */
package com.nf.ifly;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.nf.ad.AdBase;
import com.nf.ad.AdListener;
import com.nf.oaid.OaidService;
import com.nf.util.AppInfoUtil;
import com.shu.priory.IFLYAdSDK;
import com.zt.dlog.ZT;

import java.util.ArrayList;
import java.util.List;

public class IFlyService extends AdBase   {
    private Activity mActivity = null;
    private Application mApplication = null;
    private AdSplash mAdSplash;
    private AdInterstitial mAdInterstitial;

    /**
     * Static, so one listener is shared by every instance, set with SetAdListener and read with
     * GetAdListener.
     */
    protected static AdListener mAdListener;

    private AdNativeBanner mAdNativeBanner;
    private AdOnePhotoNative mAdOnePhotoNative;
    private AdNativeSplash mAdNativeSplash;
    private AdNativeInterstitial mAdNativeInterstitial;
    /**
     * Stays empty until the OAID callback in initAds delivers a non-empty value.
     */
    public String mOAID="";
    public  static void SetAdListener(AdListener ad){ mAdListener=ad;}
    public static AdListener GetAdListener(){ return mAdListener;}

    /**
     * requestPermission checks each of these five and asks only for the ones not yet granted.
     */
    public static String[] permissionArray =
            new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
    /**
     * Request codes matched by the switch in onRequestPermissionsResult; 100 leads to the branch
     * that starts ads whatever the user chose.
     */
    public final int PERMISSION_RESULT_CODE = 100;
    public final int PERMISSION_STORAGE_CODE = 101;

    private static IFlyService instance;
    /**
     * Lazily creates the instance on first call and passes it to setDelegate so the base class
     * routes its calls back to it.
     */
    public static IFlyService getInstance(){
        if(instance==null) {
            instance = new IFlyService();
            instance.setDelegate(instance);
        }
        return instance;
    }

    public IFlyService() {
    }

    @Override
    public void initAtApplication(Application application) {
        super.initAtApplication(application);
        mApplication = application;
        IFLYAdSDK.init(application.getApplicationContext());
    }

    @Override
    public void initActivity(Activity activity) {
        // The activity has to be stored first, because requestPermission calls checkSelfPermission
        // and requestPermissions on it.
        mActivity = activity;
        ZT.init(mActivity.getApplicationContext(), AppInfoUtil.getChannelId(mActivity));
        Log.d("IFlyService","ChannelId"+AppInfoUtil.mChannelId);

        requestPermission();
    }


    public void requestPermission(){
        // Below API 23 runtime permissions do not apply, so ads start at once. Example: on API 23+
        // with only the two storage permissions missing, both are requested, the method returns,
        // and initAds waits for the callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> reqPermissionList = new ArrayList();
            for (String per : permissionArray) {
                Log.d("And--M",per);
                if (mActivity.checkSelfPermission(per) != PackageManager.PERMISSION_GRANTED) {
                    reqPermissionList.add(per);
                }
            }
            if (reqPermissionList.size() > 0) {
                mActivity.requestPermissions(reqPermissionList.toArray(new String[reqPermissionList.size()]), PERMISSION_RESULT_CODE);
                return;
            }
        }
        initAds();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            // Ads start even if some permissions are denied; denials are only logged.
            case PERMISSION_RESULT_CODE://基础权限回调
                // Assumes grantResults is parallel to permissions, index for index.
                for(int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        Log.d("IFlyService", permissions[i] + " 权限被拒绝");
                    }
                }
                initAds();
                break;
            // Only the first result is checked, and ads start only if the user taps the positive
            // button.
            case  PERMISSION_STORAGE_CODE://存储权限回调
                if (grantResults[0] !=PackageManager.PERMISSION_GRANTED){
                    new AlertDialog.Builder(mActivity)
                            .setMessage("需要授权存储权限!")
                            .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    initAds();
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                }
                break;
        }
    }

    private void  initAds(){
        // The OAID arrives through a callback; an empty OAID means no ad objects are created at
        // all.
        OaidService.getInstance().getOAID(mApplication, new OaidService.OaidCallBack() {
            @Override
            public void OnOaid(String oaid) {
                if(!oaid.isEmpty())
                {
                    mOAID=oaid;
                    // mAdNativeSplash serves as the already-initialised marker for repeat calls;
                    // it is set only when Splash_UnitId is non-empty.
                    if (null != mAdNativeSplash) {
                        return;
                    }
                    // Each ad type is created only when its unit id is configured, so the others
                    // can stay null and every later use is null-checked.
                    if(!IFlyConfig.Splash_UnitId.isEmpty()) {
                        mAdNativeSplash = new AdNativeSplash();
                        mAdNativeSplash.initAd(mActivity, IFlyConfig.Splash_UnitId);
                    }
                    if(!IFlyConfig.Banner_UnitId.isEmpty()) {
                        mAdNativeBanner = new AdNativeBanner();
                        mAdNativeBanner.initAd(mActivity, IFlyConfig.Banner_UnitId);
                    }
                    if(!IFlyConfig.Interstitial_UnitId.isEmpty()) {
                        mAdNativeInterstitial = new AdNativeInterstitial();
                        mAdNativeInterstitial.initAd(mActivity, IFlyConfig.Interstitial_UnitId);
                    }
                    if(!IFlyConfig.NativeAd_UnitId.isEmpty()) {
                        mAdOnePhotoNative = new AdOnePhotoNative();
                        mAdOnePhotoNative.initAd(mActivity, IFlyConfig.NativeAd_UnitId);
                    }
                }
            }
        });
    }

    /**
     * Lifecycle pause and resume are not passed on to the ad objects.
     */
    @Override
    public  void onPause()
    {
    }
    @Override
    public  void onResume()
    {
    }

    @Override
    public void showAd(final int style, final String position)
    {
        // The style numbers map differently by mode. With IsNormal false, 1 or 2 show the banner,
        // 3 the interstitials and 5 the single-photo native. With IsNormal true, 4 shows the
        // native interstitial and 3 the single-photo native. Example: style 3 in normal mode calls
        // mAdOnePhotoNative.showAd. Any other style does nothing.
        if(!IFlyConfig.IsNormal)
        {
            if(style==1|| style==2){
                if(null!= mAdNativeBanner) mAdNativeBanner.showAd(position);
            }else if(style==3){
                if(null!= mAdInterstitial) mAdInterstitial.showAd(position);
                if(null!= mAdNativeInterstitial) mAdNativeInterstitial.showAd(position);
            }
            else if(style==5){
                if(null!=mAdOnePhotoNative)mAdOnePhotoNative.showAd(position);
            }
           // Stops the normal-mode mapping below from also running.
           return;
        }

        if(style==1|| style==2){
            if(null!= mAdNativeBanner) mAdNativeBanner.showAd(position);
        }else if(style==4){
            if(null!= mAdNativeInterstitial)mAdNativeInterstitial.showAd(position);
        }else if(style==3){
            if(null!= mAdOnePhotoNative)mAdOnePhotoNative.showAd(position);
        }

    }
    @Override
    public void closeAd(int style)
    {
        // Only banners can be closed; the style is passed through unchanged.
        if(style==1|| style==2){
            if(null!= mAdNativeBanner)mAdNativeBanner.closeAd(style);
        }
    }

    @Override
    public boolean checkAD(int adType,final String position){
        // Only type 3 gets a real answer, taken from the native interstitial's readiness; position
        // is ignored and all other cases return false.
        if(adType==3){
            if(null!= mAdNativeInterstitial)return mAdNativeInterstitial.isReady();
        }
        return false;
    }

    @Override
    public void onDestroy(){
        // Every field is nulled even when it was already null, so a later initAds call passes the
        // splash guard and builds the ads again.
        if(null!=mAdInterstitial)mAdInterstitial.onDestroy();mAdInterstitial=null;
        if(null!=mAdSplash)mAdSplash.onDestroy();mAdSplash=null;
        if(null!=mAdNativeBanner)mAdNativeBanner.onDestroy();mAdNativeBanner=null;
        if(null!=mAdOnePhotoNative)mAdOnePhotoNative.onDestroy();mAdOnePhotoNative=null;
        if(null!=mAdNativeSplash)mAdNativeSplash.onDestroy();mAdNativeSplash=null;
        if(null!=mAdNativeInterstitial)mAdNativeInterstitial.onDestroy();mAdNativeInterstitial=null;

    }


}
