/*
 * Holds one player channel and builds the channel list from resource bundles. load copies
 * etc/rtspplayer and etc/titles into Properties through fillProperties and turns each channels.N
 * entry into a Channel with a Lineup. For playlist channels it fetches a remote properties list
 * and calls reload, which rebuilds the lineup from a fresh fetch while keeping the current index.
 * The title getters delegate to the lineup, so they need it non-null; a playlist channel whose
 * fetch fails in reload keeps a null lineup.
 */
package com.sun.rtspplayer.metadata;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class Channel {

	/**
	 * load sets virtual for vod and playlist channels, and refreshable only for playlist channels.
	 */
	public boolean virtual, paused, refreshable;
	
	
	public String url;
	public String name;
	public String genre;
	public Lineup lineup;
	public String logofile;
	
	
	public Channel(boolean v, String u, String n, String g, Lineup l, String lf) {
		this.virtual = v;
		this.url = u;
		this.name = n;
		this.genre = g;
		this.lineup = l;
		this.logofile = lf;
	}
	
	
	/**
	 * Copies every key of the named bundle into prop, overwriting keys that are already there. Any
	 * failure, such as a missing bundle, is printed and leaves prop as filled so far.
	 */
	public static void fillProperties( Properties prop, String file ){
		 try{ 
			 ResourceBundle bundle = ResourceBundle.getBundle(file); 

			 // Get keys from the properties files 
			 Enumeration keys = bundle.getKeys(); 
			 String key;  
		
			 // store properties in properties object 
			 while( keys.hasMoreElements() ) { 
				 key = (String)keys.nextElement(); 
				 prop.setProperty( key, bundle.getString(key)); 	
			 } 
		 }catch( Exception e){ 
			 e.printStackTrace(); 
		 }     
	} 
	
	
	/**
	 * Reads channels.num, then channels.1 to channels.N, each as "name,url,logo". A url of "vod"
	 * or "playlist" (any case) makes the channel virtual. Any other url gets a one-title live
	 * lineup with genre "broadcast". On failure the error is printed and the array is returned as
	 * filled so far, with null in the remaining slots. If channels.num cannot be read, null is
	 * returned.
	 */
	public static Channel[] load() {		
		Properties prop = new Properties();
		Properties metadata = new Properties();
		// This is shared across loop iterations, and Properties.load adds to it, so keys from an
		// earlier fetch remain if a later fetch fails.
		Properties playlist = new Properties();
		Channel[] channels = null;
		Lineup lineup;
		try {
			fillProperties( prop, "etc/rtspplayer" );
			fillProperties( metadata, "etc/titles" );
			String fbAccessId = prop.getProperty( "facebook.username" );
			String fbPlaylistUrl = prop.getProperty( "facebook.url" );
			
			// A missing channels.num makes parseInt throw, and the outer catch then returns the
			// still-null array.
			int numChannels = Integer.parseInt(prop.getProperty("channels.num"));
			channels = new Channel[numChannels];
			for (int i = 1; i <= numChannels; i++) {
		        String next = prop.getProperty("channels."+i);
		        StringTokenizer st = new StringTokenizer(next,",");
		        String name = st.nextToken();
		        String u = st.nextToken();		        
		        String logo = st.nextToken();
		        String g = "broadcast";
		        boolean vod = u.toLowerCase().equals("vod");
		        boolean vchannel = u.toLowerCase().equals("playlist");

		        //load the playlist
		        if (vchannel) {
		        	try {
		        		// The request URL is facebook.url followed by the URL-encoded
		        		// facebook.username. On failure the error is printed and playlist keeps
		        		// its earlier contents, possibly none, so the name lookup below may yield
		        		// null.
		        		URL url = new URL(fbPlaylistUrl+URLEncoder.encode(fbAccessId));
		        		InputStream in = url.openStream();
		        		try {
		        			playlist.load(in);
		        		} finally {
		        			in.close();
		        		}
		        	} catch (Exception e) {		        		
			    		System.out.println("Error connecting to facebook playlist server");
			            e.printStackTrace();		             
			        }		        	
		        }
		        
		        // Reset on each iteration, so a playlist channel starts with a null lineup and
		        // gets one only from reload.
		        lineup = null;
		        // For vod, the first token is a key prefix in etc/titles. For example,
		        // "movies,vod,m.png" gives genre "movies", a name from movies.name, and titles
		        // from movies.num and movies.1.* onward.
		        if (vod) {
		        	g = name;
		        	name = metadata.getProperty(g+".name");
		        	lineup = new Lineup(g,metadata);
		        } else if (vchannel) {		        	
		        	g = name;
		        	name = playlist.getProperty(g+".name");
		        } else {
		        	lineup = new Lineup(g);
		        }
		        
				channels[i-1] = new Channel( vod||vchannel, u, name, g, lineup, logo);
				if (vchannel) {
					channels[i-1].refreshable = true;
					channels[i-1].reload();
				}
				System.out.println("\n\nChannel Info: "+channels[i-1].toString());
		    }
		} catch (Exception e) {
            e.printStackTrace();            
        }
		
		return channels;
	}
	
	/**
	 * Reads the facebook.* settings fresh from etc/rtspplayer on every call and refetches the
	 * playlist. It then takes the name from <genre>.name and replaces the lineup. On any failure
	 * the name becomes an error text and the lineup is left as it was.
	 */
	public void reload() {
		try {
			Properties prop = new Properties();
			Properties playlist = new Properties();
			fillProperties( prop, "etc/rtspplayer" );
			String fbAccessId = prop.getProperty( "facebook.username" );
			String fbPlaylistUrl = prop.getProperty( "facebook.url" );
			
			URL url = new URL(fbPlaylistUrl+URLEncoder.encode(fbAccessId));
			InputStream in = url.openStream();
			try {
				playlist.load(in);
			} finally {
				in.close();
			}

            name = playlist.getProperty(genre+".name");
            int current = -1;
            if (lineup != null) {
            	current = lineup.current;
            }
            lineup = new Lineup(genre, playlist);
            // The Lineup constructor sets current to 0, so this restores the previous cursor, or
            // -1 when there was no lineup. If the new list is shorter, current can point past its
            // end, and Lineup.getCurrentTitle then returns null.
            lineup.current = current;
		} catch (Exception e) {		    
    		name= "Error connecting to server...";
            e.printStackTrace();		             
        }	
	}
	
	public Title getCurrentTitle() {
		// -1 means no title has been chosen yet. This still dereferences lineup, so it fails when
		// lineup is null.
		if (lineup.current == -1) {
			return null;
		}
		return lineup.getCurrentTitle();
	}
	
	public Title getNextTitle() {
		return lineup.getNextTitle();
	}
	
	public Title getTitle(int seekIndex) {
		return lineup.getTitle(seekIndex);
	}
	
	public Title getPreviousTitle() {
		return lineup.getPreviousTitle();
	}
	
	public String toString() {
		String s = "";
		if (virtual) {
			s+="Virtual Channel: ";
		} else {
			s+="Broadcast Channel: ";
		}
		s+=name;
		s+=", URL: "+url;
		s+=", Lineup: \n";
		s+=(lineup==null)?"null":lineup.toString();
		return s;
	}
	
	/**
	 * Concatenates with no separator. Each title line already ends in a newline and is also
	 * printed as it is built.
	 */
	public static String toString(Channel[] channels) {
		String s="";
		for (int i = 0; i < channels.length; i++) {
			s+=channels[i].toString();
		}
		return s;
	}
}
