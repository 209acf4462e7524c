// Stand-in for the Facebook SDK: hands the result of a screen started for result to the callback
// registered for its request code. OK is a success, unless the result carries an "error" extra;
// canceled is a cancel.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.function.BiConsumer;
import java.util.function.Function;

public class CallbackManager {
    public static final String EXTRA_ERROR = "error";
    private final HashMap<Integer, BiConsumer<Integer, Intent>> mCallbacks = new HashMap<Integer, BiConsumer<Integer, Intent>>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public <RESULT> void registerCallback(int requestCode, FacebookCallback<RESULT> callback, Function<Intent, RESULT> toResult) {
        mCallbacks.put(requestCode, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode != Activity.RESULT_OK || data == null || data.hasExtra(EXTRA_ERROR)) {
                callback.onError(new FacebookException(data == null ? "no result" : data.getStringExtra(EXTRA_ERROR)));
            } else {
                callback.onSuccess(toResult.apply(data));
            }
        });
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        BiConsumer<Integer, Intent> callback = mCallbacks.get(requestCode);
        if (callback != null) {
            callback.accept(resultCode, data);
        }
        return callback != null;
    }
}
