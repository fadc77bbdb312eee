/*
 * Stand-in for the LGame engine (org.loon.framework.android.game), which no registry serves: only the
 * members this game calls, written from its calls.
 */
package org.loon.framework.android.game.core.graphics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.loon.framework.android.game.core.graphics.device.LGraphics;

/** A component that holds components; touches go to the children, never to the container. */
public class LContainer extends LComponent {

	static final Comparator<LComponent> BY_LAYER = new Comparator<LComponent>() {
		public int compare(LComponent a, LComponent b) {
			return Integer.compare(a.getLayer(), b.getLayer());
		}
	};

	private final List<LComponent> components = new CopyOnWriteArrayList<LComponent>();

	public LContainer(int x, int y, int width, int height) {
		super(x, y, width, height);
	}

	public void add(LComponent component) {
		component.container = this;
		components.add(component);
	}

	public void remove(LComponent component) {
		components.remove(component);
		component.container = null;
	}

	public void clear() {
		for (LComponent component : components) {
			remove(component);
		}
	}

	/** The children by layer, lowest first; equal layers keep the order they were added in. */
	public List<LComponent> getComponents() {
		List<LComponent> sorted = new ArrayList<LComponent>(components);
		Collections.sort(sorted, BY_LAYER);
		return sorted;
	}

	@Override
	public void update(long elapsedTime) {
		for (LComponent component : components) {
			if (component.container == this) {
				component.update(elapsedTime);
			}
		}
	}

	@Override
	public void paint(LGraphics g) {
		for (LComponent component : getComponents()) {
			component.draw(g);
		}
	}

	@Override
	public LComponent find(int px, int py) {
		if (super.find(px, py) == null) {
			return null;
		}
		List<LComponent> sorted = getComponents();
		for (int i = sorted.size() - 1; i >= 0; i--) {
			LComponent hit = sorted.get(i).find(px - x, py - y);
			if (hit != null) {
				return hit;
			}
		}
		return null;
	}
}
