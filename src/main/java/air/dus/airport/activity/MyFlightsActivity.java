/*
 * Lists the user's saved flights, opens one on tap, and lets a long press start a contextual
 * action mode for selecting and deleting flights. loadMyFlights runs MyFlightsAsyncTask with this
 * activity as callback, and onLoadFinished hands the list to the adapter. An AutoUpdateHelper
 * reloads the list at intervals; it is started on each updating load and stopped in onPause, and
 * pull-to-refresh goes through it too. The actionMode field is non-null exactly while the action
 * mode runs, and checkFlight depends on that.
 */
package air.dus.airport.activity;

import air.DUS.Airport.R;
import air.dus.airport.adapter.MyFlightsListAdapter;
import air.dus.airport.entity.flight.Flight;
import air.dus.airport.entity.flight.FlightDetails;
import air.dus.airport.helper.AutoUpdateHelper;
import air.dus.airport.service.asynctask.IAsyncTaskCallbacks;
import air.dus.airport.service.asynctask.MyFlightsAsyncTask;
import air.dus.airport.view.UpdateSwipeRefreshLayout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

/**
 * Activity for displaying &quot;My flights&quot;
 * 
 */
public class MyFlightsActivity extends NavigationActivity implements ActionMode.Callback, IAsyncTaskCallbacks<List<FlightDetails>> {

	private MyFlightsListAdapter	flightsAdapter;
	/**
	 * Set in onCreateActionMode and cleared in onDestroyActionMode; isActionModeActive reads it.
	 */
	private ActionMode				actionMode;
	private UpdateSwipeRefreshLayout swUpdate;
	/**
	 * Calls loadMyFlights(true) on every automatic update.
	 */
	private AutoUpdateHelper	autoUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_flights);
		// initViews must come first because loadMyFlights uses swUpdate, which initViews sets.
		initViews();
		autoUpdate = new AutoUpdateHelper(new AutoUpdateHelper.IActionCallbacks() {
			
			@Override
			public void onAutoUpdated() {
				loadMyFlights(true);
			}
		});
		// The first load is an updating one, so it also starts the timer.
		loadMyFlights(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When resume() returns false, a non-updating load runs, which does not restart the timer.
		if (!autoUpdate.resume()) {
			loadMyFlights(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		autoUpdate.stop();
	}

	/**
	 * The flag goes to the task and also decides whether the timer restarts; only updating loads
	 * restart it.
	 */
	private void loadMyFlights(boolean update) {
		// Hides any running pull-to-refresh spinner before the new load starts.
		swUpdate.setRefreshing(false);
		new MyFlightsAsyncTask(this, this).execute(update);
		if (update) {
			autoUpdate.start();
		}
	}

	private void initViews() {

		ListView lvMyFlights = findViewById(R.id.lv_my_flights);
		// The list shows this view whenever the adapter has no items.
		lvMyFlights.setEmptyView(findViewById(R.id.emptyview));
		lvMyFlights.setAdapter(flightsAdapter = new MyFlightsListAdapter(this));
		lvMyFlights.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Flight flight = flightsAdapter.getItem(position);
				// While the action mode runs, a tap toggles the selection instead of opening the
				// details.
				if (isActionModeActive()) {
					checkFlight(flight);
				} else {
					startActivity(MyFlightDetailsActivity.getIntent(MyFlightsActivity.this, flight.getId()));
				}
			}
		});
		lvMyFlights.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// startActionMode runs onCreateActionMode, which sets actionMode. checkFlight
				// needs that, since it calls actionMode.invalidate(). A running action mode is kept,
				// with its checked flights.
				if (!isActionModeActive()) {
					startActionMode(MyFlightsActivity.this);
				}
				checkFlight(flightsAdapter.getItem(position));
				return true;
			}
		});

		swUpdate = findViewById(R.id.swipe_update);
		swUpdate.setListView(lvMyFlights);
		swUpdate.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh goes through autoUpdate rather than calling loadMyFlights
				// directly.
				autoUpdate.updateNow();
			}
		});
	}

	@Override
	public void onLoadFinished(List<FlightDetails> data) {
		flightsAdapter.setFlights(data);
		// Pull-to-refresh is turned off while the list is empty.
		swUpdate.setEnabled(!flightsAdapter.isEmpty());
	}

	private void checkFlight(Flight flight) {
		flightsAdapter.checkFlight(flight);
		// invalidate() re-runs onPrepareActionMode so the title shows the new count; it may only
		// be called while the action mode is active.
		actionMode.invalidate();
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.my_flights, menu);
		actionMode = mode;
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// The title shows the number of checked flights, for example "2" after two long presses on
		// different rows.
		mode.setTitle(getString(R.string.checked_flights_count, flightsAdapter.getCheckedCount()));
		return true;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		if (item.getItemId() == R.id.delete) {
			// Finishing the mode calls onDestroyActionMode, which clears actionMode and unchecks
			// the rest.
			flightsAdapter.removeCheckedFlights();
			mode.finish();
		}
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		actionMode = null;
		// Leaving the action mode in any way clears all selections, so the next mode starts empty.
		flightsAdapter.uncheckAllItems();
	}

	public boolean isActionModeActive() {
		return actionMode != null;
	}

	@Override
	protected String getActionBarTitle() {
		return getString(R.string.my_flights_actionbar_title);
	}

	public static Intent getIntent(Context context) {
		return new Intent(context, MyFlightsActivity.class);
	}
}
