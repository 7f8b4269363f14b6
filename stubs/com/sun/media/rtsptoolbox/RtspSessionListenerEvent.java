/*
 * Stand-in for the set-top box's RTSP toolbox (com.sun.media.rtsptoolbox), which this checkout
 * does not have; see RTSPSession for the StreamStar server behind it.
 */
package com.sun.media.rtsptoolbox;

public class RtspSessionListenerEvent {

	String message;

	public RtspSessionListenerEvent(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
