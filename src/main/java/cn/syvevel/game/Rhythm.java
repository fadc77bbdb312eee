/*
 * A note that starts at x 800, y 102 and slides sideways at the given speed, carrying sprite
 * children that each get a RhythmHandler to count touches over the hit box. touchDown and touchUp
 * turn a press into a score: by distance from the box for one child, by counted children for
 * several. The note detaches itself once it passes x 0 or once the curve from circleTo ends.
 */
package cn.syvevel.game;

import org.anddev.andengine.engine.handler.physics.PhysicsHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.QuadraticBezierMoveModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class Rhythm extends Entity {

	private PhysicsHandler physicsHandler;
	public boolean mCollide;
	private IShape mCollideBox;
	private Scene mScene;
	public boolean mTouch;
	public int touchCount;
	private TjaBody tja;
	private float percent;
	public Rhythm(float VX, IShape collideBox,Scene scene,TjaBody tja) {
		physicsHandler = new PhysicsHandler(this);
		physicsHandler.setVelocityX(VX);
		mCollideBox = collideBox;
		mScene = scene;
		this.tja = tja;
		mX = 800;
		mY = 102;
		registerUpdateHandler(physicsHandler);
	}
	@Override
	public void attachChild(IEntity pEntity) throws IllegalStateException {
		super.attachChild(pEntity);
		// The cast means every child must be a Sprite; its handler checks that child against the
		// shared hit box.
		RhythmHandler rhythmHandler = new RhythmHandler(this, (Sprite)pEntity, mCollideBox);
		pEntity.registerUpdateHandler(rhythmHandler);
	}
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		
		// left the screen: remove this note
		if ( mX <0 ) {
			mScene.postRunnable(new Runnable(){
				public void run() {
					getParent().detachChild(Rhythm.this);
				}
			});
		}
		super.onManagedUpdate(pSecondsElapsed);
	}

	public TjaBody getTja() {
		return tja;
	}
	public void touchDown(boolean onTouch) {
		mTouch = onTouch;
		// Example: note at x 110, box at x 102, so percent is 1 - 8/32 = 0.75; 32 pixels off or
		// more gives 0 or less.
		if (getChildCount() == 1) {
			// single note: accuracy by distance from the hit box
			percent = onTouch?1-(Math.abs(mX - mCollideBox.getX())/32f) : 0;
		}
	}
	public float touchUp(){
		mTouch = false;
		// Several children: with 3 of 5 counted, the result is (3+1)/5 = 0.8.
		return getChildCount() == 1?percent:(float)(touchCount+1)/getChildCount();
	}
	public IShape getRectangle() {
		return (IShape)getChild(0);
	}
	
	public void circleTo(float toX, float toY){
		// The control point takes half the x and y offsets, lifted a further 40; the linear ease
		// keeps the speed even over 0.8 seconds.
		QuadraticBezierMoveModifier move = new QuadraticBezierMoveModifier(0.8f, mX, mY,
				(toX - mX) / 2f, (toY - mY) / 2f -40, toX, toY,
				new IEaseFunction() {
					@Override
					public float getPercentage(float pSecondsElapsed,
							float pDuration) {
						return pSecondsElapsed / pDuration;
					}
				});
		move.addModifierListener(new IModifier.IModifierListener<IEntity>(){

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
				mScene.postRunnable(new Runnable(){
					public void run() {
						getParent().detachChild(Rhythm.this);
					}
				});
			}
			
		});
		registerEntityModifier(move);
	}
}
