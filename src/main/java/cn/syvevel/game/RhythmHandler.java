/*
 * Per-child handler that adds one to its note's touchCount on the first frame the note is held
 * while this child overlaps the hit box.
 */
package cn.syvevel.game;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.sprite.Sprite;

public class RhythmHandler implements IUpdateHandler {

	private Rhythm mRhythm;
	private IShape pCollideBox;
	private Sprite pEntity;
	private boolean added;
	public RhythmHandler(Rhythm rhythm,Sprite entity,IShape collideBox){
		mRhythm = rhythm;
		pCollideBox = collideBox;
		pEntity = entity;
	}
	@Override
	public void onUpdate(float pSecondsElapsed) {
		// count each child once while touched and over the hit box
		if (!added && mRhythm.mTouch 
				&& pCollideBox.collidesWith(pEntity)) {
			mRhythm.touchCount++;
			// Keeps later frames from counting this child again while the touch is still held.
			added = true;
		} 
		
	}


	@Override
	public void reset() {
		
	}

}
