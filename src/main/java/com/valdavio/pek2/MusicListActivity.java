/*
 * Lists the songs in G.musicList and returns one to the caller. OK sends the row held in currentTv
 * back with result code 10 and its file name and level as extras, which
 * MainActivity.onActivityResult reads. Back returns 11, and More shows a notice dialog.
 */
package com.valdavio.pek2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valdavio.pek.view.MusicSingleView;

public class MusicListActivity extends Activity { 
	public MusicSingleView currentTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.musiclist);

		Button ok = this.findViewById(R.id.musicListOk);
		ok.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no row in currentTv, OK does nothing and the list stays open.
				if (MusicListActivity.this.currentTv != null) {

					Intent intent = new Intent();
					intent.putExtra("name",
							MusicListActivity.this.currentTv.getFileName());
					intent.putExtra("level",
							MusicListActivity.this.currentTv.getLevel());
					
					MusicListActivity.this.setResult(10, intent);

					MusicListActivity.this.finish();
				}
			}
		});

		Button back = this.findViewById(R.id.musicListBack);
		back.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				MusicListActivity.this.setResult(11);
				MusicListActivity.this.finish();
			}
		});

		Button more = this.findViewById(R.id.musicListMore);
		more.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) { 
				MusicListActivity.this.showDialog(1);
			}
		});

		LinearLayout view = this.findViewById(R.id.musicList);
		for (int i = 0; i < G.musicList.length; i++) {
			// Rows are added in array order, passing column 1 before column 0; an empty array
			// leaves the list empty.
			MusicSingleView tv = new MusicSingleView(this,
					G.musicList[i][1], G.musicList[i][0]);
			view.addView(tv);
		}

	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// The id is not checked, so every id gets this dialog; showDialog builds it once and
		// reuses it, and the empty listener leaves the button only to dismiss it.
		Dialog d=new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("如果想得到更多歌曲，请下载收费版本")
		.setPositiveButton(
			"关闭",
			new DialogInterface.OnClickListener() { 
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}

		}).create();
	
		return d; 
	}
}
