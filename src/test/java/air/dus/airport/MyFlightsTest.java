/*
 * Tests the saved-flights list, deleting several flights at once and the single saved-flight
 * screen, each run against the test server and the app's own flight store. Flights are put in the
 * store through save, then screens are built with Robolectric and polled with
 * TestSupport.waitUntil until their asynchronous loads land. The checks read the shared
 * MyFlightsManager, the server's push registrations per token and the default SharedPreferences.
 * Some tests first give FcmMessageHandler a token so that push changes show up in the server under
 * that token.
 */
package air.dus.airport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.DUS.Airport.R;
import air.dus.airport.activity.ContactActivity;
import air.dus.airport.activity.FlightDetailsActivity;
import air.dus.airport.activity.MyFlightDetailsActivity;
import air.dus.airport.activity.MyFlightsActivity;
import air.dus.airport.db.manager.MyFlightsManager;
import air.dus.airport.entity.flight.Flight;
import air.dus.airport.entity.flight.FlightDetails;
import air.dus.airport.server.StandInServer;
import air.dus.airport.service.fcm.FcmMessageHandler;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ActionBarContextView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * My flights, deleting several and my flight details against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFlightsTest {

    /**
     * Shared with TestSupport; read for the push registrations the app sent under a token.
     */
    private StandInServer server;
    private Application app;
    /**
     * Reads and writes the same store the screens use, so setup can fill it and checks can read
     * what the screens changed.
     */
    private MyFlightsManager myFlights;

    @Before
    public void setUp() {
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        myFlights = new MyFlightsManager(app);
    }

    @After
    public void tearDown() {
        TestSupport.drain();
    }

    /** Saves a bare copy of the flight; the app fills it in from the server. */
    private void save(int id, boolean passenger, boolean push) {
        // Only id, flightNumber and adFlag are set, so id 1003 gives the number "XX 1003" and
        // every other field keeps its default until a screen refreshes the flight.
        myFlights.insert(new Gson().fromJson("{\"id\":" + id + ",\"flightNumber\":\"XX " + id + "\",\"adFlag\":\"D\"}",
                FlightDetails.class), passenger, push);
    }

    private static List<Integer> shownIds(ListView list) {
        List<Integer> ids = new ArrayList<>();
        // Reads the adapter rather than child views, so rows that are not laid out still count.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((Flight) list.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    private static void click(AppCompatActivity activity, String tag, int button) {
        // The dialog fragment is added asynchronously, so findFragmentByTag stays null until it is
        // committed.
        TestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        ((AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog())
                .getButton(button).performClick();
        // As in touch, a collection follows the click, so work started by the button that held its
        // listener only weakly would lose it and the caller's next wait would fail.
        System.gc();
        // The condition is already true, so this call is used for the step itself rather than to
        // wait on any state.
        TestSupport.waitUntil(() -> true);
    }

    /** A touch on the view; a collection follows to prove the task keeps its listener. */
    private static void touch(View view) {
        view.setPressed(true);
        view.performClick();
        System.gc();
    }

    @Test
    public void myFlightsAreRefreshedSortedAndOpenTheirDetails() {
        // Inserted as 2004, 1003, 9999; the list is expected to show 1003 before 2004 and to lose
        // 9999.
        save(2004, true, false);
        save(1003, false, false);
        save(9999, true, false);
        MyFlightsActivity activity = Robolectric.buildActivity(MyFlightsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_my_flights);
        // Three flights are saved but only two rows are awaited, because 9999 drops out when the
        // list refreshes.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);

        assertEquals(List.of(1003, 2004), shownIds(list));
        // After the refresh, 9999 is gone from the store as well, not only from the list.
        assertFalse(myFlights.isMyFlight(9999));
        // The stored number "XX 1003" was replaced by the one the server returned.
        assertEquals("EW 9583", myFlights.getMyFlight(1003).getFlightNumber());

        // Position 1 is the second row, 2004 in the sorted order.
        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyFlightDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2004, next.getIntExtra("air.dus.airport.extra.FLIGHT_ID", 0));
    }

    @Test
    public void withNoSavedFlightsTheEmptyViewShows() {
        MyFlightsActivity activity = Robolectric.buildActivity(MyFlightsActivity.class).setup().get();
        // The empty view is checked only once the progress dialog is gone, that is, after loading
        // has ended.
        TestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("PROGRESS_TAG") == null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyview).getVisibility());
    }

    @Test
    public void checkedFlightsAreDeletedAndUnregisteredFromPush() {
        // Registrations made in this test are then found on the server under "m2-token".
        Robolectric.buildService(FcmMessageHandler.class).create().get().onNewToken("m2-token");
        FlightDetailsActivity details = Robolectric.buildActivity(FlightDetailsActivity.class,
                FlightDetailsActivity.getIntent(app, 2003)).setup().get();
        TestSupport.waitUntil(() -> details.findViewById(R.id.flight_details_container).getVisibility() == View.VISIBLE);
        // 2003 is saved through the details screen rather than save, so that accepting the push
        // dialog also registers it on the server.
        details.findViewById(R.id.btn_my_flight).performClick();
        click(details, "PUSH_NOTIFICATIONS", AlertDialog.BUTTON_POSITIVE);
        TestSupport.waitUntil(() -> myFlights.withPush(2003));
        save(1005, false, false);
        save(2004, true, false);

        MyFlightsActivity activity = Robolectric.buildActivity(MyFlightsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_my_flights);
        // The third row's number must come from the server, which shows the list has been
        // refreshed and not just read from the store.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 3 && "EK 56".equals(((Flight) list.getAdapter().getItem(2)).getFlightNumber()));
        assertEquals(List.of(2003, 1005, 2004), shownIds(list));

        // The long click on row 0 starts selection mode with 2003 checked.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // Row 2 (2004) is checked, then row 1 (1005) is checked and unchecked again, which leaves
        // rows 0 and 2 and so the title "2 selected".
        shadowOf(list).performItemClick(2);
        shadowOf(list).performItemClick(1);
        shadowOf(list).performItemClick(1);
        TestSupport.waitUntil(() -> true);
        View decor = activity.getWindow().getDecorView();
        assertEquals("2 selected", ((ActionBarContextView) decor.findViewById(R.id.action_context_bar)).getTitle().toString());
        decor.findViewById(R.id.delete).performClick();
        // 2003 had push, so deleting it must remove its registration; the wait ends once the
        // server no longer holds it.
        TestSupport.waitUntil(() -> !server.getRegistrations("m2-token").containsKey(2003));

        assertEquals(List.of(1005), shownIds(list));
        // Only 1005, the unchecked row, is left in both the list and the store.
        assertEquals(Set.of(1005), myFlights.getMyFlightsIds());
    }

    private MyFlightDetailsActivity openDetails(int id, String flightNumber) {
        MyFlightDetailsActivity activity = Robolectric.buildActivity(MyFlightDetailsActivity.class,
                MyFlightDetailsActivity.getIntent(app, id)).setup().get();
        // Returns only once the number from the server (or the stored copy) is shown, so the data
        // has loaded.
        TestSupport.waitUntil(() -> flightNumber.contentEquals(((TextView) activity.findViewById(R.id.flight_number)).getText()));
        return activity;
    }

    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Every child of the group must be a TextView or the cast fails.
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void detailsShowTheCountdownAndTheStagesOfTheRole() {
        save(2003, true, false);
        save(1005, false, false);
        // 2003 is saved as a passenger flight, so the passenger stages are expected.
        MyFlightDetailsActivity departure = openDetails(2003, "LH 2025");
        // the fragment's view takes the id of its <fragment> tag
        TextView timeLeft = departure.findViewById(R.id.fragment_time_left);
        assertEquals(View.VISIBLE, timeLeft.getVisibility());
        // flight times are relative to the server's start: 25 minutes, less the time the tests ran
        assertTrue(timeLeft.getText().toString(), timeLeft.getText().toString().matches("00:\\d\\d"));
        assertEquals(List.of("Check-in", "Security check", "Boarding", "Be at your gate 30 minutes before departure."),
                texts(departure.findViewById(R.id.stages_container)));

        // a collector's stages before the landing end at the arrival time
        MyFlightDetailsActivity collector = openDetails(1005, "EK 57");
        assertEquals(List.of("Drive to the airport", "Check the traffic before you leave.", "Parking", "Landing", "Meeting point"),
                texts(collector.findViewById(R.id.stages_container)));
    }

    @Test
    public void theStoredCopyShowsWhenTheServerNoLongerKnowsTheFlight() {
        save(9999, true, false);
        MyFlightDetailsActivity activity = openDetails(9999, "XX 9999");
        // No not-found dialog is shown: the screen falls back to the flight already in the store.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("FLIGHT_NOT_FOUND"));
        // The countdown stays hidden for the stored copy.
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_time_left).getVisibility());
    }

    @Test
    public void pushSwitchRegistersUnregistersAndShowsTheStoredState() {
        Robolectric.buildService(FcmMessageHandler.class).create().get().onNewToken("m3-token");
        save(1005, false, false);
        // 9999 is used at the end, where the server refuses to register it.
        save(9999, true, false);
        MyFlightDetailsActivity activity = openDetails(1005, "EK 57");
        SwitchCompat push = activity.findViewById(R.id.push_switch);
        // The switch starts unchecked because 1005 was saved with push false.
        assertFalse(push.isChecked());

        touch(push);
        TestSupport.waitUntil(() -> myFlights.withPush(1005));
        // The server holds the registration for 1005 under this token with the value "1".
        assertEquals("1", server.getRegistrations("m3-token").get(1005));
        assertTrue(push.isChecked());

        touch(push);
        TestSupport.waitUntil(() -> !myFlights.withPush(1005));
        assertFalse(server.getRegistrations("m3-token").containsKey(1005));
        assertFalse(push.isChecked());

        // removing a flight with push unregisters it, deletes it and closes the screen
        touch(push);
        TestSupport.waitUntil(() -> myFlights.withPush(1005));
        touch(activity.findViewById(R.id.btn_my_flight));
        // Removing a flight is expected to close the screen, so the wait ends once the activity is
        // finishing.
        TestSupport.waitUntil(activity::isFinishing);
        assertFalse(myFlights.isMyFlight(1005));
        assertFalse(server.getRegistrations("m3-token").containsKey(1005));

        // the server refuses a flight it does not know: the alert shows and the switch flips back
        MyFlightDetailsActivity unknown = openDetails(9999, "XX 9999");
        SwitchCompat unknownPush = unknown.findViewById(R.id.push_switch);
        touch(unknownPush);
        // The refusal appears as the error dialog tagged ASYNC_TASK_ERROR.
        TestSupport.waitUntil(() -> unknown.getSupportFragmentManager().findFragmentByTag("ASYNC_TASK_ERROR") != null);
        TestSupport.waitUntil(() -> !unknownPush.isChecked());
        // The store keeps push off for 9999, matching the switch.
        assertFalse(myFlights.withPush(9999));
    }

    @Test
    public void satisfactionDialogLeadsToRateOrContactAndStoresTheAnswer() {
        save(2004, true, false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // With the countdown at 0, opening the details screen is expected to show the satisfaction
        // dialog.
        prefs.edit().putInt("RATE_ME_COUNTDOWN", 0).apply();
        MyFlightDetailsActivity liked = openDetails(2004, "EK 56");
        click(liked, "USER_STATISFACTION", AlertDialog.BUTTON_POSITIVE);
        click(liked, "RATE_ME", AlertDialog.BUTTON_POSITIVE);
        // The default 3 differs from the expected -1, so a missing key would fail the check.
        assertEquals(-1, prefs.getInt("RATE_ME_COUNTDOWN", 3));
        // Accepting the rating prompt opens the app's store page through a market Uri.
        assertEquals("market://details?id=air.DUS.Airport", shadowOf(liked).getNextStartedActivity().getDataString());

        prefs.edit().putInt("RATE_ME_COUNTDOWN", 0).apply();
        MyFlightDetailsActivity later = openDetails(2004, "EK 56");
        click(later, "USER_STATISFACTION", AlertDialog.BUTTON_NEGATIVE);
        // The neutral answer sets the countdown to 3, which shows again later; the default 0 again
        // differs from it.
        click(later, "CONTACT_PAGE", AlertDialog.BUTTON_NEUTRAL);
        assertEquals(3, prefs.getInt("RATE_ME_COUNTDOWN", 0));

        prefs.edit().putInt("RATE_ME_COUNTDOWN", 0).apply();
        MyFlightDetailsActivity contact = openDetails(2004, "EK 56");
        click(contact, "USER_STATISFACTION", AlertDialog.BUTTON_NEGATIVE);
        // The positive answer on the contact prompt sets the countdown to -1 and opens
        // ContactActivity.
        click(contact, "CONTACT_PAGE", AlertDialog.BUTTON_POSITIVE);
        assertEquals(-1, prefs.getInt("RATE_ME_COUNTDOWN", 3));
        assertEquals(ContactActivity.class.getName(), shadowOf(contact).getNextStartedActivity().getComponent().getClassName());
    }
}
