/*
 * Static entry points take a string key plus a text payload and forward them as
 * NFNotification.Push messages to named channels, or to the delegate held by JniBase. customMethod
 * handles fire-and-forget actions, and customMethodByString returns a string result. onEventCount
 * turns a flat JSON object into an NFBundle sent to three analytics channels, and toPay selects
 * the purchase kind. Clipboard and notch checks need JniBase.mActivity to be set first.
 */
package com.nf.jni;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;

import com.nf.notification.NFNotification;
import com.nf.util.AppInfoUtil;
import com.nf.util.NFBundle;
import com.nf.util.ScreenUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JniService {
    public static void customMethod(String key, String json)
    {
        try {
            switch (key) {
                // Nothing happens here; the key still reaches the delegate after the switch.
                case "ExitGame":

                    break;
                case "SubmitScore":
                {
                    // The payload needs "type_int" and "score_long". The type is turned into a
                    // leaderboard id by the delegate, or into an empty string when there is none.
                    JSONObject object = new JSONObject(json);
                    String subId = (JniBase.getDelegate() != null) ? JniBase.getDelegate().getLeaderBoardId(object.getInt("type_int")) : "";
                    NFNotification.Push("GPGames_customMethod",key,subId,object.getLong("score_long"));
                    break;
                }
                case "LeaderboardScores":
                {
                    // Same id lookup as SubmitScore, but the push carries the action name
                    // "showLeaderboard" with no score.
                    JSONObject object = new JSONObject(json);
                    String subId = (JniBase.getDelegate() != null) ? JniBase.getDelegate().getLeaderBoardId(object.getInt("type_int")) : "";
                    NFNotification.Push("GPGames_customMethod",key, "showLeaderboard",subId);
                }
                break;
                case "GotoReview":
                    // Here the payload is a bare integer such as "5"; a NumberFormatException is
                    // not a JSONException, so it escapes this method.
                    NFNotification.Push("GooglePlayCore_customMethod","GotoReview",Integer.parseInt(json));
                    break;
                // The key doubles as the clip label and the payload becomes the copied text.
                case "CopyTextToClipboard":
                    ((ClipboardManager) JniBase.mActivity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(key, json));
                    break;
                // The four logging keys forward the payload unchanged, using the key itself as the
                // action name.
                case "LogNormal":
                    NFNotification.Push("Firebase_Data_Log","LogNormal",json);
                    break;
                case "LogExceptionStr":
                    NFNotification.Push("Firebase_Data_Log","LogExceptionStr",json);
                    break;
                case "LogPerfStart":
                    NFNotification.Push("Firebase_Data_Log","LogPerfStart",json);
                    break;
                case "LogPerfStop":
                    NFNotification.Push("Firebase_Data_Log","LogPerfStop",json);
                    break;
                // Personal and RealName go to the same channel, each under its own key as the
                // action.
                case "Personal":
                    NFNotification.Push("Ohayoo" , "Personal" , json );
                    break;
                case "RealName":
                    NFNotification.Push("Ohayoo" , "RealName" , json );
                    break;
                case "CarOpen":
                    NFNotification.Push("CarOpen","", json );
                    break;
            }

            // Runs after the switch for every key. A JSONException thrown above skips it and is
            // logged.
            if (JniBase.getDelegate() != null) JniBase.getDelegate().customMethod(key, json);
        }catch (JSONException e){
            Log.e("JniService", "customMethod " + key, e);
        }
    }
    /**
     * ExitGame is answered by PushGetObject's result as a string. Every other key goes to the
     * delegate, which must be registered, since this path does not null-check it.
     */
    public static String customMethodByString(String key, String json)
    {
        switch (key)
        {
            case "ExitGame":{
                return NFNotification.PushGetObject(key, json).toString();
            }
        }

        return JniBase.getDelegate().customMethodByString(key,json);
    }


    public static boolean isIphoneX()
    {
        // The answer comes from the screen notch check.
        return ScreenUtil.hasNotchInScreen(JniBase.mActivity);
    }

    public static String getChannel()
    {
        return AppInfoUtil.mChannelId;
    }

    public static void onEventCount(String key, String other) throws JSONException
    {
        NFBundle bundle = NFBundle.Create();
        // An empty string leaves the bundle empty. Otherwise each top-level entry is copied as a
        // string, so {"level":3} becomes level="3".
        if(!other.isEmpty()) {
            JSONObject object = new JSONObject(other);
            Iterator<String> keys = object.keys();
            while(keys.hasNext()) {
                String k=keys.next();
                bundle.putBundle(k, object.getString(k));
            }
        }

        NFNotification.Push("Firebase_onEvent","LogEvent_NFBundle",key,bundle);
        NFNotification.Push("GameAnalytics","LogEvent_NFBundle",key,bundle);
        NFNotification.Push("Umeng_Event","LogEvent_NFBundle",key,bundle);
        if (JniBase.getDelegate() != null) JniBase.getDelegate().onEventCount(key, bundle);

        // Recycled last, because all three pushes and the delegate share this one bundle.
        bundle.recycle();
    }

    public static void toPay(int key, int type)
    {
        // Type 1 is a one-time purchase and type 2 a subscription; other types are ignored. The
        // product key is sent as decimal text, so 7 becomes "7".
        if(type == 1) {
            NFNotification.Push("GooglePay_onGooglePayListener","Pay", key+"");
        }else if (type == 2)
        {
            NFNotification.Push("GooglePay_onGooglePayListener","PaySubs", key+"");
        }
    }

    public static void UnitySendMessage(String gObj, String func, String msg)
    {
        // Silently dropped when no delegate is registered.
        if (JniBase.getDelegate() != null) JniBase.getDelegate().UnitySendMessage(gObj, func, msg);
    }

    public static void logException(Throwable e)
    {
        NFNotification.Push("Firebase_Data_Log","LogException",e);
    }


}
