/*
 * Drives the flight list screen under Robolectric and checks what it shows and how it reacts to
 * taps. Each test opens FlightsActivity on a tab with open(), which waits until that tab's list
 * shows flights. The tests read the list through flights() and numbers(), which skip header and
 * footer rows. Header and footer title views are clicked through clickAndLoad(), which waits until
 * the fragment tagged PROGRESS_TAG is gone, so the following assertions see the finished request.
 * Saved flights are inserted through MyFlightsManager before the screen opens, and tearDown calls
 * TestSupport.drain() after every test.
 */
package air.dus.airport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.DUS.Airport.R;
import air.dus.airport.activity.FlightDetailsActivity;
import air.dus.airport.activity.FlightsActivity;
import air.dus.airport.activity.MyFlightDetailsActivity;
import air.dus.airport.db.manager.MyFlightsManager;
import air.dus.airport.entity.flight.Flight;
import air.dus.airport.entity.flight.FlightDetails;
import air.dus.airport.utils.FlightsTab;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The flights screen against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightsTest {

    @Before
    public void setUp() {
        // The returned server is not kept; the call only has to happen before any activity is
        // built.
        TestSupport.server();
    }

    @After
    public void tearDown() {
        // Runs after every test, whether its assertions passed or failed.
        TestSupport.drain();
    }

    /**
     * Opens the screen on the tab while the server is held back and the garbage collector runs, so
     * the flights must reach a result listener that only the running request holds.
     */
    private static FlightsActivity open(FlightsTab tab) {
        FlightsActivity activity;
        // The activity is built and set up, and System.gc() runs, while this thread holds the
        // monitor of the server object; waitUntil runs only after the block ends, outside that
        // monitor.
        synchronized (TestSupport.server()) {
            activity = Robolectric.buildActivity(FlightsActivity.class,
                    FlightsActivity.getIntent(RuntimeEnvironment.getApplication(), tab)).setup().get();
            System.gc();
        }
        ListView list = list(activity, tab);
        // Both conditions must hold: at least one flight row, and the list's grandparent view
        // visible. An empty result would keep this waiting, so every test expects the server to
        // return at least one flight for the opened tab.
        TestSupport.waitUntil(() -> flights(list).size() > 0 && ((View) list.getParent().getParent()).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static ListView list(FlightsActivity activity, FlightsTab tab) {
        // The two tabs host fragments with different root ids but the same inner list id
        // lv_flights, so the tab picks the root first.
        return activity.findViewById(tab == FlightsTab.ARRIVAL ? R.id.fragment_arrival_listview : R.id.fragment_departure_listview)
                .findViewById(R.id.lv_flights);
    }

    /** The flights the list shows, without the header and footer rows. */
    private static List<Flight> flights(ListView list) {
        List<Flight> flights = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Rows run from getHeaderViewsCount() up to getCount() minus getFooterViewsCount(); e.g.
        // one header, one footer and a count of 7 give indices 1 to 5, five flights. A null
        // adapter yields an empty list, which the wait in open() relies on while loading.
        for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            flights.add((Flight) adapter.getItem(i));
        }
        return flights;
    }

    private static List<String> numbers(ListView list) {
        return flights(list).stream().map(Flight::getFlightNumber).collect(Collectors.toList());
    }

    private static void assertInOrder(List<Flight> flights) {
        // Equal scheduled times are allowed; only a time earlier than the one before fails.
        for (int i = 1; i < flights.size(); i++) {
            assertFalse(flights.get(i).getScheduledTime().isBefore(flights.get(i - 1).getScheduledTime()));
        }
        // A HashSet smaller than the list means some flight appears twice, judged by Flight's
        // equals and hashCode.
        assertEquals(flights.size(), new HashSet<>(flights).size());
    }

    /** Clicks the view and runs the looper until the flight request it started has finished. */
    private static void clickAndLoad(FlightsActivity activity, View view) {
        assertTrue(view.performClick());
        // Relies on the click adding the PROGRESS_TAG fragment before it returns; the wait ends
        // once that fragment has been removed.
        TestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("PROGRESS_TAG") == null);
    }

    private static View header(ListView list) {
        // Builds a fresh view for adapter position 0, the header row, and returns its title child,
        // whose visibility and click the tests use.
        return list.getAdapter().getView(0, null, list).findViewById(R.id.title);
    }

    private static View footer(ListView list) {
        // The last adapter position is the footer row.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.title);
    }

    @Test
    public void tabsLoadFlightsFromHalfAnHourAgoMarkSavedFlightsAndOpenDetails() {
        MyFlightsManager myFlights = new MyFlightsManager(RuntimeEnvironment.getApplication());
        // The saved entry carries only id 1008. The assertions below expect the EW 8005 row to
        // show the saved indicator and to open the saved-flight screen.
        myFlights.insert(new Gson().fromJson("{\"id\": 1008}", FlightDetails.class), true, false);

        FlightsActivity activity = open(FlightsTab.ARRIVAL);
        ListView arrivals = list(activity, FlightsTab.ARRIVAL);
        TabHost tabHost = activity.findViewById(android.R.id.tabhost);
        assertEquals(FlightsTab.ARRIVAL.toString(), tabHost.getCurrentTabTag());
        List<Flight> flights = flights(arrivals);
        assertInOrder(flights);
        // One minute of slack on the half hour: the first flight must be scheduled after now minus
        // 31 minutes.
        assertTrue(flights.get(0).getScheduledTime().isAfter(DateTime.now().minusMinutes(31)));
        assertTrue(numbers(arrivals).contains("EW 8005"));
        // These flights must not be on the first page; LH 2020 appears only once the earlier hour
        // is loaded in the next test.
        assertFalse(numbers(arrivals).contains("LH 2020") || numbers(arrivals).contains("UA 123"));

        // Indices from numbers() exclude headers, so the header count is added back to get adapter
        // positions for getView and item clicks.
        int saved = numbers(arrivals).indexOf("EW 8005") + arrivals.getHeaderViewsCount();
        int other = numbers(arrivals).indexOf("EK 57") + arrivals.getHeaderViewsCount();
        assertEquals(View.VISIBLE, arrivals.getAdapter().getView(saved, null, arrivals).findViewById(R.id.my_flight_indicator).getVisibility());
        assertEquals(View.GONE, arrivals.getAdapter().getView(other, null, arrivals).findViewById(R.id.my_flight_indicator).getVisibility());

        // An unsaved flight opens FlightDetailsActivity with its id in the extra, 1005 for EK 57,
        // while the saved one opens MyFlightDetailsActivity instead.
        shadowOf(arrivals).performItemClick(other);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlightDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1005, details.getIntExtra("air.dus.airport.extra.FLIGHT_ID", 0));
        shadowOf(arrivals).performItemClick(saved);
        assertEquals(MyFlightDetailsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the intent can name the departure tab, which loads its own flights
        FlightsActivity departure = open(FlightsTab.DEPARTURE);
        // A second activity, opened by open() like the first, so it also waits for flights before
        // these checks.
        assertEquals(FlightsTab.DEPARTURE.toString(), ((TabHost) departure.findViewById(android.R.id.tabhost)).getCurrentTabTag());
        assertTrue(numbers(list(departure, FlightsTab.DEPARTURE)).contains("EW 8004"));
        assertFalse(numbers(list(departure, FlightsTab.DEPARTURE)).contains("EW 8005"));
    }

    @Test
    public void earlierHeaderInsertsTheHourBeforeAndLaterFooterAppendsAtTheOffset() {
        FlightsActivity activity = open(FlightsTab.ARRIVAL);
        ListView arrivals = list(activity, FlightsTab.ARRIVAL);
        List<Flight> first = flights(arrivals);
        // The header is offered from the start; each tap on it loads one earlier hour.
        assertEquals(View.VISIBLE, header(arrivals).getVisibility());
        // all arrivals came in the first page, so no later page is offered
        assertEquals(View.GONE, footer(arrivals).getVisibility());

        // Earlier flights go in front, so the first list must equal the tail of the new one; e.g.
        // 10 flights before and 14 after means indices 4 to 13.
        clickAndLoad(activity, header(arrivals));
        List<Flight> withEarlier = flights(arrivals);
        assertEquals(first, withEarlier.subList(withEarlier.size() - first.size(), withEarlier.size()));
        assertTrue(numbers(arrivals).contains("LH 2020") && !numbers(arrivals).contains("DE 1163"));
        assertInOrder(withEarlier);

        // the next tap goes one more hour back, until nothing earlier comes
        clickAndLoad(activity, header(arrivals));
        assertTrue(numbers(arrivals).contains("DE 1163"));
        // At most five further taps, stopping as soon as the header hides; a header that never
        // hides ends the loop and fails the next assertion instead of looping forever.
        for (int i = 0; i < 5 && header(arrivals).getVisibility() == View.VISIBLE; i++) {
            clickAndLoad(activity, header(arrivals));
        }
        assertEquals(View.GONE, header(arrivals).getVisibility());
        int all = flights(arrivals).size();

        // the later page starts after the flights loaded so far
        clickAndLoad(activity, footer(arrivals));
        // performClick works on a GONE view, so the footer request still runs, but the count must
        // stay the same because every flight was already loaded.
        assertEquals(all, flights(arrivals).size());
        assertInOrder(flights(arrivals));
        assertEquals(View.GONE, footer(arrivals).getVisibility());
    }

    @Test
    public void searchBoxFiltersBothTabsAndNewPages() {
        FlightsActivity activity = open(FlightsTab.ARRIVAL);
        ListView arrivals = list(activity, FlightsTab.ARRIVAL);
        // The unfiltered count, used to notice when filtering has taken effect.
        int loaded = flights(arrivals).size();
        Toolbar toolbar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        MenuItem search = toolbar.getMenu().findItem(R.id.action_search);
        // The action view must be expanded before its SearchView takes a query. The query is set
        // without submitting, so filtering has to follow the text change alone.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("munich", false);
        TestSupport.waitUntil(() -> flights(arrivals).size() < loaded);
        // Only LH 2030 matches among the first page's flights.
        assertEquals(List.of("LH 2030"), numbers(arrivals));

        // earlier flights are filtered too
        clickAndLoad(activity, header(arrivals));
        // Waits for exactly two rows: the earlier match is put in front of LH 2030.
        TestSupport.waitUntil(() -> numbers(arrivals).size() == 2);
        assertEquals(List.of("LH 2020", "LH 2030"), numbers(arrivals));

        // and so is the other tab
        ListView departures = list(activity, FlightsTab.DEPARTURE);
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag(FlightsTab.DEPARTURE.toString());
        // The departure list was looked up before switching; the same query must apply there
        // without being set again.
        TestSupport.waitUntil(() -> numbers(departures).equals(List.of("LH 2025")));
    }

    @Test
    public void pullToRefreshAndAutoUpdateReloadTheTab() throws Exception {
        FlightsActivity activity = open(FlightsTab.DEPARTURE);
        ListView departures = list(activity, FlightsTab.DEPARTURE);
        int loaded = flights(departures).size();
        // Loading an earlier hour changes the count, so a reload back to the first page can be
        // seen by comparing with loaded.
        clickAndLoad(activity, header(departures));
        assertNotEquals(loaded, flights(departures).size());

        SwipeRefreshLayout swipe = activity.findViewById(R.id.fragment_departure_listview).findViewById(R.id.swipe_update);
        // No swipe gesture is simulated: the private field mListener of the support library's
        // SwipeRefreshLayout is read by reflection and its onRefresh is called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        TestSupport.waitUntil(() -> flights(departures).size() == loaded);
        // The spinner must be stopped once the reload is done.
        assertFalse(swipe.isRefreshing());

        // The count is changed again so the automatic update can be observed.
        clickAndLoad(activity, header(departures));
        assertNotEquals(loaded, flights(departures).size());
        // idleFor advances Robolectric's main looper clock. After four minutes the list is
        // unchanged; after a fifth minute the tab must reload back to the first page's count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertNotEquals(loaded, flights(departures).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        TestSupport.waitUntil(() -> flights(departures).size() == loaded);
    }
}
