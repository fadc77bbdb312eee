/*
 * Stand-in for the LGame engine (org.loon.framework.android.game), which no registry serves: only the
 * members this game calls, written from its calls.
 */
package org.loon.framework.android.game.core.graphics;

/** A colour as ARGB. */
public class LColor {

	public static final LColor black = new LColor(0xff000000);
	public static final LColor white = new LColor(0xffffffff);

	private final int argb;

	public LColor(int argb) {
		this.argb = argb;
	}

	public int getARGB() {
		return argb;
	}
}
