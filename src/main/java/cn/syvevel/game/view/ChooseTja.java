/*
 * Builds the song-selection screen: it reads local chart headers through FileUtil.listTja and
 * fills four lists that share one index per song (display names, course/level entries, chart
 * names, audio names). These lists back an ExpandableListView. Expanding a song previews its
 * audio, and tapping a difficulty stores the indices that the OK button turns into Intent extras
 * for Takojiro. The download button starts HttpUtil on a worker thread, which reports back through
 * a Handler whose message code decides whether the activity is reloaded or an error dialog is
 * shown.
 */
package cn.syvevel.game.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.syvevel.game.Takojiro;
import cn.syvevel.game.TjaHeader;
import cn.syvevel.game.util.FileUtil;
import cn.syvevel.game.util.HttpUtil;

import com.valdavio.pek2.R;
import com.waps.AdView;
import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementing UpdatePointsNotifier lets AppConnect.getPoints deliver the balance back into this
 * view through getUpdatePoints.
 */
public class ChooseTja extends RelativeLayout implements
		UpdatePointsNotifier {

	/**
	 * Written by the download worker from verifyTotalFiles and read by the Handler's case 0, where
	 * 0 only dismisses the dialog and any other value reloads the activity.
	 */
	private int totalSize;
	private ProgressDialog progressDialog;
	/**
	 * selectChild and selectParent hold the last child click and both start at 0, so pressing OK
	 * with no click uses index 0 of each list.
	 */
	protected int selectChild;
	private int selectParent;
	/**
	 * group, child and tjaList stay index-aligned: entry i in each describes the same song.
	 */
	public List<String> group = new ArrayList<String>();
	public List<List<Levels>> child = new ArrayList<List<Levels>>();
	/**
	 * One preview player at a time; it is released before a new one is made on expansion and
	 * before leaving for the game or a reload.
	 */
	private MediaPlayer mediaPlayer;
	public List<String> tjaList = new ArrayList<String>();
	private List<String> waveList = new ArrayList<String>();
	/**
	 * The download dialog text reads whatever balance is stored here when the dialog is built.
	 */
	protected int points;

	/**
	 * Always returns true after passing the event on, so this view reports every touch as consumed
	 * to its parent.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		return true;
	}

	public ChooseTja(final Activity context) {
		super(context);
		TjaHeader[] tjas = FileUtil.listTja();
		final ExpandableListView listView = new ExpandableListView(context);
		// Each header adds exactly one entry to every list, in the same order, which keeps
		// selectParent valid across all of them.
		for (TjaHeader tja : tjas) {
			addItemByValue(tja.getName(), tja.getCourse(), tja.getLevel());
			tjaList.add(tja.getTja());
			waveList.add(tja.getWave());
		}
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout adLayout = new LinearLayout(context);
		// The ad is drawn into adLayout, which sits at the top of the vertical layout.
		AdView adView = new AdView(context, adLayout);
		adView.DisplayAd(20);
		RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layout.addView(adLayout, layoutParams);
		this.addView(layout);
		final MBaseExpandableListAdapter adapter = new MBaseExpandableListAdapter(
				context, group, child, listView);
		this.setBackgroundResource(R.drawable.songselectbg);
		// The list takes 62.5% of the screen height below an 80px top margin, e.g. a 480px-tall
		// screen gives a 300px list starting at y=80.
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				(int) (Takojiro.SCREEN_HEIGHT * 0.625f));
		params.topMargin = 80;
		listView.setBackgroundColor(0x00000000);
		listView.setCacheColorHint(0x00000000);
		listView.setFocusableInTouchMode(true);
		listView.setAdapter(adapter);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				selectParent = groupPosition;
				selectChild = childPosition;
				return false;
			}
		});
		this.addView(listView, params);
		
		Button okButton = new Button(context);
		okButton.setText("确定");
		LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// All bottom buttons share this top margin; on a 480px-tall screen it is 400px.
		params2.topMargin = (int) (Takojiro.SCREEN_HEIGHT * 0.8333333f);
		params2.leftMargin = 98;
		params2.addRule(ALIGN_PARENT_LEFT, TRUE);
		okButton.setBackgroundResource(R.drawable.drum3);
		okButton.setTextColor(0xffffffff);
		this.addView(okButton, params2);
		okButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// tjaList, waveList, group and child are filled together per header, so an empty
				// tjaList means there is nothing to select.
				if (tjaList.size() == 0) {
					new AlertDialog.Builder(context).setMessage(
							"本机没有歌曲，请点击下载按钮从网络获取").setNegativeButton("确认",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create().show();
				} else {
					// The preview is stopped before the game starts so the two do not play at
					// once.
					if (mediaPlayer != null) {
						mediaPlayer.release();
					}
					Intent intent = new Intent(context, Takojiro.class);
					// The chart name comes from tjaList, and course and level come from the same
					// Levels entry, all keyed by the last clicked indices.
					intent.putExtra("tjaName", tjaList.get(selectParent)
							.toString());
					intent.putExtra("course", ((Levels) adapter.getChild(selectParent,
							selectChild)).course);
					intent.putExtra("level", ((Levels) adapter.getChild(selectParent,
							selectChild)).level);
					context.startActivity(intent);
				}

			}
		});
		
		final Button exitButton = new Button(context);
		exitButton.setText("退出");
		exitButton.setTextColor(0xffffffff);
		params2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params2.addRule(ALIGN_PARENT_RIGHT, TRUE);
		params2.topMargin = (int) (Takojiro.SCREEN_HEIGHT * 0.8333333f);
		params2.rightMargin = (int) (0.1225f * Takojiro.SCREEN_WIDTH);
		exitButton.setBackgroundResource(R.drawable.drum3);
		this.addView(exitButton, params2);
		exitButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// System.exit ends the whole process, not just this activity, after AppConnect is
				// finalized.
				AppConnect.getInstance(context).finalize();
				System.exit(0);
			}
		});

		final Button plus = new Button(context);
		plus.setText("积分");
		plus.setTextColor(0xffffffff);
		params2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params2.addRule(CENTER_HORIZONTAL, TRUE);
		params2.topMargin = (int) (Takojiro.SCREEN_HEIGHT * 0.8333333f);
		plus.setBackgroundResource(R.drawable.drum6);
		this.addView(plus, params2);
		plus.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AppConnect.getInstance(context).showOffers(context);
			}
		});
		// The help image starts hidden and is only toggled by the help button.
		final ImageView imageView = new ImageView(context);
		params2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params2.addRule(CENTER_IN_PARENT, TRUE);
		imageView.setBackgroundResource(R.drawable.device);
		this.addView(imageView, params2);
		imageView.setVisibility(View.GONE);
		Button helpButton = new Button(context);
		helpButton.setText("帮助");
		helpButton.setTextColor(0xffffffff);
		params2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params2.topMargin = (int) (Takojiro.SCREEN_HEIGHT * 0.8333333f);
		params2.rightMargin = (int) (0.245f * Takojiro.SCREEN_WIDTH);
		params2.addRule(ALIGN_PARENT_RIGHT, TRUE);
		helpButton.setBackgroundResource(R.drawable.drum4);
		this.addView(helpButton, params2);
		helpButton.setOnClickListener(new OnClickListener() {
			// Starts false, so the first tap shows the image and the next hides it.
			private boolean show;

			public void onClick(View v) {
				if (show) {
					imageView.setVisibility(View.GONE);
				} else {
					imageView.setVisibility(View.VISIBLE);
				}
				show = !show;
			}
		});

		Button downloadButton = new Button(context);
		downloadButton.setText("下载");
		downloadButton.setTextColor(0xffffffff);
		params2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params2.addRule(ALIGN_PARENT_LEFT, TRUE);
		params2.topMargin = (int) (Takojiro.SCREEN_HEIGHT * 0.8333333f);
		params2.leftMargin = (int) (0.245f * Takojiro.SCREEN_WIDTH);
		downloadButton.setBackgroundResource(R.drawable.drum4);
		this.addView(downloadButton, params2);
		downloadButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//获取积分
				AppConnect.getInstance(context).getPoints(ChooseTja.this);
				//显示积分消耗对话框
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(
						"可以下载10首免费歌曲,其他每首歌需要80积分，当前有"+points+"积分,确认下载?").setNegativeButton("确认",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								//下载
								download(context);
							}
						}).setNeutralButton("取消",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();
			}
		});
	}

	/**
	 * Shows a progress dialog and downloads songs on a background thread. On success, on points
	 * shortage after confirmation, and on cancel, it reloads the activity so the constructor
	 * rescans the song folder.
	 */
	protected void download(final Activity context) {
		// 如果目录不在，就建立一个
		File folder = new File("/sdcard/takojiro");
		// mkdir creates only the last path level and its result is not checked.
		if (!folder.exists()) {
			folder.mkdir();
		}
		// Built with the no-argument constructor on the UI thread that runs this click, so
		// messages HttpUtil sends to it are handled on that thread.
		Handler handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				// Case 0 ends the download, case 1 shows a points-shortage dialog whose button
				// reloads the activity, and case 2 shows a network-failure dialog that only closes
				// itself.
				switch (msg.what) {
				case 0:
					if (totalSize == 0) {
						progressDialog.dismiss();
					} else {
						// Finish then start the same intent with transitions zeroed on both sides,
						// so the list reloads without a visible animation; the preview and the
						// dialog end with this chooser.
						if (mediaPlayer != null) {
							mediaPlayer.release();
						}
						progressDialog.dismiss();
						Intent intent = context.getIntent();
						context.overridePendingTransition(0, 0);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						context.finish();
						context.overridePendingTransition(0, 0);
						context.startActivity(intent);
					}
					break;
				case 1:
					new AlertDialog.Builder(context).setMessage("下载失败，积分不足!")
					.setNegativeButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if (mediaPlayer != null) {
										mediaPlayer.release();
									}
									progressDialog.dismiss();
									Intent intent = context.getIntent();
									context
											.overridePendingTransition(0, 0);
									intent
											.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
									context.finish();
									context
											.overridePendingTransition(0, 0);
									context.startActivity(intent);
								}
							}).create().show();
					break;
				case 2:
					new AlertDialog.Builder(context).setMessage("下载失败，网络中断!")
							.setNegativeButton("确认",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create().show();
					break;
				}
			}
		};
		progressDialog = new ProgressDialog(context);
		final HttpUtil httpUtil = new HttpUtil(context,
				handler, progressDialog);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("提示");
		progressDialog.setMessage("下载歌曲中......");
		progressDialog.setProgress(100);
		progressDialog.setIndeterminate(false);
		// With setCancelable(true), backing out of the dialog also reloads the activity, so a
		// partial download is still picked up by the rescan.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				Intent intent = context.getIntent();
				context.overridePendingTransition(0, 0);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				context.finish();
				context.overridePendingTransition(0, 0);
				context.startActivity(intent);
			}
		});
		progressDialog.setCancelable(true);
		progressDialog.show();
		new Thread() {
			public void run() {
				try {
					// verifyTotalFiles runs on this worker thread; a result of 0 means nothing
					// new, and the UI-thread branch pins the bar full and tells the user to back
					// out.
					totalSize = (int) httpUtil.verifyTotalFiles();
					if (totalSize == 0) {
						context.runOnUiThread(new Runnable() {
							public void run() {
								progressDialog.setMax(100);
								progressDialog.setProgress(100);
								progressDialog.setMessage("没有检测到新歌曲,请按返回键退出");
							}
						});
					} else {
						// A non-zero count becomes the bar maximum, so progress is measured
						// against the number of files reported.
						progressDialog.setMax(totalSize);
					}
					// getFiles is called even when totalSize is 0.
					httpUtil.getFiles();
				} catch (Exception e) {
					e.printStackTrace();
					context.runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.setMessage("联网失败,请重试");
						}
					});
				}
			}

		}.start();
	}

	/**
	 * courses and level are parallel; level must be at least as long as courses or this throws.
	 */
	private void addItemByValue(String string, String[] courses, String[] level) {
		// Adds one group name and a parallel list of Levels, one per course, so child.get(i)
		// matches group.get(i).
		group.add(string);
		List<Levels> value = new ArrayList<Levels>();
		for(int i=0;i<courses.length;i++){
			Levels levels=new Levels();
			levels.course=courses[i];
			levels.level=level[i];
			value.add(levels);
		}
		child.add(value);
	}

	/**
	 * One difficulty of a song: course is the text shown in the child row, and level is only
	 * passed on as an Intent extra.
	 */
	class Levels {
		public String course;
		public String level;
	}

	/**
	 * Holds the same list references passed by ChooseTja, so it reads the constructor-built data
	 * directly rather than a separate set.
	 */
	final class MBaseExpandableListAdapter extends BaseExpandableListAdapter {

		private Context context;
		private List<String> group;
		private List<List<Levels>> child;
		private ExpandableListView listView;

		public MBaseExpandableListAdapter(Context context, List<String> group,
				List<List<Levels>> child, ExpandableListView listView) {
			this.listView = listView;
			this.context = context;
			this.group = group;
			this.child = child;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		/**
		 * Collapses every other group so only one song is open, then restarts the preview with the
		 * expanded song's audio file.
		 */
		@Override
		public void onGroupExpanded(int groupPosition) {
			for (int i = 0; i < getGroupCount(); i++) {
				if (i != groupPosition) {
					listView.collapseGroup(i);
				}
			}
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				mediaPlayer.reset();
				// The audio name from waveList is resolved under /sdcard/takojiro, the same folder
				// download creates.
				mediaPlayer.setDataSource("/sdcard/takojiro/"
						+ waveList.get(groupPosition));
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The superclass call runs after the preview setup, so an IOException does not stop
			// the expansion notification.
			super.onGroupExpanded(groupPosition);
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A new TextView is created on each call and convertView is ignored.
			TextView textView = new TextView(context);
			textView.setTextSize(20);
			textView.setGravity(Gravity.CENTER_VERTICAL
					| Gravity.LEFT);
			textView.setPadding(60, 20, 0, 20);
			// The row text is the song name at the same index as waveList and tjaList.
			textView.setText(getGroup(groupPosition).toString());
			return textView;
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public int getGroupCount() {
			return group.size();
		}

		public Object getGroup(int groupPosition) {
			return group.get(groupPosition);
		}

		public int getChildrenCount(int groupPosition) {
			return child.get(groupPosition).size();
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			TextView textView = new TextView(context);
			// Only the course is shown; the level value is not displayed in the row.
			textView.setText("难度:"+((Levels) getChild(groupPosition, childPosition)).course+"    ");
			textView.setGravity(Gravity.CENTER_VERTICAL
					| Gravity.RIGHT);
			textView.setPadding(0, 20, 0, 20);
			return textView;
		}

		public long getChildId(int groupPosition, int childPosition) {
			// Every child reports id 0, and hasStableIds returns false alongside it.
			return 0;
		}

		public Object getChild(int groupPosition, int childPosition) {
			return child.get(groupPosition).get(childPosition);
		}

	}

	public void getUpdatePoints(String currency, int points) {
		// Stores the balance for the next download dialog; the currency name is ignored.
		this.points=points;
	}

	/**
	 * On failure the stored points value is left as it was.
	 */
	public void getUpdatePointsFailed(String error) {
	}
}
