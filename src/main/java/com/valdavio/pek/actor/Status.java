/*
 * An actor showing the image it is built with, placed at (90, 65) when added to a layer.
 */
package com.valdavio.pek.actor;

import org.loon.framework.android.game.core.graphics.LImage;
import org.loon.framework.android.game.core.graphics.window.actor.Actor;
import org.loon.framework.android.game.core.graphics.window.actor.ActorLayer;

public class Status extends Actor {

	public Status(LImage image) {

		super(image);
	}
	
	@Override
	protected void addLayer(ActorLayer gameLayer) {
		

		setLocation(90, 65);//初始化位置
		
	
	
	}

}
