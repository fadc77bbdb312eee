/*
 * Builds the end-of-song results screen: a background, then panels that each repaint a number from
 * shared counters by drawing one digit image per decimal digit. Only when G.Mode is 0 it also adds
 * a pass or fail banner and a single button. A pass is a correct count above 60% of the total.
 * Next then moves to the next arcade song, saves the level and index to the default shared
 * preferences, and swaps this layer for a new BitLayer. A fail offers Re, which rebuilds the same
 * BitLayer. Memory in use is logged before and after setup.
 */
package com.valdavio.pek.render;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.valdavio.pek.action.IAction;
import com.valdavio.pek2.G;
import com.valdavio.pek2.Pek;

import dalvik.system.VMRuntime;

import org.loon.framework.android.game.core.graphics.LContainer;
import org.loon.framework.android.game.core.graphics.LImage;
import org.loon.framework.android.game.core.graphics.device.LGraphics;
import org.loon.framework.android.game.core.graphics.window.LButton;
import org.loon.framework.android.game.core.graphics.window.LPaper;
import org.loon.framework.android.game.core.graphics.window.actor.Layer;

public class ResultLayer extends Layer {
	public ResultLayer(int w, int h, boolean isBounded) {
		super(w, h, isBounded);
		Log.e("come result form", "Allocated():"
				+ VMRuntime.getRuntime().getExternalBytesAllocated());
		LImageFactory.initDispose();
		int reX = 300;
		int reY = 160;
		int nextX = 300;
		int nextY = 160;
		G.currentFrame = 3;
		setBackground(LImageFactory.resultBK);

		// 总得分
		LPaper scorePanel = new LPaper(LImageFactory.resultBoard) {
			@Override
			public void paint(LGraphics g) {
				// Each character of the number picks its image from combos, drawn 30 px right of
				// the last, starting at x=10; for example, 250 draws combos[2], combos[5] and
				// combos[0] at x 10, 40 and 70.
				String sc = String.valueOf(G.TotalScore);
				for (int i = 0; i < sc.length(); i++) {
					int temp = Integer.parseInt(sc.charAt(i) + "");
					g.drawImage(LImageFactory.combos[temp], i * 30 + 10, 40);
				}
			}
		};
		add(scorePanel);
		scorePanel.setLocation(20.0, 50.0);

		// 最大连击数
		LPaper scorePanel1 = new LPaper(40, 195, 65, 20) {
			@Override
			public void paint(LGraphics g) {
				// These smaller panels use the score digit images spaced 14 px apart from x=0, so
				// 12 draws score[1] at 0 and score[2] at 14.
				String sc = String.valueOf(G.MaxcontinueNUM);
				for (int i = 0; i < sc.length(); i++) {
					int temp = Integer.parseInt(sc.charAt(i) + "");
					g.drawImage(LImageFactory.score[temp], i * 14, 0);
				}
			}
		};
		add(scorePanel1);

		// Correct
		LPaper scorePanel2 = new LPaper(180, 230, 65, 20) {
			@Override
			public void paint(LGraphics g) {
				String sc = String.valueOf(G.CorrectNUM);
				for (int i = 0; i < sc.length(); i++) {
					int temp = Integer.parseInt(sc.charAt(i) + "");
					g.drawImage(LImageFactory.score[temp], i * 14, 0);
				}
			}
		};
		add(scorePanel2);

		// Wrong
		LPaper scorePanel3 = new LPaper(180, 250, 65, 20) {
			@Override
			public void paint(LGraphics g) {
				// The wrong count is derived rather than stored: 50 total with 42 correct shows 8.
				String sc = String.valueOf(G.TotalNum - G.CorrectNUM);
				for (int i = 0; i < sc.length(); i++) {
					int temp = Integer.parseInt(sc.charAt(i) + "");
					g.drawImage(LImageFactory.score[temp], i * 14, 0);
				}
			}
		};
		add(scorePanel3);

		// Percent
		LPaper scorePanel4 = new LPaper(40, 252, 65, 20) {
			@Override
			public void paint(LGraphics g) {
				// The ratio is scaled to a percentage and truncated by the int cast, so 1 of 2
				// shows 50 and 2 of 3 shows 66, not 67.
				String sc = String
						.valueOf((int) (((double) G.CorrectNUM / (double) G.TotalNum) * 100.0));
				for (int i = 0; i < sc.length(); i++) {
					int temp = Integer.parseInt(sc.charAt(i) + "");
					g.drawImage(LImageFactory.score[temp], i * 14, 0);
				}
			}
		};
		add(scorePanel4);

		if (G.Mode == 0) {
			// The test is strictly greater than: with 50 notes, 30 correct fails (30 > 30.0 is
			// false) and 31 passes.
			if (G.CorrectNUM > G.TotalNum * 0.6) {
				// 如果及格
				addButton(LImageFactory.nextIcon, LImageFactory.next1Icon,
						nextX, nextY, new IAction() {

							@Override
							public void dot() {
								// The index advances only while below length minus 3; with 10
								// songs, index 6 becomes 7 and index 7 wraps to 0 and raises the
								// level.
								if (G.ArcadeIndex < G.musicList.length - 3) {
									G.ArcadeIndex++;
								} else {
									G.ArcadeIndex = 0;
									// The level steps Easy to Normal to Hard to Oni; Oni or any
									// other value is left as it is.
									if (G.Level.equals("Easy")) {
										G.Level = "Normal";
									} else if (G.Level.equals("Normal")) {
										G.Level = "Hard";
									} else if (G.Level.equals("Hard")) {
										G.Level = "Oni";
									}
								}
								// commit writes the new level and index synchronously, before the
								// next layer is built.
								SharedPreferences prefs = PreferenceManager
										.getDefaultSharedPreferences(Pek.main);
								prefs.edit()
										.putString("level", G.Level)
										.putInt("acradeindex", G.ArcadeIndex)
										.commit();

								// Clearing the container removes this result layer before the new
								// song layer is added; column 0 of the current musicList row is
								// passed as the song.
								LContainer container = getContainer();
								container.clear();
								BitLayer bitLayer = new BitLayer(
										G.musicList[G.ArcadeIndex][0], G.Level);
								container.add(bitLayer);
								Pek.dancer.setVisible(true);
							}
						});
			} else {
				// Re
				addButton(LImageFactory.reIcon, LImageFactory.re1Icon, reX, reY,
						new IAction() {

							@Override
							public void dot() {
								LContainer container = getContainer();
								container.clear();
								BitLayer bitLayer = new BitLayer(
										G.musicList[G.ArcadeIndex][0], G.Level);
								container.add(bitLayer);
								Pek.dancer.setVisible(true);
							}
						});
			}

			// The banner repeats the button's pass test, drawing result[0] on a pass and result[1]
			// otherwise.
			LPaper rPaper = new LPaper(300, 40, 192, 35) {
				@Override
				public void paint(LGraphics g) {
					if (G.CorrectNUM > G.TotalNum * 0.6) {
						g.drawImage(LImageFactory.result[0], 0, 0);
					} else {
						g.drawImage(LImageFactory.result[1], 0, 0);
					}
				}
			};
			add(rPaper);

		}
		Log.e("end result form", "Allocated():"
				+ VMRuntime.getRuntime().getExternalBytesAllocated());

	}

	/**
	 * Creates an 80x80 button whose image array holds icon1 twice and then icon2; a click runs the
	 * action only when it is not null.
	 */
	private LButton addButton(LImage icon1, LImage icon2, double x, double y,
			final IAction action) {
		LButton button = new LButton("", (int) x, (int) y, 80, 80) {

			@Override
			public void doClick() {
				if (action != null) {
					action.dot();
				}
			}

		};
		button.setImages(new LImage[] { icon1, icon1, icon2 });
		add(button);
		return button;
	}
}
