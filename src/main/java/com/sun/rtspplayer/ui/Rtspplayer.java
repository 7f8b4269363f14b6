package com.sun.rtspplayer.ui;

import com.sun.media.Log;
import com.sun.media.rtsptoolbox.EOSListener;
import com.sun.media.rtsptoolbox.RTSPSessionInterface;
import com.sun.media.rtsptoolbox.RTSPToolbox;
import com.sun.media.rtsptoolbox.RtspSessionListener;
import com.sun.media.rtsptoolbox.RtspSessionListenerEndOfStreamEvent;
import com.sun.media.rtsptoolbox.RtspSessionListenerEvent;
import com.sun.media.rtsptoolbox.RtspSessionListenerRedirectEvent;
import com.sun.media.util.Tuner;
import com.sun.rtspplayer.metadata.Channel;
import com.sun.rtspplayer.metadata.Title;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Properties;
import java.util.Random;

import sun.misc.ThreadControl;

/** 
 * This is the core IPTV service.
 * It does initialization of the rtsp connection, displays the channels,  it handles remote keys
 */
public class Rtspplayer extends Frame implements KeyListener, EOSListener, RtspSessionListener {
	/**
	 * Contains the OSD panels 
	 */
	OSD osd = null;

	/**
	 * Holds the streaming control backend
	 */
	Tuner tuner = null;

	/**
	 * Contains the channel lineups
	 */
	Channel[] channels;

	/**
	 * Holds a reference to the rtsp connection session
	 */
	RTSPSessionInterface rtsp = null;

	/**
	 * The current channel currently active
	 */
	int current = -1;

	/**
	 * The destination where to stream
	 */
	String destination = null;

	/**
	 * The port number
	 */
	String client_port = null;

	/**
	 * Holds the eos catcher thread
	 */
	EOSCatcher eoscatcher = null;

	/**
	 * This is the end of stream delivery object
	 */
	Object eos = null;

	/**
	 * A flag weither there is a StreamStar available or not 
	 */
	boolean streamstaravailable = false;

	/**
	 * A flag used to do a dynamic content change instead of an rtsp setup when changing a title
	 */
	boolean fastchannelchange = false;

	/**
	 * A flag to enable the poster mode in the UI
	 */
	boolean allowpostermode = false;

	/**
	 * Is the stream paused
	 */
	boolean paused = false;

	/**
	 * used to keep track of the last time the user put change channel
	 */
	long lasttime = 0;

	/**
	 * used to keep track of the last time the user did a skip
	 */
	long lastSkip = 0;

	/**
	 * holds all the configuration parameters from the etc/rtspplayer.properties file
	 */
	Properties p = new Properties();

	/**
	 * the speed multiplier to use when rewinding
	 */
	static final float BW = -4;

	/**
	 * the speed multiplier to use when fast forwarding
	 */
	static final float FF = 4;

	private static Log log = Log.create();

	private float trickPlaySpeed = 1;

	/**
	 * Holds a reference to the current active title 
	 */
	Title currentTitle;

	// remote control key codes
	private final int K_POWER = 409;
	private final int K_MUTE = 449;
	private final int K_RETURN = 601;
	private final int K_MENU = 602;
	private final int K_PLAY = 415;
	private final int K_STOP = 413;
	private final int K_PAUSE = 19;
	private final int K_INFO = 457;
	private final int K_FR = 412;
	private final int K_FF = 417;

	// debugging keyboard key codes
	private final int K_KB_TEARDOWN = 112;
	private final int K_KB_PLAY_TWICE_SPEED = 113;
	private final int K_KB_JUMP_X_SEC = 114;
	private final int K_KB_PAUSE = 115;
	private final int K_KB_PLAY_RESUME = 116;
	private final int K_KB_POSITION = 117;
	private final int K_KB_PING_SERVER = 118;
	private final int K_KB_ANNOUNCE = 119;
	private final int K_KB_OPTIONS = 120;
	private final int K_KB_RECORD = 121;
	private final int K_KB_SET_PARAMETER = 122;
	private final int K_KB_INFO = 73;

	/**
	 * Constructor. Sets the window title and size
	 *
	 */
	public Rtspplayer() {
		setTitle("Rtspplayer");

		// dump system properties
		Properties system = System.getProperties();

		log.log(2, " os.name: " + system.getProperty("os.name"));
		log.log(2, " os.arch: " + system.getProperty("os.arch"));
		log.log(2, " os.version: " + system.getProperty("os.version"));

		// set the frame to fullscreen size
		setSize(Toolkit.getDefaultToolkit().getScreenSize());

		// set the frame layout
		setLayout(new BorderLayout());

		// a set-top box's frame has no decorations, and only an undecorated frame can be transparent
		setUndecorated(true);

		// use a transparent background
		Color c = new Color(0, 0, 0, 0);
		setBackground(c);

		setVisible(true);

		// construct our user interface for the OSD
		osd = new OSD();
		add(osd, 0);
		osd.displayStatus("Welcome to Rtspplayer");
		// The OSD is added after the frame is already visible, so validate() is needed to lay it
		// out.
		validate();

		// attach a tuner backend (the class that holds the mediaplayer) to the frame
		tuner = new Tuner(this, true);
	}

	/**
	 * Loads the channel definition files and setups the rtsp session connection
	 *
	 */
	public void init() throws Exception {
		// load the channels data
		osd.displayStatus("Loading channels data");
		log.log(2, "Loading channels");
		channels = Channel.load();

		// try to load the client port from the etc/rtspplayer.properties
		log.log(2, " init:");
		Channel.fillProperties(p, "etc/rtspplayer");
		client_port = p.getProperty("stream.client_port");
		if (client_port == null) {
			// if not found generate a temparary one
			client_port = Integer.toString(6666 + (int) (Math.random() * 10000));
		}

		log.log(2, " destination is : " + destination + ":" + client_port);

		// check to see it there is a streamstar available or not
		// enable or disable related components
		fastchannelchange = "true".equals(p.getProperty("streamstar.dynamiccontentchange"));
		allowpostermode = "true".equals(p.getProperty("menu.allowpostermode"));
		streamstaravailable = "true".equals(p.getProperty("streamstar.available"));

		// create a new rtspsession object refered by rtsp
		rtsp = RTSPToolbox.createRtspSession();
		// register ourself as a session event listener
		rtsp.addRtspSessionListener(this);

		// disable mediaplayer and rtsp session if no streamstar available
		if (!streamstaravailable) {
			tuner.disable();
			rtsp.disable();
		}

		// setup the rtsp connection keepalive delay
		rtsp.setKeepAliveDelay(new Integer(p.getProperty("streamstar.keepalivedelay")));

		// setup and start our eos catcher thread
		eos = new Object();
		eoscatcher = new EOSCatcher();
		eoscatcher.start();

		// add a key listener
		addKeyListener(this);

		// load the logos into memory
		osd.loadLogos(channels);
		
		if (allowpostermode){
			osd.loadAllPosters();
		}
	}

	/**
	 * The part of the application where things start happening.
	 * tuned to channel 1 and wait for user input
	 *
	 */
	public void start() throws Exception {
		current = 0; // no channel yet, so that go(1) does the change
		go(1);
	}

	/**
	 * Does a channel change
	 */
	public void tune(String url) {
		log.log(2, " tune to: " + url);
		tuner.tune(url);
	}

	/**
	 * Handles the channel change request, top level
	 */
	public void go(int current) throws Exception {

		// make sure we can not use remote to change channels too fast
		long now = System.currentTimeMillis();
		// check if diff is less than timer
		if (now - lasttime < 4 * 1000) {
			// prevent user from going too fast
			osd.displayStatus("Loading...");
			log.log(2, "User is switching channels too fast");
			return;
		} else {
			// set time to now
			lasttime = now;
		}

		// check if new channel is not same as current
		log.log(2, " go: from current=" + this.current + ", to=" + current);
		if (this.current == current) {
			return;
		}

		// check if the current program you are watching is virtual
		// if yes tear the rtsp session down and stop the mediaplayer backend
		if ((this.current > 0) && (channels[this.current - 1].virtual)) {
			log.log(2, " channel type is virtual, stopping it");
			tuner.stop();
			rtsp.teardown();
		}

		// changes our current data to reflect the users choice
		this.current = current;

		// we display the new channel data onto the osd
		osd.displayChannelName("" + this.current + " " + channels[this.current - 1].name);
		osd.zapper.display(this.current - 1);

		// check what kind of channel is selected (virtual or not)
		if (!channels[this.current - 1].virtual) {
			// regular stream
			log.log(2, " tuning to " + channels[this.current - 1].url);
			tune(channels[this.current - 1].url);
		} else {
			// vitual stream
			// get the current title
			Title title = channels[this.current - 1].getCurrentTitle();
			// if title not found, we start the vod from the beginning
			if (title == null) {
				title = channels[this.current - 1].getNextTitle();
				if (title == null) {
					osd.displayTitleName("No titles in this channel");
					return;
				} else {
					osd.displayChannelName("" + this.current + " " + channels[this.current - 1].name);
				}
			}

			// prepare to resume from last paused position (if any)
			int resumeNPT = (int) title.startnpt;

			// paused is per channel and is set by pause() and stopp(). title.position is the value
			// they stored.
			if (channels[this.current - 1].paused) {
				channels[this.current - 1].paused = false;
				// seek to paused position instead of startnpt
				resumeNPT = (int) title.position;
				log.log(2, " will resume from paused position=" + resumeNPT);

			} else {

				// grab the current media
				title = channels[this.current - 1].getCurrentTitle();
				if (title.duration == 0) {
					title.duration = rtsp.getDuration(title.url);
				}

				// grab the media start npt
				resumeNPT = (int) title.startnpt;

				// get the property to tell us weither we need to apply a random offset to the original npt
				String randomNPTOnChangeFlag = p.getProperty("streamstar.randomnptoffsetonchange");

				if ("true".equals(randomNPTOnChangeFlag)) {
					// we pick a random npt offset to pick up in the movie
					// a max of 10 sec before end
					resumeNPT += (int) (Math.random() * (title.duration - 10 - title.startnpt));
				}
			}

			log.log(2, " duration=" + title.duration + " " + title.url);

			// try to build and setup
			log.log(2, " rtsp setup " + title.url);
			Random rand = new Random();
			String options = "*";
			StringBuffer publicOptionsBuffer = new StringBuffer("");

			rtsp.Options(title.url, options, publicOptionsBuffer);

			// The port is offset by 0 to 49 per setup. For example, client_port "6666" gives 6666
			// to 6715. A non-numeric stream.client_port throws NumberFormatException here.
			int ret = rtsp.setup(title.url, "client_port=" + (Integer.parseInt(client_port) + rand.nextInt(50)), "RAW/RAW/UDP;unicast;", null);
			
			log.log(2, "####### Setup returned " + ret);

			//set the title
			setCurrentTitle(title);

			// if response is ok
			if (ret >= 0) {
				log.log(2, " play at position=" + resumeNPT + " " + title.url);
				ret = rtsp.playAt(resumeNPT);
				// update osd
				osd.displayTitleName("Now playing: " + title.title);

				// The tuner receives the UDP address the session negotiated.
				tune("udp://" + rtsp.getDestinationIpAddress() + ":" + rtsp.getClientPort());

			} else {
				// setup has failed
				System.out.println("####### RTSP Setup failed for " + title.url);
				System.out.println("####### Check the rtspplayer.properties and titles.properties (or media is missing from the server?)\n\n");
				tuner.stop();
			}
		}
	}

	/**
	 * Used by external applications to tell us to restart what we are playing
	 *
	 */
	public void startover() {
		try {
			log.log(2, " startover catched");
			osd.displayStatus("<-");
			// if this channel is virtual, play the current title again from its start npt
			if (channels[current - 1].virtual) {
				osd.displayChannelName("" + current + " " + channels[current - 1].name);
				osd.displayTitleName("Now playing: " + channels[current - 1].getCurrentTitle().title);
				playAt((int) channels[current - 1].getCurrentTitle().startnpt);
				tuner.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Notification coming in from the rtsp connection
	 */
	public void notifySessionListener(RtspSessionListenerEvent e) {
		// check the event type to do the dispatch
		if (e instanceof RtspSessionListenerEndOfStreamEvent) {
			endofstream(e.getMessage());
		}
		if (e instanceof RtspSessionListenerRedirectEvent) {
			endofstream(e.getMessage());
		}
	}

	/**
	 * Wakes up the playback responder
	 *
	 */
	public void endofstream(String BOSorEOS) {
		log.log(2, " endofstream event catched, notifying eos thread " + BOSorEOS);
		synchronized (eos) {
			// atend is written under the eos lock just before notify(), so the catcher reads the
			// value for this wake-up. The catcher keeps the lock while handling an event and only
			// releases it inside wait(), so this block waits until the catcher is waiting again.
			// Any message other than "End-of-Stream", including a redirect message, leads to
			// _startofstream(). A null message throws here.
			eoscatcher.atend = BOSorEOS.equals("End-of-Stream");
			eos.notify();
		}
	}

	/**
	 * Logs a redirect notification
	 */
	public void redirectStream(String url) {
		log.log(2, " redirectStream event catched : " + url);
	}

	/**
	 * Handles eos overflows
	 *
	 */
	public void _endofstream() {
		System.out.println(" eos thread got waken up");
		tuner.stop();
		// skip() applies its 2-second throttle. Within 2 s of the last skip it returns without
		// starting a stream, and the tuner stays stopped from the line above.
		skip(-1);
	}

	/**
	 * Handles bos underflows
	 *
	 */
	public void _startofstream() {
		log.log(2, " eos thread got waken up");
		osd.displayStatus("|<");
		startover();
	}

	/**
	 * Does a skip to the movie at the specified position in the channel
	 *
	 * @param index is the position in the lineup
	 */
	public void skip(int index) {
		// make sure we can not use remote to change channels too fast
		long now = System.currentTimeMillis();
		// check if diff is less than timer
		if (now - lastSkip < 2 * 1000) {
			// prevent user from going too fast
			osd.displayStatus("X");
			log.log(2, "User is skiping programs too fast");
			return;
		} else {
			// set time to now
			lastSkip = now;
		}

		// teardown the streaming
		log.log(2, " tearing down and starting next stream idx " + index);
		try {
			// if virtual tv
			if (channels[current - 1].virtual) {

				// check if fastchange is activated or not
				// if not (default mode) then setup a new rtsp connection
				if (!("true".equals(p.getProperty("streamstar.dynamiccontentchange")))) {
					rtsp.teardown();
					tuner.stop();
					// on index -2 the tuner gets closed as well
					if (index == -2) {
						tuner.close();
					}
				}

				// Step 1: find movie
				String url = "";
				Title t = null;

				// index selected will hold the selected movie inside the channel
				// position relative to the lineup
				if (index > -1) {
					// case direct user selection
					// get the title from the lineup
					t = channels[current - 1].getTitle(index);
					if (t == null) {
						osd.displayTitleName("No titles in this channel");
						return;
					}
					// get the title's url
					url = t.url;
				} else if (index == -1) {
					// case of media skip when end of stream (or user just press ff)
					osd.displayStatus("->");

					t = channels[current - 1].getNextTitle();
					if (t == null) {
						osd.displayTitleName("No titles in this channel");
						return;
					}

					// get the current position in the channel
					osd.displayTitleName("" + (channels[current - 1].lineup.current + 1));
					url = t.url;
				} else if (index == -3) {
					// case of media skip when user press rewind
					osd.displayStatus("<-");

					// get the previous title in the channel
					t = channels[current - 1].getPreviousTitle();
					if (t == null) {
						osd.displayTitleName("No titles in this channel");
						return;
					}

					// get the current position in the channel
					osd.displayTitleName("" + (channels[current - 1].lineup.current + 1));
					url = t.url;
				}

				//set the title
				setCurrentTitle(t);

				// get the duration
				if (t.duration == 0) {
					t.duration = rtsp.getDuration(t.url);
				}

				// grab the media start npt
				int resumeNPT = (int) t.startnpt;

				// get the property to tell us weither we need to apply a random offset to the original npt
				String randomNPTOnSkipFlag = p.getProperty("streamstar.randomnptoffsetonskip");

				if ("true".equals(randomNPTOnSkipFlag)) {
					// we pick a random npt offset to pick up in the movie
					// a max of 10 sec before end
					resumeNPT += (int) (Math.random() * (t.duration - 10 - t.startnpt));
				}

				// check if fastchange is activated or not
				// not at this point, try to build and setup if not fastchange
				if (!"true".equals(p.getProperty("streamstar.dynamiccontentchange"))) {
					// The session's existing client port is reused. skip() restarts the tuner with
					// tuner.start() and does not re-tune, so the udp address set in go() must stay
					// valid.
					rtsp.setup(url, "client_port=" + rtsp.getClientPort());
				}

				rtsp.setUrl(url);

				// send play request at the correct position
				int ret = rtsp.playAt(resumeNPT);

				// if not dynamic content change, start the tuner
				if (!("true".equals(p.getProperty("streamstar.dynamiccontentchange")))) {
					// on index -2 the tuner stays stopped
					if (index == -2) {
						System.out.println("End of stream.");
						Thread.sleep(500);
					} else {
						tuner.start();
					}
				}

				// update osd
				osd.displayChannelName("" + current + " " + channels[current - 1].name);
				osd.displayTitleName("Now playing: " + channels[current - 1].getCurrentTitle().title);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the info key
	 */
	public void info() {
		log.log(2, " info screen");
		// The grid takes a 0-based channel index and the 0-based lineup position.
		osd.grid.display(current - 1, channels[current - 1].lineup.current);
	}

	/**
	 * Handles the OK key
	 */
	public void ok() {
		log.log(2, " handle ok");
		Toolkit.getDefaultToolkit().beep();
		osd.zapper.hide();
		osd.grid.display(current - 1, channels[current - 1].lineup.current);
		validate();
	}

	public void select() {
		// current is assigned without go(). No throttle, no teardown of the previous channel and
		// no tune happen here.
		current = osd.grid.getSelectedChannel();
		skip(osd.grid.getSelectedTitle());
	}

	/**
	 * Handles the MENU key. Pops up the zapper
	 */
	public void menu() {
		log.log(2, " handle menu");
		Toolkit.getDefaultToolkit().beep();
		osd.grid.hide();

		// Invoke the zapper
		osd.displayChannelName("" + current + " " + channels[current - 1].name);
		Title t = channels[current - 1].getCurrentTitle();

		if (t == null) {
			t = channels[current - 1].getNextTitle();
			if (t == null) {
				osd.displayTitleName("No titles in this channel");
				osd.zapper.display(current - 1);
				validate();
				return;
			} else {
				osd.displayChannelName("" + current + " " + channels[current - 1].name);
			}
		}

		osd.displayTitleName("Now playing: " + t.title);
		osd.zapper.display(current - 1);
		validate();
	}

	/**
	 * Handes the pause key. It tries to pause a stream and then
	 * grabs the position data to store it so that we can resume
	 * from the same spot later
	 */
	public void pause() {
		log.log(2, " pause");
		osd.displayStatus("||");
		if (channels[current - 1].virtual) {
			rtsp.pause();
			// The position is kept on the title so that go() can resume from it when this channel
			// is selected again.
			channels[current - 1].getCurrentTitle().position = rtsp.getPosition();
			channels[current - 1].paused = true;
		}
	}

	/**
	 * Handles the play key, starts a stopped stream
	 */
	public void play() {
		log.log(2, " play");
		osd.displayStatus(">");
		if (channels[current - 1].virtual) {
			channels[current - 1].paused = false;
			rtsp.play();
		}
	}
	
	/**
	 * Plays the current stream from the given position
	 */
	public void playAt(int position) {
		log.log(2, " play at position=" + position);
		if (channels[current - 1].virtual) {
			channels[current - 1].paused = false;
			rtsp.playAt(position);
		}
	}

	/**
	 * Handles the stop key. It stops a stream and then goes to the start of the stream
	 * and pause.
	 */
	public void stopp() {
		log.log(2, " stop");
		if (channels[current - 1].virtual) {
			// Seeking to startnpt before pausing leaves the session paused at the title's start.
			rtsp.playAt((int) channels[current - 1].getCurrentTitle().startnpt);
			channels[current - 1].paused = true;
			rtsp.pause();
			channels[current - 1].getCurrentTitle().position = rtsp.getPosition();
		}
	}

	/**
	 * Handles trick play at the given speed multiplier
	 */
	public void trickplay(float nbtimes) throws Exception {
		log.log(2, " trickplay: " + nbtimes);

		// Example: speed 4 shows "4.0X >>" and -4 shows "-4.0X << ".
		if (nbtimes == 1) {
			osd.displayStatus("1X >");
		} else {
			osd.displayStatus((nbtimes > 0) ? nbtimes + "X >>" : nbtimes + "X << ");
		}

		if (channels[current - 1].virtual) {
			rtsp.play(nbtimes);
		}
	}

	/**
	 * Returns the title last set by go() or skip(), not the channel's current title. It is null
	 * until a virtual title has been set up, so the debug keys that use it throw and land in
	 * keyPressed's catch.
	 */
	private Title getCurrentTitle() {
		return currentTitle;
	}

	private void setCurrentTitle(Title title) {
		this.currentTitle = title;
	}

	/**
	 * Handles application exit
	 */
	public void exit(KeyEvent e) {
		log.log(2, " exiting");
		osd.displayStatus("Exiting");
		// The guard lets exit run before start(), while current is still -1.
		if ((current > 0) && (channels[current - 1].virtual)) {
			log.log(2, " channel type is virtual, stopping it");
			tuner.stop();
			rtsp.teardown();
		}
		tuner.close();
		System.exit(0);
	}

	/**
	 * Level zero of command control goes here
	 */
	public void keyPressed(KeyEvent e) {
		log.log(2, " received keyevent: " + e);
		System.out.println(" received keyevent: " + e);
		// number starts from the current channel for the UP/DOWN wrap logic.
		int number = current;

		log.log(2, "keycode: " + e.getKeyCode());

		try {
			// main keyevent loop
			switch (e.getKeyCode()) {

			// Channel numbers wrap around. With 5 channels, UP on 1 goes to 5 and DOWN on 5 goes
			// to 1.
			case KeyEvent.VK_UP:
				if (!osd.chooserMode) {
					number--;
					if (number < 1) {
						number = channels.length;
					}
					go(number);
				}
				break;

			case KeyEvent.VK_DOWN:
				if (!osd.chooserMode) {
					number++;
					if (number > channels.length) {
						number = 1;
					}
					go(number);
				}
				break;

			case KeyEvent.VK_LEFT:
				if (!osd.chooserMode) {
					skip(-3);
				} else {
					osd.chooser.scroll(-1);
				}
				break;

			case KeyEvent.VK_RIGHT:
				if (!osd.chooserMode) {
					skip(-1);
				} else {
					osd.chooser.scroll(1);
				}
				break;

			// main handle remote buttons
			
			case KeyEvent.VK_5:
			case KeyEvent.VK_6:
			case KeyEvent.VK_7:
			case KeyEvent.VK_8:
			case KeyEvent.VK_9:
				// handle the digit key as a channel number
				number = e.getKeyCode() - KeyEvent.VK_0;
				if ((number >= 1) && (number <= channels.length)) {
					go(number);
				}
				break;

			case KeyEvent.VK_ENTER:
				if (channels[current - 1].virtual) {
					if (!osd.chooserMode) {
						ok();
					} else {
						osd.zapper.hide();
						osd.grid.hide();
						// A skip is only issued when the grid selection differs from the playing
						// lineup position.
						if (channels[current - 1].lineup.current != osd.grid.selectedProgram)
							skip(osd.grid.selectedProgram);
					}
				}
				break;

			//Handle remote buttons
			case K_RETURN:
			case K_MENU:
				menu();
				break;

			case K_STOP:
				paused = true;
				stopp();
				break;

			case K_PAUSE:
				paused = true;
				pause();
				break;

			case K_POWER:
				rtsp.teardown();
				Thread.sleep(100);
				exit(e);
				break;

			case KeyEvent.VK_ESCAPE:
				exit(e);
				break;

			case K_INFO:
				info();
				break;

			case K_FR:
				// At 1x or while rewinding, this sets -4, so repeated presses stay at -4. From
				// fast forward it returns to 1x.
				if (trickPlaySpeed <= 1.0) {
					//rewind 4x
					trickPlaySpeed = BW;
				} else {
					trickPlaySpeed = 1;
				}
				trickplay(trickPlaySpeed);
				break;

			case K_FF:
				// While playing forward, this sets 4, so repeated presses stay at 4. From rewind
				// it returns to 1x.
				if (trickPlaySpeed > 0) {
					//fast forward 4x
					trickPlaySpeed = FF;
				} else {
					trickPlaySpeed = 1;
				}
				trickplay(trickPlaySpeed);
				break;

			case K_PLAY:
				if ((paused) || (trickPlaySpeed != 1)) {
					//unpause if it was paused or in trick play
					paused = false;
					trickPlaySpeed = 1;
					play();
				}
				break;

			//handle internal keys (debugging)
			case KeyEvent.VK_P:
				log.log(2, " awt pack");
				this.pack();
				break;

			case KeyEvent.VK_R:
				log.log(2, " awt repaint");
				this.repaint();
				break;

			case KeyEvent.VK_S:
				log.log(2, " awt show");
				this.show();
				break;

			case KeyEvent.VK_V:
				log.log(2, " awt validate");
				this.validate();
				break;

			case KeyEvent.VK_1:
				int l = rtsp.play();
				log.log(2, "rtsp.play returned :" + l);
				break;

			case KeyEvent.VK_2:
				l = rtsp.play(2.0F);
				log.log(2, "rtsp.play at 2x :" + l);
				break;

			case KeyEvent.VK_3:
				l = rtsp.play("90-100");
				log.log(2, "rtsp.play(50) returned :" + l);
				break;

			case KeyEvent.VK_4:
				info();
				break;

			case KeyEvent.VK_I:
				info();
				break;

			// debugging keys F1 to F11
			case K_KB_TEARDOWN:
				int ln = rtsp.teardown();
				log.log(2, "rtsp.teardown returned :" + ln);
				break;

			case K_KB_PLAY_TWICE_SPEED:
				ln = rtsp.play(2.0F);
				log.log(2, "rtsp.play(2.0) returned :" + ln);
				break;

			case K_KB_JUMP_X_SEC:
				ln = rtsp.play("90-100");
				log.log(2, "rtsp.play(50) returned :" + ln);
				break;
			case K_KB_PAUSE:
				tuner.pause();
				ln = rtsp.pause();
				log.log(2, "rtsp.pause returned :" + ln);
				break;

			case K_KB_PLAY_RESUME:
				tuner.play();
				ln = rtsp.play();
				log.log(2, "rtsp.play returned :" + ln);
				break;

			case K_KB_POSITION: {
				StringBuffer myBuffer = new StringBuffer();
				ln = rtsp.getParameter("position", myBuffer);
				log.log(2, "rtsp.getPosition returned " + ln + " position :" + myBuffer.toString());
			}
				break;

			case K_KB_PING_SERVER:
				ln = rtsp.pingServer("");
				log.log(2, "rtsp.pingServer returned " + ln);
				break;

			case K_KB_ANNOUNCE:
				ln = rtsp.Announce(getCurrentTitle().url, null, null);
				log.log(2, "rtsp.Announce returned " + ln);
				break;

			case K_KB_OPTIONS: {
				StringBuffer myBuffer = new StringBuffer();
				ln = rtsp.Options(getCurrentTitle().url, myBuffer);
				log.log(2, "rtsp.Options returned " + ln + "options= " + myBuffer.toString());
			}
				break;

			case K_KB_RECORD: {
				StringBuffer myBuffer = new StringBuffer();
				ln = rtsp.Record("Conference:203.0.113.8/conf1", null, myBuffer);
				log.log(2, "rtsp.Record returned " + ln + "record= " + myBuffer.toString());
			}
				break;

			case K_KB_SET_PARAMETER: {
				String param[] = { "param1", "param2" };
				String value[] = { "12", "34" };
				ln = rtsp.setParameter(getCurrentTitle().url, param, value);
				log.log(2, "rtsp.setParameter returned " + ln);
			}
				break;

			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Starts the Rtspplayer
	 */
	public static void main(String args[]) {
		try {
			Rtspplayer m = new Rtspplayer();
			// An exception from init() skips start(), and the exception is only printed.
			m.init();
			m.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void finalize() throws Throwable {
		ThreadControl.stop(eoscatcher);
	}

	/**
	 * A class to catch end of stream events from the dynamic streaming feature.
	 */
	public class EOSCatcher extends Thread {
		/**
		 * Used to inform the EOS catcher thread what kind of event occured (eos or sos)
		 */
		public boolean atend = false;

		public EOSCatcher() {
			super("EOSCatcher");
			// icount is static, so it counts every catcher created in the process.
			icount++;
			log.log(2, " Starting EOS catcher instance #" + icount);
		}

		public void run() {
			try {
				while (true) {
					// Handlers run on this thread, not the AWT event thread.
					synchronized (eos) {
						System.out.println("EOS Thread Running!");
						// wait() releases eos. Each handler then runs with eos held, so
						// endofstream() callers block until the handler returns.
						eos.wait();
						if (atend) {
							_endofstream();
						} else {
							_startofstream();
						}
					}
				}
			} catch (Exception e) {
				// An exception escaping a handler ends the loop, and no later end-of-stream event
				// is handled.
				e.printStackTrace();
			}
		}
	}

	public static int icount = 0;
}
