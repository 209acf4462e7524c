package com.alretra.libcommon;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * A part of the game (such as the Facebook bridge) that follows the lifecycle of the running
 * Activity through CommonActivity.
 */
public interface CommonActivityInterface {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void setActivity(Activity act);
}
