/*
 * Looping sprite built from the dancers frames in LImageFactory and drawn on layer 111.
 */
package com.valdavio.pek.sprite;

import com.valdavio.pek.render.LImageFactory;

import org.loon.framework.android.game.action.sprite.Sprite;

public class Dancer extends Sprite {

	private static final long serialVersionUID = 1L;

	public Dancer() {
		super(LImageFactory.dancers);
		setLooping(true);
		setLayer(111);
	}

}
