/*
 * An actor drawn with LImageFactory.mob that ignores drags and clicks; when a layer adds it,
 * addLayer only moves it to 400,100.
 */
package com.valdavio.pek.actor;

import com.valdavio.pek.render.LImageFactory;

import org.loon.framework.android.game.core.graphics.window.actor.Actor;
import org.loon.framework.android.game.core.graphics.window.actor.ActorLayer;

/**
 * The happy weasel shown from combo 100 on.
 */
public class Mob extends Actor {

	public Mob() {
		super(LImageFactory.mob);
		setDrag(false);
		setClick(false);
	}

	@Override
	protected void addLayer(ActorLayer gameLayer) {
		setLocation(400, 100);
	}
}
