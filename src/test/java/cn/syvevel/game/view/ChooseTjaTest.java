/*
 * Tests ChooseTja hosted in a plain Robolectric activity. Charts are written by
 * ChooseTjaExample.writeChart into the card folder, and downloads come from a SongServer serving a
 * temporary folder. Between tests the card is emptied and the points are reset to zero. The tests
 * cover the chart list, starting the game from OK, the alert for an empty card, the help image,
 * and downloads with their restart and their cost in points.
 */
package cn.syvevel.game.view;

import static cn.syvevel.game.view.ChooseTjaExample.CARD;
import static cn.syvevel.game.view.ChooseTjaExample.writeChart;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import cn.syvevel.game.Takojiro;

import com.waps.AppConnect;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import songserver.SongServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ChooseTjaTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Activity activity;

	/**
	 * Runs both before and after each test, so no test sees another test's charts; listFiles gives
	 * null when the folder is missing, hence the empty array.
	 */
	@Before
	@After
	public void clearCard() {
		File[] files = CARD.listFiles();
		for (File file : files == null ? new File[0] : files) {
			file.delete();
		}
		CARD.delete();
		// The card itself is there, as on a device: the chooser makes only its own folder.
		CARD.getParentFile().mkdirs();
		// Every test starts with no points, and the download cost test relies on that.
		AppConnect.getInstance(null).setPoints(0);
	}

	/**
	 * Keeps the activity for later checks of the intents it started; idling the main looper lets
	 * anything posted during creation run before the test goes on.
	 */
	private ChooseTja host(Intent intent) {
		activity = Robolectric.buildActivity(Activity.class, intent).setup().get();
		ChooseTja chooser = new ChooseTja(activity);
		activity.setContentView(chooser);
		shadowOf(Looper.getMainLooper()).idle();
		return chooser;
	}

	/**
	 * Finds a direct Button child by its text; if no such button exists, the test fails with that
	 * text as the message.
	 */
	private static Button button(ChooseTja chooser, String text) {
		for (int i = 0; i < chooser.getChildCount(); i++) {
			View child = chooser.getChildAt(i);
			if (child instanceof Button && text.equals(((Button) child).getText().toString())) {
				return (Button) child;
			}
		}
		throw new AssertionError(text);
	}

	/**
	 * Lists a group's courses as "course level", in the order of the child list.
	 */
	private static List<String> courses(ChooseTja chooser, int group) {
		List<String> courses = new ArrayList<String>();
		for (ChooseTja.Levels levels : chooser.child.get(group)) {
			courses.add(levels.course + " " + levels.level);
		}
		return courses;
	}

	@Test
	public void theListShowsEachChartWithItsCourses() throws Exception {
		writeChart(CARD, "a", "太鼓", "Easy,Oni", "3,8");
		// A chart without COURSE lines is an Oni chart.
		writeChart(CARD, "b", "Bonus", "", "9");
		ChooseTja chooser = host(null);

		// Looked up by file name, so the tests don't depend on the order in which charts are
		// listed.
		int a = chooser.tjaList.indexOf("a.tja"), b = chooser.tjaList.indexOf("b.tja");
		assertEquals("太鼓", chooser.group.get(a));
		assertEquals(List.of("Easy 3", "Oni 8"), courses(chooser, a));
		assertEquals("Bonus", chooser.group.get(b));
		assertEquals(List.of("Oni 9"), courses(chooser, b));
	}

	@Test
	public void okStartsTheGameWithThePickedCourseAfterItsPreview() throws Exception {
		writeChart(CARD, "a", "A", "Easy,Hard", "2,6");
		ChooseTja chooser = host(null);
		final MediaPlayer[] preview = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((player, shadow) -> preview[0] = player);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CARD + "/a.wav"),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		ExpandableListView list = (ExpandableListView) chooser.getChildAt(1);
		list.expandGroup(0);
		assertTrue(preview[0].isPlaying());
		// With group 0 expanded, flat position 0 is its header, 1 is the Easy course and 2 is
		// Hard, whose level is 6.
		list.performItemClick(null, 2, 0);
		button(chooser, "确定").performClick();

		Intent game = shadowOf(activity).getNextStartedActivity();
		assertEquals(Takojiro.class.getName(), game.getComponent().getClassName());
		assertEquals("a.tja", game.getStringExtra("tjaName"));
		assertEquals("Hard", game.getStringExtra("course"));
		assertEquals("6", game.getStringExtra("level"));
	}

	@Test
	public void okWithNoChartsSaysSo() {
		ChooseTja chooser = host(null);
		button(chooser, "确定").performClick();

		// OK with no chart starts no activity and only shows the alert.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		assertEquals("本机没有歌曲，请点击下载按钮从网络获取",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void helpShowsThenHidesItsImage() {
		ChooseTja chooser = host(null);
		ImageView help = null;
		for (int i = 0; i < chooser.getChildCount(); i++) {
			// The last ImageView child is taken as the help image.
			if (chooser.getChildAt(i) instanceof ImageView) {
				help = (ImageView) chooser.getChildAt(i);
			}
		}
		assertEquals(View.GONE, help.getVisibility());
		button(chooser, "帮助").performClick();
		assertEquals(View.VISIBLE, help.getVisibility());
		button(chooser, "帮助").performClick();
		assertEquals(View.GONE, help.getVisibility());
	}

	/**
	 * Presses download, confirms, and answers the message of the dialog that the download ends
	 * with, or null when it restarts the chooser instead.
	 */
	private String download(File server, ChooseTja chooser) throws Exception {
		// The list and file addresses go through the takojiro.list and takojiro.file properties,
		// and both point at the SongServer serving the given folder.
		SongServer songServer = SongServer.start(server);
		System.setProperty("takojiro.list", songServer.url("/TakojiroServer/list"));
		System.setProperty("takojiro.file", songServer.url("/TakojiroServer/file"));
		try {
			button(chooser, "下载").performClick();
			AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
			// The download is confirmed with the dialog's negative button.
			confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			AlertDialog last = confirm;
			// Idles the main looper every 10 ms, for up to 60 s, while the chooser is not
			// finishing and the latest dialog is still the confirmation or a progress dialog; any
			// other dialog is the one the download ends with.
			for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end
					&& !activity.isFinishing()
					&& (last == confirm || last instanceof ProgressDialog); last = ShadowAlertDialog
					.getLatestAlertDialog()) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			// Null also covers a download that was still running when the 60 s ran out.
			return last == confirm || last instanceof ProgressDialog ? null : shadowOf(last)
					.getMessage().toString();
		} finally {
			songServer.stop();
		}
	}

	@Test
	public void downloadFetchesWhatTheCardLacksAndTheListShowsItAfterTheRestart()
			throws Exception {
		// The server folder holds charts a and b, each with its wav; the card starts out with b
		// only.
		File server = folder.newFolder();
		writeChart(server, "a", "A", "Easy", "1");
		writeChart(server, "b", "B", "Oni", "7");
		// A local file of another size than the server's is fetched again.
		writeChart(CARD, "b", "B", "Oni", "7");
		Files.write(new File(CARD, "b.wav").toPath(), new byte[] { 1, 2, 3 });
		// Hosted with an action, so the test can check that the restart carries it.
		ChooseTja chooser = host(new Intent("choose"));
		final MediaPlayer[] preview = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((player, shadow) -> preview[0] = player);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CARD + "/b.wav"),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		((ExpandableListView) chooser.getChildAt(1)).expandGroup(0);
		// The card's b plays as the preview before the download.
		assertTrue(preview[0].isPlaying());

		assertEquals(null, download(server, chooser));
		assertTrue(activity.isFinishing());
		// The preview ends with the chooser.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(preview[0]).getState());
		// Every file now matches the server byte for byte: a was missing, and b.wav differed in
		// size.
		for (String file : new String[] { "a.tja", "a.wav", "b.tja", "b.wav" }) {
			assertArrayEquals(Files.readAllBytes(new File(server, file).toPath()), Files
					.readAllBytes(new File(CARD, file).toPath()));
		}
		Intent restart = shadowOf(activity).getNextStartedActivity();
		assertEquals("choose", restart.getAction());
		assertEquals(2, host(restart).group.size());
	}

	@Test
	public void pastTenChartsEachDownloadCostsEightyPoints() throws Exception {
		File server = folder.newFolder();
		// Eleven charts, named 10 to 20, each a .tja with a .wav.
		for (int i = 10; i < 21; i++) {
			writeChart(server, "" + i, "" + i, "Oni", "1");
		}
		// With no points the first ten charts still arrive, making twenty files, and the eleventh
		// fails for lack of points.
		assertEquals("下载失败，积分不足!", download(server, host(null)));
		assertEquals(20, CARD.list().length);
		assertTrue(!new File(CARD, "20.tja").exists());

		// Eighty points pay for the eleventh chart, which brings the card to 22 files.
		AppConnect.getInstance(null).setPoints(80);
		assertEquals(null, download(server, host(null)));
		assertTrue(new File(CARD, "20.tja").exists());
		assertEquals(22, CARD.list().length);
	}
}
