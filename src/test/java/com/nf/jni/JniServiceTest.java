/*
 * Checks JniService's routing: each entry point pushes to named NFNotification receivers and,
 * where it applies, to the JniBase delegate. The receivers in NAMES record every push as one line
 * of text and keep each NFBundle they get, and the delegate records its calls. setUp subscribes
 * them all and tearDown unsubscribes them, since the hub and the delegate are static and outlive a
 * test.
 */
package com.nf.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.nf.ifly.IFlyService;
import com.nf.notification.NFNotification;
import com.nf.util.NFBundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JniServiceTest {
    /**
     * Every receiver name JniService pushes to in these tests.
     */
    private static final String[] NAMES = {"GPGames_customMethod", "GooglePlayCore_customMethod",
            "Firebase_Data_Log", "Ohayoo", "CarOpen", "Firebase_onEvent", "GameAnalytics", "Umeng_Event",
            "GooglePay_onGooglePayListener", "ExitGame"};

    private final List<String> pushes = new ArrayList<>();
    private final List<String> delegateCalls = new ArrayList<>();
    private final List<NFBundle> bundles = new ArrayList<>();

    private final JniBase delegate = new JniBase() {
        @Override
        public String getLeaderBoardId(int type) {
            return "board" + type;
        }

        @Override
        public void customMethod(String key, String json) {
            delegateCalls.add(key + " " + json);
        }

        @Override
        public String customMethodByString(String key, String json) {
            return "delegate:" + key;
        }

        @Override
        public void onEventCount(String key, NFBundle bundle) {
            delegateCalls.add(key + " level=" + bundle.getString("level"));
        }

        @Override
        public void UnitySendMessage(String gObj, String func, String msg) {
            delegateCalls.add(gObj + "." + func + "(" + msg + ")");
        }
    };

    @Before
    public void setUp() {
        for (String name : NAMES) {
            NFNotification.Subscribe(name, args -> {
                // A push of "a" and "b" to Ohayoo is recorded as Ohayoo a b, and a bundle is
                // written as level=...,mode=....
                StringBuilder text = new StringBuilder(name);
                for (Object arg : args) {
                    if (arg instanceof NFBundle) {
                        bundles.add((NFBundle) arg);
                        arg = "level=" + ((NFBundle) arg).getString("level") + ",mode=" + ((NFBundle) arg).getString("mode");
                    }
                    text.append(' ').append(arg);
                }
                pushes.add(text.toString());
                // customMethodByString hands this answer back to its caller.
                return "answer of " + name;
            });
        }
        JniBase.setDelegate(delegate);
    }

    @After
    public void tearDown() {
        for (String name : NAMES) {
            NFNotification.Subscribe(name, null);
        }
        JniBase.setDelegate(null);
    }

    @Test
    public void customMethodPushesEachKeyToItsReceiverThenReachesTheDelegate() {
        JniService.customMethod("SubmitScore", "{\"type_int\":2,\"score_long\":4200}");
        JniService.customMethod("LeaderboardScores", "{\"type_int\":3}");
        JniService.customMethod("GotoReview", "5");
        JniService.customMethod("LogNormal", "a");
        JniService.customMethod("LogExceptionStr", "b");
        JniService.customMethod("LogPerfStart", "c");
        JniService.customMethod("LogPerfStop", "d");
        JniService.customMethod("Personal", "e");
        JniService.customMethod("RealName", "f");
        JniService.customMethod("CarOpen", "g");
        JniService.customMethod("Unknown", "h");
        // CopyTextToClipboard needs an activity to reach the clipboard service.
        JniBase.mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        JniService.customMethod("CopyTextToClipboard", "copied text");
        ClipboardManager clipboard = (ClipboardManager) JniBase.mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // SubmitScore with type_int 2 asks the delegate for board2 and pushes it with score 4200;
        // CarOpen pushes an empty argument before g, hence the two spaces.
        assertEquals(Arrays.asList(
                "GPGames_customMethod SubmitScore board2 4200",
                "GPGames_customMethod LeaderboardScores showLeaderboard board3",
                "GooglePlayCore_customMethod GotoReview 5",
                "Firebase_Data_Log LogNormal a",
                "Firebase_Data_Log LogExceptionStr b",
                "Firebase_Data_Log LogPerfStart c",
                "Firebase_Data_Log LogPerfStop d",
                "Ohayoo Personal e",
                "Ohayoo RealName f",
                "CarOpen  g"), pushes);
        // All twelve calls reach the delegate in order; Unknown has no receiver and shows up only
        // here.
        assertEquals(12, delegateCalls.size());
        assertEquals("Unknown h", delegateCalls.get(10));
        assertEquals("CopyTextToClipboard copied text", delegateCalls.get(11));
    }

    @Test
    public void customMethodWithoutDelegateOrWithMalformedJson() {
        // Malformed JSON stops the call before any push or delegate call.
        JniService.customMethod("SubmitScore", "{not json");
        assertEquals(0, pushes.size());
        assertEquals(0, delegateCalls.size());

        JniBase.setDelegate(null);
        JniService.customMethod("SubmitScore", "{\"type_int\":2,\"score_long\":7}");
        // Without a delegate there is no board id, so the push carries an empty one: two spaces
        // before 7.
        assertEquals(Arrays.asList("GPGames_customMethod SubmitScore  7"), pushes);
    }

    @Test
    public void customMethodByStringAnswersFromTheExitGameReceiverOrTheDelegate() {
        // ExitGame is answered by its receiver and other keys by the delegate.
        assertEquals("answer of ExitGame", JniService.customMethodByString("ExitGame", "{}"));
        assertEquals(Arrays.asList("ExitGame {}"), pushes);
        assertEquals("delegate:Share", JniService.customMethodByString("Share", "{}"));

        NFNotification.Subscribe("ExitGame", null);
        // With no receiver the answer is "".
        assertEquals("", JniService.customMethodByString("ExitGame", "{}"));
    }

    @Test
    public void onEventCountHandsOneBundleToEveryReceiverThenRecyclesIt() throws Exception {
        JniService.onEventCount("level_up", "{\"level\":\"3\",\"mode\":\"hard\"}");
        assertEquals(Arrays.asList(
                "Firebase_onEvent LogEvent_NFBundle level_up level=3,mode=hard",
                "GameAnalytics LogEvent_NFBundle level_up level=3,mode=hard",
                "Umeng_Event LogEvent_NFBundle level_up level=3,mode=hard"), pushes);
        assertEquals(Arrays.asList("level_up level=3"), delegateCalls);
        // The first and third receivers got the very same bundle, and by now it has been cleared.
        assertSame(bundles.get(0), bundles.get(2));
        assertNull(bundles.get(0).getString("level"));

        pushes.clear();
        JniService.onEventCount("start", "");
        // An empty JSON string still pushes, with a bundle that holds no values.
        assertEquals("Firebase_onEvent LogEvent_NFBundle start level=null,mode=null", pushes.get(0));
    }

    @Test
    public void toPayPushesPayOrPaySubsByType() {
        JniService.toPay(7, 1);
        JniService.toPay(8, 2);
        JniService.toPay(9, 3);
        // Type 1 pushes Pay and type 2 pushes PaySubs; type 3 pushes nothing.
        assertEquals(Arrays.asList("GooglePay_onGooglePayListener Pay 7",
                "GooglePay_onGooglePayListener PaySubs 8"), pushes);
    }

    @Test
    public void channelAndNotchAnswerForTheGamesActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IFlyService.getInstance().initActivity(activity);
        // getChannel answers "default", the value initActivity leaves in AppInfoUtil.mChannelId,
        // even before JniBase.mActivity is set.
        assertEquals("default", JniService.getChannel());

        JniBase.mActivity = activity;
        // A plain Robolectric window is expected to report no notch.
        assertFalse(JniService.isIphoneX());
    }

    @Test
    public void unitySendMessageReachesTheDelegateAndLogExceptionIsPushed() {
        JniService.UnitySendMessage("Main", "OnPaid", "7");
        assertEquals(Arrays.asList("Main.OnPaid(7)"), delegateCalls);
        IllegalStateException error = new IllegalStateException("boom");
        // logException pushes LogException and the throwable itself, shown here through its
        // toString.
        JniService.logException(error);
        assertEquals(Arrays.asList("Firebase_Data_Log LogException " + error), pushes);
    }
}
