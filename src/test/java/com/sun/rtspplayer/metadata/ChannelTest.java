/*
 * Checks Channel.load against what it reads when it runs, including the playlist file
 * stubs/playlists/viewer, and checks Lineup's wrap-around navigation on a lineup built from
 * Properties in memory. The load test expects nine channels: a broadcast one first, the virtual
 * Movies channel second and a refreshable playlist channel third. The second test hides the
 * playlist file to see how load reports a playlist it cannot read.
 */
package com.sun.rtspplayer.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Properties;

import org.junit.Test;

public class ChannelTest {

	@Test
	public void loadReadsTheChannelsAndTheirLineups() {
		Channel[] channels = Channel.load();
		assertEquals(9, channels.length);
		assertFalse(channels[0].virtual);
		assertEquals("broadcast", channels[0].genre);
		assertEquals("Live", channels[0].getCurrentTitle().title);
		assertTrue(channels[1].virtual);
		assertEquals("Movies", channels[1].name);
		// Index 1 is the second Movies title, night_train, the one the player later plays with
		// PLAY npt=5-.
		Title title = channels[1].getTitle(1);
		assertEquals("rtsp://localhost:554/movies/night_train.mpg", title.url);
		assertEquals(5, title.startnpt);
		assertEquals(90, title.stopnpt);
		assertEquals("noposter.jpg", title.posterfilename);
		// a playlist channel starts with no title selected
		assertTrue(channels[2].refreshable);
		assertEquals(2, channels[2].lineup.titles.length);
		assertNull(channels[2].getCurrentTitle());
		// and the previous title from there is the last one
		assertEquals("Birthday Party", channels[2].getPreviousTitle().title);
	}

	@Test
	public void anUnreachablePlaylistShowsTheErrorAsTheName() {
		File playlist = new File("stubs/playlists/viewer");
		File away = new File("stubs/playlists/viewer.away");
		// The rename must succeed, or load would still find the playlist; the finally puts the
		// file back even if load throws, so later tests see it.
		assertTrue(playlist.renameTo(away));
		Channel[] channels;
		try {
			channels = Channel.load();
		} finally {
			away.renameTo(playlist);
		}
		assertEquals("Error connecting to server...", channels[2].name);
		assertNull(channels[2].lineup);
	}

	@Test
	public void nextAndPreviousWrapAroundTheLineup() {
		Properties prop = new Properties();
		prop.setProperty("streamstar", "rtsp://localhost/");
		prop.setProperty("g.num", "3");
		prop.setProperty("one.num", "1");
		prop.setProperty("one.1.asset", "only.mpg");
		for (int i = 1; i <= 3; i++) {
			prop.setProperty("g." + i + ".asset", "t" + i + ".mpg");
		}
		// The lineup takes its count from g.num and its titles from g.1.asset to g.3.asset.
		Lineup lineup = new Lineup("g", prop);
		// Previous from a new lineup gives the last title and moves the selection there, so the
		// next call wraps round to t1 and the one after goes on to t2.
		assertEquals("t3.mpg", lineup.getPreviousTitle().title);
		assertEquals("t1.mpg", lineup.getNextTitle().title);
		assertEquals("t2.mpg", lineup.getNextTitle().title);
		// a single title stays; nothing selected selects it
		Lineup single = new Lineup("one", prop);
		// -1 means nothing selected; next then selects index 0, and with one title previous stays
		// on it.
		single.current = -1;
		assertEquals("rtsp://localhost/only.mpg", single.getNextTitle().url);
		assertEquals(0, single.current);
		assertEquals("rtsp://localhost/only.mpg", single.getPreviousTitle().url);
	}
}
