package cn.syvevel.game;

/**
 * What a .tja chart's header tells: its title, file, music file, and the level of each course.
 */
public class TjaHeader {

	private String name;
	private String tja;
	private String wave;
	private String[] level;
	private String[] course;

	public TjaHeader(String name, String tja, String wave, String[] level, String[] course) {
		this.name = name;
		this.tja = tja;
		this.wave = wave;
		// The arrays are stored as passed in, not copied, so later changes by the caller show
		// through the getters.
		this.level = level;
		this.course = course;
	}

	public String getName() {
		return name;
	}

	public String getTja() {
		return tja;
	}

	public String getWave() {
		return wave;
	}

	public String[] getLevel() {
		return level;
	}

	public String[] getCourse() {
		return course;
	}
}
