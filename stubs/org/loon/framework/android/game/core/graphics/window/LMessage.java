/*
 * Stand-in for the LGame engine (org.loon.framework.android.game), which no registry serves: only the
 * members this game calls, written from its calls.
 */
package org.loon.framework.android.game.core.graphics.window;

import java.util.ArrayList;
import java.util.List;

import org.loon.framework.android.game.core.graphics.LColor;
import org.loon.framework.android.game.core.graphics.LComponent;
import org.loon.framework.android.game.core.graphics.LImage;
import org.loon.framework.android.game.core.graphics.device.LGraphics;

/** A message box: its text on its background, a line at most messageLength characters. */
public class LMessage extends LComponent {

	private String message = "";
	private LColor fontColor = LColor.white;
	private boolean english;
	private int messageLength = 20;

	public LMessage(LImage background, int x, int y) {
		super(x, y, background.getWidth(), background.getHeight());
		setBackground(background);
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setFontColor(LColor fontColor) {
		this.fontColor = fontColor;
	}

	/** English text breaks its lines between words. */
	public void setEnglish(boolean english) {
		this.english = english;
	}

	public void setMessageLength(int messageLength) {
		this.messageLength = messageLength;
	}

	@Override
	public void paint(LGraphics g) {
		g.setColor(fontColor);
		List<String> lines = new ArrayList<String>();
		String rest = message;
		while (rest.length() > messageLength) {
			int cut = english ? rest.lastIndexOf(' ', messageLength) : -1;
			cut = cut > 0 ? cut : messageLength;
			lines.add(rest.substring(0, cut));
			rest = rest.substring(cut).trim();
		}
		lines.add(rest);
		for (int i = 0; i < lines.size(); i++) {
			g.drawString(lines.get(i), 15, 30 + i * 20);
		}
	}
}
