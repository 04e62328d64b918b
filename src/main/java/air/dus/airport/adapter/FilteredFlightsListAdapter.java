package air.dus.airport.adapter;

import air.dus.airport.entity.flight.Flight;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.joda.time.DateTime;

/**
 * Flights of one tab, paged from a start time. The filter narrows the shown rows to those matching
 * a query; the unfiltered list is kept, and any change to it shows it whole again until the next
 * filter call.
 */
public class FilteredFlightsListAdapter extends FlightsListAdapter implements Filterable {
	/**
	 * Replaced, never changed in place, so the filter thread always reads a complete list.
	 */
	private volatile List<Flight> originalFlights = new ArrayList<>();
	private Set<Integer> myFlightsIds = new HashSet<>();
	private DateTime startTime;
	private Filter filter;

	public FilteredFlightsListAdapter(Context context) {
		super(context);
	}

	@Override
	public void setFlights(List<? extends Flight> flights) {
		originalFlights = flights != null ? new ArrayList<Flight>(flights) : new ArrayList<Flight>();
		super.setFlights(originalFlights);
	}

	/**
	 * Puts an earlier page before the loaded flights.
	 */
	public void insertFlights(List<? extends Flight> flights) {
		List<Flight> allFlights = new ArrayList<>();
		if (flights != null) {
			allFlights.addAll(flights);
		}
		allFlights.addAll(originalFlights);
		setFlights(allFlights);
	}

	/**
	 * Puts a later page after the loaded flights.
	 */
	public void addFlights(List<? extends Flight> flights) {
		List<Flight> allFlights = new ArrayList<>(originalFlights);
		if (flights != null) {
			allFlights.addAll(flights);
		}
		setFlights(allFlights);
	}

	/**
	 * Number of loaded flights, whatever the filter shows.
	 */
	public int getOriginalCount() {
		return originalFlights.size();
	}

	public DateTime getStartTime() {
		return startTime;
	}

	public void setStartTime(DateTime startTime) {
		this.startTime = startTime;
	}

	public void setMyFlightsIds(Set<Integer> myFlightsIds) {
		this.myFlightsIds = myFlightsIds;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		FlightViewHolder holder = (FlightViewHolder) view.getTag();
		holder.my_flight_indicator.setVisibility(myFlightsIds.contains(getItem(position).getId()) ? View.VISIBLE : View.GONE);
		return view;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new FlightsFilter();
		}
		return filter;
	}

	/**
	 * Keeps the flights whose number, codeshare number, destination or airline contains the query,
	 * ignoring case. An empty query keeps all.
	 */
	private class FlightsFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			String query = constraint != null ? constraint.toString().trim().toLowerCase(Locale.getDefault()) : "";
			List<Flight> filtered = new ArrayList<>();
			for (Flight flight : originalFlights) {
				if (query.isEmpty() || matches(flight, query)) {
					filtered.add(flight);
				}
			}
			FilterResults results = new FilterResults();
			results.values = filtered;
			results.count = filtered.size();
			return results;
		}

		private boolean matches(Flight flight, String query) {
			List<String> texts = new ArrayList<>();
			// Checked first, because getCodeshareFlightsNumbers would store a new list in the flight.
			if (flight.hasCodeshareFlights()) {
				texts.addAll(flight.getCodeshareFlightsNumbers());
			}
			texts.add(flight.getFlightNumber());
			texts.add(flight.getDestination().getName());
			texts.add(flight.getDestination().getIataCode());
			if (flight.getAirline() != null && flight.getAirline().getName() != null) {
				texts.add(flight.getAirline().getName());
			}
			for (String text : texts) {
				if (text.toLowerCase(Locale.getDefault()).contains(query)) {
					return true;
				}
			}
			return false;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			flights = (List<Flight>) results.values;
			notifyDataSetChanged();
		}
	}
}
