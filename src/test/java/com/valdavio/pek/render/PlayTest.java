/*
 * Plays the game end to end through Game, which starts MainActivity with a locally served song
 * folder, taps screen points and runs the game forward. Each test picks a mode by tapping a button
 * centre, waits for BitLayer to load, and then plays by tapping drums or lets the song run. It
 * then checks the counters in G, the sounds that G.soundPool played, and which layers Pek shows.
 * G's fields are static, so every test starts its game with an explicit level and arcade index,
 * and the game is stopped after each test.
 */
package com.valdavio.pek.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.valdavio.pek.actor.Drum;
import com.valdavio.pek.view.MusicSingleView;
import com.valdavio.pek2.G;
import com.valdavio.pek2.Game;
import com.valdavio.pek2.MainActivity;
import com.valdavio.pek2.MusicListActivity;
import com.valdavio.pek2.Pek;
import com.valdavio.pek2.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.loon.framework.android.game.core.graphics.LComponent;
import org.loon.framework.android.game.core.graphics.window.LButton;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/** The play jobs, run from MainActivity as a player would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class PlayTest {

	/**
	 * Each song is a music file plus a chart named after it with .txt added, as in song1.wav and
	 * song1.wav.txt.
	 */
	static final File SONGS = new File("src/start/songs");
	// 按钮中心: 街机, 自由, 训练, 退出; 鼓盒; 蓝鼓, 红鼓; 结果画面的按钮
	static final int[] ARCADE = { 425, 40 }, FREE = { 425, 120 }, TRAIN = { 425, 205 },
			EXIT = { 425, 290 }, BOX = { 45, 150 }, BLUE = { 129, 216 }, RED = { 199, 216 },
			RESULT_BUTTON = { 340, 200 };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Game game;

	/**
	 * game stays null when a test fails before making one.
	 */
	@After
	public void stop() {
		if (game != null) {
			game.stop();
		}
	}

	private void tap(int[] at) {
		game.tap(at[0], at[1]);
	}

	/**
	 * The components of the given type that Pek's screen holds right now; an empty list means none
	 * is shown.
	 */
	private static <T> List<T> shown(Class<T> type) {
		return MainActivity.pek.getComponents(type);
	}

	/** The play screen once its song and chart are loaded, or once loading failed. */
	private BitLayer loaded() throws InterruptedException {
		// Takes the first BitLayer and polls every 10 ms, for up to 60 s, until its private
		// isPrepared turns true or its message reports a failed download; it returns in either
		// case, so callers must check which one happened.
		BitLayer bit = shown(BitLayer.class).get(0);
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end
				&& !(Boolean) ReflectionHelpers.getField(bit, "isPrepared")
				&& !bit.message.getMessage().startsWith("download failed");) {
			Thread.sleep(10);
		}
		return bit;
	}

	/** Waits for the song, then taps the box to start it. */
	private BitLayer started() throws InterruptedException {
		// Tapping the drum box is what starts the loaded song.
		BitLayer bit = loaded();
		tap(BOX);
		return bit;
	}

	/** Hits each drum in the hit box till the song ends, with the right colour or not. */
	private void play(BitLayer bit, boolean rightColour) {
		// Runs at most 1000 rounds and stops once a ResultLayer shows: an untouched drum in the
		// hit box gets one tap, otherwise game.run(25) moves the game on. Flags 1 and 3 count as
		// red. With rightColour false, a flag 2 drum gives red false, which equals rightColour, so
		// RED is tapped, the wrong drum.
		for (int f = 0; f < 1000 && shown(ResultLayer.class).isEmpty(); f++) {
			Drum drum = (Drum) bit.hit.getOnlyCollisionObject(Drum.class);
			if (drum != null && !drum.isTouch()) {
				boolean red = drum.getFlag() == 1 || drum.getFlag() == 3;
				tap(red == rightColour ? RED : BLUE);
			} else {
				game.run(25);
			}
		}
	}

	/** Picks the song of a row of the song list at a level, and hands the choice back. */
	private void choose(int row, int level) {
		// Free and training modes start MusicListActivity for a result; its intent is rebuilt here
		// into a real activity.
		Intent asked = shadowOf(game.activity).getNextStartedActivityForResult().intent;
		MusicListActivity list = Robolectric.buildActivity(MusicListActivity.class, asked)
				.setup().get();
		MusicSingleView song = (MusicSingleView) ((LinearLayout) list
				.findViewById(R.id.musicList)).getChildAt(row);
		// The second child of a song row is its RadioGroup of levels, and level is the index of
		// the button to check.
		RadioGroup levels = (RadioGroup) song.getChildAt(1);
		levels.check(levels.getChildAt(level).getId());
		list.findViewById(R.id.musicListOk).performClick();
		assertTrue(list.isFinishing());
		// The list's result code and intent are handed back as the system would, and then run(50)
		// lets the game act on them.
		shadowOf(game.activity).receiveResult(asked, shadowOf(list).getResultCode(),
				shadowOf(list).getResultIntent());
		game.run(50);
	}

	@Test
	public void arcadeDownloadsThenIsPlayedByHandToTheResult() throws Exception {
		// Level Easy and arcade index 0 select the first song, whose music and chart the game
		// downloads before play.
		game = new Game(SONGS).start("Easy", 0);
		tap(ARCADE);
		play(started(), true);

		assertTrue(new File(G.musicDirectory + "song1.wav").isFile());
		assertTrue(new File(G.bookDirectory + "song1.wav.txt").isFile());
		assertEquals(1, shown(ResultLayer.class).size());
		// All ten notes are hit with the right colour, so the combo reaches ten with no bad or
		// missed hit.
		assertEquals(10, G.TotalNum);
		assertEquals(10, G.CorrectNUM);
		assertEquals(10, G.MaxcontinueNUM);
		assertEquals(0, G.BadNUM + G.MissNUM);
		// 9 hits at combo below 10 give 200 each, the tenth 220.
		assertEquals(9 * 200 + 220, G.TotalScore);
		assertTrue(shadowOf(G.soundPool).wasResourcePlayed(R.raw.don));
		assertTrue(shadowOf(G.soundPool).wasResourcePlayed(R.raw.ka));
		assertFalse(shadowOf(G.soundPool).wasResourcePlayed(R.raw.miss));
		// Hits also vibrate, and 40 ms or more in total is expected.
		assertTrue(shadowOf((Vibrator) game.activity.getSystemService(Context.VIBRATOR_SERVICE))
				.getMilliseconds() >= 40);
		assertFalse(Pek.dancer.isVisible());
	}

	@Test
	public void wrongColourEmptyHitsAndPassingDrumsBreakTheComboAndFailTheArcade()
			throws Exception {
		game = new Game(SONGS).start("Easy", 0);
		tap(ARCADE);
		BitLayer bit = started();
		// A tap with no drum in the box counts as bad.
		tap(BLUE);
		assertEquals(1, G.BadNUM);
		play(bit, false);

		// The wrong colour on each of the ten drums adds ten to the earlier bad hit, giving 11.
		assertEquals(11, G.BadNUM);
		assertEquals(0, G.CorrectNUM);
		assertEquals(0, G.ContinueNUM);
		assertTrue(shadowOf(G.soundPool).wasResourcePlayed(R.raw.miss));
		// A fail offers Retry: the same song at the same level again.
		tap(RESULT_BUTTON);
		assertEquals(1, shown(BitLayer.class).size());
		assertEquals(0, G.ArcadeIndex);
		assertEquals("Easy", G.Level);

		started();
		// Nothing is tapped this time, so all ten drums pass the box as misses.
		game.run(20000);
		assertEquals(10, G.MissNUM);
		assertEquals(1, shown(ResultLayer.class).size());
	}

	@Test
	public void freeAutoPlaysTheSongPickedInTheList() throws Exception {
		game = new Game(SONGS).start("Easy", 0);
		tap(FREE);
		// Row 1, the second song, at the first level.
		choose(1, 0);
		// In free mode the game plays itself, and gm2Button stays hidden.
		assertFalse(started().gm2Button.isVisible());
		game.run(20000);

		assertEquals(1, shown(ResultLayer.class).size());
		// Auto play hits each of the five notes correctly.
		assertEquals(5, G.TotalNum);
		assertEquals(5, G.CorrectNUM);
		// Only arcade offers Next or Retry.
		for (LComponent component : shown(ResultLayer.class).get(0).getComponents()) {
			assertFalse(component instanceof LButton);
		}
	}

	@Test
	public void trainPlaysThePickedSongByHand() throws Exception {
		game = new Game(SONGS).start("Easy", 0);
		tap(TRAIN);
		// Row 0, at the fourth level button.
		choose(0, 3);
		assertTrue(started().gm2Button.isVisible());
		game.run(20000);

		// The Oni course, untouched: every drum passes the box.
		assertEquals(16, G.TotalNum);
		assertEquals(16, G.MissNUM);
		assertEquals(0, G.CorrectNUM);
	}

	@Test
	public void songListOkNeedsAPickBackChangesNothingMoreShowsTheDialog() throws Exception {
		game = new Game(SONGS).start("Easy", 0);
		tap(FREE);
		Intent asked = shadowOf(game.activity).getNextStartedActivityForResult().intent;
		MusicListActivity list = Robolectric.buildActivity(MusicListActivity.class, asked)
				.setup().get();
		// One row for each served song, which makes two here.
		assertEquals(2, ((LinearLayout) list.findViewById(R.id.musicList)).getChildCount());

		// OK with no level picked leaves the list open.
		list.findViewById(R.id.musicListOk).performClick();
		assertFalse(list.isFinishing());
		list.findViewById(R.id.musicListMore).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		list.findViewById(R.id.musicListBack).performClick();
		assertTrue(list.isFinishing());
		// Back closes the list with result code 11, which the game takes as no choice: the title
		// screen stays and no song starts.
		assertEquals(11, shadowOf(list).getResultCode());

		shadowOf(game.activity).receiveResult(asked, 11, null);
		game.run(50);
		assertEquals(1, shown(WelcomeLayer.class).size());
		assertTrue(shown(BitLayer.class).isEmpty());
	}

	@Test
	public void withoutSongsEachModeShowsTheMessageBox() throws Exception {
		// With no song folder, the game's song list is empty.
		game = new Game(null).start("Easy", 0);
		assertEquals(0, G.musicList.length);
		WelcomeLayer title = shown(WelcomeLayer.class).get(0);
		for (int[] mode : new int[][] { ARCADE, FREE, TRAIN }) {
			tap(mode);
			assertTrue(title.message.isVisible());
			assertTrue(title.message.getMessage().startsWith("There is no music"));
			// A tap on the box hides it.
			game.tap(240, 300);
			assertFalse(title.message.isVisible());
		}
		// No mode started a song or opened the song list.
		assertTrue(shown(BitLayer.class).isEmpty());
		assertEquals(null, shadowOf(game.activity).getNextStartedActivityForResult());
	}

	@Test
	public void aFailedDownloadShowsItsMessage() throws Exception {
		// The folder holds the chart but not its music, so fetching the music fails.
		File songs = folder.newFolder();
		Files.copy(new File(SONGS, "song1.wav.txt").toPath(), new File(songs, "song1.wav.txt")
				.toPath());
		game = new Game(songs).start("Easy", 0);
		tap(ARCADE);
		BitLayer bit = loaded();

		assertTrue(bit.message.isVisible());
		assertTrue(bit.message.getMessage().startsWith("download failed"));
		// FetchMp3 writes nothing when the request fails.
		assertFalse(new File(G.musicDirectory + "song1.wav").exists());
		// Tapping the box after the failed load starts nothing, so no result follows.
		tap(BOX);
		game.run(1000);
		assertTrue(shown(ResultLayer.class).isEmpty());
	}

	@Test
	public void aSongThatCannotBeDecodedPlaysWithoutMusicAndWithoutACrash() throws Exception {
		game = new Game(SONGS).start("Easy", 0);
		// Robolectric decodes no media it is not told of: loading the song fails.
		final Thread[] music = new Thread[1];
		// Records the thread that asks for media info so the test can join it; returning null
		// gives the source no info.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			music[0] = Thread.currentThread();
			return null;
		});
		// ASSERT makes a call that the player's state doesn't allow throw, instead of passing
		// silently.
		ShadowMediaPlayer.setCreateListener((created, shadow) -> shadow
				.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
		final Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// An uncaught exception on any thread is kept in crash instead of ending the run; the old
		// handler is restored in finally.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
		try {
			tap(ARCADE);
			started();
			// Waits up to 60 s for the music thread to appear, then up to 60 s more for it to end.
			for (long end = System.currentTimeMillis() + 60000; music[0] == null
					&& System.currentTimeMillis() < end;) {
				Thread.sleep(10);
			}
			music[0].join(60000);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		assertEquals(null, crash[0]);
		// The song still runs to its result, without music.
		game.run(20000);
		assertEquals(1, shown(ResultLayer.class).size());
	}

	@Test
	public void aSavedArcadeIndexPastTheListStartsTheListAgain() throws Exception {
		// The saved index 5 lies past the two served songs, so arcade starts again at 0.
		game = new Game(SONGS).start("Easy", 5);
		tap(ARCADE);
		assertEquals(0, G.ArcadeIndex);
		assertEquals(1, shown(BitLayer.class).size());
		loaded();
	}

	@Test
	public void aPassOffersNextThroughTheListThenTheNextLevelSavedForTheNextStart()
			throws Exception {
		File songs = folder.newFolder();
		// Four songs, a to d, each a copy of song1's music and chart.
		for (String name : new String[] { "a", "b", "c", "d" }) {
			Files.copy(new File(SONGS, "song1.wav").toPath(), new File(songs, name).toPath());
			Files.copy(new File(SONGS, "song1.wav.txt").toPath(), new File(songs, name
					+ ".txt").toPath());
		}
		game = new Game(songs).start("Hard", 0);
		// Arcade is mode 0, the only mode whose result offers Next or Retry.
		G.Mode = 0;
		// [correct, index before, index after, level after]: more than 60% passes; Next stops
		// short of the last two songs, then the level steps up and stays at Oni.
		Object[][] steps = { { 7, 0, 1, "Hard" }, { 7, 1, 0, "Oni" }, { 7, 1, 0, "Oni" } };
		for (Object[] step : steps) {
			G.TotalNum = 10;
			G.CorrectNUM = (Integer) step[0];
			G.ArcadeIndex = (Integer) step[1];
			// Each step empties the screen and shows a fresh 480x320 result layer, so the tap
			// reaches its button and no earlier layer.
			MainActivity.pek.getDesktop().getContentPane().clear();
			MainActivity.pek.add(new ResultLayer(480, 320, false));
			tap(RESULT_BUTTON);
			assertEquals(1, shown(BitLayer.class).size());
			assertEquals(step[2], G.ArcadeIndex);
			assertEquals(step[3], G.Level);
			loaded();
		}
		// Exactly 60% fails: Retry keeps the song and level.
		G.CorrectNUM = 6;
		G.ArcadeIndex = 1;
		MainActivity.pek.getDesktop().getContentPane().clear();
		MainActivity.pek.add(new ResultLayer(480, 320, false));
		tap(RESULT_BUTTON);
		assertEquals(1, G.ArcadeIndex);
		loaded();

		// Takes the activity through pause, stop and destroy, then changes G's level and index, so
		// the test can see start() restore the saved Oni and 0 instead of keeping them.
		game.controller.pause().stop().destroy();
		G.Level = "Easy";
		G.ArcadeIndex = 3;
		game.start();
		assertEquals("Oni", G.Level);
		assertEquals(0, G.ArcadeIndex);
	}

	@Test
	public void backStopsTheMusicAndLeavesOneTitleScreen() throws Exception {
		final MediaPlayer[] player = new MediaPlayer[1];
		// Keeps the game's media player so the test can check that it plays and then ends.
		ShadowMediaPlayer.setCreateListener((created, shadow) -> {
			player[0] = created;
			// A call the player's state does not allow throws, as it fails on a device.
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		});
		game = new Game(SONGS).start("Easy", 0);
		tap(ARCADE);
		started();
		// Playback starts after the tap without the test driving it, so the test polls for up to
		// 60 s.
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end
				&& !player[0].isPlaying();) {
			Thread.sleep(10);
		}
		assertTrue(player[0].isPlaying());

		// Other keys, such as the volume, are left to the system.
		assertFalse(game.activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(
				KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(game.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		// Back stops the song: the player is released, and only the title screen is left.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
		assertEquals(1, shown(WelcomeLayer.class).size());
		assertTrue(shown(BitLayer.class).isEmpty());
		// A second back on the title screen neither adds a title screen nor finishes the activity.
		game.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, shown(WelcomeLayer.class).size());
		assertFalse(game.activity.isFinishing());
	}

	@Test
	public void exitEndsTheActivity() throws Exception {
		game = new Game(SONGS).start("Easy", 0);
		tap(EXIT);
		// The process kill is checked once the activity has also been destroyed.
		assertTrue(game.activity.isFinishing());
		game.controller.pause().stop().destroy();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void comboCalloutsPlayOnceAndHitsScoreByTensOfTheCombo() throws Exception {
		File songs = folder.newFolder();
		// One music file, long, with a chart of seven measures of sixteen notes each: 112 notes at
		// 120 BPM, written with plain line feeds.
		Files.copy(new File(SONGS, "song1.wav").toPath(), new File(songs, "long").toPath());
		StringBuilder chart = new StringBuilder("TITLE:Long\nBPM:120\nOFFSET:0\nCOURSE:Easy\n#START\n");
		for (int i = 0; i < 7; i++) {
			chart.append("1111111111111111,\n");
		}
		Files.write(new File(songs, "long.txt").toPath(), chart.append("#END\n").toString()
				.getBytes("gbk"));
		game = new Game(songs).start("Easy", 0);
		tap(FREE);
		choose(0, 0);
		started();
		game.run(25000);

		// Every note is hit, so the combo runs unbroken to 112.
		assertEquals(112, G.CorrectNUM);
		assertEquals(112, G.MaxcontinueNUM);
		// Each hit scores 200 and 20 more for every full ten of the combo.
		assertEquals(112 * 200 + 20 * (10 * 55 + 3 * 11), G.TotalScore);
		assertTrue(shadowOf(G.soundPool).wasResourcePlayed(R.raw.combo50));
		assertTrue(shadowOf(G.soundPool).wasResourcePlayed(R.raw.combo100));
		// A combo of 112 passes 50 and 100 but never reaches 200.
		assertFalse(shadowOf(G.soundPool).wasResourcePlayed(R.raw.combo200));
		assertEquals(1, shadowOf(G.soundPool).getResourcePlaybacks(R.raw.combo50).size());
	}
}
