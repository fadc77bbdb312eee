package com.valdavio.pek2;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.time.Duration;

import org.loon.framework.android.game.LGameAndroid2DActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import songserver.SongServer;

/** Runs MainActivity as a player would: the song server on loopback, touches on the game view. */
public class Game {

	public final SongServer server;
	public ActivityController<MainActivity> controller;
	public MainActivity activity;

	/** Serves folder, or no server at all when folder is null. */
	public Game(File folder) throws Exception {
		// A server is started even when folder is null, so pek.server always gets a loopback
		// address; with null that server is then stopped.
		SongServer started = SongServer.start(folder == null ? new File(".") : folder);
		// This is set in the constructor, ahead of any start(), so the property is already in
		// place when MainActivity is built.
		System.setProperty("pek.server", started.url("/taigu/file.jsp"));
		if (folder == null) {
			// No songs: the server is down.
			started.stop();
		}
		// With folder null, server is null, so stop() does not stop the stopped server a second
		// time.
		server = folder == null ? null : started;
		// Robolectric decodes no media: every song plays as one second of sound.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// This clears what an earlier test left, so each Game starts without it.
		deleteCard();
	}

	/** Starts MainActivity with the saved level and arcade index, past its logo. */
	public Game start(String level, int arcadeIndex) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("level", level).putInt("acradeindex", arcadeIndex).commit();
		return start();
	}

	/** Starts MainActivity with what preferences hold, past its logo. */
	public Game start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// That is 2100 ms, or 84 steps of 25 ms, so a few frames past the logo have run.
		run(LGameAndroid2DActivity.LOGO_TIME + 100);
		return this;
	}

	/** Runs the game for millis, drawing each frame as a device would. */
	public void run(long millis) {
		View view = view();
		// The bitmap is the game's own 480x320 size; nothing reads what is drawn on it.
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888));
		// millis is covered in 25 ms steps, rounded up: run(50) is 2 steps, run(60) is 3.
		for (long t = 0; t < millis; t += 25) {
			// This advances the paused main looper's clock and runs whatever was posted for that
			// time, such as the game loop.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			view.draw(canvas);
		}
	}

	private View view() {
		// This expects the game view to be the only child set as content.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** A press and release at (x, y) of the 480x320 game. */
	public void tap(int x, int y) {
		View view = view();
		// Game coordinates are scaled to view pixels: on a 960-wide view, x = 100 becomes 200.
		float vx = x * view.getWidth() / 480f, vy = y * view.getHeight() / 320f;
		long now = SystemClock.uptimeMillis();
		// Down and up share one time and place, so they make a tap with no movement.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, vx, vy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, vx, vy, 0));
		// Two steps let the tap's effects run and be drawn.
		run(50);
	}

	public void stop() {
		if (server != null) {
			server.stop();
		}
		// Cleaning up again keeps this test's files from reaching the next one.
		deleteCard();
	}

	private static void deleteCard() {
		// This removes the parent of G.musicDirectory, with everything in it, not only the music
		// directory.
		delete(new File(G.musicDirectory).getParentFile());
	}

	private static void delete(File file) {
		// listFiles gives null for a plain file or a missing path, and that is where the recursion
		// stops.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// Children go first, since File.delete fails on a directory that is not empty.
		file.delete();
	}
}
