package com.valdavio.pek.network;

import com.valdavio.pek2.G;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

/**
 * Downloads a song's music from the song server into the music folder.
 */
public class FetchMp3 {

	public static void getFile(String url, String name) throws IOException {
		fetch(url, name, G.musicDirectory);
	}

	/** Asks url?name=name and saves the answer as directory + name; nothing is saved on failure. */
	static void fetch(String url, String name, String directory) throws IOException {
		byte[] data;
		try {
			// The name is URL-encoded as UTF-8 so that spaces and non-ASCII titles survive the
			// query string.
			data = new NetworkHelper(url + "?name=" + URLEncoder.encode(name, "UTF-8"))
					.getUrlContent();
		} catch (NetworkHelper.ApiException e) {
			throw new IOException(e.getMessage(), e);
		}
		// directory must end with a separator. Subfolders in name are created by mkdirs, and a
		// failed mkdirs surfaces as an exception when the stream opens.
		File file = new File(directory + name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
