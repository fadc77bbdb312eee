/*
 * Stand-in for the ad and points service's SDK (com.waps), which no registry serves: it is told a
 * points balance, or that the service failed.
 */
package com.waps;

public interface UpdatePointsNotifier {

	void getUpdatePoints(String currency, int points);

	void getUpdatePointsFailed(String error);
}
