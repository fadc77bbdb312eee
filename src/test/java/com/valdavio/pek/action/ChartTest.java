package com.valdavio.pek.action;

import static org.junit.Assert.assertEquals;

import com.valdavio.pek2.G;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** How a chart is read (Mp3Player) and widened to sixteen slots a measure (Book). */
public class ChartTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void measuresWidenToSixteenSlotsAndOnlyNotesCount() {
		Book book = new Book();
		// The measures hold 1, 2, 4, 8, 16 and 3 digits. The third has a leading space.
		book.getAnaysisBook().put("Hard", "1,12, 1234,12345678,1234567890123456,123,");
		// TotalNum is static and accumulates, so it is reset before counting.
		G.TotalNum = 0;

		// A measure of n digits puts one digit every 16/n slots. 3 does not divide 16, so that
		// measure becomes all zeros, and the leading space is ignored.
		assertEquals("1000000000000000" + "1000000020000000" + "1000200030004000"
				+ "1020304050607080" + "1234567890123456" + "0000000000000000",
				book.anaysisLevel("Hard"));
		// 0 and 8 are no notes; the three digits of the dropped measure still count.
		assertEquals(1 + 2 + 4 + 7 + 14 + 3, G.TotalNum);
		// A course the chart lacks falls back to one it has.
		Book oni = new Book();
		oni.getAnaysisBook().put("Oni", "1,");
		assertEquals("1000000000000000", oni.anaysisLevel("Easy"));
	}

	@Test
	public void aChartGivesItsTagsAndTheFirstBlockOfEachCourse() throws Exception {
		String chart = "// 注释\r\nTITLE:太鼓\r\nBPM:150\r\nWAVE:a.ogg\r\nOFFSET:-1.25\r\n"
				+ "COURSE:Easy\r\n#START\r\n1010,\r\n#GOGOSTART\r\n\r\n2020,\r\n#END\r\n"
				+ "COURSE:Easy\r\n#START\r\n4444,\r\n#END\r\nCOURSE:Oni\r\n#START\r\n3,\r\n#END\r\n";
		// The chart file is found by the song name plus .txt.
		Files.write(new File(folder.getRoot(), "a.ogg.txt").toPath(), chart.getBytes("gbk"));
		String books = G.bookDirectory;
		// The reader looks in G.bookDirectory, which is restored in finally because other tests
		// share the static.
		G.bookDirectory = folder.getRoot() + "/";
		// A second chart: a tempo with decimals and a space, and a block before any COURSE line.
		Files.write(new File(folder.getRoot(), "b.ogg.txt").toPath(),
				"BPM: 95.5\r\n#START\r\n1,\r\n#END\r\n".getBytes("gbk"));
		Mp3Player player = new Mp3Player();
		Mp3Player again = new Mp3Player();
		try {
			player.anaysis("a.ogg");
			again.anaysis("a.ogg");
			again.anaysis("b.ogg");
		} finally {
			G.bookDirectory = books;
		}

		assertEquals("太鼓", player.book.getHeader());
		assertEquals(150, player.book.getBpm());
		assertEquals("a.ogg", player.book.getWave());
		assertEquals(-1.25, player.book.getOffset(), 0);
		assertEquals(2, player.book.getAnaysisBook().size());
		// Only the first #START block of Easy is kept, and the later 4444 block is ignored.
		// #GOGOSTART and the blank line add nothing.
		assertEquals("1010,2020,", player.book.getAnaysisBook().get("Easy"));
		assertEquals("3,", player.book.getAnaysisBook().get("Oni"));
		// The course of the first chart is not the second's.
		assertEquals(96, again.book.getBpm());
		// A block before any COURSE line is stored under a null key, and the reader's old Easy and
		// Oni entries are gone.
		assertEquals("{null=1,}", again.book.getAnaysisBook().toString());
	}
}
