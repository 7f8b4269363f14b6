/*
 * Builds segmentation command strings by plain concatenation, with no encoding of the values. Each
 * method throws a generic Exception when a required argument is null.
 */
package com.sun.rtspplayer.connectors;

public class SegmentationCommands {

	public static String stop(String archiveSession, String destination, String localSDP) throws Exception {
		if (archiveSession != null && destination != null && localSDP != null) {			
	    	String s = "udp://" + destination+"/stop?";
	    	s += "lastTitle="+archiveSession+"&";
	    	s += "time="+localSDP;
	    	return s;
	    }
	    throw new Exception("Invalid segmentation argument");
	}
	
	/**
	 * archiveSession must be non-null but does not appear in the result. A non-null lastTitle
	 * gives /segment?lastTitle=<lastTitle>&time=<localSDP>, and a null one gives
	 * /start?time=<localSDP>.
	 */
	public static String start(String archiveSession, String lastTitle, String destination, String localSDP) throws Exception {
		if (archiveSession != null && destination != null && localSDP != null) {			
	    	String s = "udp://" + destination;
	    	if (lastTitle != null) {
	    		s += "/segment?lastTitle="+lastTitle+"&";
	    	} else {
	    		s += "/start?";
	    	}
	    	s += "time="+localSDP;
	    	return s;
	    }
	    throw new Exception("Invalid segmentation argument");
	}
	
	/**
	 * Only checks that title is non-null and returns it unchanged. check does the same.
	 */
	public static String delete(String title) throws Exception {
	    if (title != null) {	    	
	    	return title;
	    }
	    throw new Exception("Invalid segmentation argument");
	}
	
	public static String check(String title) throws Exception {
	    if (title != null) {
	    	return title;
	    }
	    throw new Exception("Invalid segmentation argument");
	}
}
