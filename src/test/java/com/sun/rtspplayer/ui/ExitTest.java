package com.sun.rtspplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.junit.Test;

/**
 * Starts the program as the README does, through the remote control, and ends it from a virtual
 * channel with ESCAPE.
 */
public class ExitTest {

	@Test
	public void escapeTearsDownTheVirtualChannelClosesTheTunerAndEnds() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process program = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "com.sun.media.util.RemoteControl")
				.redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(program.getInputStream()));
		StringBuffer printed = new StringBuffer();
		String line;
		while ((line = out.readLine()) != null && !line.startsWith("Tuner: tune")) {
			printed.append(line).append('\n');
		}
		// a channel change is only taken 4 s after the last one
		Thread.sleep(4200);
		Writer keys = new OutputStreamWriter(program.getOutputStream());
		keys.write("DOWN\nESCAPE\n");
		keys.flush();
		while ((line = out.readLine()) != null) {
			printed.append(line).append('\n');
		}
		assertEquals(0, program.waitFor());
		String text = printed.toString();
		assertTrue(text, text.indexOf("TEARDOWN -> 0") > text.indexOf("Tuner: tune udp://127.0.0.1:"));
		assertTrue(text, text.indexOf("Tuner: close") > text.indexOf("TEARDOWN -> 0"));
	}
}
