/*
 * Stand-in for the RTSP toolbox's session together with the StreamStar video server behind it,
 * in process and with no sockets. Its catalogue is stubs/streamstar.properties: asset name =
 * duration in seconds, the asset of an url being its path after rtsp://host[:port]/. It keeps
 * one session, works out the position from the clock and the speed, prints each request, and
 * sends the server's stream notices: End-of-Stream when a forward play reaches its end,
 * Beginning-of-Stream when a rewind reaches 0.
 */
package com.sun.media.rtsptoolbox;

import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class RTSPSession implements RTSPSessionInterface {

	Properties catalogue = new Properties();

	Vector listeners = new Vector();

	Hashtable parameters = new Hashtable();

	Timer timer = new Timer("StreamStar", true);

	/**
	 * The pending stream notice; each play, playAt, pause, setUrl and teardown replaces it
	 */
	TimerTask notice = null;

	boolean disabled = false;

	Integer keepAliveDelay = null;

	/**
	 * The session's url; null while no session is set up
	 */
	String url = null;

	int clientPort = -1;

	String destination = null;

	/**
	 * Seconds: the asset's duration, where the play ends, and the position at the time 'since'
	 */
	long duration, end;

	double position;

	long since;

	float speed = 1;

	boolean playing = false;

	public RTSPSession() {
		try {
			FileInputStream in = new FileInputStream("stubs/streamstar.properties");
			catalogue.load(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The catalogue's duration of the url's asset, -1 for an asset it doesn't hold
	 */
	long lookup(String url) {
		String asset = url.substring(url.indexOf('/', url.indexOf("//") + 2) + 1);
		String seconds = catalogue.getProperty(asset);
		return (seconds == null) ? -1 : Long.parseLong(seconds.trim());
	}

	int answer(String request, int ret) {
		System.out.println("StreamStar: " + request + " -> " + ret);
		return ret;
	}

	boolean ready() {
		return !disabled && url != null;
	}

	double current() {
		double p = position;
		if (playing) {
			p += (System.currentTimeMillis() - since) / 1000.0 * speed;
		}
		return Math.max(0, Math.min(duration, p));
	}

	/**
	 * Replaces the pending notice with one for the play as it now stands, from a position
	 * taken now
	 */
	void schedule() {
		if (notice != null) {
			notice.cancel();
		}
		notice = null;
		since = System.currentTimeMillis();
		if (!ready() || !playing || speed == 0) {
			return;
		}
		double seconds = ((speed > 0) ? end - position : position) / Math.abs(speed);
		final String message = (speed > 0) ? "End-of-Stream" : "Beginning-of-Stream";
		notice = new TimerTask() {
			public void run() {
				deliver(this, message);
			}
		};
		timer.schedule(notice, Math.max(0, (long) (seconds * 1000)));
	}

	/**
	 * Runs on the timer's thread; calls the listeners without holding the session
	 */
	void deliver(TimerTask task, String message) {
		Object[] targets;
		synchronized (this) {
			if (task != notice) {
				return;
			}
			position = current();
			playing = false;
			notice = null;
			targets = listeners.toArray();
		}
		System.out.println("StreamStar: " + message);
		for (int i = 0; i < targets.length; i++) {
			((RtspSessionListener) targets[i]).notifySessionListener(new RtspSessionListenerEndOfStreamEvent(message));
		}
	}

	int startPlay(String request, double from, long to, float speed) {
		if (!ready()) {
			return answer(request, -1);
		}
		position = Math.max(0, Math.min(duration, from));
		end = Math.min(duration, to);
		this.speed = speed;
		playing = true;
		schedule();
		return answer(request, 0);
	}

	public synchronized void addRtspSessionListener(RtspSessionListener listener) {
		if (!disabled) {
			listeners.add(listener);
		}
	}

	public synchronized void disable() {
		disabled = true;
		System.out.println("StreamStar: session disabled");
	}

	public synchronized void setKeepAliveDelay(Integer delay) {
		if (!disabled) {
			keepAliveDelay = delay;
		}
	}

	public synchronized long getDuration(String url) {
		return disabled ? -1 : lookup(url);
	}

	public synchronized int Options(String url, String options, StringBuffer publicOptions) {
		if (disabled) {
			return answer("OPTIONS " + url, -1);
		}
		publicOptions.append("OPTIONS, SETUP, PLAY, PAUSE, TEARDOWN, GET_PARAMETER, SET_PARAMETER, ANNOUNCE");
		return answer("OPTIONS " + url, 0);
	}

	public int Options(String url, StringBuffer publicOptions) {
		return Options(url, "*", publicOptions);
	}

	public synchronized int setup(String url, String clientPort, String transport, String destination) {
		String request = "SETUP " + url + " " + clientPort;
		long seconds = lookup(url);
		if (disabled || seconds < 0) {
			return answer(request, -1);
		}
		this.url = url;
		duration = end = seconds;
		this.clientPort = Integer.parseInt(clientPort.substring(clientPort.indexOf('=') + 1).trim());
		this.destination = (destination == null) ? "127.0.0.1" : destination;
		position = 0;
		playing = false;
		schedule();
		return answer(request, 0);
	}

	public int setup(String url, String clientPort) {
		return setup(url, clientPort, null, null);
	}

	public synchronized int setUrl(String url) {
		long seconds = lookup(url);
		if (!ready() || seconds < 0) {
			return answer("SET URL " + url, -1);
		}
		this.url = url;
		duration = end = seconds;
		position = 0;
		schedule();
		return answer("SET URL " + url, 0);
	}

	public synchronized int playAt(int npt) {
		return startPlay("PLAY npt=" + npt + "-", npt, duration, 1);
	}

	public synchronized int play() {
		return startPlay("PLAY", current(), end, 1);
	}

	public synchronized int play(float speed) {
		return startPlay("PLAY scale=" + speed, current(), end, speed);
	}

	public synchronized int play(String range) {
		int dash = range.indexOf('-');
		long to = (dash + 1 < range.length()) ? Long.parseLong(range.substring(dash + 1).trim()) : duration;
		return startPlay("PLAY npt=" + range, Long.parseLong(range.substring(0, dash).trim()), to, 1);
	}

	public synchronized int pause() {
		if (!ready()) {
			return answer("PAUSE", -1);
		}
		position = current();
		playing = false;
		schedule();
		return answer("PAUSE at " + (long) position, 0);
	}

	public synchronized int teardown() {
		if (!ready()) {
			return answer("TEARDOWN", -1);
		}
		url = null;
		playing = false;
		schedule();
		return answer("TEARDOWN", 0);
	}

	public synchronized long getPosition() {
		return ready() ? (long) current() : -1;
	}

	public synchronized int getClientPort() {
		return disabled ? -1 : clientPort;
	}

	public synchronized String getDestinationIpAddress() {
		return disabled ? null : destination;
	}

	public synchronized int getParameter(String name, StringBuffer value) {
		if (ready() && "position".equals(name)) {
			value.append((long) current());
		} else if (!disabled && parameters.containsKey(name)) {
			value.append(parameters.get(name));
		} else {
			return answer("GET_PARAMETER " + name, -1);
		}
		return answer("GET_PARAMETER " + name, 0);
	}

	public synchronized int setParameter(String url, String[] names, String[] values) {
		if (disabled) {
			return answer("SET_PARAMETER " + url, -1);
		}
		for (int i = 0; i < names.length; i++) {
			parameters.put(names[i], values[i]);
		}
		return answer("SET_PARAMETER " + url, 0);
	}

	public synchronized int pingServer(String host) {
		return answer("PING " + host, disabled ? -1 : 0);
	}

	public synchronized int Announce(String url, String sdp, StringBuffer answer) {
		return answer("ANNOUNCE " + url, (disabled || lookup(url) < 0) ? -1 : 0);
	}

	public synchronized int Record(String url, String sdp, StringBuffer answer) {
		// a video-on-demand server does not record
		return answer("RECORD " + url, -1);
	}
}
