/*
 * Calls the listener once, 300000 ms after start(), through a Handler on the creating thread's
 * looper. stop() keeps the start time, so resume() can schedule whatever time is left. The
 * runnable never reposts itself.
 */
package air.dus.airport.helper;

import android.os.Handler;

public class AutoUpdateHelper
{
	private static final long PERIOD = 300000L;


	public interface IActionCallbacks
	{
		void onAutoUpdated();
	}


	private final Runnable timerRunnable;
	private final Handler timerHandler = new Handler();
	private long startTime;


	public AutoUpdateHelper(final IActionCallbacks listener)
	{
		timerRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				if (listener != null)
					listener.onAutoUpdated();
			}
		};
	}


	public void start()
	{
		startTime = System.currentTimeMillis();

		resume();
	}


	// Returns true when the update period has already elapsed
	public boolean resume()
	{
		// A startTime of zero means start() was never called, so nothing is scheduled.
		if (startTime != 0)
		{
			stop();

			// If start() ran 400000 ms ago, timeLeft is -100000, so the callback is posted at once
			// and resume returns true.
			long timeLeft = startTime + PERIOD - System.currentTimeMillis();

			timerHandler.postDelayed(timerRunnable, timeLeft > 0 ? timeLeft : 0);

			return timeLeft <= 0;
		}
		else
			return false;
	}


	public void stop()
	{
		timerHandler.removeCallbacks(timerRunnable);
	}


	public void updateNow()
	{
		if (startTime != 0)
		{
			stop();
			timerHandler.post(timerRunnable);
		}
	}
}
