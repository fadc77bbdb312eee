/*
 * Holds one parsed chart: title, BPM, wave name, offset, the raw text, and a map from course name
 * to that course's note text. Parsing code fills it through the setters and the map returned by
 * getAnaysisBook. anaysisLevel then expands one course into a flat string of 16 characters per
 * measure and adds its note count to G.TotalNum. clear resets the fields so one instance can be
 * reused for the next file.
 */
package com.valdavio.pek.action;

import com.valdavio.pek2.G;

import java.util.HashMap;

public class Book {
	
	private String header;
	private int bpm;
	private String wave;
	private double offset;
	private String content;
	private int maxNum = 16;
	private HashMap<String,String> anaysisBook = new HashMap<String, String>();
	
	
	public HashMap<String, String> getAnaysisBook() {
		return anaysisBook;
	}
	public String getHeader() {
		return header;
	}
	public void setHeader(String header) {
		this.header = header;
	}
	public int getBpm() {
		return bpm;
	}
	public void setBpm(int bpm) {
		this.bpm = bpm;
	}
	public String getWave() {
		return wave;
	}
	public void setWave(String wave) {
		this.wave = wave;
	}
	public double getOffset() {
		return offset;
	}
	public void setOffset(double offset) {
		this.offset = offset;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	/**
	 * When the level is absent this falls back to the first value the HashMap yields, so the map
	 * must hold at least one course or indexing [0] throws.
	 */
	public String anaysisLevel(String level) {
		
		String _book = anaysisBook.get(level)==null?
				anaysisBook.values().toArray()[0].toString() :anaysisBook.get(level);
		
		String[] _temps = _book.split(",");
		StringBuilder sb = new StringBuilder();
		
		for(String s : _temps) {
			String _temp =  s.replaceAll(" ", "");
			for(int i=0;i<_temp.length();i++) {
				// Counting runs on the measure as written, before padding, so the zeros added
				// below are never counted.
				if(!(_temp.charAt(i)=='0') && !(_temp.charAt(i)=='8')) {
					G.TotalNum++;
				}
			}
			
			// Spreads a measure evenly over 16 slots, e.g. "12" becomes "1", seven zeros, "2",
			// seven zeros; any length other than 1, 2, 4, 8 or 16 becomes a silent measure.
			switch (_temp.length()) {
			
			case 1:
				_temp= _temp +"000000000000000";
				break;
			case 2:
				_temp = _temp.substring(0,1)+"0000000"+_temp.substring(1)+"0000000";
				break;
			case 4:
				_temp = _temp.substring(0,1)+"000"+_temp.substring(1,2)+"000" +
				_temp.substring(2,3)+"000"+_temp.substring(3)+"000";
				break;
			case 8:
				_temp = _temp.substring(0,1)+"0"+_temp.substring(1,2)+"0" +
				_temp.substring(2,3)+"0"+_temp.substring(3,4)+"0" +
				_temp.substring(4,5)+"0"+_temp.substring(5,6)+"0" +
				_temp.substring(6,7)+"0"+_temp.substring(7)+"0";
				break;
			case 16:
				break;
			default:
				_temp = "0000000000000000";
				break;
			}
			sb.append(_temp);
		}
		return sb.toString();
	}
	
	public void clear() {
		
		anaysisBook.clear();
		bpm=0;
		content = "";
		header = "";
		maxNum=0;
		offset=0;
		wave="";
	}

}
