/*
 * Turns a list of flights into ListView rows. Positions index the derived rows list, not flights,
 * so with headers on, a position and a flight index differ. notifyDataSetChanged rebuilds rows
 * from flights, and every view, item and count method reads rows only. Flight rows reuse a holder
 * stored as the view's tag, which the subclass FilteredFlightsListAdapter also reads.
 */
package air.dus.airport.adapter;

import air.DUS.Airport.R;
import air.dus.airport.entity.flight.Flight;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Adapter for a list of flights. With headers, a date row is put before the first flight of each
 * scheduled day; header rows are not clickable and have no item.
 */
public class FlightsListAdapter extends BaseAdapter {
	private static final int VIEW_TYPE_FLIGHT = 0;
	private static final int VIEW_TYPE_HEADER = 1;

	private final Context context;
	private final LayoutInflater inflater;
	private final boolean withHeaders;
	/**
	 * Protected so a subclass can swap the shown list. It must then call notifyDataSetChanged, or
	 * rows keeps the old flights.
	 */
	protected List<Flight> flights = new ArrayList<>();
	/**
	 * The shown rows: each Flight of flights, with a LocalDate before each new day when headers are
	 * on. Rebuilt on every notifyDataSetChanged, so changes to flights show after that call.
	 */
	private final List<Object> rows = new ArrayList<>();

	public FlightsListAdapter(Context context) {
		this(context, false);
	}

	public FlightsListAdapter(Context context, boolean withHeaders) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.withHeaders = withHeaders;
	}

	protected LayoutInflater getInflater() {
		return inflater;
	}

	/**
	 * Shows a copy of the given list; null shows no flights.
	 */
	public void setFlights(List<? extends Flight> flights) {
		// A copy, so later changes to the caller's list cannot alter what is shown.
		this.flights = flights != null ? new ArrayList<Flight>(flights) : new ArrayList<Flight>();
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		// Example with headers on: flights A Mon 10:00, B Mon 12:00 and C Tue 08:00 give rows
		// [Mon, A, B, Tue, C], a count of 5. A flight with no scheduled time gets no header and
		// joins the group above it. Only the previous day is compared, so days Mon, Tue, Mon give
		// three headers.
		rows.clear();
		LocalDate lastDay = null;
		for (Flight flight : flights) {
			if (withHeaders && flight.getScheduledTime() != null) {
				LocalDate day = flight.getScheduledTime().toLocalDate();
				if (!day.equals(lastDay)) {
					rows.add(day);
					lastDay = day;
				}
			}
			rows.add(flight);
		}
		// Called last, so observers read the rebuilt rows.
		super.notifyDataSetChanged();
	}

	public boolean isHeader(int position) {
		return rows.get(position) instanceof LocalDate;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	/**
	 * Returns null for a header row.
	 */
	@Override
	public Flight getItem(int position) {
		return isHeader(position) ? null : (Flight) rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself, so ids are not stable across changes to the list.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep header and flight views in separate recycling pools. Otherwise
		// getView could be handed a convertView of the wrong layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isHeader(position) ? VIEW_TYPE_HEADER : VIEW_TYPE_FLIGHT;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// With headers on, this returns false, so ListView asks isEnabled for each row and the
		// date rows stay unclickable.
		return !withHeaders;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isHeader(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isHeader(position)) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.flights_list_header, parent, false);
			}
			((TextView) convertView.findViewById(R.id.date)).setText(DateTimeFormat.forPattern("EEEE, dd.MM.yyyy").print((LocalDate) rows.get(position)));
			return convertView;
		}

		FlightViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.flights_list_item, parent, false);
			holder = new FlightViewHolder(convertView);
			// The holder is stored as the tag, so a recycled view skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (FlightViewHolder) convertView.getTag();
		}
		// Never null here, because header rows have already returned above.
		holder.initFlight(context, getItem(position));
		return convertView;
	}

	protected static class FlightViewHolder {
		TextView flight_time;
		TextView flight_new_time;
		TextView flight_number;
		TextView airline;
		TextView destination;
		TextView flight_status;
		/**
		 * Only in rows that mark saved flights; null elsewhere.
		 */
		View my_flight_indicator;

		public FlightViewHolder(View view) {
			flight_time = view.findViewById(R.id.flight_time);
			flight_new_time = view.findViewById(R.id.flight_new_time);
			flight_number = view.findViewById(R.id.flight_number);
			airline = view.findViewById(R.id.airline);
			destination = view.findViewById(R.id.destination);
			flight_status = view.findViewById(R.id.flight_status);
			my_flight_indicator = view.findViewById(R.id.my_flight_indicator);
		}

		/**
		 * Shows the scheduled time, and the actual or estimated time below it when that differs.
		 */
		public void initFlight(Context context, Flight flight) {
			DateTime scheduledTime = flight.getScheduledTime();
			// isEqual compares instants, so the same moment in another time zone shows no second
			// line.
			DateTime newTime = flight.getTheMostRelevantTime();
			// With no scheduled time, the time text is empty and the second line is hidden.
			flight_time.setText(scheduledTime == null ? "" : formatTime(context, scheduledTime));
			if (scheduledTime != null && !newTime.isEqual(scheduledTime)) {
				flight_new_time.setText(formatTime(context, newTime));
				flight_new_time.setVisibility(View.VISIBLE);
			} else {
				flight_new_time.setVisibility(View.GONE);
			}

			flight_number.setText(flight.getFlightNumber());
			airline.setText(flight.getAirline() != null ? flight.getAirline().getName() : "");
			destination.setText(flight.getDestination().getName());

			String status = flight.getStatus().getPublicStatus();
			flight_status.setText(status);
			// A null or empty status hides the view instead of leaving a blank row.
			flight_status.setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);
		}

		private static String formatTime(Context context, DateTime time) {
			// The time is printed as hour:minute and passed as the single format argument of the
			// scheduled_time string.
			return context.getString(R.string.scheduled_time, ISODateTimeFormat.hourMinute().print(time));
		}
	}
}
