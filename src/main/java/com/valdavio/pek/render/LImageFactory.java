/*
 * Holds every game image in static fields shared by all screens. The static block loads the dancer
 * frames and note tiles once; init loads the rest. Before gameplay, disposeExceptBitLayer frees
 * the menu, button and result images. initDispose reloads that same set when welcomeBK has lost
 * its bitmap. init must run first, since initDispose reads welcomeBK without a null check.
 */
package com.valdavio.pek.render;

import org.loon.framework.android.game.core.graphics.LImage;
import org.loon.framework.android.game.utils.GraphicsUtils;

public class LImageFactory {

	public static LImage[] dancers = new LImage[10];

	public static LImage welcomeBK;
	public static LImage arcadeIcon;
	public static LImage arcade1Icon;
	public static LImage freeIcon;
	public static LImage free1Icon;
	public static LImage trainIcon;
	public static LImage train1Icon;
	public static LImage exitIcon;
	public static LImage exit1Icon;
	public static LImage bitBK;
	public static LImage resultBK;
	public static LImage resultBoard;
	

	public static LImage[] combos;

	public static LImage gm1;
	public static LImage gm2;
	public static LImage gm3;

	public static LImage comboBox;

	public static LImage[] largeCombos;
	
	public static LImage good;
	public static LImage bad;

	public static LImage redFill;
	public static LImage blueFill;

	public static LImage reIcon;
	public static LImage re1Icon;
	
	public static LImage[] score;
	public static LImage[] result;
	public static LImage[] notes;

	public static LImage next1Icon;
	public static LImage nextIcon;

	public static LImage mob;

	static {
		dancers[0] = new LImage("res/dancer/dancer_n1.png");
		dancers[1] = new LImage("res/dancer/dancer_n2.png");
		dancers[2] = new LImage("res/dancer/dancer_n3.png");
		dancers[3] = new LImage("res/dancer/dancer_n4.png");
		dancers[4] = new LImage("res/dancer/dancer_n5.png");
		dancers[5] = new LImage("res/dancer/dancer_n6.png");
		dancers[6] = new LImage("res/dancer/dancer_n7.png");
		dancers[7] = new LImage("res/dancer/dancer_n8.png");
		dancers[8] = new LImage("res/dancer/dancer_n9.png");
		dancers[9] = new LImage("res/dancer/dancer_n10.png");
		// getSplitImages cuts the sheet into 48x48 tiles returned as an array.
		notes = GraphicsUtils.getSplitImages("res/notes.png", 48, 48, true);
	}

	/**
	 * Frees exactly the images initDispose reloads; the gameplay images (background, digits, drum
	 * box, fills, good, bad, score, mob, dancers, notes) are kept. Null entries are skipped, so it
	 * can run before init.
	 */
	public static void disposeExceptBitLayer() {
		if(result!=null){
			for(LImage image:result){
				disposeImage(image);
			}
		}
		disposeImage(welcomeBK);
		disposeImage(arcadeIcon);
		disposeImage(arcade1Icon);
		disposeImage(freeIcon);
		disposeImage(free1Icon);
		disposeImage(trainIcon);
		disposeImage(train1Icon);
		disposeImage(exitIcon);
		disposeImage(exit1Icon);
		disposeImage(reIcon);
		disposeImage(re1Icon);
		disposeImage(nextIcon);
		disposeImage(next1Icon);
		disposeImage(resultBK);
		disposeImage(resultBoard);
	}
	
	/**
	 * Null-safe so images never loaded do not throw.
	 */
	private static void disposeImage(LImage image){
		if(image!=null){
			image.dispose();
		}
	}

	public static void initDispose() {
		// A missing bitmap on welcomeBK is taken as the sign that the whole disposed set must be
		// reloaded; if it is present, nothing is reloaded.
		if (welcomeBK.getBitmap() == null) {
			result=GraphicsUtils.getSplitImages("res/resultmsg.png", 192,
					35, true);
			welcomeBK = new LImage("res/bbg.png");
			arcadeIcon = new LImage("res/button/jj1.png");
			arcade1Icon = new LImage("res/button/j.png");
			freeIcon = new LImage("res/button/zy.png");
			free1Icon = new LImage("res/button/zy1.png");
			trainIcon = new LImage("res/button/xl.png");
			train1Icon = new LImage("res/button/xl1.png");
			exitIcon = new LImage("res/button/tc.png");
			exit1Icon = new LImage("res/button/tc1.png");

			reIcon = new LImage("res/button/re.png");
			re1Icon = new LImage("res/button/re1.png");

			nextIcon = new LImage("res/button/xyg.png");
			next1Icon = new LImage("res/button/xyg1.png");
			resultBK = new LImage("res/resultbg_clear.png");
			resultBoard = new LImage("res/resultboard.png");
		}
	}

	/**
	 * Loads every image except the dancers and notes from the static block; it replaces any images
	 * already held in these fields.
	 */
	public static void init() {

		welcomeBK = new LImage("res/bbg.png");
		arcadeIcon = new LImage("res/button/jj1.png");
		arcade1Icon = new LImage("res/button/j.png");
		freeIcon = new LImage("res/button/zy.png");
		free1Icon = new LImage("res/button/zy1.png");
		trainIcon = new LImage("res/button/xl.png");
		train1Icon = new LImage("res/button/xl1.png");
		exitIcon = new LImage("res/button/tc.png");
		exit1Icon = new LImage("res/button/tc1.png");

		bitBK = new LImage("res/bg.png");
		// Digit tiles 26x36 that BitLayer indexes directly by digit value 0 to 9 for combo and
		// score.
		combos = GraphicsUtils.getSplitImages("res/combonumber.png", 26, 36, true);

		gm1 = new LImage("res/gm1.png");
		gm2 = new LImage("res/gm2.png");
		gm3 = new LImage("res/gm3.png");

		comboBox = GraphicsUtils.loadImage("res/mtaiko.png");

		// Larger 32x42 digit tiles, used by BitLayer for combos of 100 and more.
		largeCombos = GraphicsUtils.getSplitImages("res/combonumber_l.png", 32, 42, true);

		good = new LImage("res/xx.png");
		bad = new LImage("res/bad.png");

		redFill = GraphicsUtils.loadImage("res/mtaikoflash_red.png");
		blueFill = GraphicsUtils.loadImage("res/mtaikoflash_blue.png");

		reIcon = new LImage("res/button/re.png");
		re1Icon = new LImage("res/button/re1.png");

		score = GraphicsUtils.getSplitImages("res/score.png", 14, 19, true);
		result=GraphicsUtils.getSplitImages("res/resultmsg.png", 192,
				35, true);

		nextIcon = new LImage("res/button/xyg.png");
		next1Icon = new LImage("res/button/xyg1.png");

		resultBK = new LImage("res/resultbg_clear.png");
		resultBoard = new LImage("res/resultboard.png");

		mob = GraphicsUtils.loadImage("res/mob.png");
		
	}
}
