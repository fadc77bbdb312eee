package com.valdavio.pek.network;

import com.valdavio.pek2.G;

import java.io.IOException;

/**
 * Downloads a song's chart from the song server into the chart folder.
 */
public class FetchMusic {

	public static void getFile(String url, String name) throws IOException {
		// This is the same fetch as the music, but the file is saved in the chart folder.
		FetchMp3.fetch(url, name, G.bookDirectory);
	}
}
