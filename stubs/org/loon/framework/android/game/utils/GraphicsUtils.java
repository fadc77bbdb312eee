/*
 * Stand-in for the LGame engine (org.loon.framework.android.game), which no registry serves: only the
 * members this game calls, written from its calls.
 */
package org.loon.framework.android.game.utils;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

import org.loon.framework.android.game.core.graphics.LImage;

/** Loads asset images once each, and cuts an image into tiles. */
public class GraphicsUtils {

	private static final Map<String, LImage> cache = new HashMap<String, LImage>();

	public static synchronized LImage loadImage(String path) {
		LImage image = cache.get(path);
		if (image == null || image.getBitmap() == null) {
			image = new LImage(path);
			cache.put(path, image);
		}
		return image;
	}

	/** The tiles of width x height, row by row, left to right. */
	public static LImage[] getSplitImages(String path, int width, int height,
			boolean transparent) {
		Bitmap src = new LImage(path).getBitmap();
		int cols = src.getWidth() / width;
		int rows = src.getHeight() / height;
		LImage[] images = new LImage[cols * rows];
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				images[r * cols + c] = new LImage(Bitmap.createBitmap(src, c
						* width, r * height, width, height));
			}
		}
		return images;
	}
}
