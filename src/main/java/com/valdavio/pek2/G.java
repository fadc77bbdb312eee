package com.valdavio.pek2;

import android.media.SoundPool;

import com.valdavio.pek.action.Mp3Player;

/**
 * The game's shared state: the song list, the chosen mode and level, the player and sounds, and the
 * counts of the song being played.
 */
public class G {
	// 歌曲列表: 每行 {文件名, 标题}
	public static String[][] musicList = new String[0][];
	public static String Level = "Easy";
	public static int ArcadeIndex;
	// 0 街机, 1 自由(自动), 2 训练
	public static int Mode;
	public static boolean AutoMode;
	public static int currentFrame;

	public static Mp3Player mp3 = new Mp3Player();
	public static SoundPool soundPool;

	/**
	 * Both folders end with a slash, because callers append file names directly.
	 */
	public static String musicDirectory = "/sdcard/pek/music/";
	public static String bookDirectory = "/sdcard/pek/book/";

	public static int TotalNum;
	public static int TotalScore;
	public static int ContinueNUM;
	public static int MaxcontinueNUM;
	public static int CorrectNUM;
	public static int BadNUM;
	public static int MissNUM;

	/** The song server: `?name=F` answers file F, the address alone the song list. */
	public static String server() {
		// Setting the pek.server system property overrides this address. It must be set before the
		// screen is built, because the song list is read there.
		return System.getProperty("pek.server",
				"http://203.0.113.10:8080/taigu/file.jsp");
	}
}
