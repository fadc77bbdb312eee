/*
 * Stand-in for the other version's game activity, which this source lacks: ChooseTja starts it with
 * the chosen chart (extras tjaName, course, level) and lays itself out by its screen size.
 */
package cn.syvevel.game;

import android.app.Activity;

public class Takojiro extends Activity {

	public static int SCREEN_WIDTH = 800;
	public static int SCREEN_HEIGHT = 480;
}
