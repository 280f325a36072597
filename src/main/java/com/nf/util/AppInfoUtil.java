/*
 * Channel lookup from manifest meta-data, with the last answer kept in a public static field for
 * callers that have no activity.
 */
package com.nf.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppInfoUtil {
    public static String mChannelId = "";

    /**
     * Reads the application meta-data CHANNEL, keeps it in mChannelId and returns it; "" when the
     * manifest has none.
     */
    public static String getChannelId(Activity activity) {
        // Reset first, so a missing entry or a failed lookup leaves "" rather than an older value.
        mChannelId = "";
        try {
            ApplicationInfo info = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                // String.valueOf also takes a numeric meta-data value; for example, 7 becomes "7".
                mChannelId = String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return mChannelId;
    }
}
