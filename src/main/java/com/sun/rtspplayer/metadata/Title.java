/*
 * Plain data record for one playable title: display name, stream URL, poster file name and loaded
 * image, and start and stop positions given at construction. duration and position are not set by
 * the constructor and start at 0.
 */
package com.sun.rtspplayer.metadata;

import java.awt.Image;

public class Title {

	public String title;
	public String url;
	public String posterfilename;
	public Image poster;
	public long duration;
	public long position;
	public long startnpt;
	public long stopnpt;
	
	public Title(String t, String u, String p, long sta, long sto) {
		this.title = t;
		this.url = u;
		this.posterfilename = p;
		this.startnpt = sta;
		this.stopnpt = sto;
	}
	
	/**
	 * Builds one line ending in a newline and also prints it on every call, so Lineup and Channel
	 * toString echo each title.
	 */
	public String toString() {
		String s = "";
		s+="Title: "+title;
		s+=", URL: "+url;
		s+=", Poster: "+posterfilename;
		s+=", Duration: "+duration;
		s+=", Position: "+position;
		s+=", Start: "+startnpt;
		s+=", Stop: "+stopnpt+"\n";
		System.out.println(s);
		return s;
	}
}
