/*
 * Stand-in for the LGame engine (org.loon.framework.android.game), which no registry serves: only the
 * members this game calls, written from its calls.
 */
package org.loon.framework.android.game.core.graphics.window.actor;

import org.loon.framework.android.game.core.graphics.LImage;
import org.loon.framework.android.game.core.graphics.device.LGraphics;

/** An image that lives on an ActorLayer and acts each time its delay has passed. */
public class Actor {

	private LImage image;
	private int x, y;
	private boolean visible = true;
	private float alpha = 1f;
	private long delay, timer;
	ActorLayer layer;

	public Actor() {
	}

	public Actor(LImage image) {
		this.image = image;
	}

	public void setImage(LImage image) {
		this.image = image;
	}

	/** Actors take no touches here, so neither dragging nor clicking changes anything. */
	public void setDrag(boolean drag) {
	}

	public void setClick(boolean click) {
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	public void action(long elapsedTime) {
	}

	/** Called when the actor is put on a layer. */
	protected void addLayer(ActorLayer layer) {
	}

	public ActorLayer getLayer() {
		return layer;
	}

	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void move_left(int distance) {
		x -= distance;
	}

	public int getX() {
		return x;
	}

	public int getWidth() {
		return image == null ? 0 : image.getWidth();
	}

	public int getHeight() {
		return image == null ? 0 : image.getHeight();
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** Starts from transparent and grows opaque over the next steps. */
	public void fadeIn() {
		alpha = 0f;
	}

	/** The first other actor of the type on this layer whose rectangle overlaps this one, or null. */
	public Actor getOnlyCollisionObject(Class<?> type) {
		for (Actor other : layer.actors) {
			if (other != this && type.isInstance(other) && other.x < x + getWidth()
					&& x < other.x + other.getWidth() && other.y < y + getHeight()
					&& y < other.y + other.getHeight()) {
				return other;
			}
		}
		return null;
	}

	void update(long elapsedTime) {
		alpha = Math.min(1f, alpha + 0.25f);
		timer += elapsedTime;
		if (timer >= delay) {
			long time = timer;
			timer = 0;
			action(time);
		}
	}

	void draw(LGraphics g) {
		if (visible) {
			g.setAlpha(alpha);
			g.drawImage(image, x, y);
			g.setAlpha(1f);
		}
	}
}
