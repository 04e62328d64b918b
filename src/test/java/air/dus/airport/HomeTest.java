/*
 * Checks what happens when the application starts and what HomeActivity shows, against the server
 * from TestSupport. Tests flip that server's refusing and emergency switches, and tearDown resets
 * them. start() builds a fully set up activity and calls TestSupport.drain() before returning, so
 * callers assert on the screen after that call. The tests read and edit shared preferences
 * directly to make updates due or not due, to set the menu order and to check stored data, and
 * they write cached rows through content providers. setUp grants the notification permission, so
 * each test has it unless the test denies it.
 */
package air.dus.airport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.DUS.Airport.R;
import air.dus.airport.activity.HomeActivity;
import air.dus.airport.activity.MyFlightsActivity;
import air.dus.airport.activity.WebviewActivity;
import air.dus.airport.app.DusApplication;
import air.dus.airport.db.manager.AirlineManager;
import air.dus.airport.db.manager.DestinationManager;
import air.dus.airport.db.manager.MyFlightsManager;
import air.dus.airport.db.provider.AirlineProvider;
import air.dus.airport.db.provider.SliderItemProvider;
import air.dus.airport.entity.menu.HomeMenuItem;
import air.dus.airport.entity.request.RequestParams;
import air.dus.airport.server.StandInServer;
import air.dus.airport.utils.PreferenceKey;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import java.util.concurrent.Semaphore;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * App start and the home screen against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Written as a literal; it is granted in setUp and expected in the permission request intents.
     */
    private static final String POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";

    private StandInServer server;
    private DusApplication app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        server = TestSupport.server();
        app = (DusApplication) RuntimeEnvironment.getApplication();
        // The same default preferences the app reads, so edits here change what the next start
        // sees.
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS);
    }

    @After
    public void tearDown() {
        // Resets the switches a test may change. In the ticker test, (true, true) shows the dark
        // site and (false, false) shows nothing; (true, false) is the state that test starts from,
        // with the ticker shown and no dark site.
        server.setRefusing(false);
        server.setEmergencyEnabled(true, false);
        TestSupport.drain();
    }

    private static HomeActivity start() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.drain();
        return activity;
    }

    /**
     * Depth-first search: returns the view itself if it is a TextView with exactly this text, else
     * the first match among its children in order, or null. contentEquals compares against the
     * CharSequence, so styled text matches too.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void appStartCreatesChannelAndStoresCarParksWhenDue() {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The channel must exist before any onCreate call here, so it comes from the application's
        // creation before the test.
        assertNotNull(notifications.getNotificationChannel(app.getString(R.string.default_notification_channel_id)));
        TestSupport.drain();

        // Server down: nothing stored, the update stays due.
        prefs.edit().clear().commit();
        // Preferences are cleared so the car-park update is due. onCreate is called by hand to
        // rerun the start-up work against a refusing server.
        server.setRefusing(true);
        app.onCreate();
        TestSupport.drain();
        assertFalse(prefs.contains(PreferenceKey.CAR_PARKS));
        // A failed fetch leaves the update due, so the next start tries again.
        assertTrue(app.getComponent().getCarParksUpdater().shouldUpdate());

        server.setRefusing(false);
        app.onCreate();
        TestSupport.drain();
        // With the server back the same call stores three car parks, the first named P1 Terminal.
        assertEquals(3, app.getComponent().getCarParksUpdater().getCarParks().size());
        assertEquals("P1 Terminal", app.getComponent().getCarParksUpdater().getCarParks().get(0).getName());

        // Not again until due.
        prefs.edit().putString(PreferenceKey.CAR_PARKS, "[]").commit();
        // "[]" was written after a successful update; it must survive a rerun because the update
        // is not due, so no second fetch replaced it.
        app.onCreate();
        TestSupport.drain();
        assertEquals("[]", prefs.getString(PreferenceKey.CAR_PARKS, null));
    }

    @Test
    public void homeMenuShowsTilesInSavedOrderWithCountdownAndOpensScreens() throws Exception {
        MyFlightsManager myFlights = new MyFlightsManager(app);
        RequestParams params = new RequestParams(app);
        params.addParam(RequestParams.IDS, "2007");
        // The flight comes through the app's own API with id 2007 and is stored as saved, so the
        // first tile reads a real saved flight.
        myFlights.insert(app.getComponent().getApi().getFlightDetails(params.getParams()), true, false);

        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        GridView grid = activity.findViewById(R.id.menu_gridview);
        // Six tiles.
        assertEquals(6, grid.getAdapter().getCount());
        View tile = grid.getAdapter().getView(0, null, grid);
        // More than three hours ahead: the indicator, no countdown.
        assertEquals(View.GONE, tile.findViewById(R.id.time_left).getVisibility());
        assertEquals(View.VISIBLE, tile.findViewById(R.id.my_flights_indicator).getVisibility());

        // The same RequestParams is reused with id 2004 added. After pause and resume the first
        // tile must show a countdown, so a saved flight now lies less than three hours ahead.
        params.addParam(RequestParams.IDS, "2004");
        myFlights.insert(app.getComponent().getApi().getFlightDetails(params.getParams()), true, false);
        controller.pause().resume();
        // The tile is built again from the adapter; the earlier view reflects the state before
        // resume.
        tile = grid.getAdapter().getView(0, null, grid);
        TextView timeLeft = tile.findViewById(R.id.time_left);
        assertEquals(View.VISIBLE, timeLeft.getVisibility());
        // Hours 0 to 2 and two minute digits, e.g. 2:45; the text is also passed as the failure
        // message.
        assertTrue(timeLeft.getText().toString(), timeLeft.getText().toString().matches("[0-2]:\\d\\d"));

        // Tile 0 opens MyFlightsActivity; tile 4 opens WebviewActivity with the parking URL string
        // resource in its extra.
        grid.performItemClick(tile, 0, 0);
        assertEquals(MyFlightsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(app.getString(R.string.url_parking), web.getStringExtra("air.dus.airport.extra.WEBVIEW_URL"));

        // The saved order is followed; HOME has no tile.
        prefs.edit().putString(PreferenceKey.MENU_ORDER, "[4,1,12,2]").commit();
        controller.pause().resume();
        // Saved [4,1,12,2] gives 4, 12, 2 after dropping 1, then the remaining ids 3, 5, 6 follow.
        long[] expected = {4, 12, 2, 3, 5, 6};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], ((HomeMenuItem) grid.getAdapter().getItem(i)).getId());
        }
    }

    @Test
    public void sliderFillsPagesFromTeaserCacheAndOpensLinks() {
        HomeActivity activity = start();
        View slider = activity.findViewById(R.id.slider);
        // Pages are found by their teaser text. The click goes to the text's parent, the view that
        // takes the click.
        View page = findText(slider, "Park close to the terminal");
        assertNotNull(page);
        assertNotNull(findText(slider, "Shopping and dining airside"));
        ((View) page.getParent()).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.airport.example/parking", link.getDataString());
        ((View) findText(slider, "Fast lane through security").getParent()).performClick();
        // A teaser without a link starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The cached page is reused until it has expired.
        ContentValues cached = new ContentValues();
        // Only the description of the row with API key teaser1 is changed; a fresh start must show
        // it, so the cached row was used rather than fetched again.
        cached.put(SliderItemProvider.COL_DESCRIPTION, "Cached teaser");
        app.getContentResolver().update(SliderItemProvider.SLIDER_ITEMS, cached, SliderItemProvider.COL_API_KEY + "=?", new String[]{"teaser1"});
        activity = start();
        assertNotNull(findText(activity.findViewById(R.id.slider), "Cached teaser"));
        // Backdating COL_UPDATED by 25 hours makes the row expired. The next start must fetch
        // again, and the server's text replaces the cached one.
        cached.put(SliderItemProvider.COL_UPDATED, DateTime.now().minusHours(25).toString());
        app.getContentResolver().update(SliderItemProvider.SLIDER_ITEMS, cached, SliderItemProvider.COL_API_KEY + "=?", new String[]{"teaser1"});
        activity = start();
        assertNotNull(findText(activity.findViewById(R.id.slider), "Park close to the terminal"));
    }

    private static boolean darkSiteShown(HomeActivity activity) {
        // A fragment that is kept without its dialog, or whose dialog is hidden, counts as not
        // shown.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("EMERGENCY_MESSAGE");
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing();
    }

    @Test
    public void emergencyTickerAndDarkSiteFollowTheServer() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        View ticker = activity.findViewById(R.id.home_ticker_view);
        TextView tickerText = activity.findViewById(R.id.home_ticker_text);
        // The ticker is filled after setup, so the test waits for it instead of asserting at once.
        TestSupport.waitUntil(() -> ticker.getVisibility() == View.VISIBLE);
        assertEquals("Heavy traffic on the A44: please allow extra time to reach the airport.", tickerText.getText().toString());
        // Yellow background with black text.
        assertEquals(Color.parseColor("#FFD200"), ((ColorDrawable) ticker.getBackground()).getColor());
        assertEquals(Color.BLACK, tickerText.getCurrentTextColor());
        // The ticker opens its link as a view intent.
        ticker.performClick();
        assertEquals("https://www.airport.example/travel-info", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(darkSiteShown(activity));

        // The dark site wins over the ticker, also when the screen is shown again; a refresh that
        // ends while the screen is stopped leaves it to the next resume.
        server.setEmergencyEnabled(true, true);
        // A task that blocks on the semaphore is queued on AsyncTask's serial executor, so tasks
        // queued after it wait until release. The lifecycle runs meanwhile, and the refresh can
        // only finish after the activity is stopped with its state saved.
        Semaphore hold = new Semaphore(0);
        AsyncTask.SERIAL_EXECUTOR.execute(hold::acquireUninterruptibly);
        controller.pause().resume().pause().stop().saveInstanceState(new Bundle());
        hold.release();
        TestSupport.drain();
        // The refresh finished while stopped, so no dialog may be shown yet.
        assertFalse(darkSiteShown(activity));
        controller.start().resume();
        TestSupport.drain();
        // The next start and resume must show it.
        assertTrue(darkSiteShown(activity));
        // The dialog fragment's view is a WebView; the HTML it loaded must end with the paragraph
        // shown.
        WebView site = (WebView) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("EMERGENCY_MESSAGE")).getView();
        assertTrue(shadowOf(site).getLastLoadDataWithBaseURL().data.endsWith("<p>Tickets are refunded at 100%.</p>"));
        // The dark site hides the ticker.
        assertEquals(View.GONE, ticker.getVisibility());
        controller.pause().resume();
        TestSupport.drain();
        // Another pause and resume must keep the dialog.
        assertTrue(darkSiteShown(activity));

        // Both off: nothing shows, also on the next start while the server is down.
        server.setEmergencyEnabled(false, false);
        controller.pause().resume();
        // With both switches off a resume must remove the dialog and hide the ticker.
        TestSupport.drain();
        assertFalse(darkSiteShown(activity));
        assertEquals(View.GONE, ticker.getVisibility());
        server.setRefusing(true);
        // A new activity while the server refuses must show neither.
        activity = start();
        assertFalse(darkSiteShown(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.home_ticker_view).getVisibility());
    }

    @Test
    public void onboardingWalksFourPagesOnFirstStartOnly() {
        // A first start, so the ONBOARDING fragment must exist.
        HomeActivity activity = start();
        DialogFragment onboarding = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ONBOARDING");
        Button button = onboarding.getDialog().findViewById(R.id.btn_continue);
        // Three clicks on Continue for pages 1 to 3, idling the main looper after each so the
        // dialog updates; on page four the button reads Close.
        for (int page = 1; page < 4; page++) {
            assertEquals(app.getString(R.string.onboarding_continue), button.getText().toString());
            button.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(app.getString(R.string.onboarding_close), button.getText().toString());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Close removes the fragment.
        assertFalse(onboarding.isAdded());

        // The second start must not offer onboarding again.
        assertNull(start().getSupportFragmentManager().findFragmentByTag("ONBOARDING"));
    }

    private static String[] requestedPermissions(HomeActivity activity) {
        // Robolectric records a permission request as a started activity. Each call consumes the
        // next recorded intent and returns its permission names, or null when nothing was started.
        Intent request = shadowOf(activity).getNextStartedActivity();
        return request == null ? null : request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
    }

    @Test
    public void notificationPermissionIsRequestedOrExplained() {
        // Granted in setUp, so nothing is requested.
        assertNull(requestedPermissions(start()));

        shadowOf(app).denyPermissions(POST_NOTIFICATIONS);
        // Denied with no rationale wanted: the request names only this permission.
        assertArrayEquals(new String[]{POST_NOTIFICATIONS}, requestedPermissions(start()));

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(POST_NOTIFICATIONS, true);
        HomeActivity activity = start();
        // With a rationale wanted, a dialog shows instead of a request.
        assertNull(requestedPermissions(activity));
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button shows a toast saying the feature is unavailable, and still nothing
        // is requested.
        assertEquals(app.getString(R.string.dialog_permission_denied_feature_unavailable, app.getString(R.string.dus_app_name)),
                ShadowToast.getTextOfLatestToast());
        assertNull(requestedPermissions(activity));

        activity = start();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{POST_NOTIFICATIONS}, requestedPermissions(activity));
    }

    @Test
    public void filtersAreFetchedOnFirstStartAndWhenAWeekOld() {
        start();
        // The first start fetches 9 destinations and 8 airlines and stores the update time.
        assertEquals(9, new DestinationManager(app).getCount());
        assertEquals(8, new AirlineManager(app).getCount());
        long updated = prefs.getLong(PreferenceKey.FILTERS_UPDATE, 0);
        assertTrue(updated > 0);

        // Not due: a stored extra row stays.
        ContentValues extra = new ContentValues();
        extra.put(AirlineProvider.COL_AIRLINE_ID, 999);
        extra.put(AirlineProvider.COL_AIRLINE_NAME, "Extra");
        app.getContentResolver().insert(AirlineProvider.AIRLINES, extra);
        start();
        // The inserted airline makes 9; a start that is not due keeps it.
        assertEquals(9, new AirlineManager(app).getCount());

        // A week old with the server down: the old tables and time stay.
        long weekAgo = System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000;
        prefs.edit().putLong(PreferenceKey.FILTERS_UPDATE, weekAgo).commit();
        server.setRefusing(true);
        start();
        assertEquals(9, new AirlineManager(app).getCount());
        // With the server refusing, the extra row and the stored time both stay.
        assertEquals(weekAgo, prefs.getLong(PreferenceKey.FILTERS_UPDATE, 0));

        server.setRefusing(false);
        start();
        // Once the server answers, the airline table is replaced, back to 8, and the update time
        // moves forward.
        assertEquals(8, new AirlineManager(app).getCount());
        assertTrue(prefs.getLong(PreferenceKey.FILTERS_UPDATE, 0) > weekAgo);
    }
}
