/*
 * Stand-in for the LGame engine (org.loon.framework.android.game), which no registry serves: only the
 * members this game calls, written from its calls.
 */
package org.loon.framework.android.game.action.sprite;

import org.loon.framework.android.game.core.graphics.LComponent;
import org.loon.framework.android.game.core.graphics.LImage;
import org.loon.framework.android.game.core.graphics.device.LGraphics;

/** An animation of frames, one every FRAME_TIME ms; it stops on its last frame unless looping. */
public class Sprite extends LComponent {

	public static final long FRAME_TIME = 150;

	private final LImage[] frames;
	private int frame;
	private boolean looping;
	private long timer;

	public Sprite(LImage[] frames) {
		super(0, 0, frames[0].getWidth(), frames[0].getHeight());
		this.frames = frames;
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	@Override
	public void update(long elapsedTime) {
		timer += elapsedTime;
		if (timer >= FRAME_TIME) {
			timer = 0;
			if (frame < frames.length - 1) {
				frame++;
			} else if (looping) {
				frame = 0;
			}
		}
	}

	@Override
	public void paint(LGraphics g) {
		g.drawImage(frames[frame], 0, 0);
	}
}
