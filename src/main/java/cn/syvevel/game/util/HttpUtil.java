/*
 * Syncs the local chart folder with a server list. verifyTotalFiles must run first: it fetches the
 * JSON list, marks which entries need downloading and returns their byte total. getFiles then
 * starts a chain on downloadHandler where each what 0 message fetches one index and
 * readStreamToFile queues the next, until the list ends and the caller's handler gets 0. Beyond
 * ten local .tja charts each further chart spends points first, and the reply resumes with what 2
 * or sends 1 to the caller.
 */
package cn.syvevel.game.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpUtil implements UpdatePointsNotifier{

	/**
	 * Both server addresses can be replaced through system properties.
	 */
	private String JsonListUrl = System.getProperty("takojiro.list",
			"http://203.0.113.10:8080/TakojiroServer/list");
	private String GetFileUrl = System.getProperty("takojiro.file",
			"http://203.0.113.10:8080/TakojiroServer/file");
	public Handler handler ;
	/**
	 * Bytes downloaded so far plus the lengths of partial files; cast to int for the progress
	 * dialog.
	 */
	public long size = 0;
	public String[] files;
	public Handler downloadHandler ;
	public ProgressDialog progress;
	public HttpUtil(final Context context, final Handler handler,ProgressDialog progress) {
		this.handler = handler;
		this.progress = progress;
		
		// Built on the constructing thread, so its messages, and the blocking downloads they
		// start, run on that thread's looper.
		downloadHandler = new Handler() {
			
			@Override
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (msg.arg1 < files.length) {
						// A null entry is one already complete or outside the folder; it is
						// skipped by queuing the next index.
						if(files[msg.arg1] != null){
							if(files[msg.arg1].endsWith(".tja")){
								// beyond 10 local charts, further ones cost points
								if(localFile < 10){
									getFile(files[msg.arg1],msg.arg1);
									localFile++;
								}
								else {
									pendingIndex = msg.arg1;
									// Spends 80 points; the reply comes back through
									// getUpdatePoints, with the index kept in pendingIndex.
									AppConnect.getInstance(context).spendPoints(80,HttpUtil.this);
								}
							}else getFile(files[msg.arg1],msg.arg1);
						}else{
							Message msg1 = new Message();
							msg1.arg1 = msg.arg1 + 1;
							msg1.what = 0;
							downloadHandler.sendMessage(msg1);
						}
					} else {
						handler.sendEmptyMessage(0);
					}
					break;
				case 2:
					// Resumes the index saved in pendingIndex after the points were spent.
					int index = msg.arg1;
					getFile(files[index],index);
					break;
				case 1:
					handler.sendEmptyMessage(1);
					break;
				default:
					break;
				}
			}
		};
	}
	private int pendingIndex;
	/**
	 * Counts .tja charts already complete on disk plus those fetched free; at 10 the points rule
	 * applies.
	 */
	private int localFile;
	public long verifyTotalFiles(){
		HttpGet getMethod = new HttpGet(JsonListUrl);
		long total = 0;
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(getMethod);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String json = FileUtil.readStreamToString(response.getEntity().getContent());
				try {
					JSONArray array = new JSONArray(json);
					files = new String[array.length()];
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj =  array.getJSONObject(i);
						File file  = new File("/sdcard/takojiro/"+obj.getString("file"));
						// An entry whose name resolves outside the folder, such as one containing
						// ../, gets null and is skipped.
						if(!isInBaseDir(file)){
							files[i] = null;
							continue;
						}
						// A missing file, or one whose length differs from the listed size, is
						// deleted and fetched again in full, and its size adds to the total.
						if(!file.exists() || (file.length() != obj.getLong("size") ) ){
							if(file.exists()){
								file.delete();
							}
							total +=  obj.getLong("size");
							files[i] = obj.getString("file");
						}
						else {
							// already complete locally
							files[i] = null;
							if(file.getName().endsWith(".tja")){
								localFile++;
							}
						}
					}
				} catch (Exception e) {

				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return total;
	}
	/**
	 * Compares canonical paths with the base folder plus a trailing separator, so a sibling folder
	 * sharing the prefix does not match; an IOException counts as outside.
	 */
	private static boolean isInBaseDir(File file) {
		try {
			String base = new File("/sdcard/takojiro").getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	public synchronized boolean getFile(String file, int i) {
		try {
			// A name outside the folder is skipped by queuing the next index, and false is
			// returned.
			if (!isInBaseDir(new File("/sdcard/takojiro/" + file))) {
				Message next = new Message();
				next.arg1 = i + 1;
				next.what = 0;
				downloadHandler.sendMessage(next);
				return false;
			}
			// The file name goes URL-encoded as UTF-8 into the name query parameter.
			HttpGet getMethod = new HttpGet(GetFileUrl+"?name="+ URLEncoder.encode(file, "UTF-8"));
	
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(getMethod);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				
				InputStream input = response.getEntity().getContent();
				FileUtil.readStreamToFile(this,i,"/sdcard/takojiro/" + file, input);
			}
			return true;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	public synchronized void getFiles(){
		Message msg = new Message();
		msg.arg1 =0;
		msg.what = 0;
		downloadHandler.sendMessage(msg);
	}
	@Override
	public void getUpdatePoints(String currency, int points) {
		// A negative balance counts as refusal and sends what 1, which passes 1 on to the caller's
		// handler.
		if(points <0)
			downloadHandler.sendEmptyMessage(1);
		else{
			Message msg1 = new Message();
			msg1.arg1 = pendingIndex;
			msg1.what = 2;
			downloadHandler.sendMessage(msg1);
		}
	}
	@Override
	public void getUpdatePointsFailed(String error) {
		downloadHandler.sendEmptyMessage(1);
	}
	
}
