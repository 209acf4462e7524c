/*
 * Robolectric tests of GameCommon as launched through Launch.start: the setup of the SDKs and of
 * the payment channel chosen by AppConfig.paramConfig.PREFER_IAP, the forwarding of lifecycle
 * calls, local notifications through AlarmHelper, device and app information, and the intents that
 * open the store, mail and web pages. Results are read from ShadowLog entries, from
 * NativeGame.calls and from the next activity the game started.
 */
package com.jaldetra.cgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.alretra.libcommon.CommonWrapper;
import com.sp.payment.SPPaymentChannelConfig;
import com.sp.payment.SPPaymentChannelConfigAmazon;
import com.sp.payment.SPPaymentChannelConfigGooglePlay;
import com.sp.payment.SPPaymentChannelManager;
import com.sp.spsdk.SPSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nativegame.Launch;
import nativegame.NativeGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameCommonTest {
    private ActivityController<GameCommon> controller;
    private GameCommon activity;

    @Before
    public void launch() {
        // Cleared before the launch, so calls made while starting, such as GetTalkingDataAppId,
        // stay visible to the test.
        NativeGame.calls.clear();
        controller = Launch.start(GameCommon.class, new Intent());
        activity = controller.get();
    }

    @After
    public void restore() {
        Launch.closeAll();
        // PREFER_IAP is a static, changeable field, so a test that switches it must not leak the
        // change.
        AppConfig.paramConfig.PREFER_IAP = "GooglePlay";
    }

    /**
     * Matches the whole message text, not a part of it.
     */
    static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }

    /**
     * The manager is a shared instance that gains one more channel each time the game launches, so
     * the latest launch's channel is the last entry; an empty list would throw
     * IndexOutOfBoundsException.
     */
    private static SPPaymentChannelConfig lastChannel() {
        List<SPPaymentChannelConfig> channels = SPPaymentChannelManager.getInstance().getChannelConfigs();
        return channels.get(channels.size() - 1);
    }

    /**
     * Idles the main looper first so that a start posted to it has happened; returns null when
     * nothing was started.
     */
    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launchStartsTheSdksWithTheGooglePlayChannel() {
        assertTrue(logged("GameCommon", "Game is running in sandbox mode"));
        assertTrue(lastChannel() instanceof SPPaymentChannelConfigGooglePlay);
        assertTrue(lastChannel().selected);
        assertTrue(logged("TalkingDataGA", "init(platform 1, channel GooglePlay)"));
        assertTrue(NativeGame.calls.contains("GetTalkingDataAppId[]"));
        assertEquals(activity, GameCommon.theActivity);
        assertEquals(activity, CommonWrapper.getInstance().getCommonActivity().getActivity());
    }

    @Test
    public void amazonBuildConfiguresTheAmazonChannelAndStore() {
        AppConfig.paramConfig.PREFER_IAP = "Amazon";
        // A second launch with the Amazon setting is expected to add an Amazon channel and to send
        // store links to the Amazon store scheme.
        activity = Launch.start(GameCommon.class, new Intent()).get();
        assertTrue(lastChannel() instanceof SPPaymentChannelConfigAmazon);

        GameCommon.openAppInStoreByPackageName("com.example.other");
        assertEquals("amzn://apps/android?p=com.example.other", nextStarted().getDataString());
    }

    @Test
    public void launchThatIsNotTheTaskRootStopsEarly() {
        // A second instance that is not the task root is taken through its whole lifecycle;
        // afterwards the first activity must still be the one held by GameCommon and
        // CommonWrapper.
        ActivityController<GameCommon> second = Robolectric.buildActivity(GameCommon.class);
        shadowOf(second.get()).setIsTaskRoot(false);
        second.setup().pause().stop().destroy();
        assertEquals(activity, GameCommon.theActivity);
        assertEquals(activity, CommonWrapper.getInstance().getCommonActivity().getActivity());
    }

    @Test
    public void lifecycleIsForwardedAndBackFinishes() {
        controller.pause();
        // Pausing must clear SPSDK.IsResumed, so ads are not shown at once while the game is in
        // the background.
        assertFalse(SPSDK.IsResumed());
        assertTrue(logged("SDKBox", "onPause") && logged("IronSource", "onPause"));
        controller.stop().restart().start().resume();
        assertTrue(SPSDK.IsResumed());
        controller.newIntent(new Intent("com.jaldetra.cgame.PUSH"));
        assertTrue(logged("SPSDK", "onNewIntent(Intent { act=com.jaldetra.cgame.PUSH })"));
        // The SDK does not take the back press, so the activity is expected to finish.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertTrue(logged("SPSDK", "onDestory"));
    }

    @Test
    public void notificationsReplaceEarlierOnesAndShowWhenTheyFire() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // Keys are delays in seconds and values the notification texts; two entries give two
        // alarms.
        GameCommon.scheduleLocalNotification(new HashMap<String, String>(Map.of("60", "Energy is full", "3600", "Daily bonus")));
        assertEquals(2, alarms.getScheduledAlarms().size());

        // Taken just before scheduling, so the 2000 ms tolerance below covers the time the call
        // takes.
        long now = System.currentTimeMillis();
        GameCommon.scheduleLocalNotification(new HashMap<String, String>(Map.of("120", "Come back")));
        // Scheduling again cancels the earlier alarms, leaving only the new one.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Example: a delay of 120 seconds is expected to fire 120000 ms after now.
        assertEquals(now + 120000, alarm.getTriggerAtMs(), 2000);

        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        // The title is expected to be the app name, and the text the value given when scheduling.
        assertEquals("CGame", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void nonNumericDelayLeavesNothingScheduled() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        GameCommon.scheduleLocalNotification(new HashMap<String, String>(Map.of("60", "Energy is full")));
        // The second call still cancels the earlier alarm even though its delay cannot be read as
        // a number, so nothing stays scheduled.
        GameCommon.scheduleLocalNotification(new HashMap<String, String>(Map.of("tomorrow", "Daily bonus")));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void deviceAndAppInfo() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        assertEquals("a1b2c3d4e5f60718", GameCommon.androidId());
        assertEquals("com.jaldetra.cgame", GameCommon.getAppPackageName());
        assertEquals("1.0", GameCommon.getPackageVersion());
        // 35 is the Android SDK level that Robolectric runs this test at.
        assertEquals(35, GameCommon.getAndroidVersion());
        assertEquals("GooglePlay", GameCommon.getIAPPlatform());
        assertEquals(SystemClock.elapsedRealtime() / 1000, GameCommon.getSysUpTime());
        String guid = GameCommon.generateGUID();
        // The GUID must have the lowercase form of a version 4 UUID, and two calls must give
        // different values.
        assertTrue(guid.matches("[0-9a-f]{8}-[0-9a-f]{4}-4[0-9a-f]{3}-[0-9a-f]{4}-[0-9a-f]{12}"));
        assertNotEquals(guid, GameCommon.generateGUID());
    }

    @Test
    public void rateAppOpensTheStoreOrElseTheWebPage() {
        // Starting an activity now fails when no activity resolves the intent, which lets the test
        // choose which link can open.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.jaldetra.cgame"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = shadowOf(activity.getPackageManager()).addActivityIfNotPresent(
                new android.content.ComponentName("com.example.browser", "com.example.browser.Main"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        // Only the web page resolves at first, so it is expected to open; once the market link
        // resolves too, it is preferred.
        GameCommon.rateApp();
        assertEquals(web.getData(), nextStarted().getData());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.jaldetra.cgame"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, browser);
        GameCommon.rateApp();
        assertEquals(market.getData(), nextStarted().getData());
    }

    @Test
    public void contactUsOpensAMailWithSubjectAndText() {
        // Expects a view intent with a mailto address and the subject and text as extras.
        GameCommon.contactUS("support@example.com", "Lost progress", "My save is gone");
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());
        assertEquals("Lost progress", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("My save is gone", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void openUrlAndWebviewOpenTheUrl() {
        // Both calls are expected to start an activity whose data is exactly the given address.
        GameCommon.openUrl("https://example.com/news");
        assertEquals("https://example.com/news", nextStarted().getDataString());
        GameCommon.showWebview("https://example.com/faq");
        assertEquals("https://example.com/faq", nextStarted().getDataString());
    }
}
