/*
 * One row of the song list: the song name sits above a radio group of four difficulty buttons, and
 * the row holds the file name and chosen level for its MusicListActivity. Clicking the row or
 * changing the radio choice makes it the activity's current row. The row that was highlighted goes
 * back to transparent and this one turns white. onLayout places the children by hand instead of
 * using layout parameters.
 */
package com.valdavio.pek.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valdavio.pek2.MusicListActivity;

public class MusicSingleView extends ViewGroup {

	private String level;
	private String fileName;
	private RadioGroup rg;

	public MusicSingleView(final Context context,
			String musicName, String fileName) {
		super(context);
		this.fileName = fileName;
		// Level starts as Easy even though no radio button is checked yet.
		level = "Easy";
		this.setLayoutParams(new LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, 60));
		this.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The context must be a MusicListActivity, or this cast throws when the row is
				// clicked.
				if (((MusicListActivity) context).currentTv != null) {
					((MusicListActivity) context).currentTv
							.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				}
				((MusicListActivity) context).currentTv = MusicSingleView.this;
				((MusicListActivity) context).currentTv
						.setBackgroundColor(android.graphics.Color.WHITE);
			}
		});
		TextView tv = new TextView(context);
		tv.setText(musicName);
		tv.setTextColor(android.graphics.Color.BLACK);
		this.addView(tv);

		rg = new RadioGroup(context);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (((MusicListActivity) context).currentTv != null) {
					((MusicListActivity) context).currentTv
							.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				}
				((MusicListActivity) context).currentTv = MusicSingleView.this;
				((MusicListActivity) context).currentTv
						.setBackgroundColor(android.graphics.Color.WHITE);
				// The checked button is found by id and its label copied, so level always ends as
				// one of the four labels added below.
				RadioButton rb = MusicSingleView.this
						.findViewById(rg.getCheckedRadioButtonId());
				level = rb.getText() + "";
			}
		});

		RadioButton rb = new RadioButton(context);
		rb.setText("Easy");
		rb.setTextColor(android.graphics.Color.BLACK);
		rg.addView(rb);

		rb = new RadioButton(context);
		rb.setText("Normal");
		rb.setTextColor(android.graphics.Color.BLACK);
		rg.addView(rb);

		rb = new RadioButton(context);
		rb.setText("Hard");
		rb.setTextColor(android.graphics.Color.BLACK);
		rg.addView(rb);

		rb = new RadioButton(context);
		rb.setText("Oni");
		rb.setTextColor(android.graphics.Color.BLACK);
		rg.addView(rb);

		this.addView(rg);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// name on top (0-20), radio group below (20-60)
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			view.layout(l, i == 0 ? 0 : 20, r, i == 0 ? 20 : 60);
			if (view.equals(rg)) {
				// The radio buttons split the group's width evenly, at positions relative to the
				// group; a 400 px group gives each button 100 px.
				int partWidth = rg.getWidth() / rg.getChildCount();
				for (int j = 0; j < rg.getChildCount(); j++) {
					rg.getChildAt(j).layout(partWidth * j, 0,
							partWidth * (j + 1), rg.getHeight());
				}
			}
		}
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * Returns Easy until the user picks a difficulty.
	 */
	public String getLevel() {
		return level;
	}
}
