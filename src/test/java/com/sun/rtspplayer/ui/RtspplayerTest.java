package com.sun.rtspplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.media.rtsptoolbox.RtspSessionListenerRedirectEvent;
import com.sun.rtspplayer.metadata.Lineup;
import com.sun.rtspplayer.metadata.Title;

import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the player as main joins it (constructor, init(), start()) and presses the remote's keys
 * through keyPressed. What the Tuner and the StreamStar server do is read from what they print.
 */
public class RtspplayerTest {

	/**
	 * Static and shared by every test; startPlayer resets it before creating the player, so each
	 * test sees only its own output.
	 */
	static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	/**
	 * The console streams from before the redirect, put back by stopPlayer so later output reaches
	 * the console again.
	 */
	PrintStream console = System.out;

	PrintStream errors = System.err;

	Rtspplayer player;

	@Before
	public void startPlayer() throws Exception {
		PrintStream capture = new PrintStream(printed, true);
		System.setOut(capture);
		System.setErr(capture);
		// Reset after redirecting but before the constructor, so the startup lines that
		// startTunesChannelOne checks stay in the buffer.
		printed.reset();
		player = new Rtspplayer();
		player.init();
		player.start();
	}

	@After
	public void stopPlayer() {
		// The session is torn down before the player is disposed, so no stream notice is left
		// pending for a player that is gone.
		player.rtsp.teardown();
		player.dispose();
		System.setOut(console);
		System.setErr(errors);
	}

	void key(int code) {
		// keyPressed runs right here on the test thread rather than through the AWT event queue,
		// so the assertions after a key can read its effects at once.
		player.keyPressed(new KeyEvent(player, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	/** A channel change, without waiting out the 4 s since the last one */
	void change(int code) {
		// Zero makes the last change look long past on the clock, so this key gets through.
		player.lasttime = 0;
		key(code);
	}

	/** A skip, without waiting out the 2 s since the last one */
	void skip(int code) {
		player.lastSkip = 0;
		key(code);
	}

	String printed() {
		return printed.toString();
	}

	/** Asserts that the texts were printed in this order since the last reset */
	void assertPrintedInOrder(String[] texts) {
		// Each text is searched for after the start of the previous match, so the texts must come
		// in this order with any output between them, and a repeated text such as TEARDOWN twice
		// needs two occurrences.
		int at = -1;
		for (int i = 0; i < texts.length; i++) {
			int next = printed().indexOf(texts[i], at + 1);
			assertTrue(texts[i] + " in:\n" + printed(), next > at);
			at = next;
		}
	}

	void waitFor(String text) throws InterruptedException {
		// Polls for up to 50 x 100 ms, about 5 s, for text another thread prints, such as the
		// session's timer notices.
		for (int i = 0; i < 50; i++) {
			if (printed().contains(text)) {
				return;
			}
			Thread.sleep(100);
		}
		fail(text + " never printed:\n" + printed());
	}

	@Test
	public void startTunesChannelOne() {
		// Startup goes from channel 0, meaning none, to channel 1 and tunes it on udp port 5001.
		assertEquals(1, player.current);
		assertPrintedInOrder(new String[] { "Loading channels", "init:", "go: from current=0, to=1", "Tuner: tune udp://127.0.0.1:5001" });
	}

	@Test
	public void upAndDownWrapAroundTheChannels() {
		// Channels run 1 to 9: UP from 1 wraps to 9 and DOWN from 9 back to 1.
		change(KeyEvent.VK_UP);
		assertEquals(9, player.current);
		change(KeyEvent.VK_DOWN);
		assertEquals(1, player.current);
		// a second change within 4 s only shows "Loading..."
		key(KeyEvent.VK_DOWN);
		assertEquals(1, player.current);
	}

	@Test
	public void aVirtualChannelIsSetUpAndPlayedOnItsClientPort() {
		printed.reset();
		// DOWN from 1 reaches channel 2, Movies, whose first title is set up on a client port the
		// player picks in 6666 to 6715 and then tuned as udp on that port.
		change(KeyEvent.VK_DOWN);
		int port = player.rtsp.getClientPort();
		assertTrue(port >= 6666 && port < 6716);
		assertPrintedInOrder(new String[] { "OPTIONS rtsp://localhost:554/movies/harbour_lights.mpg -> 0",
				"SETUP rtsp://localhost:554/movies/harbour_lights.mpg client_port=" + port + " -> 0", "PLAY npt=0- -> 0",
				"Tuner: tune udp://127.0.0.1:" + port });
	}

	@Test
	public void aRefusedSetupStopsTheTuner() {
		// An asset the catalogue lacks makes SETUP answer -1, after which the player stops the
		// tuner instead of tuning.
		player.channels[1].lineup.titles[0].url = "rtsp://localhost:554/movies/missing.mpg";
		printed.reset();
		change(KeyEvent.VK_DOWN);
		assertPrintedInOrder(new String[] { "RTSP Setup failed for rtsp://localhost:554/movies/missing.mpg", "Tuner: stop" });
		assertFalse(printed().contains("Tuner: tune"));
	}

	@Test
	public void rightAndLeftSkipTitlesAndWrap() {
		change(KeyEvent.VK_DOWN);
		Lineup lineup = player.channels[1].lineup;
		String port = "client_port=" + player.rtsp.getClientPort();
		printed.reset();
		// LEFT from title 0 wraps to 2, paper_moon; RIGHT from 2 wraps to 0, harbour_lights; RIGHT
		// again gives 1, night_train, which plays from its start at npt 5. Each skip sets up on
		// the same client port.
		skip(KeyEvent.VK_LEFT);
		assertEquals(2, lineup.current);
		skip(KeyEvent.VK_RIGHT);
		assertEquals(0, lineup.current);
		skip(KeyEvent.VK_RIGHT);
		assertEquals(1, lineup.current);
		assertPrintedInOrder(new String[] { "TEARDOWN", "SETUP rtsp://localhost:554/movies/paper_moon.mpg " + port, "Tuner: start",
				"SETUP rtsp://localhost:554/movies/harbour_lights.mpg " + port,
				"SETUP rtsp://localhost:554/movies/night_train.mpg " + port, "PLAY npt=5-", "Tuner: start" });
		// a second skip within 2 s only shows "X"
		key(KeyEvent.VK_RIGHT);
		assertEquals(1, lineup.current);
	}

	@Test
	public void theGridFramesThePlayingTitleAndEnterPlaysTheFramedOne() {
		for (int i = 0; i < 4; i++) {
			change(KeyEvent.VK_DOWN);
		}
		key(KeyEvent.VK_I);
		assertTrue(player.osd.chooserMode);
		// ENTER on the title already playing does nothing
		printed.reset();
		key(KeyEvent.VK_ENTER);
		assertFalse(player.osd.chooserMode);
		assertFalse(printed().contains("TEARDOWN"));
		key(KeyEvent.VK_I);
		// RIGHT frames the next title of the same channel, program 1, and ENTER plays it, so
		// channel 5's lineup moves to 1.
		key(KeyEvent.VK_RIGHT);
		// channel 5 is the third virtual channel: the frame stays on the third row
		assertEquals(2, player.osd.grid.relativeChannel);
		assertEquals(1, player.osd.grid.selectedProgram);
		key(KeyEvent.VK_ENTER);
		assertEquals(1, player.channels[4].lineup.current);
		assertPrintedInOrder(new String[] { "SETUP rtsp://localhost:554/docs/high_desert.mpg", "Tuner: start" });
	}

	@Test
	public void digitKeysChangeToTheirChannel() {
		change(KeyEvent.VK_9);
		assertEquals(9, player.current);
		assertTrue(printed().contains("Tuner: tune udp://127.0.0.1:5009"));
		change(KeyEvent.VK_6);
		assertEquals(6, player.current);
	}

	@Test
	public void theGridTurnsItsPageAtTheTenthPoster() {
		// Movies with twelve titles: two pages of posters
		Lineup lineup = player.channels[1].lineup;
		Title[] titles = new Title[12];
		for (int i = 0; i < titles.length; i++) {
			// The twelve titles repeat the three Movies titles, so only the count changes.
			titles[i] = lineup.titles[i % 3];
		}
		lineup.titles = titles;
		change(KeyEvent.VK_DOWN);
		key(KeyEvent.VK_I);
		for (int i = 0; i < 10; i++) {
			key(KeyEvent.VK_RIGHT);
		}
		// Ten RIGHTs from program 0 frame program 10, and the grid shifts by ten to show it; one
		// LEFT back to 9 shifts it back to 0.
		assertEquals(10, player.osd.grid.selectedProgram);
		assertEquals(10, player.osd.choosershift);
		key(KeyEvent.VK_LEFT);
		assertEquals(0, player.osd.choosershift);
		// left on page two, the grid opens again on the playing title's page
		key(KeyEvent.VK_RIGHT);
		// 602 is the remote's MENU code, the one RemoteControl maps MENU to.
		key(602);
		key(KeyEvent.VK_I);
		assertEquals(0, player.osd.choosershift);
	}

	@Test
	public void anUnreachablePlaylistLeavesTheRestWorking() throws Exception {
		// The player from startPlayer is disposed and a second one started with the playlist
		// hidden; the rename is undone even if startup throws, and stopPlayer then cleans up the
		// second player.
		player.dispose();
		File playlist = new File("stubs/playlists/viewer");
		File away = new File("stubs/playlists/viewer.away");
		assertTrue(playlist.renameTo(away));
		try {
			startPlayer();
		} finally {
			away.renameTo(playlist);
		}
		assertEquals(1, player.current);
		assertEquals("Error connecting to server...", player.channels[2].name);
		printed.reset();
		key(KeyEvent.VK_I);
		// Opening the grid must cope with channel 3 having no lineup, which load leaves null when
		// the playlist cannot be read.
		assertFalse(printed().contains("Exception"));
	}

	@Test
	public void thePlaylistChannelPlaysThePlaylistServersTitles() {
		assertEquals("Friends' Picks", player.channels[2].name);
		change(KeyEvent.VK_DOWN);
		printed.reset();
		change(KeyEvent.VK_DOWN);
		assertEquals(3, player.current);
		// Reaching channel 3 sets up holiday.mpg from the playlist and tunes the tuner to its
		// client port.
		assertPrintedInOrder(new String[] { "SETUP rtsp://localhost:554/friends/holiday.mpg", "Tuner: tune udp://127.0.0.1:" });
	}

	@Test
	public void f6LogsTheSessionPosition() {
		change(KeyEvent.VK_DOWN);
		// playAt(30) plays from 30 s and F6 follows at once, so the position, truncated to whole
		// seconds, is still 30.
		player.rtsp.playAt(30);
		key(KeyEvent.VK_F6);
		assertTrue(printed().contains("rtsp.getPosition returned 0 position :30"));
	}

	@Test
	public void aTitleThatEndsIsFollowedByTheNext() throws Exception {
		change(KeyEvent.VK_DOWN);
		printed.reset();
		// The session schedules End-of-Stream for when this play reaches the asset's end; after it
		// the player stops the tuner and sets up the next title, night_train, index 1, and waitFor
		// waits for its tuner start.
		player.rtsp.playAt(39);
		waitFor("Tuner: start");
		assertPrintedInOrder(new String[] { "End-of-Stream", "Tuner: stop", "SETUP rtsp://localhost:554/movies/night_train.mpg" });
		assertEquals(1, player.channels[1].lineup.current);
	}

	@Test
	public void rewindingToTheBeginningStartsTheTitleOver() throws Exception {
		change(KeyEvent.VK_DOWN);
		player.rtsp.playAt(2);
		printed.reset();
		// 412 is REWIND: from about 2 s at scale -4 the session reaches 0 after about 2 / 4 = 0.5
		// s and sends Beginning-of-Stream, after which the player plays the same title again from
		// npt 0.
		key(412);
		waitFor("Tuner: start");
		assertPrintedInOrder(new String[] { "PLAY scale=-4.0", "Beginning-of-Stream", "startover", "PLAY npt=0-" });
		assertEquals(0, player.channels[1].lineup.current);
	}

	@Test
	public void aRedirectNoticeStartsTheTitleOver() throws Exception {
		change(KeyEvent.VK_DOWN);
		printed.reset();
		// The event goes straight to the player's listener method, as a session notice would, and
		// the player answers it by starting the current title over.
		player.notifySessionListener(new RtspSessionListenerRedirectEvent("rtsp://localhost:554/movies/paper_moon.mpg"));
		waitFor("Tuner: start");
		assertPrintedInOrder(new String[] { "startover", "PLAY npt=0-" });
	}

	@Test
	public void pauseKeepsThePositionOnTheTitleAndPlayResumes() {
		change(KeyEvent.VK_DOWN);
		player.rtsp.playAt(20);
		printed.reset();
		// 19 is PAUSE: the session's position at the pause, 20, is stored on the channel's current
		// title, and 415, PLAY, resumes.
		key(19);
		assertEquals(20, player.channels[1].getCurrentTitle().position);
		assertTrue(player.channels[1].paused);
		key(415);
		assertFalse(player.channels[1].paused);
		assertPrintedInOrder(new String[] { "PAUSE at 20", "PLAY -> 0" });
		// PLAY while neither paused nor in trick play does nothing
		printed.reset();
		key(415);
		assertFalse(printed().contains("PLAY"));
		// paused, away and back: the title resumes where it was paused
		player.rtsp.playAt(30);
		key(19);
		// Away and back tears the session down twice, and channel 2 then plays from the stored 30
		// s rather than from the title's start.
		change(KeyEvent.VK_DOWN);
		change(KeyEvent.VK_UP);
		assertPrintedInOrder(new String[] { "PAUSE at 30", "TEARDOWN", "TEARDOWN", "PLAY npt=30-" });
	}

	@Test
	public void stopGoesBackToTheStartOfTheTitleAndPauses() {
		change(KeyEvent.VK_DOWN);
		skip(KeyEvent.VK_RIGHT);
		player.rtsp.playAt(50);
		printed.reset();
		// 413 is STOP: after one RIGHT the title is night_train, whose start is 5, so STOP plays
		// from npt 5 and pauses there.
		key(413);
		assertPrintedInOrder(new String[] { "PLAY npt=5-", "PAUSE at 5" });
		assertTrue(player.channels[1].paused);
		// PLAY starts the stopped title again
		key(415);
		assertPrintedInOrder(new String[] { "PAUSE at 5", "PLAY -> 0" });
		// paused at 50, then stopped: away and back, the title starts again at its start
		player.rtsp.playAt(50);
		key(19);
		key(413);
		printed.reset();
		change(KeyEvent.VK_DOWN);
		change(KeyEvent.VK_UP);
		assertPrintedInOrder(new String[] { "TEARDOWN", "TEARDOWN", "PLAY npt=5-" });
	}

	@Test
	public void fastForwardAndRewindChangeTheSpeed() {
		// on a broadcast channel only the status shows
		printed.reset();
		// 417 is FASTFWD; on broadcast channel 1 it sends no PLAY scale request.
		key(417);
		assertFalse(printed().contains("PLAY scale"));
		change(KeyEvent.VK_DOWN);
		player.rtsp.playAt(20);
		printed.reset();
		key(412);
		key(412);
		key(417);
		key(417);
		assertPrintedInOrder(new String[] { "PLAY scale=1.0", "PLAY scale=-4.0", "PLAY scale=1.0", "PLAY scale=4.0" });
	}

	@Test
	public void menuRightAfterTheStartShowsTheZapper() {
		printed.reset();
		// MENU straight after start is handled as the zapper's menu and must raise no exception.
		key(602);
		assertTrue(printed().contains("handle menu"));
		assertFalse(printed().contains("Exception"));
	}
}
