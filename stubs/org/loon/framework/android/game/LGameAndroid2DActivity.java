/*
 * Stand-in for the LGame engine (org.loon.framework.android.game), which no registry serves: only the
 * members this game calls, written from its calls.
 */
package org.loon.framework.android.game;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.loon.framework.android.game.core.LSystem;
import org.loon.framework.android.game.core.graphics.LComponent;
import org.loon.framework.android.game.core.graphics.LImage;
import org.loon.framework.android.game.core.graphics.Screen;
import org.loon.framework.android.game.core.graphics.device.LGraphics;

/**
 * An activity that runs one Screen: a Handler on the main looper steps it at the set FPS and redraws
 * its view; touches on the view reach the component under them. A logo, if shown, comes first.
 */
public abstract class LGameAndroid2DActivity extends Activity {

	/** How long the logo stays before the screen, in milliseconds. */
	public static final long LOGO_TIME = 2000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private GameView view;
	private Screen screen;
	private LImage logo;
	private boolean showLogo;
	private boolean destroy;
	private long frameTime = 1000 / 30;
	private long started;
	private long last;

	private final Runnable loop = new Runnable() {
		public void run() {
			long now = SystemClock.uptimeMillis();
			if (!isLogoShown()) {
				screen.update(now - last);
			}
			last = now;
			view.invalidate();
			handler.postDelayed(this, frameTime);
		}
	};

	public abstract void onMain();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LSystem.setActivity(this);
		onMain();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(loop);
		super.onDestroy();
		// A game set to be destroyed takes its process with it.
		if (destroy) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	public void initialization(boolean landscape, Mode mode) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (landscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		view = new GameView(this);
		setContentView(view);
	}

	public void setFPS(long fps) {
		frameTime = 1000 / fps;
	}

	public void setLogo(LImage logo) {
		this.logo = logo;
	}

	public void setShowLogo(boolean showLogo) {
		this.showLogo = showLogo;
	}

	public void setScreen(Screen screen) {
		this.screen = screen;
	}

	public void showScreen() {
		started = last = SystemClock.uptimeMillis();
		handler.removeCallbacks(loop);
		handler.post(loop);
	}

	public void setDestroy(boolean destroy) {
		this.destroy = destroy;
	}

	private boolean isLogoShown() {
		return showLogo && logo != null
				&& SystemClock.uptimeMillis() - started < LOGO_TIME;
	}

	/** Draws the logo or the screen scaled to the view, and hands touches to the screen. */
	class GameView extends View {
		private LComponent pressed;

		GameView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.save();
			canvas.scale(getWidth() / (float) LSystem.WIDTH, getHeight()
					/ (float) LSystem.HEIGHT);
			LGraphics g = new LGraphics(canvas);
			if (isLogoShown()) {
				g.drawImage(logo, 0, 0);
			} else if (screen != null) {
				screen.draw(g);
			}
			canvas.restore();
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			if (screen == null || isLogoShown() || getWidth() == 0) {
				return true;
			}
			int x = (int) (e.getX() * LSystem.WIDTH / getWidth());
			int y = (int) (e.getY() * LSystem.HEIGHT / getHeight());
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				pressed = screen.getDesktop().getContentPane().find(x, y);
				if (pressed != null) {
					pressed.press(true);
				}
			} else if (e.getAction() == MotionEvent.ACTION_UP && pressed != null) {
				LComponent released = pressed;
				pressed = null;
				released.press(false);
			}
			return true;
		}
	}
}
