package com.valdavio.pek2;

import android.media.AudioManager;
import android.media.SoundPool;

import com.valdavio.pek.network.NetworkHelper;
import com.valdavio.pek.render.BitLayer;
import com.valdavio.pek.render.WelcomeLayer;
import com.valdavio.pek.sprite.Dancer;

import java.util.ArrayList;
import java.util.List;

import org.loon.framework.android.game.core.graphics.Screen;

/**
 * The game's screen: loads the sounds and the song list, then shows the dancer and the title layer.
 */
public class Pek extends Screen {

	public static MainActivity main;
	public static Dancer dancer;

	// soundPool 的编号 1-14 依次对应这些声音
	private static final int[] SOUNDS = { R.raw.don, R.raw.ka, R.raw.combo50,
			R.raw.combo100, R.raw.combo200, R.raw.combo300, R.raw.combo400,
			R.raw.combo500, R.raw.combo600, R.raw.combo700, R.raw.combo800,
			R.raw.combo900, R.raw.balloon, R.raw.miss };

	public Pek(MainActivity main) {
		Pek.main = main;
		// The pool has one stream per sound, so every sound can play at the same time.
		G.soundPool = new SoundPool(SOUNDS.length, AudioManager.STREAM_MUSIC, 0);
		// Ids are given in load order, so reordering or inserting into SOUNDS shifts the id of
		// every later sound.
		for (int sound : SOUNDS) {
			G.soundPool.load(main, sound, 1);
		}
		G.musicList = readMusicList();
		dancer = new Dancer();
		dancer.setLocation(180, 150);
		add(dancer);
		add(new WelcomeLayer(main));
	}

	/** Plays the song at the level, on top of what the screen holds. */
	public void setMusic(String name, String level) {
		add(new BitLayer(name, level));
	}

	/** The server's song list, a song a line as "file,title"; none when the server can't be read. */
	private static String[][] readMusicList() {
		List<String[]> list = new ArrayList<String[]>();
		try {
			// The list is decoded as GBK so that Chinese titles read correctly.
			String text = new String(new NetworkHelper(G.server()).getUrlContent(), "gbk");
			for (String line : text.split("\r?\n")) {
				// The line is split at the first comma only, so a title may itself hold commas. A
				// line without any comma is skipped.
				String[] song = line.split(",", 2);
				if (song.length == 2) {
					list.add(song);
				}
			}
		} catch (Exception e) {
			// A failed read leaves the list empty, and the screen is still built.
			e.printStackTrace();
		}
		return list.toArray(new String[list.size()][]);
	}
}
