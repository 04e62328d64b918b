/*
 * Shows arrival and departure flight lists in two tabs, each with its own filtered adapter and
 * list fragment. Choosing a tab, or an auto-update callback, resets that tab's adapter start time
 * to thirty minutes ago and reloads up to 100 flights through an async search task. Header and
 * footer clicks then page earlier or later flights relative to that start time. The search box
 * filters both adapters with the same query, and every later load reapplies it. Auto-update is
 * stopped in onPause and resumed in onResume, and initViews finishes by selecting the tab named in
 * the launching intent.
 */
package air.dus.airport.activity;

import air.DUS.Airport.R;
import air.dus.airport.adapter.FilteredFlightsListAdapter;
import air.dus.airport.app.DusApplication;
import air.dus.airport.db.manager.MyFlightsManager;
import air.dus.airport.entity.menu.MenuItemType;
import air.dus.airport.entity.request.MoreFlightsParams;
import air.dus.airport.entity.request.RequestParams;
import air.dus.airport.entity.request.RequestValue;
import air.dus.airport.entity.response.SearchFlightsResponse;
import air.dus.airport.fragment.flight.FlightsListViewFragment;
import air.dus.airport.helper.AutoUpdateHelper;
import air.dus.airport.service.asynctask.IAsyncTaskCallbacks;
import air.dus.airport.service.asynctask.SearchFlightsAsyncTask;
import air.dus.airport.utils.FlightsTab;
import air.dus.airport.utils.FlurryKey;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.util.Set;

import javax.inject.Inject;

import org.joda.time.DateTime;

public class FlightsActivity extends NavigationActivity implements SearchView.OnQueryTextListener {

   /**
    * Supplies the paging settings: how many minutes each load-earlier request steps back, and the
    * counts for earlier and later pages.
    */
   @Inject protected MoreFlightsParams moreFlights;
   /**
    * One adapter per tab, injected separately; each keeps its own start time, which every paging
    * request is computed from and which stays null until that tab's first selectTab call.
    */
   @Inject protected FilteredFlightsListAdapter arrivalFlightsAdapter;
   @Inject protected FilteredFlightsListAdapter departureFlightsAdapter;
   /**
    * Looked up from the static layout in initViews; each provides the list view, the load-earlier
    * header, the load-more footer and the swipe-refresh layout for its tab.
    */
   private FlightsListViewFragment lvArrivalFlights;
   private FlightsListViewFragment lvDepartureFlights;

   private TabHost tabHost;
   /**
    * Assigned only in onCreateOptionsMenu, so it can still be null while the first tab load is
    * running.
    */
   private SearchView searchView;
   /**
    * Created in onCreate before initViews runs, because selectTab calls start on it.
    */
   private AutoUpdateHelper autoUpdate;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ((DusApplication) this.getApplication()).getComponent().inject(this);
      this.setContentView(R.layout.activity_flights);

      // On each auto-update the tab currently shown is reloaded from scratch through selectTab,
      // which also resets its start time.
      this.autoUpdate = new AutoUpdateHelper(new AutoUpdateHelper.IActionCallbacks() {
         @Override
         public void onAutoUpdated() {
            FlightsTab activeTab = FlightsTab.fromString(FlightsActivity.this.tabHost.getCurrentTabTag());
            FlightsActivity.this.selectTab(activeTab);
         }
      });

      this.initViews();
   }

   @Override
   protected void onResume() {
      super.onResume();

      MyFlightsManager myFlightsManager = new MyFlightsManager(FlightsActivity.this);
      // The set of saved flight ids is re-read on every resume rather than once in onCreate, and
      // the same set is handed to both adapters.
      Set<Integer> myFlightsIds = myFlightsManager.getMyFlightsIds();
      this.arrivalFlightsAdapter.setMyFlightsIds(myFlightsIds);
      this.departureFlightsAdapter.setMyFlightsIds(myFlightsIds);

      this.autoUpdate.resume();
   }

   @Override
   protected void onPause() {
      super.onPause();

      // Stopped here and restarted in onResume, so no reloads are triggered while the screen is
      // paused.
      this.autoUpdate.stop();
   }

   private void initViews() {
      // arrival
      FragmentManager fragmentManager = this.getSupportFragmentManager();
      // Both fragments come from the activity layout, so they exist as soon as setContentView has
      // run.
      this.lvArrivalFlights = (FlightsListViewFragment) fragmentManager.findFragmentById(R.id.fragment_arrival_listview);
      this.lvArrivalFlights.getListView().setAdapter(this.arrivalFlightsAdapter);
      this.lvArrivalFlights.getListView().setOnItemClickListener(
         new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
               // List positions count header rows, so the header count is subtracted to get the
               // adapter index; with one header, a tap at position 3 opens adapter item 2.
               startActivity(FlightDetailsActivity.getIntent(FlightsActivity.this, arrivalFlightsAdapter.getItem(position - lvArrivalFlights.getListView().getHeaderViewsCount()).getId()));
            }
         }
      );
      this.lvArrivalFlights.setOnHeaderFooterClickListener(new FlightsListViewFragment.OnHeaderFooterClickListener() {
         @Override
         public void onHeaderClick() {
            // The start time is null until selectTab has issued the first request for this tab.
            if (arrivalFlightsAdapter.getStartTime() == null) {
               //TODO: Fallback
               lvArrivalFlights.showHeader(false);
            }
            else {
               FlurryAgent.logEvent(FlurryKey.LOAD_EARLIER_FLIGHTS);
               RequestParams loadEarlierParams = new RequestParams((DusApplication)getApplication());
               loadEarlierParams.addParam(RequestParams.TIME, DateTime.now().toString());
               // The request covers the window just before the current start time; with a start of
               // 10:00 and a step of 60 minutes it asks for 09:00 to 10:00.
               loadEarlierParams.addParam(RequestParams.TIME_START, arrivalFlightsAdapter.getStartTime().minusMinutes(moreFlights.getEarlierFlightsMinutesStep()).toString());
               loadEarlierParams.addParam(RequestParams.TIME_STOP, arrivalFlightsAdapter.getStartTime().toString());
               loadEarlierParams.addParam(RequestParams.COUNT, moreFlights.getEarlierFlightsCount().toString());
               loadEarlierParams.addParam(RequestParams.CODE_SHARING, "1");
               loadEarlierParams.addParam(RequestParams.AD_FLAG, RequestValue.ARRIVAL);
               loadFlights(loadEarlierParams, new IAsyncTaskCallbacks<SearchFlightsResponse>() {
                  @Override
                  public void onLoadFinished(SearchFlightsResponse result) {
                     // An empty or missing page hides the header and leaves the start time
                     // unchanged.
                     if (result.getFlights() == null || result.getFlights().size() == 0)
                        lvArrivalFlights.showHeader(false);
                     else {
                        arrivalFlightsAdapter.insertFlights(result.getFlights());

                        // apply search filter
                        if (!TextUtils.isEmpty(searchView.getQuery()))
                           filterFlights(searchView.getQuery().toString());

                        // The start time moves back only after a non-empty page, so with the 10:00
                        // example it becomes 09:00 and the next click asks for 08:00 to 09:00.
                        arrivalFlightsAdapter.setStartTime(arrivalFlightsAdapter.getStartTime().minusMinutes(moreFlights.getEarlierFlightsMinutesStep()));
                     }
                  }
               });
            }
         }
         @Override
         public void onFooterClick() {
            if (arrivalFlightsAdapter.getStartTime() == null) {
               //TODO: Fallback
               lvArrivalFlights.showFooter(false);
            }
            else {
               FlurryAgent.logEvent(FlurryKey.LOAD_NEXT_FLIGHTS);
               RequestParams loadMoreParams = new RequestParams((DusApplication)getApplication());
               loadMoreParams.addParam(RequestParams.TIME, DateTime.now().toString());
               // Later pages start from the same start time and skip what is already loaded
               // through the offset below.
               loadMoreParams.addParam(RequestParams.TIME_START, arrivalFlightsAdapter.getStartTime().toString());
               loadMoreParams.addParam(RequestParams.COUNT, moreFlights.getMoreFlightsCount().toString());
               loadMoreParams.addParam(RequestParams.CODE_SHARING, "1");
               loadMoreParams.addParam(RequestParams.AD_FLAG, RequestValue.ARRIVAL);
               // The offset is the adapter's unfiltered count, so 100 loaded flights give offset
               // 100 even when a search filter hides some of them.
               loadMoreParams.addParam(RequestParams.OFFSET, String.valueOf(arrivalFlightsAdapter.getOriginalCount()));
               loadFlights(loadMoreParams, new IAsyncTaskCallbacks<SearchFlightsResponse>() {
                  @Override
                  public void onLoadFinished(SearchFlightsResponse result) {
                     arrivalFlightsAdapter.addFlights(result.getFlights());

                     // apply search filter
                     if (!TextUtils.isEmpty(searchView.getQuery()))
                        filterFlights(searchView.getQuery().toString());

                     // The footer stays visible only while the response reports more flights.
                     lvArrivalFlights.showFooter(result.isMore());
                  }
               });
            }
         }
      });
      this.lvArrivalFlights.getSwipeRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
         @Override
         public void onRefresh() {
            // The spinner is turned off at once; the reload itself is handed to autoUpdate rather
            // than tracked by this layout.
            lvArrivalFlights.getSwipeRefreshLayout().setRefreshing(false);
            autoUpdate.updateNow();
         }
      });

      // departure
      this.lvDepartureFlights = (FlightsListViewFragment) fragmentManager.findFragmentById(R.id.fragment_departure_listview);
      this.lvDepartureFlights.getListView().setAdapter(this.departureFlightsAdapter);
      this.lvDepartureFlights.getListView().setOnItemClickListener(
         new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
               // Same header-offset correction as the arrival list.
               startActivity(FlightDetailsActivity.getIntent(FlightsActivity.this, departureFlightsAdapter.getItem(position - lvDepartureFlights.getListView().getHeaderViewsCount()).getId()));
            }
         }
      );
      this.lvDepartureFlights.setOnHeaderFooterClickListener(new FlightsListViewFragment.OnHeaderFooterClickListener() {
         @Override
         public void onHeaderClick() {
            if (departureFlightsAdapter.getStartTime() == null) {
               //TODO: Fallback
               lvDepartureFlights.showHeader(false);
            }
            else {
               FlurryAgent.logEvent(FlurryKey.LOAD_EARLIER_FLIGHTS);
               RequestParams loadEarlierParams = new RequestParams((DusApplication)getApplication());
               loadEarlierParams.addParam(RequestParams.TIME, DateTime.now().toString());
               // Mirrors the arrival paging, with the departure adapter's start time and the
               // departure flag.
               loadEarlierParams.addParam(RequestParams.TIME_START, departureFlightsAdapter.getStartTime().minusMinutes(moreFlights.getEarlierFlightsMinutesStep()).toString());
               loadEarlierParams.addParam(RequestParams.TIME_STOP, departureFlightsAdapter.getStartTime().toString());
               loadEarlierParams.addParam(RequestParams.COUNT, moreFlights.getEarlierFlightsCount().toString());
               loadEarlierParams.addParam(RequestParams.CODE_SHARING, "1");
               loadEarlierParams.addParam(RequestParams.AD_FLAG, RequestValue.DEPARTURE);
               loadFlights(loadEarlierParams, new IAsyncTaskCallbacks<SearchFlightsResponse>() {
                  @Override
                  public void onLoadFinished(SearchFlightsResponse result) {
                     if (result.getFlights() == null || result.getFlights().size() == 0)
                        lvDepartureFlights.showHeader(false);
                     else {
                        departureFlightsAdapter.insertFlights(result.getFlights());

                        // apply search filter
                        if (!TextUtils.isEmpty(searchView.getQuery()))
                           filterFlights(searchView.getQuery().toString());

                        departureFlightsAdapter.setStartTime(departureFlightsAdapter.getStartTime().minusMinutes(moreFlights.getEarlierFlightsMinutesStep()));
                     }
                  }
               });
            }
         }
         @Override
         public void onFooterClick() {
            if (departureFlightsAdapter.getStartTime() == null) {
               //TODO: Fallback
               lvDepartureFlights.showFooter(false);
            }
            else {
               FlurryAgent.logEvent(FlurryKey.LOAD_NEXT_FLIGHTS);
               RequestParams loadMoreParams = new RequestParams((DusApplication)getApplication());
               loadMoreParams.addParam(RequestParams.TIME, DateTime.now().toString());
               loadMoreParams.addParam(RequestParams.TIME_START, departureFlightsAdapter.getStartTime().toString());
               loadMoreParams.addParam(RequestParams.COUNT, moreFlights.getMoreFlightsCount().toString());
               loadMoreParams.addParam(RequestParams.CODE_SHARING, "1");
               loadMoreParams.addParam(RequestParams.AD_FLAG, RequestValue.DEPARTURE);
               loadMoreParams.addParam(RequestParams.OFFSET, String.valueOf(departureFlightsAdapter.getOriginalCount()));
               loadFlights(loadMoreParams, new IAsyncTaskCallbacks<SearchFlightsResponse>() {
                  @Override
                  public void onLoadFinished(SearchFlightsResponse result) {
                     departureFlightsAdapter.addFlights(result.getFlights());

                     // apply search filter
                     if (!TextUtils.isEmpty(searchView.getQuery()))
                        filterFlights(searchView.getQuery().toString());

                     lvDepartureFlights.showFooter(result.isMore());
                  }
               });
            }
         }
      });
      this.lvDepartureFlights.getSwipeRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
         @Override
         public void onRefresh() {
            lvDepartureFlights.getSwipeRefreshLayout().setRefreshing(false);
            autoUpdate.updateNow();
         }
      });

      // tab
      this.tabHost = this.findViewById(android.R.id.tabhost);
      // setup must run before tabs are added, because this TabHost is found by id rather than
      // provided by a TabActivity.
      this.tabHost.setup();
      this.tabHost.getTabWidget().setDividerDrawable(null);

      TextView tabViewArrival = (TextView) this.getLayoutInflater().inflate(R.layout.flights_tab, null);
      tabViewArrival.setText(R.string.arrival);

      // Tab tags are FlightsTab strings so the listeners can turn them back into a tab with
      // FlightsTab.fromString.
      TabHost.TabSpec tabSpecArrival = this.tabHost.newTabSpec(FlightsTab.ARRIVAL.toString());
      tabSpecArrival.setIndicator(tabViewArrival);
      tabSpecArrival.setContent(R.id.fragment_arrival_listview);
      this.tabHost.addTab(tabSpecArrival);

      TextView tabViewDeparture = (TextView) this.getLayoutInflater().inflate(R.layout.flights_tab, null);
      tabViewDeparture.setText(R.string.departure);

      TabHost.TabSpec tabSpecDeparture = this.tabHost.newTabSpec(FlightsTab.DEPARTURE.toString());
      tabSpecDeparture.setIndicator(tabViewDeparture);
      tabSpecDeparture.setContent(R.id.fragment_departure_listview);
      this.tabHost.addTab(tabSpecDeparture);

      // Registered after both tabs are added, so adding them does not trigger a load or an
      // analytics event.
      this.tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
         @Override
         public void onTabChanged(String tabId) {
            FlightsTab tab = FlightsTab.fromString(tabId);
            // A tag that FlightsTab.fromString does not recognise gives null and is ignored.
            if (tab != null) {
               // send flurry
               switch (tab) {
                  case ARRIVAL:
                     FlurryAgent.logEvent(FlurryKey.ARRIVAL_TAB);
                     break;

                  case DEPARTURE:
                     // don't send it on initial creation
                     if (departureFlightsAdapter.getStartTime() != null || arrivalFlightsAdapter.getStartTime() != null)
                        FlurryAgent.logEvent(FlurryKey.DEPARTURE_TAB);
                     break;
               }

               selectTab(tab);
            }
         }
      });

      // select tab given by the intent extra
      FlightsTab tab = FlightsTab.fromString(this.getIntent().getStringExtra(EXTRA_FLIGHTS_TAB));
      // A missing or unrecognised extra leaves both lists unloaded until the user picks a tab.
      if (tab != null) {
         switch (tab) {
            case ARRIVAL:
               // Arrival is the first tab added and already current, so setting it by tag would
               // not fire the change listener; it is loaded directly instead.
               this.selectTab(FlightsTab.ARRIVAL);
               break;

            case DEPARTURE:
               // Switching to departure fires the change listener, which performs the load through
               // selectTab.
               this.tabHost.setCurrentTabByTag(FlightsTab.DEPARTURE.toString());
               break;
         }
      }
   }

   /**
    * Each call starts a new task; the callback receives the response once the task finishes.
    */
   private void loadFlights(RequestParams params, IAsyncTaskCallbacks<SearchFlightsResponse> loadFinishedCallbacks) {
      // load flights
      new SearchFlightsAsyncTask(this, loadFinishedCallbacks).execute(params);
   }

   /**
    * Full reload of one tab: resets the adapter's start time, hides the list, requests flights
    * from that start, and on completion replaces the adapter contents and reapplies any active
    * search.
    */
   private void selectTab(FlightsTab tab) {
      if (tab == null)
         return;

      FlightsListViewFragment flightsListViewFragment = null;
      FilteredFlightsListAdapter flightsAdapter = null;
      String flag = null;
      switch (tab) {
         case ARRIVAL:
            flightsListViewFragment = this.lvArrivalFlights;
            flightsAdapter = this.arrivalFlightsAdapter;
            flag = RequestValue.ARRIVAL;
            break;
         case DEPARTURE:
            flightsListViewFragment = this.lvDepartureFlights;
            flightsAdapter = this.departureFlightsAdapter;
            flag = RequestValue.DEPARTURE;
            break;
         default:
            return;
      }

      // start 30 minutes in the past
      flightsAdapter.setStartTime(DateTime.now().minusMinutes(30));

      // instantiate params
      RequestParams params = new RequestParams((DusApplication)this.getApplication());
      params.addParam(RequestParams.TIME, DateTime.now().toString());
      // Sent as the thirty-minutes-ago start set above, so a load at 14:00 starts at 13:30.
      params.addParam(RequestParams.TIME_START, flightsAdapter.getStartTime().toString());
      params.addParam(RequestParams.CODE_SHARING, "1");
      // The first page uses a fixed 100, unlike the configurable counts used for paging.
      params.addParam(RequestParams.COUNT, "100");
      params.addParam(RequestParams.AD_FLAG, flag);

      // load flights
      flightsListViewFragment.hide();
      // Final copies are needed so the anonymous callback can capture the chosen fragment and
      // adapter.
      final FilteredFlightsListAdapter adapter = flightsAdapter;
      final FlightsListViewFragment listview = flightsListViewFragment;
      // The request runs in the background; autoUpdate.start is called right after the task is
      // launched, on every selectTab call including those made from the auto-update callback.
      this.loadFlights(params, new IAsyncTaskCallbacks<SearchFlightsResponse>() {
         @Override
         public void onLoadFinished(SearchFlightsResponse result) {
            // setFlights replaces everything loaded so far, including pages added through the
            // header or footer.
            adapter.setFlights(result.getFlights());

            // apply search filter
            if (FlightsActivity.this.searchView != null && !TextUtils.isEmpty(FlightsActivity.this.searchView.getQuery()))
               filterFlights(searchView.getQuery().toString());

            // The header is shown again because a fresh load may be able to page earlier even if
            // an earlier page came back empty.
            listview.showHeader(true);
            listview.showFooter(result.isMore());
            // Selecting position 1 scrolls past the header row so the list opens on the first
            // flight.
            listview.getListView().setSelection(1);
            listview.show();
         }
      });

      // signalize autoupdate
      this.autoUpdate.start();
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // inflate filter menu
      this.getMenuInflater().inflate(R.menu.filter, menu);
      // The search action's view is the SearchView whose text drives filterFlights.
      MenuItem searchMenuItem = menu.findItem(R.id.action_search);

      // setup search view
      this.searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
      this.searchView.setOnQueryTextListener(this);

      // add menu item listener
      searchMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
         @Override
         public boolean onMenuItemClick(MenuItem item) {
            FlurryAgent.logEvent(FlurryKey.LISTVIEW_SEARCH);
            // Returning false lets the default handling of the search item continue after the
            // analytics event is logged.
            return false;
         }
      });

      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onQueryTextSubmit(String queryString) { return false; }

   @Override
   public boolean onQueryTextChange(String queryString) {
      // Every keystroke refilters, including an empty string when the query is cleared.
      this.filterFlights(queryString);

      return false;
   }

   private void filterFlights(String queryString) {
      // Both adapters get the same query so switching tabs keeps the filter consistent.
      this.arrivalFlightsAdapter.getFilter().filter(queryString);
      this.departureFlightsAdapter.getFilter().filter(queryString);
   }

   @Override
   public void onDrawerMenuClicked(MenuItemType menuItemType) {
      // The base class handles the drawer item first; only the two flight entries switch tabs
      // here.
      super.onDrawerMenuClicked(menuItemType);

      // select tab
      switch (menuItemType) {
         case ARRIVAL:
            // Changing the tab fires the change listener, which loads the tab; choosing the tab
            // already shown does nothing.
            this.tabHost.setCurrentTabByTag(FlightsTab.ARRIVAL.toString());
            break;

         case DEPARTURE:
            this.tabHost.setCurrentTabByTag(FlightsTab.DEPARTURE.toString());
            break;
      }
   }

   @Override
   protected String getActionBarTitle() {
      // Title shown for both tabs.
      return this.getString(R.string.flights_actionbar_title);
   }

   // Extras
   private static final String EXTRA_FLIGHTS_TAB = "air.dus.airport.extra.FLIGHTS_TAB";

   /**
    * Builds an intent that opens this screen on the given tab; tab must not be null, since its
    * string form is stored as the extra and read back with FlightsTab.fromString in initViews.
    */
   public static Intent getIntent(Context context, FlightsTab tab) {
      Intent intent = new Intent(context, FlightsActivity.class);
      intent.putExtra(EXTRA_FLIGHTS_TAB, tab.toString());

      return intent;
   }
}
