/*
 * Loads the details of one flight, whose id comes from the launching intent, shows them, and lets
 * the user save the flight to or remove it from their saved flights. onCreate binds the views and
 * creates a MyFlightsManager and an AutoUpdateHelper whose callback reloads the same flight.
 * onResume and onPause resume and stop that helper. Each result arrives in onLoadFinished, which
 * fills the layout and stores the flight in the shared field that the add, remove, calendar and
 * copy actions read. Adding a flight runs a chain of dialogs: passenger or collector for arrivals,
 * then push notifications. The chain ends by saving the flight and replacing this screen with
 * MyFlightDetailsActivity.
 */
package air.dus.airport.activity;

import air.DUS.Airport.R;
import air.dus.airport.app.DusApplication;
import air.dus.airport.db.manager.MyFlightsManager;
import air.dus.airport.entity.flight.FlightDetails;
import air.dus.airport.entity.flight.FlightStatus;
import air.dus.airport.entity.request.RegisterPushRequest;
import air.dus.airport.entity.request.RequestParams;
import air.dus.airport.fragment.dialog.AlertDialogFragment;
import air.dus.airport.helper.AutoUpdateHelper;
import air.dus.airport.service.asynctask.FlightDetailsAsyncTask;
import air.dus.airport.service.asynctask.IAsyncTaskCallbacks;
import air.dus.airport.service.asynctask.RegisterPushAsyncTask;
import air.dus.airport.service.asynctask.UnregisterPushAsyncTask;
import air.dus.airport.utils.ExtraKey;
import air.dus.airport.utils.FlurryKey;
import air.dus.airport.utils.PreferenceDefaultValue;
import air.dus.airport.utils.PreferenceKey;
import air.dus.airport.view.FlightTimeView;
import air.dus.airport.view.MyFlightButton;
import air.dus.airport.view.UpdateSwipeRefreshLayout;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import org.joda.time.DateTime;

/**
 * The activity is its own listener for the flight-not-found and passenger-or-collector dialogs,
 * for the async details load and for the my-flight button, so those answers come back through the
 * override methods below.
 */
public class FlightDetailsActivity extends AbstractBaseActivity implements AlertDialogFragment.Listener,
                                                                           IAsyncTaskCallbacks<FlightDetails>,
                                                                           MyFlightButton.IActionCallbacks {

    /**
     * Holds the last non-null load result and is null until the first one arrives; the add,
     * remove, calendar and copy handlers do nothing while it is null.
     */
    protected FlightDetails flight;
    protected MyFlightsManager myFlightsManager;
    /**
     * Drives periodic reloads: loadFlightDetails starts it after every request, and the lifecycle
     * methods resume and stop it.
     */
    protected AutoUpdateHelper autoUpdate;
    protected UpdateSwipeRefreshLayout swUpdate;
    private MyFlightButton myFlightBtn;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_details);
        // Views must be bound before the first load, because loadFlightDetails immediately calls
        // swUpdate.setRefreshing and the refresh listener is attached here.
        initViews();
        FlurryAgent.logEvent(FlurryKey.FLIGHT_DETAILS);
        myFlightsManager = new MyFlightsManager(this);
        // Must exist before the load call below, which calls autoUpdate.start(); its callback
        // always reloads the intent's flight id, not the id of the currently shown flight.
        autoUpdate = new AutoUpdateHelper(new AutoUpdateHelper.IActionCallbacks() {
            @Override
            public void onAutoUpdated() {
                loadFlightDetails(getFlightId());
            }
        });
        loadFlightDetails(getFlightId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The button state is read again from the saved flights on every resume rather than
        // cached, so it matches the stored list when the user comes back.
        myFlightBtn.initButton(myFlightsManager.isMyFlight(getFlightId()));
        autoUpdate.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        autoUpdate.stop();
    }

    /**
     * Each call sends a new request carrying the current time and the flight id, with this
     * activity as the callback target, then starts the auto-update helper again so the next
     * automatic reload is scheduled from this request.
     */
    protected void loadFlightDetails(int flightId) {
        // The pull-to-refresh spinner is cleared as soon as the request is sent, not when the
        // result arrives.
        swUpdate.setRefreshing(false);
        RequestParams request = new RequestParams((DusApplication) getApplication());
        request.addParam(RequestParams.TIME, DateTime.now().toString());
        request.addParam(RequestParams.IDS, String.valueOf(flightId));
        new FlightDetailsAsyncTask(this, this).execute(request);

        autoUpdate.start();
    }

    @Override
    public void onLoadFinished(FlightDetails flightDetails) {
        // A null result means the flight could not be loaded; the dialog's OK button reaches
        // onPositiveClick with the not-found tag, which closes the activity.
        if (flightDetails == null) {
            AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(
                    AlertDialogFragment.Tag.FLIGHT_NOT_FOUND,
                    getString(R.string.dialog_flight_not_found), getString(R.string.dialog_ok));
            dialogFragment.setAlertDialogCallbacks(this);
            dialogFragment.show(getSupportFragmentManager(), AlertDialogFragment.Tag.FLIGHT_NOT_FOUND);

        } else {
            flight = flightDetails;

            String remarkText = flightDetails.getRemark().getPublicRemark();
            TextView remarkView = findViewById(R.id.remark);

            // A cancelled flight never shows its remark, even when the remark text is not empty.
            if (flight.getStatus().getCode() == FlightStatus.StatusCode.CANCELLED || TextUtils.isEmpty(remarkText)) {
                remarkView.setVisibility(View.GONE);

            } else {
                remarkView.setText(remarkText);
                remarkView.setVisibility(View.VISIBLE);
            }

            RelativeLayout codeshareContainer = findViewById(R.id.codeshare_container);
            if (flight.hasCodeshareFlights()) {
                TextView codeshareFlightsView = codeshareContainer.findViewById(R.id.codeshare_flights);
                // Numbers are joined with a comma and a space, so a list holding A and B is shown
                // as "A, B".
                codeshareFlightsView.setText(TextUtils.join(", ", flight.getCodeshareFlightsNumbers()));
                codeshareFlightsView.setSelected(true);
                codeshareContainer.setVisibility(View.VISIBLE);
            } else {
                codeshareContainer.setVisibility(View.GONE);
            }

            ((TextView) findViewById(R.id.flight_number)).setText(flight.getFlightNumber());
            // When the airline is null the text is left unchanged, so a value set by an earlier
            // load stays on screen.
            if (flight.getAirline() != null) {
                ((TextView) findViewById(R.id.airline)).setText(flight.getAirline().getName());
            }
            TextView aircraftView = findViewById(R.id.aircraft);
            if (flight.getAircraft() != null) {
                aircraftView.setText(flight.getAircraft().getName());
                aircraftView.setVisibility(View.VISIBLE);
            } else {
                aircraftView.setVisibility(View.GONE);
            }
            TextView registrationView = findViewById(R.id.registration);
            if (flight.getRegistration() != null) {
                registrationView.setText(flight.getRegistration());
                registrationView.setVisibility(View.VISIBLE);
            } else {
                registrationView.setVisibility(View.GONE);
            }
            // Builds HTML text: the destination phrase, with from or to chosen by isArrival, then
            // each via city in bold, with the via word before the first city only. Two via cities
            // X and Y give the phrase followed by ", via <b>X</b>, <b>Y</b>".
            StringBuilder destinationStringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(flight.getDestination().getName())) {
                destinationStringBuilder
                        .append(getString(R.string.destination,
                                flight.isArrival() ? getString(R.string.from) : getString(R.string.to),
                                flight.getDestination().getName()));
            }
            if (flight.hasViaAirports()) {
                for (int i = 0; i < flight.getViaAirports().size(); i++) {
                    destinationStringBuilder.append(", ");
                    if (i == 0) {
                        destinationStringBuilder.append(getString(R.string.via)).append(' ');
                    }
                    destinationStringBuilder.append("<b>")
                                            .append(flight.getViaAirports().get(i).getCity().getName())
                                            .append("</b>");
                }
            }
            ((TextView) findViewById(R.id.destination)).setText(Html.fromHtml(destinationStringBuilder.toString()));

            // An empty public status hides the status view instead of showing blank text.
            String status = flight.getStatus().getPublicStatus();
            TextView statusView = findViewById(R.id.flight_status);
            if (TextUtils.isEmpty(status)) {
                statusView.setVisibility(View.GONE);
            } else {
                statusView.setText(status);
                statusView.setVisibility(View.VISIBLE);
            }
            FlightTimeView departureTimeView = findViewById(R.id.departure_time_view);
            FlightTimeView arrivalTimeView = findViewById(R.id.arrival_time_view);

            // For arrivals, the departure view shows the origin airport and the arrival view shows
            // DUS with the scheduled time; for departures the two roles swap. In both cases the
            // actual time takes precedence over the estimated time, and the additional time is set
            // only when one of them exists.
            if (flight.isArrival()) {
                departureTimeView.setAirport(flight.getDestination().getIataCode());
                departureTimeView.setTime(flight.getDestinationLocalTime());
                departureTimeView.setTimeTitle(getString(R.string.title_expected_time));
                arrivalTimeView.setAirport(getString(R.string.dus));
                arrivalTimeView.setTime(flight.getScheduledTime());
                arrivalTimeView.setTimeTitle(getString(R.string.title_scheduled_time));

                if (flight.getActualTime() != null) {
                    arrivalTimeView.setAdditionalTime(flight.getActualTime());
                    arrivalTimeView.setAdditionalTimeTitle(getString(R.string.additional_title_landed_time));
                } else if (flight.getEstimatedTime() != null) {
                    arrivalTimeView.setAdditionalTime(flight.getEstimatedTime());
                    arrivalTimeView.setAdditionalTimeTitle(getString(R.string.additional_title_expected_time));
                }
            } else {
                arrivalTimeView.setAirport(flight.getDestination().getIataCode());
                arrivalTimeView.setTime(flight.getDestinationLocalTime());
                arrivalTimeView.setTimeTitle(getString(R.string.title_expected_time));
                departureTimeView.setAirport(getString(R.string.dus));
                departureTimeView.setTime(flight.getScheduledTime());
                departureTimeView.setTimeTitle(getString(R.string.title_scheduled_time));

                if (flight.getActualTime() != null) {
                    departureTimeView.setAdditionalTime(flight.getActualTime());
                    departureTimeView.setAdditionalTimeTitle(getString(R.string.additional_title_started_time));
                } else if (flight.getEstimatedTime() != null) {
                    departureTimeView.setAdditionalTime(flight.getEstimatedTime());
                    departureTimeView.setAdditionalTimeTitle(getString(R.string.additional_title_expected_time));
                }
            }

            View durationContainer = findViewById(R.id.flight_duration_container);
            // A duration of 0 is treated as unknown, and the whole duration row is hidden.
            if (flight.getFlightDuration() != 0) {
                ((TextView) durationContainer.findViewById(R.id.flight_duration))
                        .setText(getString(R.string.duration, flight.getFlightDuration()));
                durationContainer.setVisibility(View.VISIBLE);
            } else {
                durationContainer.setVisibility(View.GONE);
            }
            View beltContainer = findViewById(R.id.belt_info_container);
            if (flight.hasBelts()) {
                beltContainer.setVisibility(View.VISIBLE);
                ((TextView) beltContainer.findViewById(R.id.belt_info)).setText(flight.getBeltsString());

                // The belt animation is visible only for belt statuses C and D.
                if (flight.getBeltStatus() == FlightDetails.BeltStatus.C
                    || flight.getBeltStatus() == FlightDetails.BeltStatus.D) {
                    beltContainer.findViewById(R.id.belt_animation).setVisibility(View.VISIBLE);
                } else {
                    beltContainer.findViewById(R.id.belt_animation).setVisibility(View.GONE);
                }
            } else {
                beltContainer.setVisibility(View.GONE);
            }

            // The container is shown only if there is a gate or a check-in/exit line. Check-in
            // counters take precedence over the arrival exit. Lines with no value are set to empty
            // text so that a reload does not leave old values behind.
            View checkInContainer = findViewById(R.id.check_in_container);
            TextView gates = checkInContainer.findViewById(R.id.gate);
            boolean hasDetails = false;
            if (flight.hasGates()) {
                gates.setText(getString(R.string.gate, flight.getGatesString()));
                hasDetails = true;
            } else {
                gates.setText("");
            }
            TextView checkIn = checkInContainer.findViewById(R.id.check_in);
            if (flight.hasCheckInCounters()) {
                checkIn.setText(getString(R.string.check_in, flight.getCheckInCountersString()));
                hasDetails = true;
            } else if (!TextUtils.isEmpty(flight.getArrivalExit())) {
                checkIn.setText(getString(R.string.exit, flight.getArrivalExit()));
                hasDetails = true;
            } else {
                checkIn.setText("");
            }
            if (hasDetails) {
                checkInContainer.setVisibility(View.VISIBLE);
            } else {
                checkInContainer.setVisibility(View.GONE);
            }

            View flightDetailsContainer = findViewById(R.id.flight_details_container);
            // The details container is set visible on every successful load; the not-found path
            // never touches it.
            flightDetailsContainer.setVisibility(View.VISIBLE);
        }
    }

    protected void initViews() {
        myFlightBtn = findViewById(R.id.btn_my_flight);
        myFlightBtn.setOnActionListener(this);

        swUpdate = findViewById(R.id.swipe_update);
        // Pull-to-refresh goes through the auto-update helper's updateNow instead of calling
        // loadFlightDetails directly.
        swUpdate.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                autoUpdate.updateNow();
            }
        });
    }

    @Override
    public void onFlightAdded() {
        if (flight != null) {
            FlurryAgent.logEvent(FlurryKey.ADD_TO_MY_FLIGHTS);

            // Each add lowers the stored rate-me countdown by one until it reaches zero, and it
            // never goes below zero. A missing value starts from the default, so a stored 3
            // becomes 2.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            int countdown = prefs.getInt(PreferenceKey.RATE_ME_COUNTDOWN, PreferenceDefaultValue.RATE_ME_COUNTDOWN);

            if (countdown > 0) {
                prefs.edit().putInt(PreferenceKey.RATE_ME_COUNTDOWN, --countdown).apply();
            }

            // For arrivals the user first chooses passenger or collector, and that answer becomes
            // the push dialog's isPassenger value through the click callbacks. Departures skip
            // that dialog and always count as passenger.
            if (flight.isArrival()) {
                AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(
                        AlertDialogFragment.Tag.PASSENGER_OR_COLLECTOR,
                        null, getString(R.string.dialog_passenger_or_collector_msg),
                        getString(R.string.dialog_passenger), getString(R.string.dialog_collector), true);
                dialogFragment.setAlertDialogCallbacks(this);
                dialogFragment
                        .show(getSupportFragmentManager(), AlertDialogFragment.Tag.PASSENGER_OR_COLLECTOR);
            } else {
                showPushNotificationsDialog(true);
            }
        }
    }

    @Override
    public void onFlightRemoved() {
        if (flight != null) {
            FlurryAgent.logEvent(FlurryKey.REMOVE_FROM_MY_FLIGHTS);
            // Push is unregistered only for entries saved with push. The task gets no callback,
            // and the entry is deleted without waiting for it to finish.
            if (myFlightsManager.withPush(flight.getId())) {
                new UnregisterPushAsyncTask(this, null).
                        execute(flight.getId());
            }
            myFlightsManager.delete(flight.getId());
            // Resets the button directly because no screen change follows a removal.
            myFlightBtn.initButton(false);
        }
    }

    /**
     * Choosing collector continues to the push dialog with isPassenger false; other tags are
     * ignored.
     */
    @Override
    public void onNegativeClick(String tag) {
        if (AlertDialogFragment.Tag.PASSENGER_OR_COLLECTOR.equals(tag)) {
            showPushNotificationsDialog(false);
        }
    }

    /**
     * Choosing passenger continues with isPassenger true. OK on the flight-not-found dialog closes
     * this screen, since there is nothing to show.
     */
    @Override
    public void onPositiveClick(String tag) {
        if (AlertDialogFragment.Tag.PASSENGER_OR_COLLECTOR.equals(tag)) {
            showPushNotificationsDialog(true);
        } else if (AlertDialogFragment.Tag.FLIGHT_NOT_FOUND.equals(tag)) {
            finish();
        }
    }

    /**
     * Both answers save the flight, open MyFlightDetailsActivity for its id and finish this
     * activity. No saves at once with push off; yes first runs the registration task and stores
     * its result as the push flag. The dialog gets its own listener, so this tag never reaches the
     * activity's click methods.
     */
    private void showPushNotificationsDialog(final boolean isPassenger) {
        AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(
                AlertDialogFragment.Tag.PUSH_NOTIFICATIONS,
                null, getString(R.string.dialog_push_notifications),
                getString(R.string.yes), getString(R.string.no), false);
        dialogFragment.setAlertDialogCallbacks(new AlertDialogFragment.Listener() {
            @Override
            public void onNegativeClick(String tag) {
                myFlightsManager.insert(flight, isPassenger, false);
                startActivity(MyFlightDetailsActivity.getIntent(FlightDetailsActivity.this, flight.getId()));
                finish();
            }

            @Override
            public void onPositiveClick(String tag) {
                new RegisterPushAsyncTask(FlightDetailsActivity.this, new IAsyncTaskCallbacks<Boolean>() {
                    @Override
                    public void onLoadFinished(Boolean pushRegistered) {
                        myFlightsManager.insert(flight, isPassenger, pushRegistered);
                        startActivity(MyFlightDetailsActivity.getIntent(FlightDetailsActivity.this, flight.getId()));
                        finish();
                    }
                })
                        .execute(new RegisterPushRequest(flight.getId(), isPassenger));
            }
        });
        dialogFragment.show(getSupportFragmentManager(), AlertDialogFragment.Tag.PUSH_NOTIFICATIONS);
    }

    /**
     * Public with a single View parameter, the signature Android needs for click handlers named in
     * layout XML. It needs a loaded flight to build the calendar intent.
     */
    public void createCalendarEntry(View view) {
        if (flight != null) {
            FlurryAgent.logEvent(FlurryKey.ADD_TO_CALENDAR);
            startActivity(flight.getCalendarIntent(this));
        }
    }

    /**
     * Copies the flight's text description to the system clipboard under the label "Flight"; it
     * does nothing until a flight has loaded.
     */
    public void copyFlightDetails(View view) {
        if (flight != null) {
            FlurryAgent.logEvent(FlurryKey.COPY_FLIGHT);
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Flight", flight.getClipboardDescription(this));
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Unlike the other actions it does not need a loaded flight; it opens the booking URL and
     * title in WebviewActivity.
     */
    public void bookFlight(View view) {
        FlurryAgent.logEvent(FlurryKey.BOOK_FLIGHT);
        startActivity(WebviewActivity.getIntent(this, getString(R.string.url_book_flight),
                getString(R.string.menu_book_flight)));
    }

    protected String getActionBarTitle() {
        return getString(R.string.flight_details_actionbar_title);
    }

    /**
     * Returns 0 when the launching intent has no flight id extra.
     */
    protected int getFlightId() {
        return getIntent().getIntExtra(ExtraKey.FLIGHT_ID, 0);
    }

    public static Intent getIntent(Context context, int id) {
        // Builds a manager only to check whether the flight is saved.
        MyFlightsManager myFlightsManager = new MyFlightsManager(context);
        // Flights already saved as "my flights" open in the dedicated details screen
        if (myFlightsManager.isMyFlight(id)) {
            return MyFlightDetailsActivity.getIntent(context, id);
        }
        // The id is stored under the same extra key that getFlightId reads back.
        Intent i = new Intent(context, FlightDetailsActivity.class);
        i.putExtra(ExtraKey.FLIGHT_ID, id);
        return i;
    }
}
