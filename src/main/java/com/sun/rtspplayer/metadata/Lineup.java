/*
 * Keeps an ordered array of titles plus a current index that serves as a cursor for seek, next and
 * previous navigation. Titles come either from properties keyed by an id prefix or, for live
 * channels, as one placeholder. loadPosters fills each title's image through a static cache keyed
 * by poster file name, shared by every Lineup, and blocks until the tracker has finished loading.
 */
package com.sun.rtspplayer.metadata;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.util.Hashtable;
import java.util.Properties;

public class Lineup {

	public Title[] titles;
	public int current;
	
	/**
	 * Static, so a poster loaded by one lineup is reused by all others. Nothing here removes
	 * entries.
	 */
	static Hashtable cache = new Hashtable();
	
	public Lineup(String vodfile, Properties prop) {
		load(vodfile, prop);
		current = 0;
	}
	
	/**
	 * Makes one "Live" title with an empty URL and poster and zero start and stop. current keeps
	 * the int default of 0.
	 */
	public Lineup(String id) {
		titles = new Title[1];
		titles[0] = new Title("Live","","",0,0);
		
	}
	
	public void load(String vodfileid, Properties prop) {
		// A missing <id>.num makes parseInt throw, and the exception passes out to the caller.
		int numTitles = Integer.parseInt(prop.getProperty(vodfileid+".num"));
		titles = new Title[numTitles];
		String prefix = prop.getProperty("streamstar");
		for (int i = 1; i <= numTitles; i++) {
	        String asset = prop.getProperty(vodfileid+"."+i+".asset");
	        String title = prop.getProperty(vodfileid+"."+i+".title");
	        if (title == null) {
	        	title = asset;
	        }
	        String poster = prop.getProperty(vodfileid+"."+i+".poster");
	        if (poster == null) {
	        	poster = "noposter.jpg";
	        }
	        String start = prop.getProperty(vodfileid+"."+i+".start");
	        long startnpt = 0;
	        if (start != null) {
	        	// A start or stop value that cannot be parsed is printed and stays 0.
	        	try {
	        		startnpt = new Long(start).longValue();
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        	}
	        }
	        String stop = prop.getProperty(vodfileid+"."+i+".stop");
	        long stopnpt = 0;
	        if (stop != null) {
	        	try {
	        		stopnpt = new Long(stop).longValue();
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        	}
	        }
			titles[i-1] = new Title(title,prefix+asset,poster,startnpt,stopnpt);			
	    }
	}
	
	/**
	 * Cached images are reused without being added to the tracker. New ones are read from
	 * lib/posters/, registered with tracker id i, and cached. waitForAll blocks, and an interrupt
	 * is only printed.
	 */
	public void loadPosters(MediaTracker tracker) {
		System.out.println("> loading posters");
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		int i=0;
		while (i < titles.length) {
			System.out.print("> loading ["+i+"]: "+titles[i].posterfilename);
			if (cache.containsKey(titles[i].posterfilename)) {
				System.out.println(" from cache");
				titles[i].poster = (Image)cache.get(titles[i].posterfilename);
			} else { 
				System.out.println(" from file");
				titles[i].poster = toolkit.getImage("lib/posters/"+titles[i].posterfilename);
				tracker.addImage(titles[i].poster, i);
				cache.put(titles[i].posterfilename, titles[i].poster);
			}
			i++;
		}
		System.out.println("> tracking posters");
		try {
			tracker.waitForAll();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		System.out.println("> all posters tracked");
	}
	
	public Title getTitle(int seek) {
		// current is set before indexing, so an out-of-range seek leaves current at that value and
		// the array access throws.
		current = seek;
		return titles[current];
	}
	
	public Title getCurrentTitle() {
		Title title;
		// An out-of-range current, including -1, is caught here and gives null.
		try {
			title = titles[current];
		} catch (Exception e) {
			title = null;
		}
		return title;
	}
	
	/**
	 * With more than one title it advances and wraps. With length 3, current 2 becomes 0 and -1
	 * becomes 0. With one title, -1 becomes 0 and any other value is left unchanged.
	 */
	public Title getNextTitle() {
		Title title;		
		if (titles == null) {
			System.out.println("getNextTitle: titles was null");
			return null;
		} else if (titles.length == 0) {
			System.out.println("getNextTitle: titles length was zero");
			return null;
		} else if (titles.length > 1) {
			current+=1;
			if (current >= titles.length) {
				current = 0;
			}
			System.out.println(">>>> getNextTitle: "+current);
		} else if (current == -1) {
			System.out.println("getNextTitle: current was -1");
			current = 0;
		}
		try {
			title = titles[current];
		} catch (Exception e) {
			System.out.println("getNextTitle: exception; current="+current);
			e.printStackTrace();
			title = null;
		}
		return title;	
	}
	
	/**
	 * Mirrors getNextTitle in reverse. With length 3, current 0 becomes 2 and current 2 becomes 1.
	 */
	public Title getPreviousTitle() {		
		Title title;		
		if (titles == null) {
			System.out.println("getPreviousTitle: titles was null");
			return null;
		} else if (titles.length == 0) {
			System.out.println("getPreviousTitle: titles length was zero");
			return null;
		} else if (titles.length > 1) {
			// at the first title, or with none selected yet (-1), wrap to the last
			if (current <= 0) {
				current = titles.length - 1;
			} else {
				current-=1;
			}
			System.out.println(">>>> getPreviousTitle: "+current);
		} else if (current == -1) {			
			System.out.println("getPreviousTitle: current was -1");
			current = 0;
		}
		try {
			title = titles[current];
		} catch (Exception e) {
			System.out.println("getPreviousTitle: exception; current="+current);
			e.printStackTrace();
			title = null;	
		}
		return title;		
	}
	
	/**
	 * No separator is added because each Title string ends in a newline.
	 */
	public String toString() {
		String s="";
		for (int i = 0; i < titles.length; i++) {
			s+=titles[i].toString();
		}
		return s;
	}
}
