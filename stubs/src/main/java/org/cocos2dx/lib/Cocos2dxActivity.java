// Stand-in for the cocos2d-x engine's activity: a plain view where the renderer would be, and the
// main thread in the place of the GL thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class Cocos2dxActivity extends Activity {
	private static Context sContext = null;
	private View mRenderView;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		mRenderView = new View(this);
		mRenderView.setBackgroundColor(Color.BLACK);
		setContentView(mRenderView);
	}

	public void runOnGLThread(Runnable runnable) {
		mRenderView.post(runnable);
	}
}
