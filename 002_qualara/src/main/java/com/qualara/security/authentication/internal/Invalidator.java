package com.qualara.security.authentication.internal;

import com.qualara.security.authentication.SubjectManager;

/**
 * The Invalidator is a daemon thread that periodically tells the
 * SubjectManager to invalidate subjects. It sleeps for a cycle, or until
 * it is awakened, and then triggers the invalidation.
 */
public class Invalidator extends Thread
{
	// The default cycle time "wait until too long" for the Invalidator is
	// three minutes.
	private static final int DEFAUT_INVALIDATOR_CYCLE_SECONDS = 3 * 60;

	static int s_invalidatorCycleSeconds = DEFAUT_INVALIDATOR_CYCLE_SECONDS;

	/**
	 * Constructing an Invalidator starts its thread at once; as a daemon thread it never keeps the
	 * JVM alive.
	 */
	public Invalidator()
	{
		setName("Subject invalidator");
		setDaemon(true);
		start();
	}

	/**
	 * Awaken the Invalidator.
	 *
	 */
	synchronized public void wakeup()
	{
		// The interrupt ends the current sleep early, so invalidation runs at once instead of at
		// the end of the cycle.
		interrupt();
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run()
	{
		while ( true )
		{
			// Take a nap.
			try
			{
				// The cycle is read on every pass, so a new s_invalidatorCycleSeconds applies from
				// the next sleep. 1000L keeps the millisecond product a long.
				sleep(1000L * s_invalidatorCycleSeconds);
			} // try
			catch ( InterruptedException eIntr )
			{
				System.out.println("Invalidator wakeup");
			} // catch

			// Tell the subject manager to invalidate subjects
			SubjectManager.invalidate();
		} // while true
	}

}
