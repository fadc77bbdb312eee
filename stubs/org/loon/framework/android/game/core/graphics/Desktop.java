/*
 * Stand-in for the LGame engine (org.loon.framework.android.game), which no registry serves: only the
 * members this game calls, written from its calls.
 */
package org.loon.framework.android.game.core.graphics;

import org.loon.framework.android.game.core.LSystem;

/** Holds a screen's content pane. */
public class Desktop {

	private final LContainer contentPane = new LContainer(0, 0, LSystem.WIDTH,
			LSystem.HEIGHT);

	public LContainer getContentPane() {
		return contentPane;
	}
}
