/*
 * Runs one play of a drum rhythm game on a 480x320 layer. The constructor builds the judge area,
 * buttons, combo box, score and feedback sprites, then starts a thread that runs prepare to
 * download the music and chart if absent and parse them. A tap on the combo box calls start, which
 * plays the music and sets isStart. From then on each action tick reads one chart digit and spawns
 * a Drum for it. Button taps (or clipAction in auto mode) judge the drum colliding with hit,
 * updating the counters and score in G that ResultLayer is handed over to.
 */
package com.valdavio.pek.render;

import android.app.Activity;
import android.os.Vibrator;
import android.util.Log;

import com.valdavio.pek.action.IAction;
import com.valdavio.pek.actor.Drum;
import com.valdavio.pek.actor.HitRect;
import com.valdavio.pek.actor.Mob;
import com.valdavio.pek.actor.Status;
import com.valdavio.pek.network.FetchMp3;
import com.valdavio.pek.network.FetchMusic;
import com.valdavio.pek2.G;
import com.valdavio.pek2.Pek;

import dalvik.system.VMRuntime;

import java.io.File;
import java.io.IOException;

import org.loon.framework.android.game.core.LSystem;
import org.loon.framework.android.game.core.graphics.LColor;
import org.loon.framework.android.game.core.graphics.LContainer;
import org.loon.framework.android.game.core.graphics.LImage;
import org.loon.framework.android.game.core.graphics.device.LGraphics;
import org.loon.framework.android.game.core.graphics.window.LButton;
import org.loon.framework.android.game.core.graphics.window.LMessage;
import org.loon.framework.android.game.core.graphics.window.LPaper;
import org.loon.framework.android.game.core.graphics.window.actor.Layer;

public class BitLayer extends Layer {
	// 谱面结束后延时退出计数
	private int delay = 40;

	// 书文件
	String book;

	HitRect hit;

	// 震动器
	Vibrator vibrator;

	// 提示信息框
	LMessage message;
	LButton gm1Button;
	LButton gm2Button;
	LButton gm3Button;

	// 存放点击图片的类型
	private String bitFlag;

	// fatory
	Status good;
	Status bad;
	private Mob mob;

	// 书文件延时 这里是定位音乐的偏移量+系统时间延时
	private int bookDelay;
	// 书文件索引标志 判断鼓的生成方式
	private int bookIndex;

	// 音乐数据是否加载完毕
	private volatile boolean isPrepared;

	// 判定按钮动画
	LPaper star;
	/**
	 * Reset to 2 whenever star's visibility is set and decremented every action tick; star paints
	 * only while it is positive, so a hit shows it for about two ticks.
	 */
	private int starDelay = 2;

	// 上次处理过的连击数，用于连击音效
	private int continueNum;

	// 开始标志位
	private boolean isStart;

	public BitLayer(final String name, final String level) {
		super(480, 320, false);

		// Frees the menu and result images before gameplay; LImageFactory.initDispose reloads that
		// same set later.
		LImageFactory.disposeExceptBitLayer();
		System.gc();
		Log.e("come bit form", "Allocated():"
				+ VMRuntime.getRuntime().getExternalBytesAllocated());

		// 载入特效图形,并生成对应类
		this.setBackground(LImageFactory.bitBK);
		this.setLayer(100);
		this.setTouchClick(false);

		Pek.dancer.setLocation(180, 150);
		Pek.dancer.setVisible(true);

		// 获得震动器
		vibrator = (Vibrator) LSystem.getActivity().getSystemService(
				Activity.VIBRATOR_SERVICE);
		// Session totals are cleared here; the per-play counters are cleared in start.
		G.TotalNum = 0;
		G.MaxcontinueNUM = 0;
		G.TotalScore = 0;
		this.isStart = false;
		// 添加判定框
		hit = new HitRect();
		this.addObject(hit);

		mob = new Mob();
		mob.setVisible(false);
		this.addObject(mob);

		// 生成Factory
		good = new Status(LImageFactory.good);
		bad = new Status(LImageFactory.bad);

		good.setVisible(false);
		bad.setVisible(false);
		this.addObject(good);
		this.addObject(bad);

		message = new LMessage(LPKImages.getInstance().getImage(6), 10, 184);
		message.setLayer(101);
		message.setAlpha(0.8f);
		message.setFontColor(LColor.black);
		message.setEnglish(true);
		message.setMessageLength(30);
		message.setMessage("please wait for download music from network");
		this.add(message);

		// The outer buttons are blue and accept drum flags 2 and 4; the middle button is red and
		// accepts 1 and 3.
		gm1Button = addButton(LImageFactory.gm1, 89, 176, new IAction() {
			@Override
			public void dot() {
				bitFlag = "blue";
				BitAction(2, 4);
			}
		});
		gm2Button = addButton(LImageFactory.gm2, 159, 176, new IAction() {
			@Override
			public void dot() {
				bitFlag = "red";
				BitAction(1, 3);
			}
		});
		gm3Button = addButton(LImageFactory.gm3, 319, 176, new IAction() {
			@Override
			public void dot() {
				bitFlag = "blue";
				BitAction(2, 4);
			}
		});

		// 书打击盒
		final LPaper combox = new LPaper(LImageFactory.comboBox) {
			@Override
			public void paint(LGraphics g) {
				if (!isStart) {
					g.setFont(24);
					g.setColor(LColor.black);
					g.drawString("start", 10, 138);
					g.setFont(0);
					g.setColor(LColor.white);

				} else {
					// 打击盒闪烁标志
					if ("red".equals(bitFlag)) {
						g.drawImage(LImageFactory.redFill, 0, 78);
					} else if ("blue".equals(bitFlag)) {
						g.drawImage(LImageFactory.blueFill, 0, 78);
					}
					bitFlag = "";
					// The highest combo is recorded here while painting, so it is only updated on
					// frames that are drawn.
					if (G.MaxcontinueNUM < G.ContinueNUM) {
						G.MaxcontinueNUM = G.ContinueNUM;
					}
					if (G.ContinueNUM < 100) {
						// 量化连击数字
						int tens = G.ContinueNUM / 10;
						int ones = G.ContinueNUM % 10;
						g.drawImage(LImageFactory.combos[tens], 20, 108);
						g.drawImage(LImageFactory.combos[ones], 50, 108);
					} else {
						// Capped at 999 so three digits of largeCombos are enough, e.g. 356 -> 3, 5,
						// 6.
						if (G.ContinueNUM > 999) {
							G.ContinueNUM = 999;
						}
						int hundreds = G.ContinueNUM / 100;
						int tens = (G.ContinueNUM - hundreds * 100) / 10;
						int ones = (G.ContinueNUM - hundreds * 100) % 10;
						g.drawImage(LImageFactory.largeCombos[hundreds], 0, 108);
						g.drawImage(LImageFactory.largeCombos[tens], 30, 108);
						g.drawImage(LImageFactory.largeCombos[ones], 60, 108);
					}
				}

			}

			@Override
			public void doClick() {
				// Before prepare finishes start does nothing, and if start throws, isStart stays
				// false, so another tap retries.
				if (!isStart) {
					start(name);
				}
			}
		};

		// 判定动画 （延时显示）
		star = new LPaper(82, 85, 104, 104) {
			@Override
			public void setVisible(boolean visible) {
				super.setVisible(visible);
				starDelay = 2;
			}

			@Override
			public void paint(LGraphics g) {
				if (visible && starDelay > 0) {
					g.drawImage("res/star.png", 0, 0);
				}
			}
		};
		// 自动模式
		if (G.AutoMode) {
			gm1Button.setVisible(false);
			gm2Button.setVisible(false);
			gm3Button.setVisible(false);
		}

		this.add(star);
		star.setLayer(102);
		star.setVisible(false);

		LPaper score = new LPaper(300, 20, 180, 40) {
			@Override
			public void paint(LGraphics g) {
				// 量化分数
				String sc = String.valueOf(G.TotalScore);
				// Each decimal digit indexes the combo digit images; e.g. 1240 draws tiles 1, 2,
				// 4, 0 at x 0, 30, 60, 90.
				for (int i = 0; i < sc.length(); i++) {
					int temp = Integer.parseInt(sc.charAt(i) + "");
					g.drawImage(LImageFactory.combos[temp], i * 30, 0);
				}
			}
		};
		this.add(score);
		this.add(combox);
		combox.setLocked(true);
		combox.setLocation(0, 93);

		// Music and chart loading runs off the UI thread; start() does nothing until isPrepared is
		// set at the end of prepare(), whose volatile write hands the chart to the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				prepare(name, level);
			}
		}).start();
		Log.e("end bit form", "Allocated():"
				+ VMRuntime.getRuntime().getExternalBytesAllocated());
	}

	// 打击作用 只作用在符合标准的物体
	protected void BitAction(int smallFlag, int bigFlag) {
		// Judges only the single drum overlapping the hit box; with no drum, or one already
		// judged, the tap counts as bad and breaks the combo.
		Drum drum = (Drum) hit.getOnlyCollisionObject(Drum.class);
		if (drum != null && !drum.isTouch()) {
			// Marked before judging so a second tap on the same drum falls into the miss branch.
			drum.setIsTouch(true);
			if (drum.getFlag() != smallFlag && drum.getFlag() != bigFlag) {
				// 打错了~
				G.soundPool.play(14, 1, 1, 1, 0, 1f);
				G.BadNUM++;
				G.ContinueNUM = 0;
				drum.getLayer().removeObject(drum);
				good.setVisible(false);
				bad.fadeIn();
				bad.setVisible(true);
			} else {
				// 打对了。。
				switch (drum.getFlag()) {
				case 1:
					vibrator.vibrate(40);
					G.soundPool.play(1, 0.8f, 0.8f, 1, 0, 1f);
					break;
				case 2:
					vibrator.vibrate(40);
					G.soundPool.play(2, 0.8f, 0.8f, 1, 0, 1f);
					break;
				case 3:
					vibrator.vibrate(50);
					G.soundPool.play(1, 1f, 1f, 1, 0, 1f);
					break;
				case 4:
					vibrator.vibrate(50);
					G.soundPool.play(2, 1f, 1f, 1, 0, 1f);
					break;
				}
				G.ContinueNUM += 1;
				G.CorrectNUM++;
				// The bonus grows every 10 combo: at combo 25 a hit adds 2*20+200 = 240.
				G.TotalScore += (G.ContinueNUM / 10) * 20 + 200;
				drum.getLayer().removeObject(drum);
				bad.setVisible(false);
				good.fadeIn();
				good.setVisible(true);
				star.setVisible(true);
			}
		} else {
			// 没击中的情况-
			G.BadNUM++;
			G.ContinueNUM = 0;
			G.soundPool.play(14, 1, 1, 1, 0, 1f);
		}
	}

	/**
	 * Hits for the player in auto mode: any untouched drum in the hit box counts as correct, with
	 * the flash colour chosen from its flag. The good and bad parameters hide the fields of the
	 * same name.
	 */
	private void clipAction(HitRect rect, Status good, Status bad) {
		Drum drum = (Drum) rect.getOnlyCollisionObject(Drum.class);
		if (drum != null && !drum.isTouch()) {
			switch (drum.getFlag()) {
			case 1:
				bitFlag = "red";
				G.soundPool.play(1, 0.8f, 0.8f, 1, 0, 1f);
				break;
			case 2:
				bitFlag = "blue";
				G.soundPool.play(2, 0.8f, 0.8f, 1, 0, 1f);
				break;
			case 3:
				bitFlag = "red";
				G.soundPool.play(1, 1f, 1f, 1, 0, 1f);
				break;
			case 4:
				bitFlag = "blue";
				G.soundPool.play(2, 1f, 1f, 1, 0, 1f);
				break;
			}
			// The drum is removed rather than marked touched, so it cannot be judged again.
			drum.getLayer().removeObject(drum);
			bad.setVisible(false);
			good.fadeIn();
			good.setVisible(true);
			G.CorrectNUM++;
			G.ContinueNUM += 1;
			G.TotalScore += (G.ContinueNUM / 10) * 20 + 200;
			star.setVisible(true);
		}

	}

	// 加入按钮
	private LButton addButton(LImage image, double x, double y,
			final IAction action) {
		// An 80x80 button that runs the action on press; a null action makes it inert.
		LButton result = new LButton("", (int) x, (int) y, 80, 80) {
			@Override
			public void downClick() {
				if (action != null) {
					action.dot();
				}
			}
		};
		// Same image for all three button states, so pressing shows no change.
		result.setImages(new LImage[] { image, image, image });
		this.add(result);

		return result;
	}

	// 加载music
	private void prepare(final String name, String level) {
		// 载入music
		File f = new File(G.musicDirectory + name);

		// Runs on the loader thread; the music and chart files are fetched only when missing from
		// their directories.
		if (!f.exists()) {
			try {
				// 获取网络mp3,放入music目录
				FetchMp3.getFile(G.server(), name);
			} catch (IOException e) {
				// Returns before isPrepared is set, so start stays a no-op for this layer.
				message.setMessage("download failed,please check network and try again");
				message.setVisible(true);
				e.printStackTrace();
				return;
			}
		}
		File f2 = new File(G.bookDirectory + name + ".txt");
		if (!f2.exists()) {
			try {
				// 获取网络txt,放入txt目录
				FetchMusic.getFile(G.server(), name + ".txt");
			} catch (IOException e) {
				message.setMessage("download failed,please check network and try again");
				message.setVisible(true);
				e.printStackTrace();
				return;
			}
		}
		G.mp3.anaysis(name);
		// The chart for the chosen level is a string of digits; the setDelay argument below is a
		// quarter beat in milliseconds, e.g. bpm 120 gives 60000/120 = 500, then 125.
		book = G.mp3.book.anaysisLevel(level);

		// 依据节拍生成时间延迟
		setDelay((60000 / G.mp3.book.getBpm()) / 4);

		LPaper n = new LPaper(200, 65, 280, 30) {
			@Override
			public void paint(LGraphics g) {
				g.setFont(25);
				g.setColor(LColor.black);
				g.drawString(G.mp3.book.getHeader(), 0, 20);
				g.setFont(0);
				g.setColor(LColor.white);
			}
		};
		this.add(n);
		message.setVisible(false);
		// Set last, so start only sees a fully parsed book and header.
		isPrepared = true;
	}

	public void start(String name) {
		if (isPrepared) {
			G.BadNUM = 0;
			G.CorrectNUM = 0;
			G.MissNUM = 0;
			G.ContinueNUM = 0;
			// 播放
			try {
				// Offset in seconds plus 800 ms; e.g. offset -1.5 gives -700, so the music plays
				// at 0 and the chart waits 700/50 = 14 ticks.
				long delay = (long) (1000 * G.mp3.book.getOffset()) + 800;
				G.mp3.play(delay < 0 ? 0: delay);
				if (delay < 0) {
					bookDelay = (int) (-delay) / 50;
				}
				Log.e("delay", delay + "");
				isStart = true;
			} catch (IllegalArgumentException e) {
				message.setMessage(e.getMessage());
				message.setVisible(true);
				e.printStackTrace();
			} catch (IllegalStateException e) {
				message.setMessage(e.getMessage());
				message.setVisible(true);
				e.printStackTrace();
			} catch (IOException e) {
				message.setMessage(e.getMessage());
				message.setVisible(true);
				e.printStackTrace();
			}
		}
	}

	@Override
	public void action(long elapsedTime) {
		if (isStart) {
			// Nothing else runs while the chart delay counts down, including the star timer and
			// auto hits.
			if (bookDelay > 0) {
				bookDelay--;
			} else {
				// 延时评价显示
				starDelay--;
				// 自动模式
				if (G.AutoMode) {
					clipAction(hit, good, bad);
				}
				// 音效
				playComboSound();
				if (isPrepared) {
					// After the last character the screen waits `delay` frames (40 at first, but
					// setDelay in prepare may also set it) so the last drums can pass, then moves
					// to the result screen.
					if (bookIndex >= book.length()) {
						// 延时退出
						if (delay > 0) {
							delay--;
						} else {
							// Stops music and replaces everything in the container with the result
							// screen; the totals stay in G for it to read.
							G.mp3.stop();
							LContainer container = this.getContainer();
							container.clear();
							Pek.dancer.setVisible(false);
							container.add(new ResultLayer(480, 320, false));
						}
					} else {
						// One digit per tick; 0 and 8 spawn nothing but still take a tick, so they
						// act as rests.
						int flag = Integer.parseInt(book.charAt(bookIndex)
								+ "");
						// 生成鼓
						if (flag == 0 || flag == 8) {
							bookIndex++;
						} else {
							Drum sprite = new Drum(flag);
							addObject(sprite);
							bookIndex++;
						}

					}
				}
			}
		}
	}

	void playComboSound() {
		// Only milestones matter: 50, then each hundred to 900; reaching 100 also shows the mob.
		if (continueNum != G.ContinueNUM) {
			switch (G.ContinueNUM) {
			case 50:
				G.soundPool.play(3, 1f, 1f, 1, 0, 1f);
				break;
			case 100:
				G.soundPool.play(4, 1f, 1f, 1, 0, 1f);
				// 开心鼬鼠
				mob.setVisible(true);
				break;
			case 200:
				G.soundPool.play(5, 1f, 1f, 1, 0, 1f);
				break;
			case 300:
				G.soundPool.play(6, 1f, 1f, 1, 0, 1f);
				break;
			case 400:
				G.soundPool.play(7, 1f, 1f, 1, 0, 1f);
				break;
			case 500:
				G.soundPool.play(8, 1f, 1f, 1, 0, 1f);
				break;
			case 600:
				G.soundPool.play(9, 1f, 1f, 1, 0, 1f);
				break;
			case 700:
				G.soundPool.play(10, 1f, 1f, 1, 0, 1f);
				break;
			case 800:
				G.soundPool.play(11, 1f, 1f, 1, 0, 1f);
				break;
			case 900:
				G.soundPool.play(12, 1f, 1f, 1, 0, 1f);
				break;
			}
			continueNum = G.ContinueNUM;
		}
	}
}
