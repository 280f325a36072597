/*
 * Abstract delegate and activity holder for JniService; both are static, so one value of each
 * serves the whole process.
 */
package com.nf.jni;

import android.app.Activity;

import com.nf.util.NFBundle;

/**
 * What JniService reaches beside the notification hub: the game's activity, which the game sets, and
 * the delegate that the game hands in through setDelegate.
 */
public abstract class JniBase {
    /**
     * The game sets this before calls that need an activity; the tests set it before
     * CopyTextToClipboard and isIphoneX.
     */
    public static Activity mActivity;

    private static JniBase mDelegate;

    public static void setDelegate(JniBase delegate) {
        mDelegate = delegate;
    }

    public static JniBase getDelegate() {
        return mDelegate;
    }

    public abstract String getLeaderBoardId(int type);

    public abstract void customMethod(String key, String json);

    public abstract String customMethodByString(String key, String json);

    public abstract void onEventCount(String key, NFBundle bundle);

    public abstract void UnitySendMessage(String gObj, String func, String msg);
}
