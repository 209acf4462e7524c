package com.sp.spsdk;

/**
 * The game's two threads, on which SPSDK runs its tasks.
 */
public interface SPGameListener {
	void runOnJavaThread(Runnable r);

	void runOnGLThread(Runnable r);
}
