/*
 * Robolectric tests drive the Facebook bridge the way native code would, through
 * NativeGame.fromNative, and check the calls the bridge makes back, which NativeGame.calls records
 * as text of the form name[args]. Graph API answers come from a JSON file whose path is set in a
 * system property, with one key per request path. Login, share and invite screens are answered by
 * hand through the shadow activity, and the main looper is then idled so the callbacks that follow
 * have arrived before the assertions run.
 */
package com.alretra.libcommon.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.jaldetra.cgame.GameCommon;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nativegame.Launch;
import nativegame.NativeGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /**
     * Profile answer for the path me; one test deletes its link entry to check the empty-link
     * case.
     */
    private static final String ME = "\"me\": {\"id\": \"1001\", \"first_name\": \"Ana\", \"last_name\": \"Lima\", \"name\": \"Ana Lima\","
            + " \"link\": \"https://example.com/ana\", \"picture\": {\"data\": {\"url\": \"https://example.com/ana.png\"}}}";
    /**
     * Two friend pages: the first ends with the cursor P2, which leads to the key
     * me/friends?after=P2; the second has empty cursors, which ends the paging, and its friend has
     * no picture, so an empty picture value is expected for it.
     */
    private static final String FRIENDS = "\"me/friends\": {\"data\": [{\"id\": \"2002\", \"name\": \"Bo\","
            + " \"picture\": {\"data\": {\"url\": \"https://example.com/bo.png\"}}}], \"paging\": {\"cursors\": {\"after\": \"P2\"}}},"
            + " \"me/friends?after=P2\": {\"data\": [{\"id\": \"3003\", \"name\": \"Cy\"}], \"paging\": {\"cursors\": {}}}";

    /**
     * The data file lives in this folder, which is deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ActivityController<GameCommon> controller;
    private GameCommon activity;

    /**
     * Writes the JSON to a new file and points the setting at it; calling it again in the middle
     * of a test swaps the answers for every later request.
     */
    private void graphData(String json) throws Exception {
        File file = folder.newFile();
        Files.writeString(file.toPath(), json);
        System.setProperty(GraphRequest.DATA_FILE_SETTING, file.getPath());
    }

    @Before
    public void launch() throws Exception {
        // The data is in place before launch, because requests made while the game starts must
        // find it.
        graphData("{" + ME + ", " + FRIENDS + "}");
        controller = Launch.start(GameCommon.class, new Intent());
        activity = controller.get();
        // Calls made during launch are dropped, so each test sees only what it triggered.
        NativeGame.calls.clear();
    }

    /**
     * The current token and profile are static and outlive the activity, so they are cleared to
     * keep the next test logged out.
     */
    @After
    public void signOut() {
        Launch.closeAll();
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    // plays the screen that the SDK started for result, and lets the answers that follow arrive
    private Intent answerScreen(String action, int resultCode, Intent result) {
        // Throws NullPointerException when the bridge started no screen for result, and fails when
        // the screen has another action.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        shadowOf(activity).receiveResult(started.intent, resultCode, result);
        shadowOf(Looper.getMainLooper()).idle();
        return started.intent;
    }

    /**
     * The result carries user id 1001 and the granted permissions; granting user_friends is what
     * the friends tests rely on.
     */
    private void login(String... permissions) throws Exception {
        NativeGame.fromNative(FacebookLogicImplAndroid.class, "login");
        answerScreen(LoginManager.ACTION_LOGIN, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_USER_ID, "1001")
                .putStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS, new ArrayList<String>(Arrays.asList(permissions))));
    }

    @Test
    public void loginThenLogout() throws Exception {
        login("public_profile", "user_friends");
        assertTrue(NativeGame.calls.contains("onLogin[true, logged in]"));
        assertEquals(true, NativeGame.fromNative(FacebookLogicImplAndroid.class, "isLoggedIn"));
        assertEquals("1001", NativeGame.fromNative(FacebookLogicImplAndroid.class, "getUserId"));

        NativeGame.fromNative(FacebookLogicImplAndroid.class, "logout");
        assertTrue(NativeGame.calls.contains("onLogout[]"));
        assertEquals(false, NativeGame.fromNative(FacebookLogicImplAndroid.class, "isLoggedIn"));
    }

    /**
     * A cancelled screen is expected to report cancelled, and an OK result with an error extra to
     * report process error; neither attempt may leave the player logged in.
     */
    @Test
    public void loginCancelledOrFailed() throws Exception {
        NativeGame.fromNative(FacebookLogicImplAndroid.class, "login");
        answerScreen(LoginManager.ACTION_LOGIN, Activity.RESULT_CANCELED, null);
        NativeGame.fromNative(FacebookLogicImplAndroid.class, "login");
        answerScreen(LoginManager.ACTION_LOGIN, Activity.RESULT_OK, new Intent().putExtra(CallbackManager.EXTRA_ERROR, "network"));
        assertEquals(List.of("onLogin[false, cancelled]", "onLogin[false, process error]"), NativeGame.calls);
        assertEquals(false, NativeGame.fromNative(FacebookLogicImplAndroid.class, "isLoggedIn"));
    }

    @Test
    public void loginSendsTheProfileThenEveryPageOfFriends() throws Exception {
        login("public_profile", "user_friends");
        List<String> calls = NativeGame.calls;
        int profile = calls.indexOf("setFacebookUserData[1001, Ana, , Lima, Ana Lima, https://example.com/ana,"
                + " https://example.com/ana.png?width=200&height=200]");
        // A positive index means at least one call comes before the profile; its picture address
        // must carry width and height 200 from CommonLogicConstants.
        assertTrue(profile > 0);
        // Exactly the first page's friend, then the second page's friend, then the completion call
        // must follow the profile, with nothing in between.
        assertEquals(List.of("insertFacebookFriendData[2002, Bo, https://example.com/bo.png]",
                "insertFacebookFriendData[3003, Cy, ]", "setAllFriendsDataGot[]"), calls.subList(profile + 1, calls.size()));
    }

    /**
     * A token with only public_profile is present at launch, so the profile is expected to be the
     * last call and no friend data may follow it.
     */
    @Test
    public void tokenAtStartWithoutFriendsPermissionSendsOnlyTheProfile() throws Exception {
        NativeGame.calls.clear();
        AccessToken.setCurrentAccessToken(new AccessToken("1001", List.of("public_profile")));
        controller = Launch.start(GameCommon.class, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NativeGame.calls.get(NativeGame.calls.size() - 1).startsWith("setFacebookUserData[1001, Ana,"));
    }

    /**
     * The data has no friends path, so the fake Graph answer is an error; the profile must be the
     * last call, with no completion call, and the error must be logged under the FacebookLogic
     * tag.
     */
    @Test
    public void friendsErrorStopsWithoutCompletion() throws Exception {
        graphData("{" + ME + "}");
        login("public_profile", "user_friends");
        assertTrue(NativeGame.calls.get(NativeGame.calls.size() - 1).startsWith("setFacebookUserData[1001,"));
        assertTrue(ShadowLog.getLogsForTag("FacebookLogic").stream().anyMatch(log -> log.msg.equals("Facebook User Friends: Unknown path: me/friends")));
    }

    /**
     * With the link removed from the profile answer, its field in setFacebookUserData is expected
     * to be empty rather than missing.
     */
    @Test
    public void profileWithoutLinkSendsAnEmptyLink() throws Exception {
        graphData("{" + ME.replace(" \"link\": \"https://example.com/ana\",", "") + "}");
        login("public_profile");
        assertTrue(NativeGame.calls.contains("setFacebookUserData[1001, Ana, , Lima, Ana Lima, , https://example.com/ana.png?width=200&height=200]"));
    }

    /**
     * The first share is answered OK with a post id and the second is cancelled, so the results
     * must arrive as true and then false; the started screen's link extra must hold the shared
     * address.
     */
    @Test
    public void shareReportsTheScreensResult() throws Exception {
        NativeGame.fromNative(FacebookLogicImplAndroid.class, "share", "https://example.com/level/3", "Level 3", "https://example.com/3.png", "Cleared");
        Intent shared = answerScreen(ShareDialog.ACTION_SHARE, Activity.RESULT_OK, new Intent().putExtra("post_id", "p1"));
        assertEquals("https://example.com/level/3", shared.getStringExtra("link"));
        NativeGame.fromNative(FacebookLogicImplAndroid.class, "share", "https://example.com/level/4", "Level 4", "https://example.com/4.png", "Cleared");
        answerScreen(ShareDialog.ACTION_SHARE, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("onShare[true]", "onShare[false]"), NativeGame.calls);
    }

    @Test
    public void inviteReportsTheScreensResult() throws Exception {
        // The invite screen must carry the app link in its app_link_url extra and report success
        // when answered OK.
        NativeGame.fromNative(FacebookLogicImplAndroid.class, "invite", "https://example.com/app", "https://example.com/invite.png");
        Intent invite = answerScreen(AppInviteDialog.ACTION_INVITE, Activity.RESULT_OK, new Intent());
        assertEquals("https://example.com/app", invite.getStringExtra("app_link_url"));
        assertTrue(NativeGame.calls.contains("onInvite[true]"));
    }

    @Test
    public void logEventPassesItsParamsAndDropsBadJson() throws Exception {
        // The second event's parameters are not valid JSON, so exactly one event may be logged.
        NativeGame.fromNative(FacebookLogicImplAndroid.class, "logEvent", "level_up", "{\"level\": 3, \"hero\": \"ann\"}");
        NativeGame.fromNative(FacebookLogicImplAndroid.class, "logEvent", "broken", "{level: ");
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("AppEventsLogger");
        assertEquals(1, events.size());
        // The order of the Bundle's entries is not fixed, so the pattern accepts both orders.
        assertTrue(events.get(0).msg.matches("com.jaldetra.cgame: level_up Bundle\\[\\{(level=3, hero=ann|hero=ann, level=3)\\}\\]"));
    }

    /**
     * The first fetch finds no deferred link in the data and must report an empty string; after
     * the data is swapped, the second fetch must report the target address.
     */
    @Test
    public void deferredDeepLinkOrEmpty() throws Exception {
        NativeGame.fromNative(FacebookLogicImplAndroid.class, "fetchDeferredDeepLink");
        shadowOf(Looper.getMainLooper()).idle();
        graphData("{\"deferred_app_link\": {\"target_url\": \"cgame://gift/7\"}}");
        NativeGame.fromNative(FacebookLogicImplAndroid.class, "fetchDeferredDeepLink");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onDeferredDeepLink[]", "onDeferredDeepLink[cgame://gift/7]"), NativeGame.calls);
    }
}
