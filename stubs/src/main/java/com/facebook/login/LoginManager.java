// Stand-in for the Facebook SDK: login starts the login screen for result; its OK result carries the user id
// (EXTRA_USER_ID) and the granted permissions (EXTRA_PERMISSIONS), which become the current token.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 0xFB00;
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_USER_ID = "user_id";
    private static final LoginManager sInstance = new LoginManager();

    public static LoginManager getInstance() {
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, callback, data -> {
            // Only the token is set here. The Facebook SDK also fetches the profile after login,
            // and its LoginResult carries the token and permissions, which this one lacks.
            AccessToken accessToken = new AccessToken(data.getStringExtra(EXTRA_USER_ID), data.getStringArrayListExtra(EXTRA_PERMISSIONS));
            AccessToken.setCurrentAccessToken(accessToken);
            return new LoginResult();
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
