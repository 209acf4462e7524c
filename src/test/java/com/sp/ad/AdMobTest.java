/*
 * Robolectric tests that drive SPSDKAdChannelAdMob against a freshly launched GameCommon activity
 * and check what it reports back. Each test inserts interstitial or banner units with priorities,
 * calls the channel, then runs queued main-thread work with idle() before asserting. Outcomes are
 * read from three places: the ordered strings in NativeGame.calls, messages logged under the
 * "adchannel_admob" tag, and the visible AdViews found in the activity's content view tree.
 * Interstitials show as dialogs, so ShadowDialog is used to see and dismiss them.
 */
package com.sp.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jaldetra.cgame.GameCommon;

import java.util.ArrayList;
import java.util.List;

import nativegame.Launch;
import nativegame.NativeGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdMobTest {
    /**
     * Ad unit ids, each inserted with a priority. The tests expect INVALID to fail to load with
     * ERROR_CODE_INVALID_REQUEST.
     */
    private static final String HIGH = "ca-app-pub-100/22";
    private static final String LOW = "ca-app-pub-100/11";
    private static final String INVALID = "pub-100-broken";
    private ActivityController<GameCommon> controller;
    private GameCommon activity;
    private SPSDKAdChannelAdMob channel;

    @Before
    public void launch() {
        controller = Launch.start(GameCommon.class, new Intent());
        activity = controller.get();
        channel = new SPSDKAdChannelAdMob();
        // Cleared after the launch so that calls made while the activity starts are not part of
        // any expected list.
        NativeGame.calls.clear();
    }

    @After
    public void close() {
        Launch.closeAll();
    }

    /**
     * Runs the tasks queued on the main looper, such as the load results and dismiss callbacks
     * that the assertions after each idle() expect.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts log entries under the channel's tag whose message matches exactly. It shows which
     * unit was shown or failed, and how many times.
     */
    private static long logCount(String message) {
        return ShadowLog.getLogsForTag("adchannel_admob").stream().filter(log -> log.msg.equals(message)).count();
    }

    private List<AdView> attachedBanners() {
        List<AdView> banners = new ArrayList<AdView>();
        collectBanners((ViewGroup) activity.findViewById(android.R.id.content), banners);
        return banners;
    }

    /**
     * Walks the view tree depth first and collects only visible AdViews, so a hidden or detached
     * banner counts as gone.
     */
    private static void collectBanners(ViewGroup group, List<AdView> banners) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof AdView && child.getVisibility() == View.VISIBLE) {
                banners.add((AdView) child);
            } else if (child instanceof ViewGroup) {
                collectBanners((ViewGroup) child, banners);
            }
        }
    }

    @Test
    public void interstitialLoadsShowsTheHighestPriorityAndReloadsWhenClosed() {
        channel.insertAdController(activity, LOW, 2);
        channel.insertAdController(activity, HIGH, 5);
        channel.setInterstitialAdCacheStrategy(0);
        channel.LoadAd();
        idle();
        assertTrue(channel.IsAdReady());

        NativeGame.calls.clear();
        channel.ShowAd(7, "level_end");
        idle();
        // The show report names the placement and HIGH (priority 5), not LOW (2), even though LOW
        // was inserted first.
        assertEquals(List.of("nativeShowAdSucceeded[level_end, " + HIGH + ", [5, 2], 2]", "nativePresentScreen[]"), NativeGame.calls);
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        // Indices 2 to 5 skip the two calls asserted above. Closing the dialog starts a reload of
        // the shown unit, reports the dismiss, and finishes the ad with code 0 for the id 7 given
        // to ShowAd, after which the reload succeeds.
        assertEquals(List.of("nativeTryLoadAd[" + HIGH + "]", "nativeDismissScreen[]", "DidAdFinished[AdMob, 0, 7]",
                "nativeLoadAdSucceeded[" + HIGH + "]"), NativeGame.calls.subList(2, 6));
    }

    @Test
    public void showAdWithNothingLoadedFinishesWithOne() {
        channel.insertAdController(activity, HIGH, 1);
        assertFalse(channel.IsAdReady());
        // Nothing was loaded, so the show fails at once and the finish carries code 1 and the same
        // id 3.
        channel.ShowAd(3, "shop");
        idle();
        assertEquals(List.of("nativeShowAdFailed[shop]", "DidAdFinished[AdMob, 1, 3]"), NativeGame.calls);
    }

    @Test
    public void showWhenReadyShowsTheAdOnceItLoads() {
        channel.insertAdController(activity, HIGH, 1);
        // Queued before LoadAd, this request makes the ad show when the load completes, with no
        // further ShowAd call.
        channel.ShowAdWhenReady(4, "reward");
        channel.LoadAd();
        idle();
        assertTrue(NativeGame.calls.contains("nativeShowAdSucceeded[reward, " + HIGH + ", [1], 1]"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void showWhenReadyWhilePausedIsRefusedWithTwo() {
        channel.insertAdController(activity, HIGH, 1);
        channel.ShowAdWhenReady(4, "reward");
        // The pause comes before the load, so the queued show is refused: the last call is a
        // finish with code 2 and id 0 (not the 4 passed in), and no dialog opens.
        controller.pause();
        channel.LoadAd();
        idle();
        assertTrue(NativeGame.calls.contains("nativeShowAdFailed[reward]"));
        assertEquals("DidAdFinished[AdMob, 2, 0]", NativeGame.calls.get(NativeGame.calls.size() - 1));
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void priorityStrategyLoadsTheNextUnitOnlyAfterAFailure() {
        channel.insertAdController(activity, LOW, 1);
        channel.insertAdController(activity, INVALID, 9);
        // Under strategy 1, INVALID (priority 9) is tried synchronously, before idle(). LOW (1) is
        // tried only after INVALID's failure is reported.
        channel.setInterstitialAdCacheStrategy(1);
        channel.LoadAd();
        assertEquals(List.of("nativeTryLoadAd[" + INVALID + "]"), NativeGame.calls);
        idle();
        assertEquals(List.of("nativeTryLoadAd[" + INVALID + "]", "nativeLoadAdFailed[" + INVALID + ", ERROR_CODE_INVALID_REQUEST]",
                "nativeTryLoadAd[" + LOW + "]", "nativeLoadAdSucceeded[" + LOW + "]"), NativeGame.calls);
        assertTrue(channel.IsAdReady());
    }

    @Test
    public void bannerShownBottomCentreHiddenAndReplacedOnRotation() {
        channel.insertBannerController(activity, LOW, 1);
        channel.insertBannerController(activity, HIGH, 3);
        // Runs the banner loads queued by the inserts, so a loaded banner exists when ShowBannerAd
        // is called.
        idle();
        channel.ShowBannerAd(true, true);
        assertEquals(1, logCount("[" + HIGH + "] the banner ad will be shown"));
        List<AdView> banners = attachedBanners();
        assertEquals(1, banners.size());
        // The banner sits in a RelativeLayout, aligned to the bottom and centred horizontally.
        int[] rules = ((RelativeLayout.LayoutParams) banners.get(0).getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
        ViewParent portraitLayout = banners.get(0).getParent();

        // After the switch to landscape qualifiers, OnDeviceOrientationChange re-attaches one
        // banner under a different parent than the portrait one.
        RuntimeEnvironment.setQualifiers("+land");
        channel.OnDeviceOrientationChange();
        assertEquals(1, attachedBanners().size());
        assertTrue(attachedBanners().get(0).getParent() != portraitLayout);

        channel.HideBannerAd();
        assertEquals(0, attachedBanners().size());
    }

    @Test
    public void bannerHiddenOnRotationToAnUnsupportedOrientation() {
        channel.insertBannerController(activity, HIGH, 1);
        idle();
        // With false as the first argument, rotating to landscape removes the banner, whereas the
        // previous test, passing true, keeps one attached.
        channel.ShowBannerAd(false, true);
        assertEquals(1, attachedBanners().size());
        RuntimeEnvironment.setQualifiers("+land");
        channel.OnDeviceOrientationChange();
        assertEquals(0, attachedBanners().size());
    }

    @Test
    public void failedBannerUnitFallsBackAndIsReloaded() {
        channel.insertBannerController(activity, LOW, 1);
        channel.insertBannerController(activity, INVALID, 9);
        idle();
        channel.ShowBannerAd(true, true);
        idle();
        // INVALID is preferred but fails, so LOW is shown. The failure is logged twice because the
        // failed unit is loaded again.
        assertEquals(1, logCount("[" + LOW + "] the banner ad will be shown"));
        assertEquals(2, logCount("[" + INVALID + "]the banner ad is failed to load (error: ERROR_CODE_INVALID_REQUEST)"));
    }

    @Test
    public void shownBannerThatFailsToRefreshGivesWayToTheNextBest() {
        channel.insertBannerController(activity, LOW, 1);
        channel.insertBannerController(activity, HIGH, 3);
        idle();
        channel.ShowBannerAd(true, true);
        AdView shown = attachedBanners().get(0);
        // the shown unit's next refresh fails
        shown.setAdUnitId(INVALID);
        // Loading the INVALID id into the attached AdView makes the shown HIGH unit's refresh
        // fail. The channel is expected to attach the LOW banner in its place.
        shown.loadAd(new AdRequest.Builder().build());
        idle();
        assertEquals(1, logCount("[" + LOW + "] the banner ad will be shown"));
        assertEquals(1, attachedBanners().size());
        assertFalse(attachedBanners().contains(shown));
    }

    @Test
    public void crossPromotionFinishesWithTwo() {
        // With no unit inserted, cross-promotion finishes at once with code 2 for id 6.
        channel.ShowCrossPromoteAd(6);
        idle();
        assertEquals(List.of("DidAdFinished[AdMob, 2, 6]"), NativeGame.calls);
    }
}
