/*
 * Plain stand-in for the set-top box's remote control, a device. It starts the player through
 * Rtspplayer.main, then reads standard input a line at a time. A line names a key: one of the
 * remote's own (POWER, REWIND, STOP, PLAY, FASTFWD, INFO, RETURN, MENU, PAUSE) or any
 * KeyEvent.VK_ name without its prefix (UP, DOWN, LEFT, RIGHT, ENTER, ESCAPE, 9, I, F1 ...).
 * Each key is posted to the player's frame as a KEY_PRESSED KeyEvent on the AWT event queue.
 */
package com.sun.media.util;

import com.sun.rtspplayer.ui.Rtspplayer;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;

public class RemoteControl {

	static final String[] REMOTE_KEYS = { "POWER", "REWIND", "STOP", "PLAY", "FASTFWD", "INFO", "RETURN", "MENU", "PAUSE" };

	static final int[] REMOTE_CODES = { 409, 412, 413, 415, 417, 457, 601, 602, 19 };

	public static void main(String[] args) throws Exception {
		Rtspplayer.main(args);
		Frame player = null;
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++) {
			if (frames[i] instanceof Rtspplayer) {
				player = frames[i];
			}
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			String name = line.trim().toUpperCase();
			int code = keyCode(name);
			if (code < 0) {
				System.out.println("RemoteControl: no key named \"" + name + "\"");
				continue;
			}
			Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
					new KeyEvent(player, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
		}
	}

	static int keyCode(String name) {
		for (int i = 0; i < REMOTE_KEYS.length; i++) {
			if (REMOTE_KEYS[i].equals(name)) {
				return REMOTE_CODES[i];
			}
		}
		try {
			return KeyEvent.class.getField("VK_" + name).getInt(null);
		} catch (Exception e) {
			return -1;
		}
	}
}
