/*
 * Holds one Activity and an ordered list of registered parts, and passes each lifecycle call it
 * receives to every part in registration order. A part gets the Activity when it registers, so a
 * part registered after a call has been passed on never sees that call.
 */
package com.alretra.libcommon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Wraps the running Activity and forwards the lifecycle calls it is given to every registered part.
 */
public class CommonActivity {
    private final Activity m_activity;
    /**
     * Registering the same part twice makes it receive every forwarded call twice.
     */
    private final ArrayList<CommonActivityInterface> m_registered = new ArrayList<CommonActivityInterface>();

    public CommonActivity(Activity activity) {
        m_activity = activity;
    }

    public Activity getActivity() {
        return m_activity;
    }

    public void registerActivity(CommonActivityInterface activityInterface) {
        // The part has its Activity before it can receive any forwarded call.
        activityInterface.setActivity(m_activity);
        m_registered.add(activityInterface);
    }

    public void onCreate(Bundle savedInstanceState) {
        for (CommonActivityInterface item : m_registered) item.onCreate(savedInstanceState);
    }

    public void onStart() {
        for (CommonActivityInterface item : m_registered) item.onStart();
    }

    public void onResume() {
        for (CommonActivityInterface item : m_registered) item.onResume();
    }

    public void onPause() {
        for (CommonActivityInterface item : m_registered) item.onPause();
    }

    public void onStop() {
        for (CommonActivityInterface item : m_registered) item.onStop();
    }

    public void onDestroy() {
        for (CommonActivityInterface item : m_registered) item.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (CommonActivityInterface item : m_registered) item.onActivityResult(requestCode, resultCode, data);
    }
}
