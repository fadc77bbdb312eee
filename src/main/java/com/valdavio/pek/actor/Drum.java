/*
 * A note actor that starts at (480, 110) and slides left 10 pixels per action. Once it reaches x
 * <= 0 it removes itself, first adding to G.MissNUM and zeroing G.ContinueNUM if it was never
 * marked touched.
 */
package com.valdavio.pek.actor;

import com.valdavio.pek.render.LImageFactory;
import com.valdavio.pek2.G;

import org.loon.framework.android.game.core.graphics.LImage;
import org.loon.framework.android.game.core.graphics.window.actor.Actor;
import org.loon.framework.android.game.core.graphics.window.actor.ActorLayer;

public class Drum extends Actor {

	private boolean isTouch;
	private int flag;
	
	public Drum(int type) {

		// Types 5, 6, 7 and 9 share image 3, and flag then holds 3, not the given type.
		if(type==5 || type==6 || type==7 || type==9){
			type=3;
		}
		
		LImage image = LImageFactory.notes[type];
		
		flag = type;
		setImage(image);
		setDrag(false);
		setClick(false);
		setDelay(20);
	}
	
	public void setIsTouch(boolean t){
		isTouch = t;
	}
	
	public boolean isTouch(){
		return isTouch;
	}
	
	public int getFlag(){
		return flag;
	}

	@Override
	public void action(long arg0) {
		move_left(10);

		if (getX() <= 0) {

			
			if(!isTouch){
				G.MissNUM++;
				G.ContinueNUM = 0;
			}
			getLayer().removeObject(this);
		}
	}

	@Override
	protected void addLayer(ActorLayer gameLayer) {
		setLocation(480, 110);//初始化位置

	}
}
