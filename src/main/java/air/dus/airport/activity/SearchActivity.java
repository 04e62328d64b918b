/*
 * Collects flight search criteria from a direction radio group, a flight-number field and four
 * filter fragments, and turns them into RequestParams that open SearchFlightsActivity. onCreate
 * finds the views and fragments first, then starts three loaders whose cursors come back through
 * onLoadFinished and fill the destination, airline and time fragments. The date fragment is filled
 * at once from the current calendar instead of by a loader. searchFlights reads each fragment's
 * selected value and adds a parameter only when that value differs from
 * BaseFilterFragment.DEFAULT_VALUE.
 */
package air.dus.airport.activity;

import air.DUS.Airport.R;
import air.dus.airport.app.DusApplication;
import air.dus.airport.db.provider.AirlineProvider;
import air.dus.airport.db.provider.DestinationProvider;
import air.dus.airport.entity.request.RequestParams;
import air.dus.airport.entity.request.RequestValue;
import air.dus.airport.fragment.filter.AirlineFilterFragment;
import air.dus.airport.fragment.filter.BaseFilterFragment;
import air.dus.airport.fragment.filter.DateFilterFragment;
import air.dus.airport.fragment.filter.DestinationFilterFragment;
import air.dus.airport.fragment.filter.TimeFilterFragment;
import air.dus.airport.service.loader.TimeFilterAsyncLoader;
import air.dus.airport.utils.FlurryKey;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.flurry.android.FlurryAgent;

import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.DurationFieldType;

/**
 * the search screen containing the filter screens.
 * 
 */

public class SearchActivity extends NavigationActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private RadioGroup destinationSwitch;
    private EditText flightNumberFilter;
    private DestinationFilterFragment destinationFilter;
    private AirlineFilterFragment airlineFilter;
    private DateFilterFragment dateFilter;
    private TimeFilterFragment timeFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
        // initViews must run first, because onLoadFinished calls initFilter on the fragment fields
        // it sets. forceLoad asks each loader to start loading now rather than waiting for the
        // loader manager to start it.
        LoaderManager.getInstance(this).initLoader(ID_DESTINATION, null, this).forceLoad();
        LoaderManager.getInstance(this).initLoader(ID_AIRLINE, null, this).forceLoad();
        LoaderManager.getInstance(this).initLoader(ID_TIME, null, this).forceLoad();
    }

    private void initViews() {
        destinationSwitch = findViewById(R.id.destination_switch);
        destinationSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // to_dus sets the start title and returns early. from_dus, and any other id, fall
                // through to the destination title. Only the two known ids log an analytics event.
                if (checkedId == R.id.to_dus) {
                    FlurryAgent.logEvent(FlurryKey.SEARCH_TO_DUS);
                    destinationFilter.setTitle(
                        getString(R.string.start_title));
                    return;
                } else if (checkedId == R.id.from_dus) {
                    FlurryAgent.logEvent(FlurryKey.SEARCH_FROM_DUS);
                }
                destinationFilter.setTitle(
                    getString(R.string.destination_title));    
            }
        });
        flightNumberFilter = findViewById(R.id.ed_flight_number);

        FragmentManager fm = getSupportFragmentManager();
        destinationFilter = (DestinationFilterFragment) fm.findFragmentById(R.id.fragment_destination_filter);
        airlineFilter = (AirlineFilterFragment) fm.findFragmentById(R.id.fragment_airline_filter);
        dateFilter = (DateFilterFragment) fm.findFragmentById(R.id.fragment_date_filter);
        // The date filter needs no loaded data and starts from the current date and time.
        dateFilter.initFilter(Calendar.getInstance());
        timeFilter = (TimeFilterFragment) fm.findFragmentById(R.id.fragment_time_filter);
    }

    /**
     * trigger for the search button.
     */
    
    public void searchFlights(View view) {
        FlurryAgent.logEvent(FlurryKey.SEARCH_CLICKED);
        RequestParams params = new RequestParams((DusApplication) getApplication());
        // If neither button is checked, no AD_FLAG parameter is sent.
        if (destinationSwitch.getCheckedRadioButtonId() == R.id.to_dus) {
            // flight destination is DUS
            params.addParam(RequestParams.AD_FLAG, RequestValue.ARRIVAL);
        } else if (destinationSwitch.getCheckedRadioButtonId() == R.id.from_dus) {
            // flight origin is dus
            params.addParam(RequestParams.AD_FLAG, RequestValue.DEPARTURE);
        }
        // Null or empty text adds no flight number.
        if (!TextUtils.isEmpty(flightNumberFilter.getText())) {
            params.addParam(RequestParams.FLIGHT_NUMBER, flightNumberFilter.getText().toString());
        }
        long destinationSelValue = destinationFilter.getSelectedValue();
        if (destinationSelValue != BaseFilterFragment.DEFAULT_VALUE) {
            params.addParam(RequestParams.DESTINATION, Long.toString(destinationSelValue));
        }
        long airlineSelValue = airlineFilter.getSelectedValue();
        if (airlineSelValue != BaseFilterFragment.DEFAULT_VALUE) {
            params.addParam(RequestParams.AIRLINE, Long.toString(airlineSelValue));
        }
        // With a date chosen, the time filter's value is added to the date's epoch milliseconds.
        // For example, a date value plus a time value of 3,600,000 gives a start one hour later.
        // The search window then runs from that start to start plus 7 days.
        long dateSelValue = dateFilter.getSelectedValue();
        if (dateSelValue != BaseFilterFragment.DEFAULT_VALUE) {
            long timeSelValue = timeFilter.getSelectedValue();
            if (timeSelValue != BaseFilterFragment.DEFAULT_VALUE) {
                dateSelValue += timeSelValue;
            }
            // The long is read as epoch milliseconds in the default time zone. toString yields an
            // ISO-8601 timestamp.
            DateTime time = new DateTime(dateSelValue);
            params.addParam(RequestParams.TIME_START, time.toString());
            params.addParam(RequestParams.TIME_STOP, time.withFieldAdded(DurationFieldType.days(), 7)
                .toString());
        } else {
            // Without a date, the time filter is ignored. Only an upper bound of now plus 7 days
            // is sent.
            params.addParam(RequestParams.TIME_STOP, DateTime.now().withFieldAdded(DurationFieldType.days(), 7)
                .toString());
        }
        // SearchFlightsActivity sets COUNT again before each request it sends.
        params.addParam(RequestParams.COUNT, "10");
        
        startActivity(SearchFlightsActivity.getIntent(this, params));
    }

    /**
     * Distinct ids that let onCreateLoader and onLoadFinished tell the three loaders apart.
     */
    private static final int ID_DESTINATION = 469876;
    private static final int ID_AIRLINE = 83451;
    private static final int ID_TIME = 231113;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Unknown ids get no loader.
        switch (id) {
        case ID_DESTINATION:
            return new CursorLoader(this, DestinationProvider.DESTINATIONS,
                    null, null, null, "name ASC");
        case ID_AIRLINE:
            return new CursorLoader(this, AirlineProvider.AIRLINES,
                    null, null, null, "name COLLATE NOCASE ASC");
        case ID_TIME:
            return new TimeFilterAsyncLoader(this);
        default:
            return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // moveToFirst fails on an empty cursor, so an empty result leaves the filter
        // uninitialized. On success the cursor is already at its first row.
        if (!data.moveToFirst()) {
            return;
        }
        
        switch (loader.getId()) {
        case ID_DESTINATION:
            // Builds a one-row cursor with the same _id and name columns. Its row has id -1 and
            // the localized default label, and MergeCursor puts it before the loaded rows.
            MatrixCursor tmpCursor = new MatrixCursor(new String[] { "_id", "name" });
            tmpCursor.addRow(new String[] { String.valueOf(-1L),
                getString(R.string.destination_filter_default_value) });
            destinationFilter.initFilter(new MergeCursor(new Cursor[] { tmpCursor,
                data }), true);
            break;
        case ID_AIRLINE:
            tmpCursor = new MatrixCursor(new String[] { "_id", "name" });
            tmpCursor.addRow(new String[] { String.valueOf(-1L),
                getString(R.string.airline_filter_default_value) });
            airlineFilter.initFilter(new MergeCursor(new Cursor[] { tmpCursor,
                data }), true);
            break;
        case ID_TIME:
            // Time rows are passed unchanged, with no default row prepended.
            timeFilter.initFilter(data, false);
            break;
        default:
            break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.search_actionbar_title);
    }

    /**
     * Builds the intent that opens this screen; it needs no extras.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, SearchActivity.class);
    }

}
