/*
 * Checks the command strings SegmentationCommands builds: start with no last title gives a start
 * url, start with one gives a segment url carrying lastTitle, stop carries the given title, and
 * delete and check hand back their argument. A null argument to any of the four must throw with
 * one shared message.
 */
package com.sun.rtspplayer.connectors;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SegmentationCommandsTest {

	@Test
	public void buildsTheStartSegmentAndStopCommands() throws Exception {
		assertEquals("udp://localhost:5000/start?time=local.sdp", SegmentationCommands.start("archive", null, "localhost:5000", "local.sdp"));
		assertEquals("udp://localhost:5000/segment?lastTitle=news&time=local.sdp",
				SegmentationCommands.start("archive", "news", "localhost:5000", "local.sdp"));
		assertEquals("udp://localhost:5000/stop?lastTitle=archive&time=local.sdp", SegmentationCommands.stop("archive", "localhost:5000", "local.sdp"));
		assertEquals("news", SegmentationCommands.delete("news"));
		assertEquals("news", SegmentationCommands.check("news"));
	}

	/**
	 * Checks the shared message and returns 1, so each caught refusal adds one to the caller's
	 * count.
	 */
	int refused(Exception e) {
		assertEquals("Invalid segmentation argument", e.getMessage());
		return 1;
	}

	@Test
	public void aNullArgumentIsInvalid() {
		int refused = 0;
		try {
			SegmentationCommands.start("archive", "news", null, "local.sdp");
		} catch (Exception e) {
			refused += refused(e);
		}
		try {
			SegmentationCommands.stop(null, "localhost:5000", "local.sdp");
		} catch (Exception e) {
			refused += refused(e);
		}
		try {
			SegmentationCommands.delete(null);
		} catch (Exception e) {
			refused += refused(e);
		}
		try {
			SegmentationCommands.check(null);
		} catch (Exception e) {
			refused += refused(e);
		}
		// A call that returned instead of throwing skips its catch, so the total falls short of 4.
		assertEquals(4, refused);
	}
}
