/*
 * Stand-in for the LGame engine (org.loon.framework.android.game), which no registry serves: only the
 * members this game calls, written from its calls.
 */
package org.loon.framework.android.game.core;

import org.loon.framework.android.game.LGameAndroid2DActivity;

/** The running game activity and the game's size. */
public class LSystem {

	public static final int WIDTH = 480;
	public static final int HEIGHT = 320;

	private static LGameAndroid2DActivity activity;

	public static void setActivity(LGameAndroid2DActivity activity) {
		LSystem.activity = activity;
	}

	public static LGameAndroid2DActivity getActivity() {
		return activity;
	}

	/** Ends the game activity. */
	public static void exit() {
		activity.finish();
	}
}
