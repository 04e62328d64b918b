/*
 * Tests the navigation drawer and its editable order, the terminal waiting times in the home
 * screen's bottom sheet, the in-app web pages and the contact page. Each screen is built with
 * Robolectric; drawer rows are reached through the DragListView's RecyclerView, which is scrolled
 * and laid out first so each row has a view holder. Started screens are compared through Intent
 * URIs, and web pages through Robolectric's ShadowWebView history and loaded-URL records. The
 * saved drawer order is checked by building a new activity, which reads the order again from
 * storage.
 */
package air.dus.airport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.DUS.Airport.R;
import air.dus.airport.activity.ContactActivity;
import air.dus.airport.activity.FlightsActivity;
import air.dus.airport.activity.HomeActivity;
import air.dus.airport.activity.MyFlightsActivity;
import air.dus.airport.activity.ParkReminderActivity;
import air.dus.airport.activity.SearchActivity;
import air.dus.airport.activity.WebviewActivity;
import air.dus.airport.entity.menu.BaseMenuItem;
import air.dus.airport.entity.menu.DrawerMenuItem;
import air.dus.airport.utils.FlightsTab;
import air.dus.airport.view.DrawerEditButton;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.woxthebox.draglistview.DragListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The drawer, its order, the waiting times, web pages and the contact page.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Thirteen titles in the order a fresh app shows, for both the home drawer and the contact
     * drawer.
     */
    private static final List<String> DEFAULT_ORDER = Arrays.asList("Home", "My flights", "Arrivals", "Departures",
            "Find a flight", "Parking", "Park reminder", "Services", "To and from DUS", "Shop and dine",
            "Book a flight", "Webcams", "Lounges");

    @Before
    public void setUp() {
        // The returned server is not kept; the call is needed for its effect, and the waiting-time
        // tests reach it again through the same method.
        TestSupport.server();
    }

    @After
    public void tearDown() {
        TestSupport.drain();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static DragListView drawerList(Activity activity) {
        return (DragListView) activity.findViewById(R.id.lv_drawer);
    }

    private static List<String> drawerTitles(Activity activity) {
        List<String> titles = new ArrayList<>();
        for (Object item : drawerList(activity).getAdapter().getItemList()) {
            titles.add(((DrawerMenuItem) item).getTitle());
        }
        return titles;
    }

    private static RecyclerView.ViewHolder drawerEntry(Activity activity, String title) {
        // A title missing from the drawer gives -1 here.
        int position = drawerTitles(activity).indexOf(title);
        RecyclerView list = drawerList(activity).getRecyclerView();
        // A RecyclerView only makes holders for laid-out rows, so the row is scrolled into view
        // and the looper idled to run the layout before the lookup.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    private static void assertStarted(Activity activity, Intent expected) {
        // The expected intent is given FLAG_ACTIVITY_CLEAR_TOP, matching the intent the drawer
        // starts.
        expected.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Intent does not compare its contents with equals, so both sides are turned into URI
        // strings.
        assertEquals(expected.toUri(0), shadowOf(activity).getNextStartedActivity().toUri(0));
    }

    private static View viewWithText(View view, String text) {
        // Depth-first search that returns the first TextView whose text matches exactly, or null
        // if none does.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void drawerEntriesAndLinksOpenTheirScreens() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(DEFAULT_ORDER, drawerTitles(home));
        // Each click is followed at once by its check, because getNextStartedActivity takes the
        // next started intent off the queue.
        drawerEntry(home, "My flights").itemView.performClick();
        assertStarted(home, MyFlightsActivity.getIntent(home));
        drawerEntry(home, "Arrivals").itemView.performClick();
        assertStarted(home, FlightsActivity.getIntent(home, FlightsTab.ARRIVAL));
        drawerEntry(home, "Find a flight").itemView.performClick();
        assertStarted(home, SearchActivity.getIntent(home));
        drawerEntry(home, "Park reminder").itemView.performClick();
        assertStarted(home, ParkReminderActivity.getIntent(home));
        drawerEntry(home, "Webcams").itemView.performClick();
        assertStarted(home, WebviewActivity.getIntent(home, string(R.string.url_webcam), "Webcams"));

        View links = home.findViewById(R.id.drawer_links);
        // Website leaves the app with an ACTION_VIEW intent for the site URL; Imprint stays in the
        // app's web screen.
        viewWithText(links, "Website").performClick();
        Intent website = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals(Uri.parse(string(R.string.siteUrl)), website.getData());
        viewWithText(links, "Imprint").performClick();
        assertEquals(WebviewActivity.getIntent(home, string(R.string.url_impressum), "Imprint").toUri(0),
                shadowOf(home).getNextStartedActivity().toUri(0));
    }

    /** Drags an entry by its grab handle onto the middle of the target entry. */
    private static void drag(Activity activity, String title, String target) {
        DragListView list = drawerList(activity);
        // The target is looked up first; looking up the dragged entry then scrolls to it, so both
        // holders are laid out.
        View targetView = drawerEntry(activity, target).itemView;
        View handle = drawerEntry(activity, title).itemView.findViewById(R.id.drag_and_drop);
        int[] listAt = new int[2], from = new int[2], to = new int[2];
        list.getLocationOnScreen(listAt);
        handle.getLocationOnScreen(from);
        targetView.getLocationOnScreen(to);
        // Coordinates are made relative to the list: x sits one pixel inside the handle, and toY
        // is the middle of the target row.
        int x = from[0] + 1 - listAt[0], toY = to[1] - listAt[1] + targetView.getHeight() / 2;
        // The down event goes to the handle at its own (1, 1) to start the drag; the moves and the
        // up go to the list.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The pointer only moves upward in 5-pixel steps while y is above toY, so the target must
        // sit above the dragged entry; idling after each step lets the list follow.
        for (int y = from[1] - listAt[1]; y > toY; y -= 5) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, toY, 0));
        // One second of idle time lets the drop animation end before the order is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static List<Long> tileIds(HomeActivity home) {
        GridView tiles = (GridView) home.findViewById(R.id.menu_gridview);
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            ids.add(((BaseMenuItem) tiles.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    @Test
    public void editedDrawerOrderIsSavedAndFollowedByDrawerAndTiles() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Fresh tile ids are 2 to 7 in order.
        assertEquals(Arrays.asList(2L, 3L, 4L, 5L, 6L, 7L), tileIds(home));
        View editButton = home.findViewById(R.id.drawer_edit_btn);
        // The first click turns edit mode on and the second, after the drag, turns it off.
        editButton.performClick();
        // Even in edit mode, My flights has no drag handle.
        assertEquals(View.GONE, drawerEntry(home, "My flights").itemView.findViewById(R.id.drag_and_drop).getVisibility());
        // Find a flight (index 4) is dropped onto Arrivals (index 2).
        drag(home, "Find a flight", "Arrivals");
        editButton.performClick();
        // After leaving edit mode the handles are hidden.
        assertEquals(View.GONE, drawerEntry(home, "Arrivals").itemView.findViewById(R.id.drag_and_drop).getVisibility());

        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        List<String> order = new ArrayList<>(DEFAULT_ORDER);
        // Expected order: Find a flight taken from index 4 and put at index 2, before Arrivals and
        // Departures.
        order.add(2, order.remove(4));
        assertEquals(order, drawerTitles(again));
        // The tiles follow the move: 5 now comes before 3 and 4.
        assertEquals(Arrays.asList(2L, 5L, 3L, 4L, 6L, 7L), tileIds(again));

        // closing the drawer in edit mode saves too
        again.findViewById(R.id.drawer_edit_btn).performClick();
        // Departures, now at index 4, is dropped onto Arrivals at index 3.
        drag(again, "Departures", "Arrivals");
        DrawerLayout drawer = (DrawerLayout) again.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // Both moves use no animation, so the close completes at once, and that close is what ends
        // edit mode and saves.
        drawer.closeDrawer(GravityCompat.START, false);
        assertFalse(((DrawerEditButton) again.findViewById(R.id.drawer_edit_btn)).isEditModeActive());
        // Departures moves from index 4 to 3; a new ContactActivity's drawer shows that the order
        // was stored.
        order.add(3, order.remove(4));
        assertEquals(order, drawerTitles(Robolectric.buildActivity(ContactActivity.class).setup().get()));
    }

    private static String label(Activity activity, String terminal) {
        // Each terminal's label is found by its tag, such as Terminal_A.
        return ((TextView) activity.findViewById(R.id.bottom_sheet).findViewWithTag("Terminal_" + terminal)).getText().toString();
    }

    @Test
    public void expandedBottomSheetShowsWaitingTimes() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.bottom_sheet_header).performClick();
        // C's label is awaited since it is checked last; A and B carry the "approx." prefix, C
        // does not.
        TestSupport.waitUntil(() -> label(home, "C").length() > 0);
        assertEquals("approx. 8 min", label(home, "A"));
        assertEquals("approx. 15 min", label(home, "B"));
        assertEquals("4 min", label(home, "C"));
    }

    @Test
    public void unreachableServerGivesConnectionAlertForWaitingTimes() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The server is made unreachable only after the home screen is built, so the failure hits
        // the waiting-times request.
        TestSupport.server().setReachable(false);
        try {
            home.findViewById(R.id.bottom_sheet_header).performClick();
            TestSupport.waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("ASYNC_TASK_ERROR") != null);
        } finally {
            // Reachability is restored in finally so the server is not left down even if the wait
            // fails.
            TestSupport.server().setReachable(true);
        }
        assertEquals(string(R.string.error_connection),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // A's label stays empty after the failed load.
        assertEquals("", label(home, "A"));
    }

    private static WebviewActivity webPage(String url, String title) {
        return Robolectric.buildActivity(WebviewActivity.class,
                WebviewActivity.getIntent(RuntimeEnvironment.getApplication(), url, title)).setup().get();
    }

    private static ShadowWebView webView(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview));
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Test
    public void webPageShowsTitleAndLoadsUrl() {
        WebviewActivity page = webPage(string(R.string.url_parking), "Parking");
        assertEquals("Parking", page.getSupportActionBar().getTitle());
        assertEquals(string(R.string.url_parking), webView(page).getLastLoadedUrl());
        // the live webcam stream is handed to another app
        WebView view = (WebView) page.findViewById(R.id.webview);
        // The webcam stream URL is caught by the client and handed to another app, as the next
        // started intent shows.
        assertTrue(webView(page).getWebViewClient().shouldOverrideUrlLoading(view, string(R.string.url_webcams)));
        assertEquals(Uri.parse(string(R.string.url_webcams)), shadowOf(page).getNextStartedActivity().getData());
        // a stream link on a device with no app for it leaves the page open
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The link is still consumed and the page does not close even though no app can take it.
        assertTrue(webView(page).getWebViewClient().shouldOverrideUrlLoading(view, "rtsp://stream.airport.example/apron"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void backGoesThroughPageHistoryButNeverToBookingPage() {
        WebviewActivity parking = webPage(string(R.string.url_parking), "Parking");
        // Two history entries let the WebView go back once.
        webView(parking).pushEntryToHistory(string(R.string.url_parking));
        webView(parking).pushEntryToHistory(string(R.string.url_parking_suffix));
        parking.onBackPressed();
        // Back goes back in the page history rather than closing the screen.
        assertEquals(1, webView(parking).getGoBackInvocations());
        assertFalse(parking.isFinishing());

        WebviewActivity booking = webPage(string(R.string.url_book_flight), "Book a flight");
        webView(booking).pushEntryToHistory(string(R.string.url_book_flight));
        webView(booking).pushEntryToHistory(string(R.string.url_book_flight) + "/step-2");
        booking.onBackPressed();
        // On the booking page, back never goes back in history and closes the screen instead.
        assertEquals(0, webView(booking).getGoBackInvocations());
        assertTrue(booking.isFinishing());
    }

    @Test
    public void offlineImprintShowsBundledPageOrCopyStoredOnline() {
        String url = string(R.string.url_impressum);
        // The network is kept so it can be restored for the online part.
        NetworkInfo connected = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        // With no active network and no stored copy, the bundled English imprint is loaded.
        assertEquals("file:///android_asset/en_impressum.html", webView(webPage(url, "Imprint")).getLastLoadedUrl());

        shadowOf(connectivity()).setActiveNetworkInfo(connected);
        WebviewActivity online = webPage(url, "Imprint");
        assertEquals(url, webView(online).getLastLoadedUrl());
        WebView view = (WebView) online.findViewById(R.id.webview);
        // Finishing the page makes the client inject a script that logs the page with the
        // IMPRINT_PREFIX marker.
        webView(online).getWebViewClient().onPageFinished(view, url);
        assertTrue(webView(online).getLastLoadedUrl().startsWith("javascript:console.log('IMPRINT_PREFIX'"));
        // The console handler treats a message with that prefix as the page's content and stores
        // it without the prefix.
        webView(online).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("IMPRINT_PREFIX<body>Stored imprint #2, 100% of it</body>", "", 1, ConsoleMessage.MessageLevel.LOG));

        shadowOf(connectivity()).setActiveNetworkInfo(null);
        // Offline again, the stored copy is shown through loadDataWithBaseURL; its '#' and '%'
        // show that it comes through exactly as stored.
        assertEquals("<body>Stored imprint #2, 100% of it</body>", webView(webPage(url, "Imprint")).getLastLoadDataWithBaseURL().data);
    }

    @Test
    @Config(qualifiers = "de")
    public void offlineImprintWithoutCopyShowsGermanPageInGerman() {
        // A fresh app has no stored copy, so with the network off the German locale chooses the
        // German bundled page.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        assertEquals("file:///android_asset/de_impressum.html",
                webView(webPage(string(R.string.url_impressum), "Impressum")).getLastLoadedUrl());
    }

    @Test
    public void contactPageHasTitleDrawerAndWebsiteButton() {
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class,
                ContactActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
        // The contact screen has its own title but the same drawer in the default order.
        assertEquals("Contact", contact.getSupportActionBar().getTitle());
        assertEquals(DEFAULT_ORDER, drawerTitles(contact));

        // The Website button is searched for in the whole content view.
        viewWithText(contact.findViewById(android.R.id.content), "Website").performClick();
        assertEquals(Uri.parse(string(R.string.siteUrl)), shadowOf(contact).getNextStartedActivity().getData());
        drawerEntry(contact, "Home").itemView.performClick();
        assertStarted(contact, HomeActivity.getIntent(contact));
    }
}
