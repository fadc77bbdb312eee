/*
 * Runs NetworkHelper against a SongServer: it fetches a file by name, reads the song list, posts a
 * request, and asks for an unknown name. It then reads a multibyte text and finally calls the
 * address of the stopped server.
 */
package com.valdavio.pek.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import songserver.SongServer;

/** NetworkHelper's calls against the song server stand-in, and what they do when it fails. */
public class NetworkHelperTest {

	private static final File SONGS = new File("src/start/songs");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void callsReadTheServerAndFailWhenItDoesNot() throws Exception {
		SongServer server = SongServer.start(SONGS);
		String url = server.url("/taigu/file.jsp");
		// networkStateGood is static, so it is set first; a later false can then only come from
		// the failed call.
		NetworkHelper.networkStateGood = true;
		try {
			assertArrayEquals(Files.readAllBytes(new File(SONGS, "song2.wav").toPath()),
					new NetworkHelper(url + "?name=song2.wav").getUrlContent());
			// Without a name the server answers with its song list, whose first line names
			// song1.wav.
			assertTrue(new NetworkHelper(url).getUrlContent2().startsWith("song1.wav,"));
			new NetworkHelper(url).post_request();
			assertTrue(NetworkHelper.networkStateGood);

			try {
				new NetworkHelper(url + "?name=none").getUrlContent();
				fail();
			} catch (NetworkHelper.ApiException e) {
				assertFalse(NetworkHelper.networkStateGood);
			}
		} finally {
			server.stop();
		}

		// Characters of several bytes read whole, wherever the reads split them.
		String text = "太鼓".repeat(100);
		// Two hundred characters written in the default charset, which getUrlContent2 must decode
		// whole even when a read ends inside a character.
		Files.write(new File(folder.getRoot(), "text").toPath(), text.getBytes());
		server = SongServer.start(folder.getRoot());
		try {
			assertEquals(text, new NetworkHelper(server.url("/taigu/file.jsp?name=text"))
					.getUrlContent2());
		} finally {
			server.stop();
		}

		// url still names the first server, which was stopped above, so nothing answers.
		try {
			new NetworkHelper(url).getUrlContent2();
			fail();
		} catch (IOException e) {
			// nothing listens there now
		}
		try {
			new NetworkHelper(url).post_request();
			fail();
		} catch (NetworkHelper.ApiException e) {
			// nothing listens there now
		}
	}
}
