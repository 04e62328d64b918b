/*
 * Runs flight searches through SearchActivity and checks the results shown by
 * SearchFlightsActivity against StandInServer. searchScreen() waits until the filter tables are
 * filled. openFilter(), rows() and choose() drive each filter's dialog, and search() starts the
 * search. The test then reads the request parameters from the started Intent. results() opens
 * SearchFlightsActivity with that Intent and waits for loading to finish. The expected flight ids
 * come from calling the app's API directly with the same parameters (serverIds), so the list shown
 * must match the server's own answer. tearDown drains AsyncTasks so that none of them finishes
 * during the next test.
 */
package air.dus.airport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.DUS.Airport.R;
import air.dus.airport.activity.FlightDetailsActivity;
import air.dus.airport.activity.SearchActivity;
import air.dus.airport.activity.SearchFlightsActivity;
import air.dus.airport.app.DusApplication;
import air.dus.airport.entity.flight.Flight;
import air.dus.airport.entity.request.RequestParams;
import air.dus.airport.fragment.dialog.AlertDialogFragment;
import air.dus.airport.fragment.dialog.FilterDialogFragment;
import air.dus.airport.service.asynctask.UpdateFiltersAsyncTask;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Flight search and its results, through SearchActivity and SearchFlightsActivity against
 * the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Kept as DusApplication so serverIds() can reach the API through getComponent().
     */
    private DusApplication app;

    @Before
    public void setUp() {
        // The returned server is not needed here; the call only makes sure it is running before
        // any request.
        TestSupport.server();
        app = (DusApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        TestSupport.drain();
    }

    /** The search screen after the filter tables have been filled the way the home screen does. */
    private SearchActivity searchScreen() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Runs the filter update explicitly, then waits until the update time is stored and all
        // three filters show a value.
        new UpdateFiltersAsyncTask(activity).execute();
        TestSupport.waitUntil(() -> PreferenceManager.getDefaultSharedPreferences(app).getLong("FILTERS_UPDATE", 0) != 0
                && value(activity, R.id.fragment_airline_filter).length() > 0
                && value(activity, R.id.fragment_destination_filter).length() > 0
                && value(activity, R.id.fragment_time_filter).length() > 0);
        return activity;
    }

    private static String value(SearchActivity activity, int filter) {
        // Every filter fragment uses the same child ids, so the lookup starts from the filter's
        // own view.
        return ((TextView) activity.findViewById(filter).findViewById(R.id.filter_value)).getText().toString();
    }

    private static String title(SearchActivity activity, int filter) {
        return ((TextView) activity.findViewById(filter).findViewById(R.id.filter_title)).getText().toString();
    }

    /** Opens the filter's dialog and types the query into its search box. */
    private static FilterDialogFragment openFilter(SearchActivity activity, int filter, String query) {
        activity.findViewById(filter).performClick();
        // The dialog fragment is added asynchronously, so it is looked up by tag only after it
        // exists.
        TestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(FilterDialogFragment.TAG) != null);
        FilterDialogFragment dialog = (FilterDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(FilterDialogFragment.TAG);
        ((EditText) dialog.getView().findViewById(R.id.filter_dialog_search)).setText(query);
        // A condition that is already true still idles the main looper once, so the list is
        // filtered by the query before rows are read.
        TestSupport.waitUntil(() -> true);
        return dialog;
    }

    /** The rows the dialog's list shows: letter headers and names. */
    private static List<String> rows(FilterDialogFragment dialog) {
        RecyclerView list = (RecyclerView) dialog.getView().findViewById(R.id.filter_dialog_list);
        List<String> rows = new ArrayList<>();
        // Only the RecyclerView's attached child views are read, so rows() returns the rows on
        // screen, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    /**
     * Clicks each row whose text equals the name. Header letters differ from names, so normally
     * one row matches. If nothing matches, the dialog stays open and waitUntil fails after 10 s.
     */
    private static void choose(FilterDialogFragment dialog, String name) {
        RecyclerView list = (RecyclerView) dialog.getView().findViewById(R.id.filter_dialog_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().equals(name)) {
                list.getChildAt(i).performClick();
            }
        }
        TestSupport.waitUntil(() -> !dialog.isAdded());
    }

    /**
     * The adapter also holds date rows and a footer, so only the Flight items contribute ids, in
     * list order.
     */
    private static List<Integer> listedIds(SearchFlightsActivity results) {
        ListView list = (ListView) results.findViewById(R.id.lv_flights);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Flight) {
                ids.add(((Flight) item).getId());
            }
        }
        return ids;
    }

    private List<Integer> serverIds(SortedMap<String, String> params) throws Exception {
        List<Integer> ids = new ArrayList<>();
        // Sends a copy of the parameters through the same API the app uses, synchronously, and
        // gives the expected answer.
        for (Flight flight : app.getComponent().getApi().searchFlights(new TreeMap<>(params)).getFlights()) {
            ids.add(flight.getId());
        }
        return ids;
    }

    private static SearchFlightsActivity results(Intent intent) {
        SearchFlightsActivity results = Robolectric.buildActivity(SearchFlightsActivity.class, intent).setup().get();
        // Loading is finished once the fragment tagged PROGRESS_TAG is gone. An error alert can be
        // shown by then, as the last test relies on.
        TestSupport.waitUntil(() -> results.getSupportFragmentManager().findFragmentByTag("PROGRESS_TAG") == null);
        return results;
    }

    /** Clicks the search button, the layout's last view. */
    private static void search(SearchActivity activity) {
        // The search button is found by position, as the last child of the flight number field's
        // parent. Reordering that layout would make this click something else.
        ViewGroup form = (ViewGroup) activity.findViewById(R.id.ed_flight_number).getParent();
        form.getChildAt(form.getChildCount() - 1).performClick();
    }

    @Test
    public void searchWithChosenFiltersListsTheServersAnswer() throws Exception {
        SearchActivity activity = searchScreen();

        // to/from switch renames the destination filter
        activity.findViewById(R.id.from_dus).performClick();
        assertEquals("Destination", title(activity, R.id.fragment_destination_filter));
        activity.findViewById(R.id.to_dus).performClick();
        assertEquals("Origin", title(activity, R.id.fragment_destination_filter));

        // destination: the search box narrows the list to the matches under their letter
        FilterDialogFragment dialog = openFilter(activity, R.id.fragment_destination_filter, "mun");
        // The query keeps only matching names, each under its letter header.
        assertEquals(List.of("M", "Munich"), rows(dialog));
        choose(dialog, "Munich");
        assertEquals("Munich", value(activity, R.id.fragment_destination_filter));

        dialog = openFilter(activity, R.id.fragment_airline_filter, "luft");
        assertEquals(List.of("L", "Lufthansa"), rows(dialog));
        choose(dialog, "Lufthansa");
        assertEquals("Lufthansa", value(activity, R.id.fragment_airline_filter));

        dialog = openFilter(activity, R.id.fragment_time_filter, "01:");
        // Time rows have no letter header.
        assertEquals(List.of("01:00"), rows(dialog));
        choose(dialog, "01:00");

        // date picker: the day before today
        Calendar day = Calendar.getInstance();
        // Yesterday is chosen, so the date has to move the search window away from its default.
        day.add(Calendar.DAY_OF_MONTH, -1);
        activity.findViewById(R.id.fragment_date_filter).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> true);

        search(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchFlightsActivity.class.getName(), intent.getComponent().getClassName());
        SortedMap<String, String> sent = ((RequestParams) intent.getParcelableExtra("air.dus.airport.extra.REQUEST_PARAMS")).getParams();
        // Calendar months are zero-based and Joda months one-based, hence the +1: a Calendar month
        // of 0 becomes month 1. The hour 1:00 comes from the chosen 01:00 time filter, and the
        // window ends 7 days after its start.
        DateTime start = new DateTime(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH), 1, 0);
        assertEquals("A", sent.get("ad_flag"));
        // Chosen filters travel as ids, not as the names shown.
        assertEquals("1", sent.get("dest"));
        assertEquals("1", sent.get("airline"));
        assertEquals(start.toString(), sent.get("start"));
        assertEquals(start.plusDays(7).toString(), sent.get("stop"));

        SearchFlightsActivity results = results(intent);
        SortedMap<String, String> asked = new TreeMap<>(sent);
        // The results screen adds a page size and the cs parameter to what it receives. The server
        // is asked with the same map, so both lists come from one query.
        asked.put("count", "10");
        asked.put("cs", "1");
        List<Integer> expected = serverIds(asked);
        assertEquals(List.of(1002, 1009), expected);
        assertEquals(expected, listedIds(results));

        // a row opens the flight's details; each day has its date row before its flights
        ListView list = (ListView) results.findViewById(R.id.lv_flights);
        // The last adapter item is the footer, so count − 2 is the last flight, 1009.
        int last = list.getAdapter().getCount() - 2;
        // The row view is built from the adapter and passed in with its position, as a real tap
        // would do.
        list.performItemClick(list.getAdapter().getView(last, null, list), last, last);
        Intent details = shadowOf(results).getNextStartedActivity();
        assertEquals(FlightDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1009, details.getIntExtra("air.dus.airport.extra.FLIGHT_ID", 0));
    }

    @Test
    public void laterLoadsTenMore() throws Exception {
        SearchActivity activity = searchScreen();
        search(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SearchFlightsActivity results = results(intent);
        SortedMap<String, String> asked = new TreeMap<>(((RequestParams) intent.getParcelableExtra("air.dus.airport.extra.REQUEST_PARAMS")).getParams());
        // Without filters, the first page holds ten flights.
        assertEquals(10, listedIds(results).size());
        assertEquals(serverIds(asked), listedIds(results));

        ListView list = (ListView) results.findViewById(R.id.lv_flights);
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // Tapping the footer's title loads the next page in the background.
        footer.findViewById(R.id.title).performClick();
        TestSupport.waitUntil(() -> listedIds(results).size() > 10);
        // After paging, the list must equal one request for 20 flights, so the second page is
        // appended after the first in server order, with no gaps or repeats.
        asked.put("count", "20");
        assertEquals(serverIds(asked), listedIds(results));
    }

    @Test
    public void noFilterRowLeavesTheFilterOutAndNoMatchShowsTheEmptyView() throws Exception {
        SearchActivity activity = searchScreen();
        // the dialog fills the screen: every airport under its letter, the "no filter" row above
        FilterDialogFragment dialog = openFilter(activity, R.id.fragment_destination_filter, "");
        RecyclerView list = (RecyclerView) dialog.getView().findViewById(R.id.filter_dialog_list);
        // Equal decor widths show that the dialog spans the whole screen.
        assertEquals(activity.getWindow().getDecorView().getWidth(), dialog.getDialog().getWindow().getDecorView().getWidth());
        // The section letters are those of the airports' first letters, in order.
        assertEquals(List.of("A", "B", "D", "I", "L", "M", "N", "P", "V"),
                List.of(((SectionIndexer) list.getAdapter()).getSections()));
        ((EditText) dialog.getView().findViewById(R.id.filter_dialog_search)).setText("vie");
        TestSupport.waitUntil(() -> true);
        choose(dialog, "Vienna");
        assertEquals("Vienna", value(activity, R.id.fragment_destination_filter));
        dialog = openFilter(activity, R.id.fragment_destination_filter, "");
        RadioButton all = (RadioButton) dialog.getView().findViewById(R.id.filter_dialog_all_items);
        assertEquals("All airports", all.getText().toString());
        // After Vienna has been chosen, the "all" row starts unchecked.
        assertFalse(all.isChecked());
        all.performClick();
        TestSupport.waitUntil(() -> true);
        assertEquals("All airports", value(activity, R.id.fragment_destination_filter));

        ((EditText) activity.findViewById(R.id.ed_flight_number)).setText("XY 999");
        search(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SortedMap<String, String> sent = ((RequestParams) intent.getParcelableExtra("air.dus.airport.extra.REQUEST_PARAMS")).getParams();
        assertFalse(sent.containsKey("dest"));
        assertFalse(sent.containsKey("ad_flag"));
        assertEquals("XY 999", sent.get("flight_no"));
        SearchFlightsActivity results = results(intent);
        // With no flights, the screen shows its empty view and lists no ids.
        assertEquals(View.VISIBLE, results.findViewById(R.id.emptyview).getVisibility());
        assertTrue(listedIds(results).isEmpty());
    }

    @Test
    public void refusedSearchShowsTheAlert() {
        RequestParams params = new RequestParams(app);
        // A start value that is not a date makes the server refuse the search.
        params.addParam("start", "tomorrow");
        SearchFlightsActivity results = results(SearchFlightsActivity.getIntent(app, params));
        // The failure is reported in an alert fragment tagged ASYNC_TASK_ERROR, whose message is
        // the generic service error text.
        AlertDialogFragment alert = (AlertDialogFragment) results.getSupportFragmentManager().findFragmentByTag("ASYNC_TASK_ERROR");
        assertNotNull(alert);
        assertEquals(app.getString(R.string.error_service),
                ((TextView) alert.getDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
