/*
 * Stand-in for the ad and points service's SDK (com.waps), which no registry serves: it shows no ads.
 */
package com.waps;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView {

	public AdView(Context context, LinearLayout layout) {
	}

	/** Would show an ad, changed every `seconds`; the layout stays empty. */
	public void DisplayAd(int seconds) {
	}
}
