/*
 * Hands out one shared LPKImages, made on first request under a lock, whose getImage loads
 * res/lpk/<index>.png into one of sixteen slots (index 0 to 15) and reloads any slot whose image
 * has lost its bitmap.
 */
package com.valdavio.pek.render;

import org.loon.framework.android.game.core.graphics.LImage;

/**
 * The numbered images of res/lpk, each loaded when first asked for.
 */
public class LPKImages {

	private static LPKImages instance;

	private final LImage[] images = new LImage[16];

	public static synchronized LPKImages getInstance() {
		if (instance == null) {
			instance = new LPKImages();
		}
		return instance;
	}

	public synchronized LImage getImage(int index) {
		if (images[index] == null || images[index].getBitmap() == null) {
			images[index] = new LImage("res/lpk/" + index + ".png");
		}
		return images[index];
	}
}
