/*
 * Extends the flight list adapter with a selection mode for the user's saved flights. checkFlight
 * toggles flights in a checked list, and getView shows a checkbox bound to that list whenever the
 * activity reports an active action mode. removeCheckedFlights deletes the checked flights from
 * MyFlightsManager and from the shown list, and passes the ids of those that had push enabled to
 * one UnregisterPushAsyncTask.
 */
package air.dus.airport.adapter;

import air.DUS.Airport.R;
import air.dus.airport.activity.MyFlightsActivity;
import air.dus.airport.db.manager.MyFlightsManager;
import air.dus.airport.entity.flight.Flight;
import air.dus.airport.service.asynctask.UnregisterPushAsyncTask;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

public class MyFlightsListAdapter extends FlightsListAdapter {
	private final MyFlightsActivity activity;
	private final List<Flight> checkedFlights;
	private final MyFlightsManager myFlightsManager;

	public MyFlightsListAdapter(MyFlightsActivity activity) {
		super(activity);
		this.activity = activity;
		this.checkedFlights = new ArrayList<>();
		this.myFlightsManager = new MyFlightsManager(activity);
	}

	/**
	 * Toggles membership using the list's equality check, so calling this twice with the same
	 * flight leaves it unchecked.
	 */
	public void checkFlight(Flight flight) {
		if (checkedFlights.contains(flight)) {
			checkedFlights.remove(flight);
		} else {
			checkedFlights.add(flight);
		}
		notifyDataSetChanged();
	}

	public void uncheckAllItems() {
		checkedFlights.clear();
		notifyDataSetChanged();
	}

	public void removeCheckedFlights() {
		if (checkedFlights.isEmpty()) {
			return;
		}
		List<Integer> pushFlightsIds = new ArrayList<>();
		for (int i = 0; i < checkedFlights.size(); i++) {
			Flight flight = checkedFlights.get(i);
			// The push flag is queried before delete removes the flight's record from the manager.
			if (myFlightsManager.withPush(flight.getId())) {
				pushFlightsIds.add(flight.getId());
			}
			myFlightsManager.delete(flight.getId());
			flights.remove(flight);
		}
		// The unregister task runs only when at least one removed flight had push enabled, and it
		// gets all such ids in one call.
		if (pushFlightsIds.size() > 0) {
			new UnregisterPushAsyncTask(activity, null).execute(pushFlightsIds.toArray(new Integer[pushFlightsIds.size()]));
		}
	}

	public int getCheckedCount() {
		return checkedFlights.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyFlightViewHolder holder;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.my_flights_list_item, null);
			holder = new MyFlightViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MyFlightViewHolder) convertView.getTag();
		}
		Flight flight = getItem(position);
		holder.initFlight(activity, flight);
		// In action mode the checkbox replaces the right arrow drawable on the time view;
		// otherwise the arrow returns and the checkbox hides. Both branches set both views because
		// rows are recycled.
		if(activity.isActionModeActive()) {
			holder.checked_flight.setVisibility(View.VISIBLE);
			holder.checked_flight.setChecked(checkedFlights.contains(flight));
			holder.flight_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			holder.flight_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_grey_right, 0);
			holder.checked_flight.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class MyFlightViewHolder extends FlightViewHolder {
		CheckBox checked_flight;

		public MyFlightViewHolder(View linearLayout) {
			super(linearLayout);
			checked_flight = linearLayout.findViewById(R.id.checked_flight);
		}

	}
}
