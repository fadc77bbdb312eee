/*
 * Shows a 480x320 layer with res/bg.png as its background, loading it into its own static field
 * and logging external bytes allocated before and after.
 */
package com.valdavio.pek.render;

import android.util.Log;

import dalvik.system.VMRuntime;

import org.loon.framework.android.game.core.graphics.LImage;
import org.loon.framework.android.game.core.graphics.window.actor.Layer;

public class Menu extends Layer {

	private boolean isShow;
	public static LImage bitBK;

	public Menu(){
		super(480, 320);
		Log.e("come menu form", "Allocated():"
				+ VMRuntime.getRuntime().getExternalBytesAllocated());
			bitBK = new LImage("res/bg.png");
			setBackground(bitBK);
			Log.e("end menu form", "Allocated():"
					+ VMRuntime.getRuntime().getExternalBytesAllocated());
	}
	
	public void toggle(){
		
	}
	
}
