/*
 * Stand-in for the LGame engine (org.loon.framework.android.game), which no registry serves: only the
 * members this game calls, written from its calls.
 */
package org.loon.framework.android.game.core.graphics.window.actor;

/** A whole-screen ActorLayer. */
public class Layer extends ActorLayer {

	public Layer(int width, int height) {
		this(width, height, true);
	}

	/** Actors here are not held inside the layer, bounded or not. */
	public Layer(int width, int height, boolean isBounded) {
		super(0, 0, width, height);
	}
}
