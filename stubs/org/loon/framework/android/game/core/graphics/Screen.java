/*
 * Stand-in for the LGame engine (org.loon.framework.android.game), which no registry serves: only the
 * members this game calls, written from its calls.
 */
package org.loon.framework.android.game.core.graphics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.loon.framework.android.game.action.sprite.Sprite;
import org.loon.framework.android.game.core.graphics.device.LGraphics;

/** One game screen: the components of its desktop and, beside them, its sprites. */
public class Screen {

	private final Desktop desktop = new Desktop();
	private final List<Sprite> sprites = new CopyOnWriteArrayList<Sprite>();

	public Desktop getDesktop() {
		return desktop;
	}

	public void add(LComponent component) {
		desktop.getContentPane().add(component);
	}

	public void add(Sprite sprite) {
		sprites.add(sprite);
	}

	public <T> List<T> getComponents(Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (LComponent component : desktop.getContentPane().getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
		}
		return found;
	}

	public void removeComponent(Class<?> type) {
		for (Object component : getComponents(type)) {
			desktop.getContentPane().remove((LComponent) component);
		}
	}

	public void update(long elapsedTime) {
		desktop.getContentPane().update(elapsedTime);
		for (Sprite sprite : sprites) {
			sprite.update(elapsedTime);
		}
	}

	/** The desktop's components and the sprites together, by layer. */
	public void draw(LGraphics g) {
		List<LComponent> all = desktop.getContentPane().getComponents();
		all.addAll(sprites);
		Collections.sort(all, LContainer.BY_LAYER);
		for (LComponent component : all) {
			component.draw(g);
		}
	}
}
