/*
 * Builds the 480x320 title screen: four image buttons in a column at x=380 and a message box that
 * stays hidden until a song list turns out to be empty. Each mode button sets G.Mode and
 * G.AutoMode first. Arcade swaps this layer for a BitLayer at the saved index and level, while
 * free and training hand off to main.doIt(). Exit marks the activity for destroy and then calls
 * LSystem.exit().
 */
package com.valdavio.pek.render;

import android.util.Log;

import com.valdavio.pek.action.IAction;
import com.valdavio.pek2.G;
import com.valdavio.pek2.MainActivity;
import com.valdavio.pek2.Pek;

import org.loon.framework.android.game.core.LSystem;
import org.loon.framework.android.game.core.graphics.LColor;
import org.loon.framework.android.game.core.graphics.LContainer;
import org.loon.framework.android.game.core.graphics.LImage;
import org.loon.framework.android.game.core.graphics.window.LButton;
import org.loon.framework.android.game.core.graphics.window.LMessage;
import org.loon.framework.android.game.core.graphics.window.actor.Layer;

public class WelcomeLayer extends Layer {

	/**
	 * Kept as a field so the button actions can fill in and show the message later.
	 */
	LMessage message;

	public WelcomeLayer(final MainActivity main) {
		super(480, 320);
		Pek.dancer.setVisible(true);
		LImageFactory.initDispose();

		int arcadeX = 380;
		int arcadeY = 10;
		int freeX = 380;
		int freeY = 90;
		int trainX = 380;
		int trainY = 175;
		int exitX = 380;
		int exitY = 260;

		G.currentFrame = 1;

		// A click on the message hides it again; it is drawn on layer 101, at 0.8 alpha, and
		// starts hidden.
		message = new LMessage(LPKImages.getInstance().getImage(6), 10, 184) {

			@Override
			public void doClick() {
				setVisible(false);
			}
		};
		message.setLayer(101);
		message.setAlpha(0.8f);
		message.setFontColor(LColor.black);
		message.setEnglish(true);
		message.setMessageLength(30);
		message.setVisible(false);
		add(message);
		// 延时1秒钟
		setDelay(1000L);
		setBackground(LImageFactory.welcomeBK);
		addButton(LImageFactory.arcadeIcon, LImageFactory.arcade1Icon, arcadeX,
				arcadeY, new IAction() {
					@Override
					public void dot() {
						Log.e("opt", "acrade");
						G.Mode = 0;
						G.AutoMode = false;
						// With no songs, each mode button shows the message instead of starting,
						// because indexing musicList would fail.
						if (G.musicList.length == 0) {
							message.setMessage("There is no music on your phone,please connect netwrok to download.");
							message.setVisible(true);
						} else {
							// A saved index past a list that has since shrunk starts the list
							// again, as Next does after its end.
							if (G.ArcadeIndex >= G.musicList.length) {
								G.ArcadeIndex = 0;
							}
							// The container is cleared first so the welcome layer is replaced, not
							// overlaid, by the song layer.
							LContainer container = getContainer();
							container.clear();
							BitLayer bitLayer = new BitLayer(
									G.musicList[G.ArcadeIndex][0], G.Level);
							container.add(bitLayer);
						}
					}
				});
		addButton(LImageFactory.freeIcon, LImageFactory.free1Icon, freeX,
				freeY, new IAction() {
					@Override
					public void dot() {
						Log.e("opt", "free");
						G.Mode = 1;
						G.AutoMode = true;
						if (G.musicList.length == 0) {
							message.setMessage("There is no music on your phone,please connect netwrok to download.");
							message.setVisible(true);
						} else {
							main.doIt();
						}
					}
				});
		addButton(LImageFactory.trainIcon, LImageFactory.train1Icon, trainX,
				trainY, new IAction() {
					@Override
					public void dot() {
						G.AutoMode = false;
						G.Mode = 2;
						if (G.musicList.length == 0) {
							message.setMessage("There is no music on your phone,please connect netwrok to download.");
							message.setVisible(true);
						} else {
							main.doIt();
						}
					}
				});
		addButton(LImageFactory.exitIcon, LImageFactory.exit1Icon, exitX, exitY,
				new IAction() {
					@Override
					public void dot() {
						Log.e("opt", "exit");
						G.AutoMode = false;
						// The destroy flag is set before LSystem.exit() so the activity sees it as
						// it shuts down.
						main.setDestroy(true);
						LSystem.exit();
					}
				});
	}

	private void addButton(LImage icon1, LImage icon2, int x, int y,
			final IAction action) {
		// Unlike the result screen's 80x80 buttons, these are created with zero size; the image
		// array holds the normal icon twice and then the alternate icon.
		LButton button = new LButton("", x, y, 0, 0) {
			@Override
			public void doClick() {
				if (action != null) {
					action.dot();
				}
			}

		};
		button.setImages(new LImage[] { icon1, icon1, icon2 });
		add(button);
	}

}
