/*
 * Checks how FcmMessageHandler handles push messages by calling it directly instead of going
 * through a push host. The first test gives the handler a new token, switches on push for a saved
 * flight in MyFlightDetailsActivity, and waits until StandInServer holds a registration for that
 * flight under the token. The second test feeds data-only messages through receive(), which checks
 * the single posted notification and returns the Intent its tap would launch. tearDown drains
 * queued AsyncTasks so that no late result reaches the next test.
 */
package air.dus.airport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.DUS.Airport.R;
import air.dus.airport.activity.FlightDetailsActivity;
import air.dus.airport.activity.MyFlightDetailsActivity;
import air.dus.airport.activity.MyFlightsActivity;
import air.dus.airport.db.manager.MyFlightsManager;
import air.dus.airport.entity.flight.FlightDetails;
import air.dus.airport.server.StandInServer;
import air.dus.airport.service.fcm.FcmMessageHandler;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push messages: the push host's part is played by calling the real FcmMessageHandler.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private StandInServer server;
    private Application app;
    private FcmMessageHandler handler;

    @Before
    public void setUp() {
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        // The service is built and created through Robolectric, so its onCreate runs before any
        // callback is called on it.
        handler = Robolectric.buildService(FcmMessageHandler.class).create().get();
    }

    @After
    public void tearDown() {
        TestSupport.drain();
    }

    @Test
    public void theNewTokenIsTheOneThePushRegistrationSends() {
        handler.onNewToken("x1-token");
        // The saved flight carries only its id, so anything else the details screen shows has to
        // be loaded.
        new MyFlightsManager(app).insert(new Gson().fromJson("{\"id\":2004}", FlightDetails.class), true, false);
        MyFlightDetailsActivity activity = Robolectric.buildActivity(MyFlightDetailsActivity.class,
                MyFlightDetailsActivity.getIntent(app, 2004)).setup().get();
        // The flight number is not part of the inserted record, so seeing it means the screen has
        // loaded the flight before the switch is used.
        TestSupport.waitUntil(() -> "EK 56".contentEquals(((TextView) activity.findViewById(R.id.flight_number)).getText()));
        SwitchCompat push = activity.findViewById(R.id.push_switch);
        push.setPressed(true);
        push.performClick();
        // The registration is sent in the background, so this polls the server's record for the
        // token until flight 2004 appears, or fails after 10 s.
        TestSupport.waitUntil(() -> server.getRegistrations("x1-token").containsKey(2004));
        assertEquals("", server.getRegistrations("x1-token").get(2004));
    }

    /**
     * Builds a data message with only the keys given: a null flightId or title leaves that key
     * out. It then asserts exactly one notification with an existing channel and checks its title
     * and text. It returns the Intent saved in the notification's content PendingIntent.
     */
    private Intent receive(String flightId, String title) {
        Map<String, String> data = new HashMap<>();
        if (flightId != null) {
            data.put("flightId", flightId);
        }
        if (title != null) {
            data.put("contentTitle", title);
        }
        data.put("contentText", "Gate changed");
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        notifications.cancelAll();
        handler.onMessageReceived(new RemoteMessage(data));
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));
        // Without a contentTitle, the title falls back to the app name string.
        assertEquals(title != null ? title : app.getString(R.string.dus_app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Gate changed", notification.extras.getString(Notification.EXTRA_TEXT));
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void aMessageBecomesANotificationOpeningTheRightScreen() {
        // Saves flight 1005, so a message about it counts as one of the user's flights, while 2003
        // is not saved.
        new MyFlightsManager(app).insert(new Gson().fromJson("{\"id\":1005}", FlightDetails.class), false, true);

        // A message without a flightId opens the My Flights list.
        Intent list = receive(null, null);
        assertEquals(MyFlightsActivity.class.getName(), list.getComponent().getClassName());

        Intent saved = receive("1005", "EK 57");
        assertEquals(MyFlightDetailsActivity.class.getName(), saved.getComponent().getClassName());
        assertEquals(1005, saved.getIntExtra("air.dus.airport.extra.FLIGHT_ID", 0));

        // A flight that is not saved opens the general details screen. The launch flag is required
        // because the Intent starts from a notification rather than from an activity.
        Intent other = receive("2003", "LH 2025");
        assertEquals(FlightDetailsActivity.class.getName(), other.getComponent().getClassName());
        assertEquals(2003, other.getIntExtra("air.dus.airport.extra.FLIGHT_ID", 0));
        assertTrue((other.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
