// Stand-in for the Facebook SDK: starts the invite screen for result with the invite's parameters as extras.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    public static final int REQUEST_CODE = 0xFB02;
    public static final String ACTION_INVITE = "com.facebook.APP_INVITE";

    public static final class Result {
    }

    private final Activity mActivity;

    public AppInviteDialog(Activity activity) {
        mActivity = activity;
    }

    public static boolean canShow() {
        // Fixed true here; the SDK checks whether a native or web invite dialog can show.
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, callback, data -> new Result());
    }

    public void show(AppInviteContent content) {
        mActivity.startActivityForResult(new Intent(ACTION_INVITE).putExtras(content.getParameters()), REQUEST_CODE);
    }
}
