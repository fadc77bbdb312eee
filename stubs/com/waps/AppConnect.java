/*
 * Stand-in for the ad and points service's SDK (com.waps), which no registry serves. It answers
 * unpaid: the balance is 0 points, spending fails while the balance is short, and no offer wall
 * earns any. Only a test's own call to setPoints changes the balance.
 */
package com.waps;

import android.content.Context;

public class AppConnect {

	private static final AppConnect instance = new AppConnect();

	private int points;

	public static AppConnect getInstance(Context context) {
		return instance;
	}

	/** For tests only: nothing in the game calls it. */
	public void setPoints(int points) {
		this.points = points;
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		notifier.getUpdatePoints("points", points);
	}

	public void spendPoints(int amount, UpdatePointsNotifier notifier) {
		if (amount > points) {
			notifier.getUpdatePointsFailed("not enough points");
		} else {
			points -= amount;
			notifier.getUpdatePoints("points", points);
		}
	}

	/** The offer wall: there are no offers here. */
	public void showOffers(Context context) {
	}

	/** Ends the service's session. */
	@Override
	public void finalize() {
	}
}
