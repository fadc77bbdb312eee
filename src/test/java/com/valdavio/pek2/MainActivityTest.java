/*
 * Starts the game against a loopback song server serving src/start/songs, with level Hard and
 * arcade index 1 saved, runs it past the logo, then checks the title layer, the dancer, the song
 * list and the saved settings.
 */
package com.valdavio.pek2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valdavio.pek.render.WelcomeLayer;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.loon.framework.android.game.core.graphics.LComponent;
import org.loon.framework.android.game.core.graphics.window.LButton;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class MainActivityTest {

	private Game game;

	/**
	 * Each test must assign game, since this runs after every test to stop the server and delete
	 * the card folder.
	 */
	@After
	public void stop() {
		game.stop();
	}

	@Test
	public void startsToTheTitleScreen() throws Exception {
		game = new Game(new File("src/start/songs")).start("Hard", 1);

		List<WelcomeLayer> title = MainActivity.pek.getComponents(WelcomeLayer.class);
		assertEquals(1, title.size());
		int buttons = 0;
		// Hidden buttons are left out of the count.
		for (LComponent component : title.get(0).getComponents()) {
			if (component instanceof LButton && component.isVisible()) {
				buttons++;
			}
		}
		assertEquals(4, buttons);
		assertTrue(Pek.dancer.isVisible());
		assertEquals(2, G.musicList.length);
		assertArrayEquals(new String[] { "song1.wav", "太鼓一" }, G.musicList[0]);
		assertEquals("Hard", G.Level);
		assertEquals(1, G.ArcadeIndex);
		// The title screen must not end the activity.
		assertFalse(game.activity.isFinishing());
	}
}
