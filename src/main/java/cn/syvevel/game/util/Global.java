/*
 * Static sound handles shared across the game; each stays null until assigned.
 */
package cn.syvevel.game.util;

import org.anddev.andengine.audio.sound.Sound;

public class Global {
	public static Sound dong_sound,dong_l_sound,ka_sound,ka_l_sound;
	public static Sound balloon_sound;
	public static Sound combo50,combo100,combo200,combo300,combo400,combo500,combo600,combo700,combo800,combo900;
}
