/*
 * Stand-in for the LGame engine (org.loon.framework.android.game), which no registry serves: only the
 * members this game calls, written from its calls.
 */
package org.loon.framework.android.game.core.graphics.window;

import org.loon.framework.android.game.core.graphics.LComponent;
import org.loon.framework.android.game.core.graphics.LImage;

/** A panel: its background image, if any, then whatever paint draws. */
public class LPaper extends LComponent {

	public LPaper(LImage background) {
		super(0, 0, background.getWidth(), background.getHeight());
		setBackground(background);
	}

	public LPaper(int x, int y, int width, int height) {
		super(x, y, width, height);
	}

	/** Locks the panel against dragging; nothing drags panels here, so it changes nothing. */
	public void setLocked(boolean locked) {
	}
}
