// Stand-in for the Facebook SDK: starts the share screen for result with the link's parameters as extras.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static final int REQUEST_CODE = 0xFB01;
    public static final String ACTION_SHARE = "com.facebook.SHARE";
    private final Activity mActivity;

    public ShareDialog(Activity activity) {
        mActivity = activity;
    }

    // A link can always be shared, through the web dialog at least.
    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, callback, data -> new Sharer.Result());
    }

    public void show(ShareLinkContent content) {
        mActivity.startActivityForResult(new Intent(ACTION_SHARE).putExtras(content.getParameters()), REQUEST_CODE);
    }
}
