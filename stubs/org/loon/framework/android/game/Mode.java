/*
 * Stand-in for the LGame engine (org.loon.framework.android.game), which no registry serves: only the
 * members this game calls, written from its calls.
 */
package org.loon.framework.android.game;

/** How the 480x320 game is fitted to the view; Fill stretches it over the whole view. */
public enum Mode {
	Fill
}
