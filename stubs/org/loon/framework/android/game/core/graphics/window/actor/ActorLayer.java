/*
 * Stand-in for the LGame engine (org.loon.framework.android.game), which no registry serves: only the
 * members this game calls, written from its calls.
 */
package org.loon.framework.android.game.core.graphics.window.actor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.loon.framework.android.game.core.graphics.LContainer;
import org.loon.framework.android.game.core.graphics.device.LGraphics;

/**
 * A container of components and actors that acts each time its delay has passed; its actors are drawn
 * over its background, its components over them.
 */
public class ActorLayer extends LContainer {

	final List<Actor> actors = new CopyOnWriteArrayList<Actor>();
	private long delay, timer;

	public ActorLayer(int x, int y, int width, int height) {
		super(x, y, width, height);
	}

	public void addObject(Actor actor) {
		actor.layer = this;
		actors.add(actor);
		actor.addLayer(this);
	}

	public void removeObject(Actor actor) {
		actors.remove(actor);
		actor.layer = null;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	/** Actors take no touches here, so this changes nothing. */
	public void setTouchClick(boolean touchClick) {
	}

	public void action(long elapsedTime) {
	}

	@Override
	public void update(long elapsedTime) {
		timer += elapsedTime;
		if (timer >= delay) {
			long time = timer;
			timer = 0;
			action(time);
		}
		for (Actor actor : actors) {
			if (actor.layer == this) {
				actor.update(elapsedTime);
			}
		}
		super.update(elapsedTime);
	}

	@Override
	public void paint(LGraphics g) {
		for (Actor actor : actors) {
			actor.draw(g);
		}
		super.paint(g);
	}
}
