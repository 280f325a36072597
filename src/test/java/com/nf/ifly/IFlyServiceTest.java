/*
 * Drives IFlyService through Robolectric. Permissions and the OAID gate ad creation, showAd and
 * closeAd pick ads by style and IsNormal, not-ready and closed reports reach the listener, and the
 * splash timers run on the main looper clock. Every test shares the singleton service and the
 * static config, so setUp starts from a fresh activity and tearDown destroys the ads and restores
 * each static value a test may change.
 */
package com.nf.ifly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nf.util.AppInfoUtil;
import com.shu.priory.IFLYNativeAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IFlyServiceTest {
    /**
     * Each report is recorded as adType,state,placeId; state 2 means not ready and 1 means closed.
     */
    private final List<String> rewards = new ArrayList<>();
    private Activity activity;
    private IFlyService ads;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This ANDROID_ID is what later shows up as mOAID.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "test-android-id");
        IFlyService.SetAdListener((adType, state, placeId, unitId, extra, message) ->
                rewards.add(adType + "," + state + "," + placeId));
        ads = IFlyService.getInstance();
        ads.initAtApplication(activity.getApplication());
    }

    @After
    public void tearDown() {
        // Static config and the singleton outlive a test, so each value a test changes is put back
        // here.
        ads.onDestroy();
        IFlyService.SetAdListener(null);
        IFlyConfig.IsNormal = true;
        IFlyConfig.Banner_UnitId = "YOUR_BANNER_UNIT_ID";
        IFLYNativeAd.serveEmptyImageUrl = false;
    }

    /**
     * Runs queued main-looper work, which is where the ad loads answer.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** initActivity, then the activity hands back every permission granted. */
    private void startAds() {
        ads.initActivity(activity);
        grantAll();
        idle();
    }

    private void grantAll() {
        int[] granted = new int[IFlyService.permissionArray.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // 100 is the request code initActivity uses, as the first test checks.
        ads.onRequestPermissionsResult(100, IFlyService.permissionArray, granted);
    }

    private boolean shown(int id) {
        return ((View) activity.findViewById(id).getParent()).getVisibility() == View.VISIBLE;
    }

    @Test
    public void initActivityAsksPermissionsWithCode100OrStartsAdsWhenAllAreGranted() {
        // With no permissions yet, initActivity asks for them all with code 100 and shows no ad
        // even after an idle.
        ads.initActivity(activity);
        assertEquals("default", AppInfoUtil.mChannelId);
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(IFlyService.permissionArray),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        idle();
        assertNull(activity.findViewById(R.id.native_splash_img));

        shadowOf(activity.getApplication()).grantPermissions(IFlyService.permissionArray);
        // A fresh activity, so its last permission request starts empty; with everything granted
        // beforehand, initActivity asks for nothing and starts the splash.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ads.initActivity(activity);
        idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(shown(R.id.native_splash_img));
    }

    @Test
    public void permissionResultMakesOneAdPerNonEmptyUnitIdOnlyOnceTheOaidIsThere() {
        // An empty banner id must yield no banner, and a null ANDROID_ID means no OAID and so no
        // ads at all.
        IFlyConfig.Banner_UnitId = "";
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        startAds();
        assertNull(activity.findViewById(R.id.native_splash_img));

        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "test-android-id");
        // A second permission result, after the id appears, makes every ad except the banner.
        grantAll();
        idle();
        assertEquals("test-android-id", ads.mOAID);
        assertNotNull(activity.findViewById(R.id.native_splash_img));
        assertNotNull(activity.findViewById(R.id.native_interstitial_img));
        assertNotNull(activity.findViewById(R.id.op_img_poster));
        assertNull(activity.findViewById(R.id.native_banner_img));
    }

    @Test
    public void storagePermissionDeniedAsksAgainInADialogWhosePositiveButtonStartsAds() {
        ads.initActivity(activity);
        // Code 101 covers storage alone; a grant raises no dialog.
        ads.onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ads.onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        idle();
        assertNull(activity.findViewById(R.id.native_splash_img));

        // The positive button starts the ads that the denial held back.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shown(R.id.native_splash_img));
    }

    @Test
    public void nativeSplashCountsDownAndHidesAfterFiveSeconds() {
        startAds();
        assertTrue(shown(R.id.native_splash_img));
        // One second into a five-second countdown the skip label reads 跳过 4, and at five seconds
        // the splash is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        TextView countDown = activity.findViewById(R.id.native_splash_count_down_text);
        assertEquals("跳过 4", countDown.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertFalse(shown(R.id.native_splash_img));
    }

    @Test
    public void nativeSplashHidesOnSkipTap() {
        startAds();
        // The tap hides the splash at once, with no idle needed.
        activity.findViewById(R.id.native_splash_count_down_text).performClick();
        assertFalse(shown(R.id.native_splash_img));
    }

    @Test
    public void showAdPicksTheAdByStyleInEachMode() throws Exception {
        startAds();
        ads.showAd(1, "home");
        ads.showAd(4, "level_end");
        ads.showAd(3, "pause");
        assertTrue(shown(R.id.native_banner_img));
        assertTrue(shown(R.id.native_interstitial_img));
        assertTrue(shown(R.id.op_img_poster));
        assertTrue(ShadowLog.getLogsForTag("IFlyInterstitial---").stream().anyMatch(l -> l.msg.equals("onExposure")));
        ImageView poster = activity.findViewById(R.id.op_img_poster);
        // Picasso decodes on its own thread and batches its answers for 200 ms of the main clock
        for (int i = 0; i < 50 && poster.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertNotNull(poster.getDrawable());
        // A show that succeeds reports nothing.
        assertTrue(rewards.isEmpty());

        // IsNormal false: 3 is the native interstitial and 5 the one-photo ad
        activity.findViewById(R.id.native_interstitial_close_text).performClick();
        activity.findViewById(R.id.op_close_text).performClick();
        IFlyConfig.IsNormal = false;
        ads.showAd(3, "pause");
        assertTrue(shown(R.id.native_interstitial_img));
        // Style 3 now means only the native interstitial; the one-photo poster stays hidden.
        assertFalse(shown(R.id.op_img_poster));
        ads.showAd(5, "bonus");
        assertTrue(shown(R.id.op_img_poster));
    }

    @Test
    public void anAdNotLoadedReportsNotReadyAndACloseTapHidesAndReportsClosed() {
        ads.initActivity(activity);
        grantAll();
        // No idle yet, so nothing has loaded and each show reports state 2 with its style and
        // place.
        ads.showAd(4, "level_end");
        ads.showAd(3, "pause");
        IFlyConfig.IsNormal = false;
        ads.showAd(3, "pause");
        ads.showAd(5, "bonus");
        assertEquals(Arrays.asList("4,2,level_end", "3,2,pause", "3,2,pause", "5,2,bonus"), rewards);

        rewards.clear();
        idle();
        IFlyConfig.IsNormal = true;
        ads.showAd(4, "level_end");
        ads.showAd(3, "pause");
        // Close taps hide each ad and report state 1 under the style it was shown with.
        activity.findViewById(R.id.native_interstitial_close_text).performClick();
        activity.findViewById(R.id.op_close_text).performClick();
        assertFalse(shown(R.id.native_interstitial_img));
        assertFalse(shown(R.id.op_img_poster));
        assertEquals(Arrays.asList("4,1,level_end", "3,1,pause"), rewards);
    }

    @Test
    public void anAdWithoutImageUrlStillShows() {
        // The native ads now come back with an empty image URL.
        IFLYNativeAd.serveEmptyImageUrl = true;
        startAds();
        ads.showAd(4, "level_end");
        assertTrue(shown(R.id.native_interstitial_img));
        // The ad is shown, but Picasso was never asked for a picture.
        assertNull(((ImageView) activity.findViewById(R.id.native_interstitial_img)).getDrawable());
    }

    @Test
    public void checkAdAnswersWhetherTheNativeInterstitialHasLoaded() {
        ads.initActivity(activity);
        grantAll();
        // Before the idle the load has not answered; afterwards style 3 is true and style 4 stays
        // false.
        assertFalse(ads.checkAD(3, "level_end"));
        idle();
        assertTrue(ads.checkAD(3, "level_end"));
        assertFalse(ads.checkAD(4, "level_end"));
    }

    @Test
    public void closeAdHidesTheBannerForStylesOneAndTwo() {
        startAds();
        ads.showAd(2, "home");
        // Style 3 leaves the banner alone, while styles 2 and 1 hide it.
        ads.closeAd(3);
        assertTrue(shown(R.id.native_banner_img));
        ads.closeAd(2);
        assertFalse(shown(R.id.native_banner_img));
        ads.showAd(1, "home");
        ads.closeAd(1);
        assertFalse(shown(R.id.native_banner_img));
    }

    @Test
    public void onDestroyClearsEveryAdAndALaterOaidMakesThemAgain() {
        startAds();
        ads.onDestroy();
        // After onDestroy no ad exists: checkAD is false and showAd reports nothing, not even not
        // ready.
        assertFalse(ads.checkAD(3, "level_end"));
        ads.showAd(4, "level_end");
        assertTrue(rewards.isEmpty());

        // A new activity and a new permission result make every ad again.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ads.initActivity(activity);
        grantAll();
        idle();
        assertTrue(shown(R.id.native_splash_img));
        assertTrue(ads.checkAD(3, "level_end"));
    }

    @Test
    public void adSplashShowsTheSdkSplashInItsOverlayAndAsksAgainOnLoadAd() {
        // AdSplash is driven directly, without the service.
        AdSplash splash = new AdSplash();
        splash.initAd(activity, "splash-unit");
        ViewGroup container = activity.findViewById(R.id.splash_container_view);
        // The overlay stays hidden until the posted show runs.
        assertEquals(View.GONE, container.getVisibility());
        idle();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After five seconds the SDK splash view is removed.
        assertEquals(0, container.getChildCount());

        // loadAd requests and adds a fresh splash.
        splash.loadAd();
        idle();
        assertEquals(1, container.getChildCount());
        splash.onDestroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // onDestroy cancels the five-second removal, so the child remains.
        assertEquals(1, container.getChildCount());
    }
}
