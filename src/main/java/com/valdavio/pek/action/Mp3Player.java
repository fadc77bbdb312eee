/*
 * Reads a chart text file into the shared Book and plays the matching music file with Android's
 * MediaPlayer. anaysis must come first: it clears the Book, parses the GBK-encoded file line by
 * line and sets the music path that run later opens. play makes a new player and, on a separate
 * thread, waits the given delay before calling run, while stop releases the player. run and stop
 * are synchronized on this instance, and run does nothing if stop has already nulled the player
 * during the delay.
 */
package com.valdavio.pek.action;

import android.media.MediaPlayer;

import com.valdavio.pek2.G;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class Mp3Player {

	private MediaPlayer player;
	private String path;
	public int PassCount = 0;
	public int bookArray[][];// 打击静面
	private final String COMMENT_TAG = "//";
	public Book book = new Book();
	private String tempCourse;
	private boolean isAnaysis;

	public void anaysis(String fileName) {
		
		book.clear();
		tempCourse = null;
		includeFile(G.bookDirectory + fileName + ".txt");
		path = G.musicDirectory + fileName;
	}

	private void includeFile(String fileName) {

		BufferedReader reader = null;
		StringBuilder result = new StringBuilder();
		StringBuilder tja = new StringBuilder();
		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(new File(fileName)), "gbk"));
			String str;
			// 分析文件内容
			while ((str = reader.readLine()) != null) {
				str = str.trim();

				// 1.判断空行与注释
				if (str.length() == 0 || str.startsWith(COMMENT_TAG)) {
					continue;
				}
				// 2.判断Meta标志
				if (str.startsWith("TITLE:")) {
					book.setHeader(str.replace("TITLE:", ""));
					continue;
				}
				if (str.startsWith("BPM:")) {
					// BPM is rounded to a whole number, e.g. "BPM:150.6" gives 151.
					book.setBpm((int) Math.round(Double.parseDouble(str.replace("BPM:", ""))));
					continue;
				}
				if (str.startsWith("WAVE:")) {
					book.setWave(str.replace("WAVE:", ""));
					continue;
				}
				if (str.startsWith("OFFSET:")) {
					book.setOffset(Double.parseDouble(str.replace("OFFSET:", "")));
					continue;
				}
				

				// Every remaining line, including COURSE and # commands, is kept in the Book's
				// content in order, joined with no separators.
				result.append(str);

				// 3.判断特殊标志
				if (str.startsWith("COURSE:")) {
					tempCourse = str.replace("COURSE:", "");
					continue;
				}
				if (str.equals("#START")) {
					isAnaysis = true;
					// Each #START begins a fresh note buffer for the current course.
					tja.setLength(0);
					continue;
				}
				if (str.equals("#END")) {
					isAnaysis = false;
					// Only the first chart for a course is kept, and a block with no preceding
					// COURSE line is stored under the null key.
					if(!book.getAnaysisBook().containsKey(tempCourse))
						book.getAnaysisBook().put(tempCourse, tja.toString());
					continue;
				}

				// Command lines inside a block are left out of the note text.
				if (isAnaysis && !str.startsWith("#"))
					tja.append(str);

			}

			book.setContent(result.toString());


		} catch (Exception e) {
			// Any read or number-parse failure is rethrown unchecked, leaving the Book partly
			// filled.
			throw new RuntimeException(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 初始化MediaPlayer对象
	 * 
	 * @param delay
	 * 
	 * @throws IllegalStateException
	 * @throws IllegalArgumentException
	 * @throws IOException
	 */
	public void play(final long delay) throws IllegalArgumentException,
			IllegalStateException, IOException {

		player = new MediaPlayer();
		player.setVolume(0.5f, 0.5f);
		player.setLooping(false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Mp3Player.this.run();
			}
		}).start();

	}

	/**
	 * 结束MediaPlayer的播放
	 */
	public synchronized void stop() {
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.reset();
			player.release();
			player = null;
		}
	}

	/**
	 * 暂停MediaPlayer的播放
	 */
	public void pause() {
		// pause and resume need a player created by play that stop has not yet released, otherwise
		// player is null.
		player.pause();
	}

	public void resume() {
		player.start();
	}

	public synchronized void run() {
		if (player != null) {
			if (player.isPlaying()) {
				player.reset();
			}
			try (FileInputStream in = new FileInputStream(new File(path))) {
				// Any load failure is only printed, and the music does not start.
				player.setDataSource(in.getFD());
				player.prepare();
				player.start();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
