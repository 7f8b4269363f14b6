package com.sun.rtspplayer.ui;

import com.sun.rtspplayer.metadata.Channel;
import com.sun.rtspplayer.metadata.Lineup;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.util.ArrayList;

/**
 * Description: This is the "On Screen Display" that handles drawing:
 * 1. channel and title names
 * 2. status line
 * 3. zapper channel list and menu banner
 * 4. poster chooser and grid
 *
 */

public class OSD extends Component {
    /**
     * Delay after a dim() before the menus are hidden; titles follow 2 seconds later.
     */
    final static int MENU_TIMEOUT = 5000; // time in millis to fade menus

    /**
     * Fully transparent. Drawn with SRC, it erases to transparency.
     */
    final static Color OSD_CLEAR    = new Color(0,0,0,0); // clear
    final static Color OSD_CHANNEL  = Color.WHITE;
    final static Color OSD_BG       = new Color(0, 38, 172);
    final static Color OSD_LOWLITE  = new Color(112,160,255); // light blue used for background
    final static Color OSD_MIDLITE  = new Color(192,192,224); // mid light blue
    final static Color OSD_HILITE   = new Color(255,255,255); // white used for highlights

    final static int MAX_POSTERS = 10;  //max posters visible in the chooser
    final static int MAX_LOGOS = 8; //max channel logos visible in the zapper

    final static int HD_X = 1920;
    final static int HD_Y = 1080;

    // use an alpha composite for the titles?
    boolean OSDAlphaBlended;
    // what default alpha level to use
    float OSDAlphaLevel;
    // wether to wait for the graphic card to finish rendering
    boolean OSDDoSyncs;


    // Are we doing the grid or the bottom bar?
    boolean chooserMode = false;

    // Images used when building the menus - the name will not change:
    Image posters[];
    // The logos used for the zapper display
    Image logos[];
    // The sprite image used for the menu graphic
    Image menu;
    // The select image out of the posters image array
    int selectedImageNum = 0;
    // This shifts all the images when we scroll off to the right
    int choosershift = 0;

    // used to keep track of channel number
    int channelindex = 0;
    // used to keep track of channel selection in grid
    int selectedrow = 0;
    // channel info and link to real posters in lineups
    Channel[] channels;

    // donot edit!
    OSD osd;

    // image tracker
    MediaTracker tracker;

    // Animation thread
    public static Animator animator;

    // Display objects - for the zapper & chooser
    Zapper zapper;
    Chooser chooser;

    // For the grid
    Grid grid;

    /**
     * Constructor.
     *
     */
    public OSD(boolean alphaBlended, float alphaLevel, boolean doSyncs) {

        OSDAlphaBlended = alphaBlended;
        OSDAlphaLevel = alphaLevel;
        OSDDoSyncs = doSyncs;

        // Inner classes use osd as the Graphics source and as the ImageObserver for drawImage and
        // getWidth.
        osd = this; // for ImageObserver

        // animator is static, so each OSD built replaces the thread that every instance notifies
        // and waits on.
        animator = new Animator();
        animator.start();

        tracker = new MediaTracker(this);

        // Zapper display class used during channel scrolling
        zapper = new Zapper();

        // Chooser display class used to show programs
        chooser = new Chooser();
        grid = new Grid();
    }

    /**
     * Constructor with default alpha level.
     *
     */
    public OSD(boolean alphaBlended, boolean doSyncs) {

        // Default alpha level 0.7.
        this(alphaBlended, 0.7f, doSyncs);
    }

    /**
     * Constructor with default alpha level and sync enabled.
     *
     */
    public OSD() {

        this(true, true);
    }

    /**
     * Overrides default update() to skip clearing the background
     *
     */
    public void update(Graphics g) {

        // Calls paint without clearing first. All OSD drawing goes directly through getGraphics.
        System.out.println("> osd update called");
        paint(g);
    }



    /**
     *
     * Paints OSD into given graphics context
     *
     */
    public void paint(Graphics g) {
    }

    /**
     * Displays the channel name.
     */
    public void displayChannelName(String name) {
        displayChannelName(name, false);
    }

    /**
     * Displays the channel name, even in chooser mode if forced.
     */
    public void displayChannelName(String name, boolean force) {
        // At 1080 the channel line has FONTSIZE 64 and BASELINE 54 + 67 = 121. The title line has
        // FONTSIZE 54 and BASELINE 188.
        displayTitle(name, 1, 24, force);
    }

    public void displayTitleName(String name) {
        displayTitle(name, 2, 20, false);
    }

    /**
     * Displays a status line in green.
     */
    public void displayStatus(String indicator) {
        //remove underscores
        String name = indicator.replace('_', ' ');

        // Use screen as bounds
        Dimension d = this.getSize();
        Graphics2D g2 = (Graphics2D) this.getGraphics();
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        // At 1080: FONTSIZE 54, BORDER 162, BASELINE 162 + 756 + 15 + 70 = 1003. The cleared band
        // spans 949..1057.
        int FONTSIZE = d.height * 20 / 400;
        int STARTX = d.width / 20;
        int BORDER = (int)(d.height*0.15);
        int BASELINE = BORDER + (d.height-2*BORDER) + d.height/72 + (int)(1.3*FONTSIZE);

        // SRC makes the transparent fill replace the old status text; under SRC_OVER a fully clear
        // colour would leave it untouched.
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
        g2.setColor(OSD_CLEAR);
        g2.fillRect(0, BASELINE - FONTSIZE, d.width, FONTSIZE*2);
        g2.setFont(new Font("SansSerif", Font.BOLD, FONTSIZE));
        g2.setColor(Color.GREEN);
        g2.drawString(name, STARTX, BASELINE);

        toolkit.sync();
        g2.dispose();
    }

    private void displayTitle(String title, int lineselect, int titlesize, boolean force) {
        //remove underscores...
        String name = title.replace('_', ' ');

        // Use screen as bounds
        Dimension d = this.getSize();
        Graphics2D g = (Graphics2D) this.getGraphics();
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        int FONTSIZE = d.height * titlesize / 400;
        int STARTX = d.width / 20;
        int BASELINE = d.height/20 +(lineselect*(d.height/16));

        // In chooser mode titles are drawn only when forced.
        if(force || !chooserMode) {
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
            g.setColor(OSD_CLEAR);
            // At 1080 lines the channel line clears 57..249, which also covers the title baseline
            // at 188, so setting the channel name wipes the title line as well. Set the channel
            // before the title, as titlehide does.
            g.fillRect(0, BASELINE - FONTSIZE, d.width, FONTSIZE*3);
            g.setFont(new Font("SansSerif", Font.BOLD, FONTSIZE));

            // The clear above stays SRC; only the text itself is alpha blended.
            if (OSDAlphaBlended) {
                    g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, OSDAlphaLevel));
            }
            g.setColor(OSD_CHANNEL);

            g.drawString(name, STARTX, BASELINE);

            toolkit.sync();
            // dim the banner
            animator.dimTitle();
        }
        g.dispose();
    }

    /**
     * Drawing empty names works through the clear rectangle each call paints first.
     */
    public void titlehide() {
        // clear the channel and title lines
        displayChannelName("");
        displayTitleName("");
    }


    /**
     * channels must be set here before loadAllPosters or any grid use. The menu image is tracked
     * under ID 0 and logo i under ID i+1.
     */
    public void loadLogos(Channel[] channels) {
        displayStatus("Loading icons");
        System.out.println("> loading logos");
        this.channels = channels;
        int length = channels.length;
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        logos = new Image[length];

        //load the default menu image:
        menu = toolkit.getImage("lib/picts/menu.png");
        tracker.addImage(menu, 0);

        //auto load all channel icons for the zapper
        for (int i = 0; i < length; i++) {
            String name = "lib/logos/" + channels[i].logofile;
            logos[i] = toolkit.getImage(name);
            tracker.addImage(logos[i], i + 1);
        }

        System.out.println("> tracking logos");
        try {
            // Blocks until every tracked image has finished loading or failed. After an interrupt
            // it carries on with whatever has loaded.
            tracker.waitForAll();
        } catch (InterruptedException e) { // for MediaTracker.waitForAll()
            e.printStackTrace();
        }
        System.out.println("> all logos tracked");
    }

    public void loadPosters(Lineup lineup) {

        // Needs at least one title in the lineup. Posters load only while the first one is still null.
        if(lineup.titles[0].poster == null) {
            try {
                //sleep required - images are still loading!
                Thread.sleep(500);
                lineup.loadPosters(tracker);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        // A new poster set always starts at the first page and the first poster.
        choosershift = 0;
        selectedImageNum = 0;

        posters = new Image[lineup.titles.length];

        for (int i = 0; i < posters.length; i++) {
            posters[i] = lineup.titles[i].poster;
        }
    }

    /**
     * Calls loadPosters once per channel, then clears the status line.
     */
    public void loadAllPosters() {
        for(int i = 0; i < channels.length; i++) {
            System.out.println("> Loading posters for channel "+i);
            displayStatus("Loading channel "+ (i+1) +" posters");
            if (channels[i].lineup != null) {
                loadPosters(channels[i].lineup);
            }
            System.out.println("> Finished loading posters for channel "+i);
        }
        displayStatus("");
    }

    public int getPosterCount(int channel) {
           System.out.println("Channelsidx: "+channel);
        return channels[channel].lineup.titles.length;
    }

    public Image getPoster(int channel, int title) {

        return channels[channel].lineup.titles[title].poster;
    }

    public String getChannelName(int channel) {

        return channels[channel].name;
    }

    /**
     * Inner class animates fade out of the banners (after timeout)
     *
     */
    public class Animator extends Thread {

        /**
         * Constructor.
         *
         */
        public Animator() {
            super("Animator");
        }

        /**
         * Run the code.
         *
         */
        public void run() {
            try {

                // A notify only counts while this thread is in wait(); a dim() issued during
                // either sleep finds no waiter and does not restart the timeout.
                while (true) {
                    System.out.println("> Animator loop");
                    // wait() and notify() must hold the monitor of the same object, the shared
                    // static animator.
                    synchronized (animator) {
                        animator.wait();
                    }
                    // wait a few secs, then slowly hide the junk
                    sleep(MENU_TIMEOUT);

                    // In chooser mode nothing is hidden, and the loop goes back to waiting for the
                    // next dim().
                    if(!chooserMode) {
                        zapper.hide();
                        chooser.hide();
                        // The title lines go 2 seconds after the menus.
                        sleep(2000);
                        titlehide();
                    }
                    System.out.println("> Animator loop done");
                }
            } catch (Exception ie) {
                ie.printStackTrace();
            }
        }

        /**
         * Sends the dim command when we update the channel & progress banner.
         *
         */
        public void dim() {
            try {
                // notify() outside a synchronized block on animator would throw
                // IllegalMonitorStateException.
                synchronized (animator) {
                    animator.notify();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Sends the dim command when we update the channel & progress banner.
         *
         */
        public void dimTitle() {
            dim();
        }

    } // end inner class Animator

    /////////////////////////////////////////////////////////////////////////////////////////////
    public class Grid {
        Dimension d;
        ArrayList virtualChannels = new ArrayList();
        int relativeChannel = 0;

        int X = 0;
        int Y = 0;
        int W = 0;
        int H = 0;
        int SPACING = 0;
        int ARC = 0;
        int h = 0;
        int w = 0;
        int selectedProgram;

        /**
         * The parameter is not read; the row comes from selectedrow, which display(int, int), up
         * and down set before calling this. At 1920x1080: X 156, Y 162, W 1608, H 756, SPACING 15,
         * h 159, w 128.
         */
        public void init(int channelindex) {
            virtualChannels = new ArrayList();
            d = osd.getSize();
            X = d.width / 20 + d.width / 32; // 5% of the screen on left + n pixels
            Y = (int)(d.height*0.15); // 15% from the top
            W = d.width - 2 * X;
            H = d.height - 2 * Y;
            SPACING = d.height / 72;
            ARC = d.height / 20; // 5% of the screen height like all other elements
            h = H / 4 - 2 * SPACING; // poster max height
            w = d.width / 15; // poster max width

            for(int i = 0; i < channels.length; i++) {
                if(channels[i].virtual && channels[i].lineup != null) {
                    // relativeChannel is the position of the selected channel among the virtual
                    // channels. If the selected channel is not virtual, it keeps its earlier value.
                    if(selectedrow == i) {
                        relativeChannel = virtualChannels.size();
                    }
                    virtualChannels.add(new Integer(i));
                }
            }
        }

        public void display(int channelindex, int title) {
            selectedrow = channelindex;
            choosershift = title/MAX_POSTERS*MAX_POSTERS;
            display(channelindex);
            selectedProgram = title;
            highlight(selectedProgram);
        }


        /**
         * displays the grid
         *
         */
        public void display(int channelindex) {
            OSD.this.channelindex = channelindex;
            init(channelindex);
            // titlehide runs before chooserMode is set to true, so the title lines are still
            // cleared here; once chooserMode is set, unforced titles are skipped.
            titlehide();
            osd.chooserMode = true;
            Graphics2D g = (Graphics2D) osd.getGraphics();
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            int StartX = X + 2 * SPACING;

            // make area beneath or posters a bit grayish
            Composite curr = g.getComposite();
            // SRC with 0.25 alpha replaces the backing pixels instead of blending, so repeated
            // redraws do not darken the area step by step.
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 0.25f));
            g.setColor(new Color(127, 127, 127));
            // Starts 50 pixels higher to leave room for the channel name above the first row.
            g.fillRoundRect(X, Y - 50, W, H, ARC, ARC);
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));

            for(int i = 0; i < virtualChannels.size(); i++) {
                int x = StartX;
                // The row pitch is H/4+50 (239 at 1080), so rows start at 177, 416, 655 and 894.
                int y = Y + SPACING+ i*(H/4+50);
                g.setColor(Color.green);
                g.setFont(new Font("SansSerif", Font.BOLD, 40));
                // draw channel name above channel logo
                g.drawString(getChannelName(((Integer)virtualChannels.get(i)).intValue()), x, y - 10) ;

                // Every row shows the same page, up to 10 posters starting at choosershift, and
                // stops early on shorter lineups.
                for(int j = 0; ( (j < MAX_POSTERS) && (choosershift + j < getPosterCount(((Integer)virtualChannels.get(i)).intValue())) ); j++) {
                    try {
                        Image poster = getPoster(((Integer)virtualChannels.get(i)).intValue(), choosershift+j);
                        // The current channel is drawn on a white background, which shows through
                        // transparent poster pixels.
                        if(((Integer)virtualChannels.get(i)).intValue() == channelindex) {
                            g.drawImage(poster, x, y, x + w, y + h, 0, 0, poster.getWidth(osd), poster.getHeight(osd), Color.white, osd);
                        }
                        else {
                            g.drawImage(poster, x, y, x + w, y + h, 0, 0, poster.getWidth(osd), poster.getHeight(osd), osd);
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    // Column step is w+2*SPACING, 158 at 1920 wide.
                    x += w + 2 * SPACING;

                }

            }
            g.setComposite(curr);
            toolkit.sync();
            g.dispose();
        }

        /**
         * hides the grid
         *
         */
        public void hide() {
            // Clears the entire screen, including title and status lines, and leaves chooser mode.
            osd.chooserMode = false;
            Graphics2D g = (Graphics2D) osd.getGraphics();
            // Remember where we started
            Composite curr = g.getComposite();
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            // Clear the whole screen
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
            g.setColor(OSD_CLEAR);
            g.fillRect(0, 0,  toolkit.getScreenSize().width,  toolkit.getScreenSize().height);
            // put original alphacomposite back
            g.setComposite(curr);
            toolkit.sync();
            g.dispose();
        }

        public void highlight(int title) {
            Graphics2D g = (Graphics2D) osd.getGraphics();
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Composite curr = g.getComposite();
            int StartX = X + 2 * SPACING;
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
            g.setColor(Color.GREEN);

            int x = StartX ;
            int y = Y + SPACING + relativeChannel*(H/4+50);
            // k runs -5..-2, so four nested frames are drawn 5 down to 2 pixels outside the poster
            // edge. For title 13, column 3: x = 186 + 3*158 = 660.
            for(int k = -5; k < -1; k++) { // rainbow box
                g.drawRect(x + (w + 2 * SPACING)*(title%MAX_POSTERS) + k, y + k, w - 2 * k, h - 2 * k);
            }
            osd.displayStatus("Title: " + channels[selectedrow].lineup.titles[title].title);
            g.setComposite(curr);
            toolkit.sync();
            g.dispose();

            // Not forced, so this only draws while chooserMode is false.
            osd.displayChannelName(channels[selectedrow].name);
        }

        /**
         * lowlights a poster
         *
         */
        public void lowlight(int title) {
            Graphics2D g = (Graphics2D) osd.getGraphics();
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Composite curr = g.getComposite();
            int StartX = X + 2 * SPACING;

            // SRC with 25% grey replaces the highlight frame pixels rather than blending over
            // them.
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 0.25f));
            g.setColor(new Color(127, 127, 127));

            int x = StartX;
            int y = Y + SPACING + relativeChannel*(H/4+50);

            for(int k = -5; k < -1; k++) // grey box
                    g.drawRect(x + (w + 2 * SPACING)*(title%MAX_POSTERS) +k, y + k, w - 2 * k, h - 2 * k);

            g.setComposite(curr);
            toolkit.sync();
            g.dispose();
        }


        /**
         * The row is clamped to 0..3. If the new row has fewer posters, the selection moves to its
         * last one.
         */
        public void up() {
            lowlight(selectedImageNum);
            relativeChannel--; //row
            if(relativeChannel < 0) {
                relativeChannel = 0;
            }
            else {
                    selectedrow = ((Integer)virtualChannels.get(relativeChannel)).intValue(); //channel
                    if(selectedImageNum >= getPosterCount(selectedrow)) {
                        selectedImageNum = getPosterCount(selectedrow)-1;
                        // Page start of the selection, for example 23 gives 20. The grid is
                        // redrawn only when the page changes.
                        int shift = selectedImageNum/MAX_POSTERS*MAX_POSTERS;
                        if(shift != choosershift) {
                        hide();
                        choosershift = shift;
                        display(channelindex);
                        }

                    }
            }
            highlight(selectedImageNum);
        }
        public void down() {
            lowlight(selectedImageNum);
            relativeChannel++; //row
            // Four rows fit the grid, and there are no more rows than virtualChannels holds.
            if(relativeChannel > 3 || relativeChannel >= virtualChannels.size()) {
                relativeChannel--;
            }
            else {
                selectedrow = ((Integer)virtualChannels.get(relativeChannel)).intValue(); //channel
                if(selectedImageNum >= getPosterCount(selectedrow)) {
                    selectedImageNum = getPosterCount(selectedrow)-1;
                    int shift = selectedImageNum/MAX_POSTERS*MAX_POSTERS;
                    // Hide clears the whole screen before the redraw, because the grey backing
                    // ends at Y-50+H (868 at 1080) while the fourth row spans 894..1053, so
                    // posters from the old page would stay there.
                    if(shift != choosershift) {
                        hide();
                        choosershift = shift;
                        display(channelindex);
                    }
                }

            }
            highlight(selectedImageNum);

        }

        /**
         * scrolls the selected poster left or right
         *
         */
        public void scroll(int movetype) {
            System.out.println("> go "+(movetype > 0 ? "right" : "left"));
            // are we moving to the right?
            int oldimage = selectedImageNum;
            if(movetype > 0) {
                    //is this the last image? ..skip
                    if(selectedImageNum +1 >= getPosterCount(selectedrow)) return;
                    //hilite++
                    selectedImageNum++;
                    //lowlight old image
                    lowlight(oldimage);
                    //shift right if needed
                    if(selectedImageNum%MAX_POSTERS == 0) {
                        choosershift += MAX_POSTERS;
                        hide();
                        display(channelindex);
                        highlight(selectedImageNum);

                    }

                    else { // no extra spin movement if we don't sift
                            //highlight new image
                        highlight(selectedImageNum);
                    }
            }
            else {
                //is this the first image? ..skip
                if(selectedImageNum == 0 ) return;
                selectedImageNum--;
                lowlight(oldimage);
                // Stepping back across a page, for example 10 to 9, returns choosershift to the
                // previous page.
                if(selectedImageNum%MAX_POSTERS == MAX_POSTERS - 1) {
                    choosershift -= MAX_POSTERS;
                    hide();
                    display(channelindex);
                    highlight(selectedImageNum);

                }
                else { // no extra spin movement if we don't sift
                        //highlight new image
                        highlight(selectedImageNum);
                }
            }
            System.out.println("> selectedImageNum is "+selectedImageNum);
            System.out.println("> choosershift is "+ choosershift);

        }

        public int getSelectedChannel() {
            // Returned 1-based.
            return selectedrow+1;
        }

        public int getSelectedTitle() {
            //end of the line, clean house and exit
            System.out.println("> select");
            // Hides the grid as a side effect, so call this once, when the choice is final.
            hide();
            return selectedImageNum;
        }
        //end class grid
    }


    /////////////////////////////////////////////////////////////////////////////////////////////

    // Chooser class - displays a row of posters, highlights the selected poster
    // and scrolls the selection.
    public class Chooser {
        Dimension d;
        int X = 0;
        int Y = 0;
        int W = 0;
        int H = 0;
        int SPACING = 0;
        int ARC = 0;
        int h = 0;
        int w = 0;

        /**
         * At 1920x1080: X 156, Y 810, W 1608, H 216, SPACING 15, h 186, w 128.
         */
        public void init() {
            d = osd.getSize();
            X = d.width / 20 + d.width / 32;
            Y = (int)(d.height*0.75);
            W = d.width - 2 * X;
            H = d.height / 5;
            SPACING = d.height / 72;
            ARC = d.height / 20;
            h = H - 2 * SPACING;
            w = d.width / 15;
        }


        /**
         * displays chooser
         *
         */
        public void display(int channelindex) {

            OSD.this.channelindex = channelindex;
            // Layout is computed only on the first display, so later size changes are not picked
            // up.
            if(d == null) {
                init();
            }
            osd.chooserMode = true;
            Graphics2D g = (Graphics2D) osd.getGraphics();
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            int StartX = X + 2 * SPACING;
            int StartY = Y + SPACING;

            // make area beneath or posters a bit grayish
            Composite curr = g.getComposite();
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 0.25f));
            g.setColor(new Color(127, 127, 127));
            g.fillRoundRect(X, Y, W, H, ARC, ARC);
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));

            int x = StartX;

            // Shows one page of up to MAX_POSTERS from the posters array of the last loadPosters,
            // starting at choosershift.
            for (int i = 0; (i < MAX_POSTERS) && (choosershift + i < posters.length); i++) {
                try {
                    g.drawImage(posters[choosershift + i], x, StartY, x + w, StartY + h, 0, 0,
                                posters[choosershift + i].getWidth(osd),
                                posters[choosershift + i].getHeight(osd), osd);
                } catch (Exception e) {
                   e.printStackTrace();
                }
                x += w + 2 * SPACING;
            }

            g.setComposite(curr);
            toolkit.sync();
            g.dispose();

            // The selection frame is drawn after the posters, which would otherwise paint over it.
            highlight(selectedImageNum);
        }

        /**
         * Hides the chooser, blanks out background
         *
         */
        public void hide() {
            osd.chooserMode = false;

            Graphics2D g = (Graphics2D) osd.getGraphics();

            // Remember where we started
            Composite curr = g.getComposite();

            Toolkit toolkit = Toolkit.getDefaultToolkit();

            // Clear the chooser area
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
            g.setColor(OSD_CLEAR);
            // Before the first display the bounds are still zero, and nothing is cleared.
            g.fillRect(X, Y, W, H);
            // put original alphacomposite back
            g.setComposite(curr);

            toolkit.sync();
            g.dispose();
        }

        /**
         * hilights a poster
         *
         */
        public void highlight(int image) {
            Graphics2D g = (Graphics2D) osd.getGraphics();
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Composite curr = g.getComposite();
            int StartX = X + 2 * SPACING;
            int StartY = Y + SPACING;


            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
            g.setColor(OSD_CHANNEL);
            for(int k = -5; k < -1; k++) { // rainbow box
                g.drawRect(StartX + (w + 2 * SPACING)*(image%MAX_POSTERS) + k, StartY + k, w - 2 * k, h - 2 * k);
            }
            g.setComposite(curr);
            toolkit.sync();
            g.dispose();
        }

        /**
         * lowlights a poster
         *
         */
        public void lowlight(int image) {
            Graphics2D g = (Graphics2D) osd.getGraphics();
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Composite curr = g.getComposite();
            int StartX = X + 2 * SPACING;
            int StartY = Y + SPACING;

            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 0.25f));
            g.setColor(new Color(127, 127, 127));
            for(int k = -5; k < -1; k++) // grey box
                    g.drawRect(StartX + (w + 2 * SPACING)*(image%MAX_POSTERS) + k, StartY + k, w - 2 * k, h - 2 * k);

            g.setComposite(curr);
            toolkit.sync();
            g.dispose();
        }

        /**
         * scrolls the selected program of the grid left or right
         *
         */
        public void scroll(int movetype) {
            System.out.println("> go "+(movetype > 0 ? "right" : "left"));
            // are we moving to the right?

            if(movetype > 0) {
                    //is this the last image? ..skip
                    if(grid.selectedProgram == channels[selectedrow].lineup.titles.length -1) return;
                    // from the last column of a page, the next page
                    if(grid.selectedProgram%MAX_POSTERS == MAX_POSTERS - 1) {
                        choosershift += MAX_POSTERS;
                        grid.display(channelindex);
                        grid.highlight(++grid.selectedProgram);
                    }
                    else { // no extra spin movement if we don't sift
                            //highlight new image
                        grid.display(channelindex);
                        grid.highlight(++grid.selectedProgram);
                    }
            }
            else {
                    //is this the first image? ..skip
                    if(grid.selectedProgram == 0 ) return;
                    // from the first column of a page, the previous page
                    if(grid.selectedProgram%MAX_POSTERS == 0) {
                        choosershift -= MAX_POSTERS;
                        grid.display(channelindex);
                        grid.highlight(--grid.selectedProgram);
                    }
                    else { // no extra spin movement if we don't sift
                            //highlight new image
                        grid.display(channelindex);
                        grid.highlight(--grid.selectedProgram);
                    }
            }
            System.out.println("> selectedImageNum is "+selectedImageNum);
            System.out.println("> choosershift is "+ choosershift);

        }

        public int select() {
            //end of the line, clean house and exit
            System.out.println("> select");
            hide();
            // Hides the chooser before returning the index.
            return selectedImageNum;
        }
    }





    /////////////////////////////////////////////////////////////////////////////////////////////

    public class Zapper {
        Dimension d;

        int X = 0;
        int Y = 0;
        int W = 0;
        int H = 0;
        int SPACING = 0;
        int ARC = 0;


        /**
         * At 1920x1080: X 252, Y 270, W 1416, H 540, SPACING 15, ARC 54.
         */
        public void init() {
            d = osd.getSize();
            X = d.width / 10 + d.width / 32; // 10% of the screen on left + n pixels
            Y = (int)(d.height*0.25); // 25% from the top
            W = d.width - 2 * X;
            H = d.height / 2; // half of the screen height
            SPACING = d.height / 72;
            ARC = d.height / 20; // 5% of the screen height like all other elements
        }

        public void display(int channelindex) {
            // save channel index
            osd.channelindex = channelindex;

            if (d == null) {
                init();
            }

            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Graphics2D g2 = (Graphics2D) osd.getGraphics();

            // Remember where we started
            Composite curr = g2.getComposite();

            // make a background for the zapper HUD
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 0.05f));
            g2.setColor(new Color(127, 127, 127));
            g2.fillRoundRect(X, Y, W, H, ARC, ARC);

            // Logos are paged in blocks of MAX_LOGOS. For channelindex 13: offset 5, so channels
            // 8..15 are shown and the row bar sits on the sixth slot.
            int offset = channelindex % MAX_LOGOS;
            int i = channelindex - offset;
            int x = X+SPACING;
            int y = Y+SPACING;
            int w = d.width / 19; // logo width
            int h = d.height / 21; // logo height

            // mark the current channel row
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));
            g2.setColor(new Color(52,51,52));
            // At 1080 each slot is h+SPACING = 51+15 = 66 high, so offset 5 puts the bar at y =
            // 285 + 330 = 615.
            g2.fillRect(X+SPACING, ((Y+SPACING) + (offset*(h + SPACING))), W - 2*SPACING, h);
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));

            // draw each icon
            y = Y+SPACING;
            while ((i < logos.length) && (i < (channelindex - offset + MAX_LOGOS))) {
                // The source rectangle is fixed at 0,0,58,31, so that top-left area of each logo
                // file is what gets scaled into the w by h slot.
                g2.drawImage(logos[i], x, y,
                                x + w, y + h, 0, 0,
                                58, 31, osd);
                y += h+SPACING;
                i++;
            }
            /////////////////////////////////////////////////
            ////////////// CHANNEL NAME TEXT ///////////////
            ////////////////////////////////////////////////
            i = channelindex-offset;
            x = X+SPACING;
            y = Y+SPACING;
            // turn on full brightness
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));

            g2.setColor(Color.WHITE);

            int FONTSIZE = d.height/40;
            g2.setFont(new Font("SansSerif", Font.BOLD, FONTSIZE));


            // Moves the first baseline down by 1.3*FONTSIZE (35 for FONTSIZE 27) so the text lines
            // up with the logo row.
            y += (int)(1.3*FONTSIZE);

            while ((i < logos.length) && (i < (channelindex-offset + MAX_LOGOS))) {
                // Channel numbers are shown 1-based, to the right of the logo at x+w+3*SPACING.
                g2.drawString(""+(i+1)+ "   " + channels[i].name, x+w+3*SPACING,y);

                y += h+SPACING;
                i++;
            }

            /////////////////////////////////////////////////
            ////////////////// MENUs //////////////////////
            ////////////////////////////////////////////////
            int W = (int)(d.width / 1.14f);
            int H = (int)(d.height / 11.61f);

            int StartX = (d.width-W) /2;
            int StartY = (int)(d.height*0.75)+5*SPACING ;

            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
            g2.drawImage(menu, StartX, StartY, StartX + W, StartY + H, 0, 0, 1680, 93, osd);


            // put original alphacomposite back
            g2.setComposite(curr);

            toolkit.sync();
            g2.dispose();

            // fade after 5 secs
            animator.dim();
        }

        /**
         * hides zapper.
         *
         */
        public void hide() {
            // Clears from the zapper top (270 at 1080) to the screen bottom at full width, which
            // also erases the chooser area and the status line. Like display, it sets the layout
            // up on first use.
            osd.chooserMode = false;

            if (d == null) {
                init();
            }

            Graphics2D g = (Graphics2D) osd.getGraphics();

            // Remember where we started
            Composite curr = g.getComposite();

            Toolkit toolkit = Toolkit.getDefaultToolkit();

            // Clear from the top of the zapper down to the bottom of the screen
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
            g.setColor(OSD_CLEAR);
            g.fillRect(0, Y, d.width, d.height-Y);
            // put original alphacomposite back
            g.setComposite(curr);

            toolkit.sync();
            g.dispose();
        }
        //end class Zapper
    }
}
