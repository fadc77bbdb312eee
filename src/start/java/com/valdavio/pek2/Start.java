/*
 * Starts a SongServer on src/start/songs and points the game at it through the pek.server
 * property. It then builds and sets up MainActivity and lets the main looper run past the logo.
 * Finally it prints the shared state in G, the dancer and the title screen's component tree, and
 * saves a drawing of the content view; the server is stopped even when a step fails.
 */
package com.valdavio.pek2;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.loon.framework.android.game.LGameAndroid2DActivity;
import org.loon.framework.android.game.core.graphics.LComponent;
import org.loon.framework.android.game.core.graphics.LContainer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import songserver.SongServer;

/**
 * Starts the game as a player would: MainActivity on a 480x320 landscape screen, the song server
 * stand-in serving src/start/songs on loopback. It steps past the logo, prints what the title screen
 * holds and writes it to target/title.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		SongServer server = SongServer.start(new File("src/start/songs"));
		// G.server() reads this property, and Pek reads the song list in its constructor, so the
		// property must be set before the activity starts.
		System.setProperty("pek.server", server.url("/taigu/file.jsp"));
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Moves the looper clock 500 ms beyond the logo's time, so that the title screen has
			// replaced the logo.
			shadowOf(Looper.getMainLooper()).idleFor(
					Duration.ofMillis(LGameAndroid2DActivity.LOGO_TIME + 500));

			System.out.println("Level " + G.Level + ", arcade index " + G.ArcadeIndex);
			for (String[] song : G.musicList) {
				System.out.println("Song " + song[0] + ": " + song[1]);
			}
			System.out.println("Dancer " + (Pek.dancer.isVisible() ? "shown" : "hidden"));
			print(MainActivity.pek.getDesktop().getContentPane(), "");

			View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
					Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream("target/title.png");
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Title screen written to target/title.png");
		} finally {
			server.stop();
		}
	}

	/**
	 * Walks the tree depth first, indenting each level two spaces more; an anonymous class's
	 * simple name is empty, so the name of its superclass is printed instead.
	 */
	private static void print(LContainer container, String indent) {
		for (LComponent component : container.getComponents()) {
			Class<?> type = component.getClass();
			System.out.println(indent
					+ (type.isAnonymousClass() ? type.getSuperclass() : type).getSimpleName()
					+ (component.isVisible() ? "" : " (hidden)") + " at " + component.getX()
					+ "," + component.getY() + " size " + component.getWidth() + "x"
					+ component.getHeight());
			if (component instanceof LContainer) {
				print((LContainer) component, indent + "  ");
			}
		}
	}
}
