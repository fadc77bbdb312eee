/*
 * Writes two charts to the card, hosts a ChooseTja in a plain Robolectric activity drawn with
 * native graphics at 800x480, and reads titles and courses from its parallel group and child
 * lists. It then drives the list and the OK button as touches would and prints the intent that OK
 * fires; the finally block clears the card whatever step fails.
 */
package cn.syvevel.game.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ExpandableListView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Hosts the song chooser in an activity, with two charts it writes to /sdcard/takojiro: prints the
 * songs and their courses, opens the first (its preview plays), picks its second course, presses OK
 * and prints what the game is started with. The chooser is written to target/choosetja.png; the
 * charts are removed at the end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChooseTjaExample {

	public static final File CARD = new File("/sdcard/takojiro");

	/** Writes a chart with CRLF lines, as the chooser reads them, and its music. */
	public static void writeChart(File folder, String name, String title, String courses,
			String levels) throws Exception {
		// For example, name example-a with courses Easy,Oni and levels 3,8 gives TITLE,
		// WAVE:example-a.wav and BPM:120, then a COURSE line, a LEVEL line and a one-measure
		// #START to #END block for each level; an empty courses string leaves out every COURSE
		// line.
		StringBuilder chart = new StringBuilder("TITLE:" + title + "\r\nWAVE:" + name
				+ ".wav\r\nBPM:120\r\n");
		String[] level = levels.split(",");
		for (int i = 0; i < level.length; i++) {
			// courses must name at least as many courses as levels has entries, or the split index
			// runs past the end of the array.
			chart.append(courses.isEmpty() ? "" : "COURSE:" + courses.split(",")[i] + "\r\n")
					.append("LEVEL:" + level[i] + "\r\n#START\r\n1010,\r\n#END\r\n");
		}
		folder.mkdirs();
		Files.write(new File(folder, name + ".tja").toPath(), chart.toString().getBytes("gbk"));
		// The music is a copy of src/start/songs/song1.wav, read relative to the working
		// directory; Files.copy refuses a target that already exists, so a name can't be written
		// twice without deleting it first.
		Files.copy(new File("src/start/songs/song1.wav").toPath(), new File(folder, name
				+ ".wav").toPath());
	}

	@Test
	public void chooseASong() throws Exception {
		writeChart(CARD, "example-a", "太鼓 A", "Easy,Oni", "3,8");
		writeChart(CARD, "example-b", "太鼓 B", "Normal", "5");
		try {
			ActivityController<Activity> host = Robolectric.buildActivity(Activity.class);
			// The theme is set before setup creates the activity, so it is in force when the
			// window is built.
			host.get().setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
			Activity activity = host.setup().get();
			ChooseTja chooser = new ChooseTja(activity);
			activity.setContentView(chooser);
			for (int i = 0; i < chooser.group.size(); i++) {
				System.out.print(chooser.group.get(i) + ":");
				for (ChooseTja.Levels levels : chooser.child.get(i)) {
					System.out.print(" " + levels.course + " (level " + levels.level + ")");
				}
				System.out.println();
			}
			// Robolectric's media player prepares only the sources it has info for; this one lasts
			// 1000 ms and prepares with no delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CARD + "/example-a.wav"),
					new ShadowMediaPlayer.MediaInfo(1000, 0));
			final MediaPlayer[] preview = new MediaPlayer[1];
			ShadowMediaPlayer.setCreateListener((player, shadow) -> preview[0] = player);
			ExpandableListView list = (ExpandableListView) chooser.getChildAt(1);
			// Groups follow tjaList, so the group is found by file name; child 1 is the second
			// course, Oni, and the flat position also counts the expanded group's header.
			list.expandGroup(chooser.tjaList.indexOf("example-a.tja"));
			list.performItemClick(null, list.getFlatListPosition(ExpandableListView
					.getPackedPositionForChild(chooser.tjaList.indexOf("example-a.tja"), 1)), 0);
			// Runs whatever the clicks posted to the main looper before the player and the view
			// are read.
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("Preview " + (preview[0].isPlaying() ? "playing" : "not playing"));
			Bitmap bitmap = Bitmap.createBitmap(chooser.getWidth(), chooser.getHeight(),
					Bitmap.Config.ARGB_8888);
			chooser.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream("target/choosetja.png");
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();

			chooser.getChildAt(2).performClick();
			// This is null when OK started nothing, and the print below would then fail.
			Intent game = shadowOf(activity).getNextStartedActivity();
			System.out.println("OK starts " + game.getComponent().getShortClassName() + " with "
					+ game.getStringExtra("tjaName") + ", course " + game.getStringExtra("course")
					+ ", level " + game.getStringExtra("level"));
		} finally {
			for (String file : new String[] { "example-a.tja", "example-a.wav",
					"example-b.tja", "example-b.wav" }) {
				new File(CARD, file).delete();
			}
			// A folder can only be deleted once it is empty, so this comes after the four files.
			CARD.delete();
		}
	}
}
