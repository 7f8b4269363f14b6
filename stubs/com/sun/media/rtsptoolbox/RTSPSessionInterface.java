/*
 * Stand-in for the set-top box's RTSP toolbox (com.sun.media.rtsptoolbox), which this checkout
 * does not have; see RTSPSession for the StreamStar server behind it.
 */
package com.sun.media.rtsptoolbox;

public interface RTSPSessionInterface {

	void addRtspSessionListener(RtspSessionListener listener);

	void disable();

	void setKeepAliveDelay(Integer delay);

	long getDuration(String url);

	int Options(String url, String options, StringBuffer publicOptions);

	int Options(String url, StringBuffer publicOptions);

	int setup(String url, String clientPort, String transport, String destination);

	int setup(String url, String clientPort);

	int setUrl(String url);

	int playAt(int npt);

	int play();

	int play(float speed);

	int play(String range);

	int pause();

	int teardown();

	long getPosition();

	int getClientPort();

	String getDestinationIpAddress();

	int getParameter(String name, StringBuffer value);

	int setParameter(String url, String[] names, String[] values);

	int pingServer(String host);

	int Announce(String url, String sdp, StringBuffer answer);

	int Record(String url, String sdp, StringBuffer answer);
}
