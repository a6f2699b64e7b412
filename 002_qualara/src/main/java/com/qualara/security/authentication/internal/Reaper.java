package com.qualara.security.authentication.internal;

import com.qualara.security.authentication.SubjectManager;

/**
 * The Reaper is a daemon thread that periodically tells the SubjectManager
 * to expire subjects. It sleeps for a cycle, or until it is awakened, and
 * then triggers the expiry.
 */
public class Reaper extends Thread
{
	// The default cycle time "wait until too long" for the Reaper is
	// three minutes.
	private static final int DEFAUT_REAPER_CYCLE_SECONDS = 3 * 60;

	static int s_reaperCycleSeconds = DEFAUT_REAPER_CYCLE_SECONDS;

	/**
	 * Constructing a Reaper starts its thread at once; as a daemon thread it never keeps the JVM
	 * alive.
	 */
	public Reaper()
	{
		setName("Subject reaper");
		setDaemon(true);
		start();
	}

	/**
	 * Awaken the Reaper.
	 *
	 */
	synchronized public void wakeup()
	{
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
				// The cycle is read on every pass, and 1000L keeps the product a long. An
				// interrupt from wakeup() cuts the sleep short, and expiry runs at once.
				sleep(1000L * s_reaperCycleSeconds);
			} // try
			catch ( InterruptedException eIntr )
			{
				System.out.println("Reaper wakeup");
			} // catch

			// Tell the subject manager to expire subjects
			SubjectManager.expire();
		} // while true
	}

}
