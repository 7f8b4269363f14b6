/*
 * Stand-in for the set-top box's RTSP toolbox (com.sun.media.rtsptoolbox), which this checkout
 * does not have; see RTSPSession for the StreamStar server behind it.
 */
package com.sun.media.rtsptoolbox;

public class RTSPToolbox {

	public static RTSPSessionInterface createRtspSession() {
		return new RTSPSession();
	}
}
