/*
 * An example host that drives the ad bridge and the native-code bridge in one Robolectric run and
 * prints each result instead of asserting it. The ad part keeps a fixed order: listener,
 * application init, activity init, permission grant, then a looper idle so the loaded ads take
 * effect. The native-code part sets the activity and delegate and subscribes the receivers before
 * any JniService call, since those calls push to receivers by name.
 */
package com.nf.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.nf.ifly.IFlyService;
import com.nf.ifly.R;
import com.nf.jni.JniBase;
import com.nf.jni.JniService;
import com.nf.notification.NFNotification;
import com.nf.util.NFBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The game's part, with Robolectric playing Android: start the ad bridge, show and close ads, then
 * call the entry points that the game's native code calls. Run it with
 * {@code mvn -B test -Dtest=GameHostExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample {

    @Test
    public void playGame() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The service tests expect this id to become the OAID, so the run prints OAID:
        // example-android-id.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "example-android-id");

        // the ad bridge
        IFlyService.SetAdListener((adType, state, placeId, unitId, extra, message) ->
                System.out.println("AdListener.OnVideoAdReward(" + adType + ", " + state + ", " + placeId
                        + ", " + unitId + ", " + message + ")"));
        IFlyService ads = IFlyService.getInstance();
        ads.initAtApplication(activity.getApplication());
        ads.initActivity(activity);
        int[] granted = new int[IFlyService.permissionArray.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        ads.onRequestPermissionsResult(ads.PERMISSION_RESULT_CODE, IFlyService.permissionArray, granted);
        // Ads load by posting to the main looper, so nothing shows until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("OAID: " + ads.mOAID);
        System.out.println("native splash shown: " + shown(activity, R.id.native_splash_img));

        // In normal mode style 1 is the banner, 4 the native interstitial and 3 the one-photo ad,
        // so all three lines below print true.
        ads.showAd(1, "home");
        ads.showAd(4, "level_end");
        ads.showAd(3, "pause");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("banner shown: " + shown(activity, R.id.native_banner_img));
        System.out.println("native interstitial shown: " + shown(activity, R.id.native_interstitial_img));
        System.out.println("one-photo ad shown: " + shown(activity, R.id.op_img_poster));
        // Prints true, since the native interstitial has loaded by now.
        System.out.println("checkAD(3): " + ads.checkAD(3, "level_end"));

        // Hides the banner, so the next line prints false.
        ads.closeAd(1);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("banner shown after closeAd(1): " + shown(activity, R.id.native_banner_img));
        // Clears every ad; the native-code part below does not need them.
        ads.onDestroy();

        // the native-code bridge
        JniBase.mActivity = activity;
        JniBase.setDelegate(new PrintingDelegate());
        for (String name : new String[]{"GPGames_customMethod", "Firebase_onEvent", "GameAnalytics",
                "Umeng_Event", "GooglePay_onGooglePayListener"}) {
            NFNotification.Subscribe(name, args -> {
                System.out.println("push " + name + " " + describe(args));
                return null;
            });
        }
        // Pushes GPGames_customMethod SubmitScore leaderboard_1 4200, using the delegate's board
        // id for type 1, then calls the delegate's customMethod.
        JniService.customMethod("SubmitScore", "{\"type_int\":1,\"score_long\":4200}");
        // Each of the three event receivers gets LogEvent_NFBundle, level_up and one shared
        // bundle, and then the delegate gets the same bundle.
        JniService.onEventCount("level_up", "{\"level\":\"3\"}");
        // Type 1 pushes GooglePay_onGooglePayListener Pay 7; type 2 would push PaySubs.
        JniService.toPay(7, 1);
        // Prints default, the channel the tests expect after initActivity.
        System.out.println("getChannel: " + JniService.getChannel());
        // The service tests expect false for a plain Robolectric activity.
        System.out.println("isIphoneX: " + JniService.isIphoneX());
    }

    /**
     * The ad layouts show and hide the image's parent, so the parent's visibility, not the
     * image's, tells whether an ad is up.
     */
    private static boolean shown(Activity activity, int id) {
        return ((View) activity.findViewById(id).getParent()).getVisibility() == View.VISIBLE;
    }

    private static String describe(Object[] args) {
        StringBuilder text = new StringBuilder();
        for (Object arg : args) {
            // The bundle is read inside the receiver because it is cleared and pooled once the
            // push returns.
            text.append(arg instanceof NFBundle ? "NFBundle{level=" + ((NFBundle) arg).getString("level") + "}" : arg).append(' ');
        }
        return text.toString().trim();
    }

    private static class PrintingDelegate extends JniBase {
        @Override
        public String getLeaderBoardId(int type) {
            return "leaderboard_" + type;
        }

        @Override
        public void customMethod(String key, String json) {
            System.out.println("delegate.customMethod(" + key + ", " + json + ")");
        }

        @Override
        public String customMethodByString(String key, String json) {
            return "";
        }

        @Override
        public void onEventCount(String key, NFBundle bundle) {
            System.out.println("delegate.onEventCount(" + key + ", level=" + bundle.getString("level") + ")");
        }

        @Override
        public void UnitySendMessage(String gObj, String func, String msg) {
            System.out.println("delegate.UnitySendMessage(" + gObj + ", " + func + ", " + msg + ")");
        }
    }
}
