/*
 * Shows flight search results for the RequestParams carried in its intent. performSearch re-reads
 * those params, stamps the current time, an item count and a code-sharing flag, runs
 * SearchFlightsAsyncTask and starts AutoUpdateHelper. Results arrive in onLoadFinished, which
 * installs a fresh adapter. The footer raises the count by 10 and searches again, and auto-updates
 * repeat the search with the current count. Auto-update is resumed in onResume and stopped in
 * onPause.
 */
package air.dus.airport.activity;

import air.DUS.Airport.R;
import air.dus.airport.adapter.FlightsListAdapter;
import air.dus.airport.entity.request.RequestParams;
import air.dus.airport.entity.response.SearchFlightsResponse;
import air.dus.airport.helper.AutoUpdateHelper;
import air.dus.airport.service.asynctask.IAsyncTaskCallbacks;
import air.dus.airport.service.asynctask.SearchFlightsAsyncTask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.joda.time.DateTime;

/**
 * The activity displaying flight search result.
 * 
 */
public class SearchFlightsActivity extends AbstractBaseActivity implements
        IAsyncTaskCallbacks<SearchFlightsResponse> {

    private static final String EXTRA_REQUEST_PARAMS = "air.dus.airport.extra.REQUEST_PARAMS";

    private ListView lvFlights;
    private AutoUpdateHelper autoUpdate;
    /**
     * Flights requested per search: 10 at first, growing by 10 with each footer click, and reused
     * by auto-updates.
     */
    private int currentItemCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_flights);
        // Must be created before performSearch, which calls autoUpdate.start.
        autoUpdate = new AutoUpdateHelper(new AutoUpdateHelper.IActionCallbacks() {
            @Override
            public void onAutoUpdated() {
                performSearch(currentItemCount);
            }
        });
        setUpView();
        currentItemCount = 10;
        performSearch(currentItemCount);
    }

    private void setUpView() {
        lvFlights = findViewById(R.id.lv_flights);
        View footerView = 
                getLayoutInflater().inflate(R.layout.flights_list_nav, null);
        TextView title = footerView.findViewById(R.id.title);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFooterClick();
            }
        });
        // The footer title is the load-more control, showing arrow icons on both sides of its
        // text.
        title.setVisibility(View.VISIBLE);
        title.setText(getString(R.string.load_next_flights));
        title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_down, 0, R.drawable.arrow_down, 0);
        
        lvFlights.addFooterView(footerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        autoUpdate.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        autoUpdate.stop();
    }

    private void performSearch(int itemCount) {
        // If the intent has no params, nothing is searched and auto-update is not started.
        RequestParams params = getIntent().getParcelableExtra(EXTRA_REQUEST_PARAMS);
        if (params != null) {
            // TIME is set to now on every call, so each refresh or footer click queries from the
            // current moment.
            params.addParam(RequestParams.TIME, DateTime.now().toString());
            params.addParam(RequestParams.COUNT, String.valueOf(itemCount));
            params.addParam(RequestParams.CODE_SHARING, "1");
            new SearchFlightsAsyncTask(this, this).execute(params);
            autoUpdate.start();
        }
    }

    @Override
    public void onLoadFinished(SearchFlightsResponse data) {
        // Builds a new adapter on every result. A null response or null flight list gives an empty
        // adapter, so the empty view shows.
        final FlightsListAdapter adapter = new FlightsListAdapter(this, true);
        if (data != null && data.getFlights() != null) {
            adapter.setFlights(data.getFlights());
        }
        lvFlights.setAdapter(adapter);
        lvFlights.setEmptyView(findViewById(R.id.emptyview));
        lvFlights.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows the adapter marks as headers open nothing. Other positions drop the list's
                // header views before indexing the adapter: with one header view, position 3 maps
                // to item 2.
                if (!adapter.isHeader(position)) {
                    startActivity(FlightDetailsActivity.getIntent(SearchFlightsActivity.this, adapter.getItem(position
                        - lvFlights.getHeaderViewsCount()).getId()));    
                }
            }
        });
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.search_actionbar_title);
    }

    private void onFooterClick() {
        // The count goes 10, 20, 30 and so on, and every search fetches the whole longer list
        // again.
        currentItemCount += 10;
        performSearch(currentItemCount);
    }

    public static Intent getIntent(Context context, RequestParams params) {
        Intent intent = new Intent(context, SearchFlightsActivity.class);
        intent.putExtra(EXTRA_REQUEST_PARAMS, params);
        return intent;
    }

}
