/*
 * A fixed actor drawn with the first note image and placed at (110, 110).
 */
package com.valdavio.pek.actor;

import com.valdavio.pek.render.LImageFactory;

import org.loon.framework.android.game.core.graphics.LImage;
import org.loon.framework.android.game.core.graphics.window.actor.Actor;
import org.loon.framework.android.game.core.graphics.window.actor.ActorLayer;

public class HitRect extends Actor {

	public HitRect() {

		LImage image = LImageFactory.notes[0];

		setImage(image);
		setDrag(false);
		setClick(false);

	}

	@Override
	protected void addLayer(ActorLayer gameLayer) {
		// Same y as Drum's start point, so drums scroll across it.
		setLocation(110, 110);

	}
}
