/*
 * Stand-in for the set-top box JVM's sun.misc.ThreadControl, which a desktop JDK does not have.
 * stop(Thread) interrupts the thread, which ends a thread waiting in Object.wait().
 * JDK 9 and later refuse to load a class-path class of package sun.misc, so there it only
 * compiles; its one caller is Rtspplayer.finalize.
 */
package sun.misc;

public class ThreadControl {

	public static void stop(Thread thread) {
		thread.interrupt();
	}
}
