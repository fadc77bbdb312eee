/*
 * A sprite that rises 20 pixels over 0.2 seconds from where it is placed, then removes itself from
 * its parent.
 */
package cn.syvevel.game;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class Judgement extends Sprite {

	public Judgement(float pX, float pY, TextureRegion pTextureRegion,final Scene scene) {
		super(pX, pY, pTextureRegion);
		// The super constructor has already set mY to pY, so the move ends 20 pixels above the
		// start.
		MoveYModifier move = new MoveYModifier(0.2f,mY,mY-20);
		move.addModifierListener(new IModifier.IModifierListener<IEntity>(){

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {
				
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
				// remove the judgement sprite once it has floated up
				scene.postRunnable(new Runnable(){

					@Override
					public void run() {
						// The detach is posted rather than done in the listener, so the parent's
						// children do not change during the update pass; the sprite must have a
						// parent by then.
						getParent().detachChild(Judgement.this);
					}
					
				});
			}
			
		});
		registerEntityModifier(move);
	}

}
