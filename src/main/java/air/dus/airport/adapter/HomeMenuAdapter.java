/*
 * Supplies the home menu rows from a list of HomeMenuItem, showing each item's icon and, on the
 * first row only, a my-flights indicator and a countdown to the coming flight. refreshItems swaps
 * in a new list and starts a Handler loop that calls notifyDataSetChanged every minute, so getView
 * recomputes the countdown from MyFlightsManager on each pass. The loop keeps rescheduling itself
 * until stopTimer removes it, so the owner has to call stopTimer when the menu goes away.
 */
package air.dus.airport.adapter;

import air.DUS.Airport.R;
import air.dus.airport.db.manager.MyFlightsManager;
import air.dus.airport.entity.menu.HomeMenuItem;
import air.dus.airport.helper.TimeHelper;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

public class HomeMenuAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
    private final MyFlightsManager myFlightsManager;
	private List<HomeMenuItem> menuItems;
	private final Handler timerHandler = new Handler();
	/**
	 * After each run the callback posts itself again 60,000 ms later, so a single pending callback
	 * repeats indefinitely.
	 */
	private final Runnable timerRunnable = new Runnable() {
		@Override public void run() {
			notifyDataSetChanged();
			timerHandler.postDelayed(this, 60 * 1000);
		}
	};

	public HomeMenuAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuItems = new ArrayList<>();
        myFlightsManager = new MyFlightsManager(context);
	}

	public void refreshItems(List<HomeMenuItem> menuItems) {
		this.menuItems = menuItems;
		// Removing any pending run first keeps at most one copy of the loop queued, and the delay
		// of 0 then redraws at once with the new items.
		stopTimer();
		timerHandler.postDelayed(timerRunnable, 0);
	}

	public void stopTimer() {
		timerHandler.removeCallbacks(timerRunnable);
	}

	@Override public int getCount() {
		return menuItems.size();
	}

	@Override public HomeMenuItem getItem(int position) {
		return menuItems.get(position);
	}

	@Override public long getItemId(int position) {
		return position;
	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View rowView = convertView;
		if (convertView == null) {
			holder = new ViewHolder();
			rowView = inflater.inflate(R.layout.home_menu_item, null);
			holder.icon = rowView.findViewById(R.id.icon);
			holder.time_left = rowView.findViewById(R.id.time_left);
			holder.my_flights_indicator = rowView.findViewById(R.id.my_flights_indicator);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.icon.setImageResource(menuItems.get(position).getIcon());
		if(menuItems.get(position).getContentDescription()!=null){
			holder.icon.setContentDescription(menuItems.get(position).getContentDescription().toString());
		}
		// Read on every bind, so the first row reflects flights added or removed since the last
		// refresh.
		final int flightsCount = myFlightsManager.getCount();
		// Hidden first because a recycled row view may still show a countdown from an earlier
		// bind.
		holder.time_left.setVisibility(View.GONE);
		if (position == 0 && flightsCount > 0) {
			final long timeLeft = TimeHelper.getTimeLeft(myFlightsManager.getComingFlightRelevantTime());
			// Shown only for positive values under 10,800,000 ms (three hours); the milliseconds
			// are printed as a UTC time of day, so 5,400,000 ms appears as "1:30".
			if (timeLeft > 0 && timeLeft < 3 * 60 * 60 * 1000) {
				holder.time_left.setText(DateTimeFormat.forPattern("H:mm").print(new DateTime(timeLeft, DateTimeZone.UTC)));
				holder.time_left.setVisibility(View.VISIBLE);
			}
		}
		if (position == 0 && flightsCount > 0) {
			holder.my_flights_indicator.setVisibility(View.VISIBLE);
		} else {
			holder.my_flights_indicator.setVisibility(View.GONE);
		}
		return rowView;
	}

	private static class ViewHolder {
		ImageView icon;
		TextView time_left;
		ImageView my_flights_indicator;
	}
}
