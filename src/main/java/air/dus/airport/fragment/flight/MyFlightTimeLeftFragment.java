/*
 * Counts down to a given DateTime and shows the remaining hours and minutes. start asks TimeHelper
 * for the milliseconds left and hides the fragment's view unless the value is above zero and under
 * three hours. Otherwise it runs a per-minute CountDownTimer that rewrites the text and hides the
 * view when it ends.
 */
package air.dus.airport.fragment.flight;

import air.DUS.Airport.R;
import air.dus.airport.helper.TimeHelper;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Shows the time left until a scheduled time, updated once a minute.
 */
public class MyFlightTimeLeftFragment extends Fragment
{
	private TextView tvTimeLeft;
	/**
	 * Kept so stop can cancel it; null when no countdown runs.
	 */
	private CountDownTimer timer;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View layout = inflater.inflate(R.layout.fragment_my_flight_time_left, container);

		tvTimeLeft = layout.findViewById(R.id.time_left);

		return layout;
	}


	public void start(DateTime scheduleTime)
	{
		// Cancels any earlier countdown so only one timer writes the text.
		stop();

		long millisLeft = TimeHelper.getTimeLeft(scheduleTime);

		// Countdown is shown only within the last three hours
		if (millisLeft <= 0 || millisLeft >= 10800000L)
		{
			if (getView() != null)
				getView().setVisibility(View.GONE);

			return;
		}

		timer = new CountDownTimer(millisLeft, DateUtils.MINUTE_IN_MILLIS)
		{
			@Override
			public void onTick(long millisUntilFinished)
			{
				if (tvTimeLeft != null)
					tvTimeLeft.setText(ISODateTimeFormat.hourMinute().print(new DateTime(millisUntilFinished, DateTimeZone.UTC)));
			}


			@Override
			public void onFinish()
			{
				// The view is hidden at zero, but the timer field is left set until the next stop.
				if (getView() != null)
					getView().setVisibility(View.GONE);
			}
		}.start();

		if (getView() != null)
			getView().setVisibility(View.VISIBLE);
	}


	public void stop()
	{
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}
}
