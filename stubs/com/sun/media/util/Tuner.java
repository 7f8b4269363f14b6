/*
 * Plain stand-in for the set-top box's media player backend (com.sun.media.util.Tuner): it
 * plays nothing. It keeps the url it was last tuned to and prints each call with that url;
 * after disable() it prints that once and ignores the calls.
 */
package com.sun.media.util;

import java.awt.Component;

public class Tuner {

	String url = null;

	boolean disabled = false;

	public Tuner(Component frame, boolean fullscreen) {
	}

	public void tune(String url) {
		if (!disabled) {
			this.url = url;
		}
		print("tune");
	}

	public void start() {
		print("start");
	}

	public void stop() {
		print("stop");
	}

	public void pause() {
		print("pause");
	}

	public void play() {
		print("play");
	}

	public void close() {
		print("close");
	}

	public void disable() {
		print("disable");
		disabled = true;
	}

	void print(String call) {
		if (!disabled) {
			System.out.println("Tuner: " + call + " " + url);
		}
	}
}
