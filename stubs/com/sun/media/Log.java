/*
 * Stand-in for the set-top box platform's logger (com.sun.media.Log), which this checkout
 * does not have: it prints each message on standard output.
 */
package com.sun.media;

public class Log {

	public static Log create() {
		return new Log();
	}

	public void log(int level, String message) {
		System.out.println("[" + level + "]" + message);
	}
}
