/*
 * Stand-in for the LGame engine (org.loon.framework.android.game), which no registry serves: only the
 * members this game calls, written from its calls.
 */
package org.loon.framework.android.game.core.graphics;

import android.graphics.Canvas;

import org.loon.framework.android.game.core.graphics.device.LGraphics;

/**
 * A rectangle of the screen, placed in its container's coordinates. The layer orders drawing and
 * touches: higher is drawn later and touched first.
 */
public class LComponent {

	protected int x, y, width, height;
	protected boolean visible = true;
	protected boolean pressed;
	protected float alpha = 1f;
	private int layer;
	private LImage background;
	LContainer container;

	public LComponent(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setLocation(double x, double y) {
		setLocation((int) x, (int) y);
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}

	public int getLayer() {
		return layer;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public void setBackground(LImage background) {
		this.background = background;
	}

	public LContainer getContainer() {
		return container;
	}

	/** Released after a touch on it. */
	public void doClick() {
	}

	/** Pressed by a touch. */
	public void downClick() {
	}

	public void press(boolean down) {
		pressed = down;
		if (down) {
			downClick();
		} else {
			doClick();
		}
	}

	/** Steps the component by the time since its last step. */
	public void update(long elapsedTime) {
	}

	public void paint(LGraphics g) {
	}

	public void draw(LGraphics g) {
		if (!visible) {
			return;
		}
		Canvas canvas = g.getCanvas();
		canvas.save();
		canvas.translate(x, y);
		g.setAlpha(alpha);
		if (background != null) {
			g.drawImage(background, 0, 0);
		}
		paint(g);
		g.setAlpha(1f);
		canvas.restore();
	}

	/** The component under (px, py), given in the container's coordinates, or null. */
	public LComponent find(int px, int py) {
		return visible && px >= x && py >= y && px < x + width && py < y + height ? this
				: null;
	}
}
