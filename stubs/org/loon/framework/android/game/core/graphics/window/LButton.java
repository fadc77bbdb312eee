/*
 * Stand-in for the LGame engine (org.loon.framework.android.game), which no registry serves: only the
 * members this game calls, written from its calls.
 */
package org.loon.framework.android.game.core.graphics.window;

import org.loon.framework.android.game.core.graphics.LComponent;
import org.loon.framework.android.game.core.graphics.LImage;
import org.loon.framework.android.game.core.graphics.device.LGraphics;

/** A button drawn with its images: the first at rest, the third while pressed. */
public class LButton extends LComponent {

	private LImage[] images;

	public LButton(String text, int x, int y, int width, int height) {
		super(x, y, width, height);
	}

	/** A button made with no size takes the size of its first image. */
	public void setImages(LImage[] images) {
		this.images = images;
		if (width == 0 && height == 0) {
			width = images[0].getWidth();
			height = images[0].getHeight();
		}
	}

	@Override
	public void paint(LGraphics g) {
		if (images != null) {
			g.drawImage(images[pressed ? images.length - 1 : 0], 0, 0);
		}
	}
}
