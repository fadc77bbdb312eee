/*
 * Stand-in for the LGame engine (org.loon.framework.android.game), which no registry serves: only the
 * members this game calls, written from its calls.
 */
package org.loon.framework.android.game.core.graphics.device;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.loon.framework.android.game.core.graphics.LColor;
import org.loon.framework.android.game.core.graphics.LImage;
import org.loon.framework.android.game.utils.GraphicsUtils;

/** Draws images and text on a Canvas, in the coordinates of the component being painted. */
public class LGraphics {

	private static final int DEFAULT_FONT = 15;

	private final Canvas canvas;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LGraphics(Canvas canvas) {
		this.canvas = canvas;
		paint.setTextSize(DEFAULT_FONT);
		paint.setColor(0xffffffff);
	}

	public Canvas getCanvas() {
		return canvas;
	}

	/** Alpha from 0 to 1 for what is drawn next. */
	public void setAlpha(float alpha) {
		paint.setAlpha((int) (255 * Math.max(0, Math.min(1, alpha))));
	}

	public void drawImage(LImage image, int x, int y) {
		if (image != null && image.getBitmap() != null) {
			canvas.drawBitmap(image.getBitmap(), x, y, paint);
		}
	}

	public void drawImage(String path, int x, int y) {
		drawImage(GraphicsUtils.loadImage(path), x, y);
	}

	/** A size of 0 or less goes back to the default size. */
	public void setFont(int size) {
		paint.setTextSize(size > 0 ? size : DEFAULT_FONT);
	}

	public void setColor(LColor color) {
		int alpha = paint.getAlpha();
		paint.setColor(color.getARGB());
		paint.setAlpha(alpha);
	}

	/** y is the baseline. */
	public void drawString(String text, int x, int y) {
		if (text != null) {
			canvas.drawText(text, x, y, paint);
		}
	}
}
