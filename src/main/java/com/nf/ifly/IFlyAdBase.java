/*
 * Holds the state that the ad types share and builds their full-screen overlay from a layout
 * resource. CreatAdLayout stores the activity and AQuery at once, but the inflate and attach steps
 * are posted to the UI thread, so mAdLayout stays null until that runnable runs.
 */
package com.nf.ifly;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.androidquery.AQuery;
import com.nf.ad.AdInterface;

public class IFlyAdBase extends AdInterface {

    public Activity mActivity;
    public AQuery aQuery;
    public boolean mIsLoaded;
    public String mPlaceId;
    public View mAdLayout;
    public void CreatAdLayout(Activity activity, final int resource){
        mActivity = activity;
        aQuery = new AQuery(mActivity);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A resource of 0 skips the overlay entirely and leaves mAdLayout unset.
                if( resource != 0 ) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    LayoutInflater inflater = LayoutInflater.from(mActivity);
                    mAdLayout = inflater.inflate(resource, null);
                    mActivity.addContentView(mAdLayout, params);
                    // The overlay starts hidden; each ad type sets it to VISIBLE when it shows.
                    mAdLayout.setVisibility(View.GONE);
                }
            }
        });
    }

}
