/*
 * Robolectric tests of the flight details screens against StandInServer, with saved flights
 * checked through MyFlightsManager. open starts an activity and returns only once its details
 * container is visible, meaning the flight has loaded. dialog waits for a fragment with a given
 * tag, and click presses a dialog button and idles the main looper. Screens that never load a
 * flight are built directly, because open would wait on them without end. One test switches the
 * server to refusing and switches it back in a finally block, so later tests see a working server.
 */
package air.dus.airport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.DUS.Airport.R;
import air.dus.airport.activity.FlightDetailsActivity;
import air.dus.airport.activity.MyFlightDetailsActivity;
import air.dus.airport.activity.WebviewActivity;
import air.dus.airport.db.manager.MyFlightsManager;
import air.dus.airport.server.StandInServer;
import air.dus.airport.service.fcm.FcmMessageHandler;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The flight details screen against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightDetailsTest {

    private StandInServer server;
    private MyFlightsManager myFlights;

    @Before
    public void setUp() {
        // Each test gets the server from TestSupport, which the tests query for push
        // registrations.
        server = TestSupport.server();
        myFlights = new MyFlightsManager(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed.
        TestSupport.drain();
    }

    private static <T extends FlightDetailsActivity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestSupport.waitUntil(() -> activity.findViewById(R.id.flight_details_container).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static FlightDetailsActivity open(int id) {
        return open(FlightDetailsActivity.class, FlightDetailsActivity.getIntent(RuntimeEnvironment.getApplication(), id));
    }

    /** The texts of the views, "-" for each one not shown. */
    private static String shown(View parent, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            TextView view = parent.findViewById(id);
            // isShown needs the view and all its ancestors visible, so a view inside a hidden
            // parent also gives "-". For example, a shown "A" and a hidden view give "A|-".
            texts.append(texts.length() > 0 ? "|" : "").append(view.isShown() ? view.getText() : "-");
        }
        return texts.toString();
    }

    /** Clicks the button of the layout that shows the given text. */
    private static void clickButton(View view, String text) {
        // Walks the whole tree and clicks every matching button. performClick returns true only
        // when a click listener ran, so the assert fails for a button without one.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickButton(((ViewGroup) view).getChildAt(i), text);
            }
        } else if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            assertTrue(view.performClick());
        }
    }

    private static AlertDialog dialog(FlightDetailsActivity activity, String tag) {
        // Dialogs may only appear after background work, so the lookup waits until the tag is
        // present.
        TestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static String alert(FlightDetailsActivity activity) {
        // Reads the message text of the dialog shown under the ASYNC_TASK_ERROR tag.
        return ((TextView) dialog(activity, "ASYNC_TASK_ERROR").findViewById(android.R.id.message)).getText().toString();
    }

    private static void click(AlertDialog dialog, int button) {
        assertTrue(dialog.getButton(button).performClick());
        // Idling runs what the click posted to the main thread, so its effects are in place before
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void detailsShowEveryFieldOfTheFlight() {
        // Times depend on when and where the test runs, so they are matched by pattern rather than
        // compared exactly.
        String hhmm = "\\d\\d:\\d\\d";
        View arrival = open(1003).findViewById(R.id.flight_details_container);
        assertEquals("EW 9583|-|Eurowings|Airbus A319|D-AGWA|from Palma de Mallorca|Landed|Baggage claim started|Flight time: 150 min|3-4|Exit B",
                shown(arrival, R.id.flight_number, R.id.codeshare_flights, R.id.airline, R.id.aircraft, R.id.registration,
                        R.id.destination, R.id.flight_status, R.id.remark, R.id.flight_duration, R.id.belt_info, R.id.check_in));
        // Flight 1003 is an arrival with baggage claim started, so the belt animation is expected
        // to show.
        assertTrue(arrival.findViewById(R.id.belt_animation).isShown());
        assertTrue(shown(arrival.findViewById(R.id.departure_time_view), R.id.airport, R.id.timeTitle, R.id.time, R.id.additionalTime)
                .matches("PMI\\|Local time\\|" + hhmm + "\\|-"));
        assertTrue(shown(arrival.findViewById(R.id.arrival_time_view), R.id.airport, R.id.timeTitle, R.id.time, R.id.additionalTimeTitle, R.id.additionalTime)
                .matches("DUS\\|Scheduled\\|" + hhmm + "\\|Landed\\|" + hhmm));

        // The departure 2001 shows gate and check-in and has no belt information.
        View departure = open(2001).findViewById(R.id.flight_details_container);
        assertEquals("LH 7603|to New York Newark|Departed|-|Gate C32|Check-in 171-176",
                shown(departure, R.id.codeshare_flights, R.id.destination, R.id.flight_status, R.id.belt_info, R.id.gate, R.id.check_in));
        assertEquals("DUS|Departed", shown(departure.findViewById(R.id.departure_time_view), R.id.airport, R.id.additionalTimeTitle));
        assertEquals("EWR", shown(departure.findViewById(R.id.arrival_time_view), R.id.airport));

        // The via airport is appended to the destination text.
        assertEquals("to Vienna, via Berlin", shown(open(2005).findViewById(R.id.flight_details_container), R.id.destination));
        // a cancelled flight never shows its remark
        assertEquals("TK 1523|-|Cancelled|-|-", shown(open(1006).findViewById(R.id.flight_details_container),
                R.id.flight_number, R.id.aircraft, R.id.flight_status, R.id.remark, R.id.check_in));

        // The server does not know id 999, so the container never shows and open cannot be used.
        // The positive button of the not-found dialog finishes the screen.
        FlightDetailsActivity unknown = Robolectric.buildActivity(FlightDetailsActivity.class,
                FlightDetailsActivity.getIntent(RuntimeEnvironment.getApplication(), 999)).setup().get();
        click(dialog(unknown, "FLIGHT_NOT_FOUND"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(unknown.isFinishing());
        assertFalse(unknown.findViewById(R.id.flight_details_container).isShown());
    }

    @Test
    public void serverErrorsShowTheAlert() {
        // Gives the app a push token before the screen opens, so adding the flight tries push
        // registration under that token.
        Robolectric.buildService(FcmMessageHandler.class).create().get().onNewToken("flights-token-2");
        FlightDetailsActivity activity = open(1005);
        // Refusing starts only after the details have loaded, so only the save and the later load
        // fail.
        server.setRefusing(true);
        try {
            // the push registration fails: the flight is saved without push
            activity.findViewById(R.id.btn_my_flight).performClick();
            // The positive button marks the user as passenger, which isPassenger confirms below.
            click(dialog(activity, "PASSENGER_OR_COLLECTOR"), DialogInterface.BUTTON_POSITIVE);
            click(dialog(activity, "PUSH_NOTIFICATIONS"), DialogInterface.BUTTON_POSITIVE);
            TestSupport.waitUntil(activity::isFinishing);
            // The screen finishes with the flight saved, and the service error alert still
            // appears.
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_service), alert(activity));
            assertTrue(myFlights.isPassenger(1005));
            assertFalse(myFlights.withPush(1005));
            assertFalse(server.getRegistrations("flights-token-2").containsKey(1005));

            // With requests refused, loading shows the service error and not the not-found dialog.
            // The activity is built directly, because its container never shows.
            FlightDetailsActivity failed = Robolectric.buildActivity(FlightDetailsActivity.class,
                    FlightDetailsActivity.getIntent(RuntimeEnvironment.getApplication(), 1003)).setup().get();
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_service), alert(failed));
            assertNull(failed.getSupportFragmentManager().findFragmentByTag("FLIGHT_NOT_FOUND"));
        } finally {
            server.setRefusing(false);
        }
    }

    @Test
    public void collectorAddsArrivalWithPushThenRemovesIt() {
        Robolectric.buildService(FcmMessageHandler.class).create().get().onNewToken("flights-token-1");
        FlightDetailsActivity activity = open(1004);
        assertEquals("Add to my flights", shown(activity.findViewById(R.id.flight_details_container), R.id.btn_my_flight));
        activity.findViewById(R.id.btn_my_flight).performClick();
        // The negative button marks a collector, so isPassenger is false below.
        click(dialog(activity, "PASSENGER_OR_COLLECTOR"), DialogInterface.BUTTON_NEGATIVE);
        click(dialog(activity, "PUSH_NOTIFICATIONS"), DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitUntil(activity::isFinishing);

        // The server keeps this registration for 1004 under the token, with the value "1".
        assertEquals("1", server.getRegistrations("flights-token-1").get(1004));
        assertTrue(myFlights.withPush(1004));
        assertFalse(myFlights.isPassenger(1004));
        // After saving, the screen starts MyFlightDetailsActivity, and that same intent is used to
        // open it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyFlightDetailsActivity.class.getName(), next.getComponent().getClassName());

        MyFlightDetailsActivity myFlight = open(MyFlightDetailsActivity.class, next);
        assertEquals("Remove from my flights", shown(myFlight.findViewById(R.id.flight_details_container), R.id.btn_my_flight));
        // Removing asks no question; the screen finishes once the flight is gone from the store
        // and from the server.
        myFlight.findViewById(R.id.btn_my_flight).performClick();
        TestSupport.waitUntil(myFlight::isFinishing);
        assertFalse(myFlights.isMyFlight(1004));
        assertFalse(server.getRegistrations("flights-token-1").containsKey(1004));
    }

    @Test
    public void departureSavedWithoutPush() {
        FlightDetailsActivity activity = open(2003);
        activity.findViewById(R.id.btn_my_flight).performClick();
        // A departure skips the passenger-or-collector question and is saved as a passenger.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("PASSENGER_OR_COLLECTOR"));
        click(dialog(activity, "PUSH_NOTIFICATIONS"), DialogInterface.BUTTON_NEGATIVE);
        // Declining push finishes the screen within the click's idle, with no waiting needed.
        assertTrue(activity.isFinishing());
        assertTrue(myFlights.isMyFlight(2003));
        assertFalse(myFlights.withPush(2003));
        assertTrue(myFlights.isPassenger(2003));
        assertEquals(MyFlightDetailsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void copyCalendarAndBook() {
        FlightDetailsActivity activity = open(2006);
        View root = activity.findViewById(R.id.flight_details_container);
        // Only the start and end of the clipboard text are fixed; the times in between depend on
        // the run.
        clickButton(root, "Copy flight details");
        String clip = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString();
        assertTrue(clip, clip.startsWith("Flight: BA 945, AA 6521\nDüsseldorf to London Heathrow\nAirline: British Airways\nDeparture: "));
        assertTrue(clip, clip.endsWith("\nCheck-in: 131-134\n"));

        clickButton(root, "Add to calendar");
        Intent calendar = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, calendar.getData());
        assertEquals("Flight BA 945, AA 6521 to London Heathrow (British Airways)", calendar.getStringExtra(CalendarContract.Events.TITLE));
        // a departure ends at the far end, 85 minutes after it is scheduled to leave
        assertEquals(85 * 60000L, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0)
                - calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        // The calendar location is the check-in counter range.
        assertEquals("Check-in 131-134", calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION));

        clickButton(root, "Book a flight");
        Intent book = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), book.getComponent().getClassName());
        // The booking page opens inside the app's WebviewActivity, with the address passed in the
        // WEBVIEW_URL extra.
        assertEquals("https://www.airport.example/book-a-flight", book.getStringExtra("air.dus.airport.extra.WEBVIEW_URL"));
    }
}
