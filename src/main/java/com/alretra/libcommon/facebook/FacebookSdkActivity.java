/*
 * Connects the Facebook SDK to FacebookLogicImplAndroid as a lifecycle delegate of CommonActivity.
 * onCreate builds one CallbackManager and registers the login, share and invite callbacks on it,
 * and onActivityResult feeds SDK results back through it so those callbacks fire. A token change
 * triggers a profile fetch, and a profile change runs setProfile. setProfile pushes the user's
 * fields and, when the friends permission was granted, starts a chain of asynchronous Graph
 * requests. Each friends response inserts its users, then either requests the next page by its
 * after cursor or reports that all friends arrived.
 */
package com.alretra.libcommon.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.alretra.libcommon.CommonActivity;
import com.alretra.libcommon.CommonActivityInterface;
import com.alretra.libcommon.CommonLogicConstants;
import com.alretra.libcommon.log.CommonLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookSdkActivity implements CommonActivityInterface {
    /**
     * Host activity; the share and invite dialogs are built from whatever it holds when onCreate
     * runs, so setActivity has to come first for them to get it.
     */
    private Activity m_activity = null;
    /**
     * Shared by the login, share and invite callbacks; onActivityResult routes every SDK result
     * through it.
     */
    private CallbackManager m_callbackManager = null;
    private ProfileTracker m_profileTracker = null;
    private AccessTokenTracker m_accessTokenTracker = null;
    private ShareDialog m_shareDialog = null;
    private AppInviteDialog m_inviteDialog = null;

    /**
     * Creates the single instance, registers it so CommonActivity forwards lifecycle calls to it,
     * and hands the same instance to FacebookLogicImplAndroid.
     */
    static public void registerSelf(CommonActivity commonActivity) {
        FacebookSdkActivity activity = new FacebookSdkActivity();
        commonActivity.registerActivity(activity);

        FacebookLogicImplAndroid.setActivity(activity);
    }

    /**
     * Private so instances come only from registerSelf.
     */
    private FacebookSdkActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must exist before the register calls below, which all attach their callbacks to it.
        m_callbackManager = CallbackManager.Factory.create();
        registerLoginCallback();
        registerTrackers();
        // Handles a token that already exists at startup, rather than waiting for a tracker change
        // event.
        initializeProfile();
        registerShareCallback();
        registerInviteCallback();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // Relies on onCreate having created both trackers; before that these fields are still
        // null.
        m_profileTracker.stopTracking();
        m_accessTokenTracker.stopTracking();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys are never consumed here, so the host keeps its normal key handling.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding the login, share and invite callbacks registered in onCreate
        // would not be invoked.
        m_callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void setActivity(Activity act) {
        m_activity = act;
    }

    public Activity getActivity() {
        return  m_activity;
    }

    /**
     * Reads the current profile and does nothing when none is cached; otherwise it sends its
     * fields to FacebookLogicImplAndroid and then starts the friends download.
     */
    private void setProfile() {
        Profile profile = Profile.getCurrentProfile();
        if (profile != null) {
            String id = profile.getId();
            String firstName = profile.getFirstName();
            String middleName = profile.getMiddleName();
            String lastName = profile.getLastName();
            String name = profile.getName();
            // The link URI may be absent, so it is converted only when present.
            String linkUri = profile.getLinkUri() == null ? null : profile.getLinkUri().toString();
            int width = CommonLogicConstants.getFacebookProfileImageSizeWidth();
            int height = CommonLogicConstants.getFacebookProfileImageSizeHeight();
            // The size comes from CommonLogicConstants, so the URI asks for a picture at those
            // configured dimensions.
            String profilePictureUri = profile.getProfilePictureUri(width, height).toString();

            // Nulls become empty strings so setFacebookUserData receives non-null values.
            id = id == null ? "" : id;
            firstName = firstName == null ? "" : firstName;
            middleName = middleName == null ? "" : middleName;
            lastName = lastName == null ? "" : lastName;
            name = name == null ? "" : name;
            linkUri = linkUri == null ? "" : linkUri;
            profilePictureUri = profilePictureUri == null ? "" : profilePictureUri;

            FacebookLogicImplAndroid.setFacebookUserData(id, firstName, middleName, lastName, name, linkUri, profilePictureUri);

            getUserFriends();
        }
    }

    /**
     * Starts paging only when a token exists and its granted permissions contain the friends
     * permission; otherwise friends are skipped without any log.
     */
    private void getUserFriends() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            Set<String> permissions = accessToken.getPermissions();
            String permission = CommonLogicConstants.getFbPermissionUserFriends();
            if (permissions.contains(permission)) {
                // A null cursor means the first page; getFbUserFriendsRequestParameters then adds
                // no after key.
                requestFriends(null);
            }
        }
    }

    /**
     * Issues one asynchronous GET for a page of friends; the callback hands the response to
     * handleFriendsRequest, which may call back here with the next cursor, so pages are fetched
     * one after another, never in parallel.
     */
    private void requestFriends(String next) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            String graphPath = CommonLogicConstants.getFbUserFriendsGraphPath();
            Bundle parameters = getFbUserFriendsRequestParameters(next);
            new GraphRequest(accessToken, graphPath, parameters, HttpMethod.GET, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    handleFriendsRequest(response);
                }
            }).executeAsync();
        }
    }

    /**
     * Parses one page: a missing body or an error object is only logged and ends the chain, so
     * setAllFriendsDataGot is not called in those cases.
     */
    private void handleFriendsRequest(GraphResponse response) {
        JSONObject result = response.getJSONObject();
        if (result == null) {
            String tagFbLogic = CommonLogicConstants.getTagFacebookLogic();
            CommonLog.log(tagFbLogic, "Facebook User Friends: result is null");
        }
        else if (result.has("error")) {
            String tagFbLogic = CommonLogicConstants.getTagFacebookLogic();
            JSONObject errorObj = result.optJSONObject("error");
            String message = errorObj.optString("message");
            CommonLog.log(tagFbLogic, "Facebook User Friends: " + message);
        }
        else {
            String pagingKey = CommonLogicConstants.getFbUserFriendsResultKeyPaging();
            String pagingCursorsKey = CommonLogicConstants.getFbUserFriendsResultKeyPagingCursors();
            String pagingCursorAfterKey = CommonLogicConstants.getFbUserFriendsResultKeyPagingCursorsAfter();
            // Stays null unless the paging, cursors and after entries are all present; the null
            // default passed to optString below keeps a missing after key as null.
            String pagingCursorsAfter = null;
            JSONObject pagingObj = result.optJSONObject(pagingKey);
            if (pagingObj != null) {
                JSONObject pagingCursorsObj = pagingObj.optJSONObject(pagingCursorsKey);
                if (pagingCursorsObj != null) {
                    pagingCursorsAfter = pagingCursorsObj.optString(pagingCursorAfterKey, null);
                }
            }

            String dataKey = CommonLogicConstants.getFbUserFriendsResultKeyData();
            JSONArray users = result.optJSONArray(dataKey);
            String tagFbLogic = CommonLogicConstants.getTagFacebookLogic();
            // A page without a data array is logged and stops paging without calling
            // setAllFriendsDataGot.
            if (users == null) {

                CommonLog.log(tagFbLogic, "Facebook User Friends: users is null");
            }
            else {
                String idKey = CommonLogicConstants.getFbUserFriendResultKeyId();
                String nameKey = CommonLogicConstants.getFbUserFriendResultKeyName();
                String pictureKey = CommonLogicConstants.getFbUserFriendResultKeyPicture();
                String pictureDataKey = CommonLogicConstants.getFbUserFriendResultKeyPictureData();
                String urlKey = CommonLogicConstants.getFbUserFriendResultKeyPictureDataUrl();
                for (int i = 0; i < users.length(); ++i) {
                    // Entries that are not JSON objects are skipped.
                    JSONObject userObj = users.optJSONObject(i);
                    if (userObj != null) {
                        // optString yields an empty string for missing keys, so absent ids or
                        // names are passed on as empty strings.
                        String userId = userObj.optString(idKey);
                        String userName = userObj.optString(nameKey);
                        JSONObject userPicture = userObj.optJSONObject(pictureKey);
                        // Stays empty when the picture or its data object is missing.
                        String pictureUrl = "";
                        if (userPicture != null) {
                            JSONObject pictureData = userPicture.optJSONObject(pictureDataKey);
                            if (pictureData != null) {
                                pictureUrl = pictureData.optString(urlKey);
                            }
                        }
                        FacebookLogicImplAndroid.insertFacebookFriendData(userId, userName, pictureUrl);
                    }
                }

                // no further page means every friend has been received
                if (pagingCursorsAfter == null) {
                    FacebookLogicImplAndroid.setAllFriendsDataGot();
                }
                else {
                    // Example: a page carrying an after cursor triggers one more request with that
                    // cursor; the page without one ends the loop through the branch above.
                    requestFriends(pagingCursorsAfter);
                }
            }
        }
    }

    /**
     * Copies the configured base parameters into a Bundle as strings and adds the after cursor
     * only when paging past the first page.
     */
    private Bundle getFbUserFriendsRequestParameters(String after) {
        HashMap<String, String> params = CommonLogicConstants.getFacebookUserFriendsParameters();
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> item : params.entrySet()) {
            String key = item.getKey();
            String value = item.getValue();
            bundle.putString(key, value);
        }

        if (after != null) {
            String afterKey = CommonLogicConstants.getFbUserFriendsParametersKeyAfter();
            bundle.putString(afterKey, after);
        }

        return bundle;
    }

    /**
     * Maps the three login outcomes to onLogin: true only on success, false with a short reason on
     * cancel or error.
     */
    private void registerLoginCallback() {
        FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
            @Override
            public void onError(FacebookException error) {
                String tagFbLogic = CommonLogicConstants.getTagFacebookLogic();
                CommonLog.log(tagFbLogic, "Facebook Login: process error");
                FacebookLogicImplAndroid.onLogin(false, "process error");
            }

            @Override
            public void onCancel() {
                String tagFbLogic = CommonLogicConstants.getTagFacebookLogic();
                CommonLog.log(tagFbLogic, "Facebook Login: cancelled");
                FacebookLogicImplAndroid.onLogin(false, "cancelled");
            }

            @Override
            public void onSuccess(LoginResult result) {
                String tagFbLogic = CommonLogicConstants.getTagFacebookLogic();
                CommonLog.log(tagFbLogic, "Facebook Login: logged in");
                FacebookLogicImplAndroid.onLogin(true, "logged in");
            }
        };
        LoginManager.getInstance().registerCallback(m_callbackManager, callback);
    }

    /**
     * Token changes trigger a profile fetch, and the resulting profile change lands in setProfile,
     * so a new login ends with user data and friends being pushed.
     */
    private void registerTrackers() {
        m_profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                setProfile();
            }
        };
        m_accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                Profile.fetchProfileForCurrentAccessToken();
            }
        };
    }

    /**
     * With a token but no cached profile it asks the SDK to fetch one, which reaches setProfile
     * through the profile tracker; with a cached profile it pushes it at once. Without a token
     * nothing happens until login.
     */
    private void initializeProfile() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            Profile profile = Profile.getCurrentProfile();
            if (profile == null) {
                Profile.fetchProfileForCurrentAccessToken();
            }
            else {
                setProfile();
            }
        }
    }

    /**
     * Share success reports true; cancel and error both report false, so the receiver cannot tell
     * them apart.
     */
    private void registerShareCallback() {
        m_shareDialog = new ShareDialog(m_activity);
        FacebookCallback<Sharer.Result> callback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                FacebookLogicImplAndroid.onShare(true);
            }

            @Override
            public void onCancel() {
                FacebookLogicImplAndroid.onShare(false);
            }

            @Override
            public void onError(FacebookException error) {
                FacebookLogicImplAndroid.onShare(false);
            }
        };
        m_shareDialog.registerCallback(m_callbackManager, callback);
    }

    /**
     * Same mapping as the share callback: only success reports true.
     */
    private void registerInviteCallback() {
        m_inviteDialog = new AppInviteDialog(m_activity);
        FacebookCallback<AppInviteDialog.Result> callback = new FacebookCallback<AppInviteDialog.Result>() {
            @Override
            public void onSuccess(AppInviteDialog.Result result) {
                FacebookLogicImplAndroid.onInvite(true);
            }

            @Override
            public void onCancel() {
                FacebookLogicImplAndroid.onInvite(false);
            }

            @Override
            public void onError(FacebookException error) {
                FacebookLogicImplAndroid.onInvite(false);
            }
        };
        m_inviteDialog.registerCallback(m_callbackManager, callback);
    }

    /**
     * When the dialog cannot show link content, nothing is displayed and onShare is not called
     * from here.
     */
    void share(ShareLinkContent content) {
        if (ShareDialog.canShow(ShareLinkContent.class))
        {
            m_shareDialog.show(content);
        }
    }

    /**
     * When the invite dialog cannot show, nothing is displayed and onInvite is not called from
     * here.
     */
    void invite(AppInviteContent content) {
        if (AppInviteDialog.canShow())
        {
            m_inviteDialog.show(content);
        }
    }
}
