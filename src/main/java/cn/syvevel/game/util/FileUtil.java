/*
 * Reads chart text from the SD card or app assets, scans the chart folder for .tja files to build
 * TjaHeader entries from their TITLE, WAVE, COURSE and LEVEL lines, and writes download streams to
 * disk. readStreamToFile feeds the byte count and progress dialog of HttpUtil and, after a full
 * copy, queues the next file index on its downloadHandler, which keeps the download chain going.
 */
package cn.syvevel.game.util;

import android.content.Context;
import android.os.Message;

import cn.syvevel.game.TjaHeader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
	
	/**
	 * Returns null when the file cannot be opened or read; the error is only printed.
	 */
	public static String loadFileSDCARD(String path) {
		File file = new File(path);
		String html = null;
		try {
			FileInputStream fis = new FileInputStream(file);
			html = FileUtil.readStreamToString(fis);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return html;
	}

	public static String loadFileAsset(Context context, String path) {
		String html = null;
		try {
			html = FileUtil.readStreamToString(context.getAssets().open(path));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return html;
	}
	
	public static String readStreamToString(InputStream input) throws IOException {
		byte[] buffer = new byte[1024];
		int size = 0;
		// collect all bytes first so multi-byte characters are not split between reads
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		while ((size = input.read(buffer)) != -1) {
			bytes.write(buffer, 0, size);
		}
		input.close();
		// Decodes the bytes as GBK; the stream is closed after a full read.
		return new String(bytes.toByteArray(), "gbk");
	}
	
	public static TjaHeader[]  listTja(){
		File root = new File("/sdcard/takojiro");
		File[] files = root.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {
				return filename.endsWith(".tja");
			}
		});
		// listFiles gives null when the folder is missing or unreadable, which yields an empty
		// array.
		if(files != null){
			TjaHeader[] tjas = new TjaHeader[files.length];
			int j = 0;
			for (File tja : files) {
				// Lines are split on CRLF only; for TITLE and WAVE the value is the text between
				// the first and second colon.
				String temp[] = loadFileSDCARD(tja.getAbsolutePath()).split("\r\n");
				int i =0;
				StringBuilder course = new StringBuilder();
				StringBuilder level = new StringBuilder();
				while (!temp[i].startsWith("TITLE")) {
					i++;
				} 
				String name = temp[i].split(":")[1];
				
				while (!temp[i].startsWith("WAVE")) {
					i++;
				} 
				String wave = temp[i].split(":")[1];
				for(int t = 0;t<temp.length;t++){
					if (temp[t].startsWith("COURSE"))
						course.append(temp[t].split(":")[1]).append(",");
				}
				// A chart without COURSE lines is listed as a single Oni course.
				if(course.length() == 0)
					course.append("Oni").append(",");
				for(int t = 0;t<temp.length;t++){
					if (temp[t].startsWith("LEVEL"))
						level.append(temp[t].split(":")[1]).append(",");
				}
				String l = level.toString().substring(0 , level.length()-1);
				if(l.contains(","))
					tjas[j] = new TjaHeader(name, tja.getName(),wave,l.split(","),course.toString().substring(0, course.length()-1).split(","));
				else
					tjas[j] = new TjaHeader(name, tja.getName(),wave,new String[]{l},course.toString().substring(0, course.length()-1).split(","));
				j++;
			
			}
			return tjas;
		}else{
			return new TjaHeader[]{};
		}
	}

	public static void readStreamToFile(HttpUtil httpUtil,int i,String path,InputStream input) {
		File f = new File(path);
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		} else {
			// An existing partial file counts toward the total at once, so the progress bar
			// resumes from its length.
			httpUtil.size += f.length();
			httpUtil.progress.setProgress((int) httpUtil.size);
		}
		try {
			// append to a partial file, skipping the bytes already on disk
			FileOutputStream out = new FileOutputStream(path,true);
			// Skipping the local length keeps the appended bytes aligned with the response; a new
			// file has length zero, so nothing is skipped.
			input.skip(f.length());
			byte[] buff = new byte[1024];
			int size;
			while ((size = input.read(buff)) != -1) {
				out.write(buff, 0, size);
				httpUtil.size += size;
				httpUtil.progress.setProgress((int) httpUtil.size);
			}
			out.close();
			// continue with the next file
			Message msg1 = new Message();
			msg1.arg1 = i+1;
			msg1.what = 0;
			httpUtil.downloadHandler.sendMessage(msg1);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
