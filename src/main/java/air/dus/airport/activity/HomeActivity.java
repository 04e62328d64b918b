/*
 * Runs the home screen: a slider of promoted items, a grid menu, an emergency ticker bar and an
 * emergency dialog. onCreate builds the views, starts a filter update when one is due, asks for
 * notification permission on API 33+ and shows onboarding on first start. Each onResume refreshes
 * the menu, starts a new slider load, shows the emergency state stored in default shared
 * preferences, then starts CheckEmergencyAsyncTask, whose callback reads those preferences again.
 * A stored dark-site message takes precedence over the ticker message. onPause stops the menu
 * timer and cancels the slider load.
 */
package air.dus.airport.activity;

import air.DUS.Airport.R;
import air.dus.airport.adapter.HomeMenuAdapter;
import air.dus.airport.app.DusApplication;
import air.dus.airport.db.manager.AirlineManager;
import air.dus.airport.db.manager.DestinationManager;
import air.dus.airport.entity.SliderItem;
import air.dus.airport.entity.emergency.EmergencyMessage;
import air.dus.airport.entity.menu.HomeMenuItem;
import air.dus.airport.fragment.dialog.AlertDialogFragment;
import air.dus.airport.fragment.dialog.EmergencyDialogFragment;
import air.dus.airport.fragment.dialog.onboarding.OnBoardingDialogFragment;
import air.dus.airport.service.asynctask.CheckEmergencyAsyncTask;
import air.dus.airport.service.asynctask.IAsyncTaskCallbacks;
import air.dus.airport.service.asynctask.LoadSliderAsyncTask;
import air.dus.airport.service.asynctask.UpdateFiltersAsyncTask;
import air.dus.airport.utils.ExtraKey;
import air.dus.airport.utils.PreferenceKey;
import air.dus.airport.view.HomeSliderLayout;
import air.dus.airport.view.SliderItemView;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import timber.log.Timber;

public class HomeActivity extends NavigationActivity implements BaseSliderView.OnSliderClickListener {

    /**
     * Requested only on API 33 and above; the check in checkPostNotificationsPermissionGranted
     * returns early on older levels.
     */
    public static final String PERMISSION_POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";
    private static final int PERMISSION_REQUEST_CODE = 2;
    private HomeSliderLayout homeSlider;
    private HomeMenuAdapter homeMenuAdapter;
    private LoadSliderAsyncTask loadSliderAsyncTask;
    private LinearLayout homeTickerView;
    private TextView homeTickerText;
    private ScrollView homeScrollView;

    /**
     * Ignores the task's result and re-reads the stored preferences instead; the isFinishing guard
     * keeps a late callback from touching views and fragments of a closing activity.
     */
    private final IAsyncTaskCallbacks<EmergencyMessage> mListener = new IAsyncTaskCallbacks<EmergencyMessage>() {

        @Override
        public void onLoadFinished(EmergencyMessage result) {
            if (!isFinishing()) {
                checkAndShowStoredEmergencyMessage();
            }
        }
    };

    private final Gson mGson = new GsonBuilder().create();
    /**
     * Created while the activity is built, so it is bound to the main thread's looper and posted
     * runnables may touch views.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected String getActionBarTitle() {
        // No text title; initActionBar hides the title and shows the inflated logo view instead.
        return null;
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, HomeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((DusApplication) getApplication()).getComponent().inject(this);

        // Must precede initViews, whose findViewById calls need the inflated layout.
        setContentView(R.layout.activity_home);

        initViews();

        checkForUpdates();

        checkPostNotificationsPermissionGranted();

        // A missing FIRST_START reads as true; the flag is written false before the dialog is
        // shown, so onboarding appears on one start only, even if the user leaves it at once.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PreferenceKey.FIRST_START, true)) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(PreferenceKey.FIRST_START, false).apply();
            OnBoardingDialogFragment.newInstance().show(getSupportFragmentManager(), AlertDialogFragment.Tag.ONBOARDING);
        }
    }

    private void checkPostNotificationsPermissionGranted() {
        // permission added only for API 33+
        if (!isSdkLevel33OrAbove()) {
            return;
        }
        // if permission is not granted, request it
        if (ContextCompat.checkSelfPermission(this, PERMISSION_POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (shouldShowRequestPermissionRationale(PERMISSION_POST_NOTIFICATIONS)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                showPostNotificationsRationaleDialog();
            } else {
                // No explanation needed, we can request the permission.
                requestPostNotificationsPermission();
            }
        }
    }

    private boolean isSdkLevel33OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    private void showPostNotificationsRationaleDialog() {
        // The rationale text is formatted with the app name as its argument.
        String message = getString(R.string.dialog_message_rationale_permission_post_notifications, getString(R.string.dus_app_name));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_title_rationale_permission_post_notifications)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        requestPostNotificationsPermission();
                    }
                })
                .setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
                    // Declining only shows a toast; no permission request is made, so the next
                    // onCreate checks again.
                    public void onClick(DialogInterface dialog, int id) {
                        showPermissionDeniedFeatureUnavailableToast();
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Request the POST_NOTIFICATIONS permission.
     */
    private void requestPostNotificationsPermission() {
        ActivityCompat.requestPermissions(
                this, new String[]{PERMISSION_POST_NOTIFICATIONS},
                PERMISSION_REQUEST_CODE);
    }

    private void showPermissionDeniedFeatureUnavailableToast() {
        // The same app-name argument fills the denial text.
        String message = getString(R.string.dialog_permission_denied_feature_unavailable, getString(R.string.dus_app_name));
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshHomeMenu();
        // A fresh task is made on every resume because an AsyncTask instance can be executed only
        // once; its result goes straight into the slider.
        loadSliderAsyncTask = new LoadSliderAsyncTask(this, new IAsyncTaskCallbacks<SliderItem>() {

            @Override
            public void onLoadFinished(SliderItem sliderItem) {
                homeSlider.loadSliderItem(sliderItem);
            }
        });
        loadSliderAsyncTask.execute();
        // Shows the last stored state at once; the check started on the next line refreshes the
        // display through mListener when it finishes.
        checkAndShowStoredEmergencyMessage();
        new CheckEmergencyAsyncTask(this, mListener).execute();
        scrollToTop();
    }

    private void scrollToTop() {
        // The scroll runs 150 ms later on the main thread rather than at once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                homeScrollView.fullScroll(View.FOCUS_UP);
            }
        }, 150);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null checks cover a pause before initViews or onResume have set these fields.
        if (homeMenuAdapter != null) {
            homeMenuAdapter.stopTimer();
        }
        if (loadSliderAsyncTask != null) {
            // cancel(false) does not interrupt a running background step; it only marks the task
            // cancelled.
            loadSliderAsyncTask.cancel(false);
        }
    }

    @Override
    protected void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

            actionBar.setDisplayShowCustomEnabled(true);
            // Inflated with no parent, so the logo view takes no layout params from the action
            // bar.
            actionBar.setCustomView(getLayoutInflater().inflate(R.layout.home_logo, null));
        }
    }

    private void initViews() {
        homeSlider = findViewById(R.id.slider);
        // One SliderItemView per key in the resource array, each scaled to fit and reporting
        // clicks to onSliderClick; slides advance every 4000 ms.
        String[] sliderItemKeys = getResources().getStringArray(R.array.slider_item_keys);
        for (String sliderItemKey : sliderItemKeys) {
            SliderItemView sliderView = new SliderItemView(this, sliderItemKey);

            sliderView.setScaleType(BaseSliderView.ScaleType.Fit).setOnSliderClickListener(this);
            homeSlider.addSliderItemView(sliderView);
        }
        homeSlider.setCustomIndicator(findViewById(R.id.custom_indicator));
        homeSlider.setDuration(4000);

        GridView menuGridView = findViewById(R.id.menu_gridview);
        menuGridView.setAdapter(homeMenuAdapter = new HomeMenuAdapter(this));
        menuGridView.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HomeMenuItem menuItem = homeMenuAdapter.getItem(position);
                String itemFlurryKey = menuItem.getFlurryKey();
                // The event name combines the item's key with its 1-based grid position, so the
                // first cell, position 0, is logged as 1.
                String flurryKey = getString(R.string.flurry_home_menu_item, itemFlurryKey, position + 1);
                FlurryAgent.logEvent(flurryKey);
                menuItem.onClick();
            }
        });
        homeTickerView = findViewById(R.id.home_ticker_view);
        homeTickerText = findViewById(R.id.home_ticker_text);
        homeScrollView = findViewById(R.id.home_scroll_view);
    }

    protected void refreshHomeMenu() {
        if (homeMenuAdapter != null) {
            // Skipped when called before initViews has created the adapter.
            homeMenuAdapter.refreshItems(menuHelper.getHomeMenu(this));
        }
    }

    @Override
    protected void onStop() {
        // Auto-cycling is stopped before the superclass runs its own onStop.
        homeSlider.stopAutoCycle();
        super.onStop();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // A missing URL reads as empty and the click does nothing; a URL no installed app can open
        // is only logged.
        String url = slider.getBundle().getString(ExtraKey.SLIDER_ITEM_URL, "");
        if (!TextUtils.isEmpty(url)) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                Timber.e(e);
            }
        }
    }

    /**
     * Starts a filter update when 1 week or more has passed since the last
     * update, or when no destinations or airlines are stored
     */
    private void checkForUpdates() {
        // Example: a last update 8 days ago gives 691,200,000 ms, above the week's 604,800,000 ms,
        // so an update starts; exactly 7 days does not, since the test is strictly greater.
        DestinationManager destinationManager = new DestinationManager(this);
        AirlineManager airlineManager = new AirlineManager(this);
        long lastRefresh = PreferenceManager.getDefaultSharedPreferences(this).getLong(PreferenceKey.FILTERS_UPDATE, 0);
        // A missing FILTERS_UPDATE reads as 0, so the first run always updates, as does an empty
        // destination or airline table.
        if (System.currentTimeMillis() - lastRefresh > DateUtils.WEEK_IN_MILLIS || destinationManager.getCount() == 0 || airlineManager.getCount() == 0) {
            new UpdateFiltersAsyncTask(this).execute();
        }
    }

    private void checkAndShowStoredEmergencyMessage() {
        // Both keys default to empty, which selects the last branch and hides the ticker and
        // dialog.
        String storedDarkSiteMessageJson = PreferenceManager.getDefaultSharedPreferences(this).getString(PreferenceKey.EMERGENCY_TICKER_DARKSITE, "");
        String storedMessageJson = PreferenceManager.getDefaultSharedPreferences(this).getString(PreferenceKey.EMERGENCY_TICKER_MESSAGE, "");
        // With a dark-site message the ticker is hidden even when that message is disabled and no
        // dialog is shown.
        if (!TextUtils.isEmpty(storedDarkSiteMessageJson)) {
            EmergencyMessage darkSiteMessage = mGson.fromJson(storedDarkSiteMessageJson, EmergencyMessage.class);
            updateDarkSiteMessage(darkSiteMessage);
            homeTickerView.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(storedMessageJson)) {
            // Without a dark-site message, a stored ticker message dismisses a visible dialog
            // tagged EMERGENCY_MESSAGE and fills the ticker bar.
            EmergencyMessage emergencyMessage = mGson.fromJson(storedMessageJson, EmergencyMessage.class);
            hideEmergencyDialog();
            // isEnabled returns a Boolean; null counts as disabled.
            if (emergencyMessage.isEnabled() != null && emergencyMessage.isEnabled()) {
                homeTickerView.setVisibility(View.VISIBLE);
            } else {
                homeTickerView.setVisibility(View.GONE);
            }
            String emergencyColorString = emergencyMessage.getColor();
            // A color stored as the text "null" is skipped, leaving the background and text colors
            // set by an earlier call or the layout.
            if (!emergencyColorString.equals("null")) {
                homeTickerView.setBackgroundColor(Color.parseColor(emergencyColorString));
                // Color.valueOf needs API 26. Backgrounds brighter than 0.6 luminance get black
                // text, all others (and all below API 26) the layout's white.
                if (isSdkLevel26OrAbove() && Color.valueOf(Color.parseColor(emergencyColorString)).luminance() > 0.6) {
                    // For example #FFFFFF has luminance 1.0 and gets black text; #FF0000 has about
                    // 0.21 and gets white.
                    homeTickerText.setTextColor(Color.BLACK);
                } else {
                    homeTickerText.setTextColor(Color.WHITE);
                }
            }
            homeTickerText.setText(emergencyMessage.getMessage());
            // The listener captures this message, so a later call replaces it with a listener for
            // the newer message.
            homeTickerView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(emergencyMessage.getLink())));
                }
            });
            homeTickerView.setSelected(true);
            // Scrolls up again after the ticker content or visibility changes.
            scrollToTop();
        } else {
            // Neither message is stored, so any emergency dialog and the ticker are both removed.
            hideEmergencyDialog();
            homeTickerView.setVisibility(View.GONE);
        }
    }

    /**
     * API 26 Build.VERSION_CODES.O
     *
     * @return boolean
     */
    private boolean isSdkLevel26OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    private void updateDarkSiteMessage(EmergencyMessage darkSiteMessage) {
        // A null or false enabled flag leaves any dialog already on screen untouched.
        if (darkSiteMessage.isEnabled() == null || !darkSiteMessage.isEnabled()) {
            return;
        }
        // A visible dialog has its HTML replaced in place, so a repeated check does not stack a
        // second dialog.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(AlertDialogFragment.Tag.EMERGENCY_MESSAGE);
        if (fragment instanceof EmergencyDialogFragment && fragment.isVisible()) {
            ((EmergencyDialogFragment) fragment).setMessageHtml(darkSiteMessage.getSite());
        } else if (!getSupportFragmentManager().isStateSaved()) {
            // After the state is saved no dialog can be shown; onResume shows the stored message.
            EmergencyDialogFragment.newInstance(darkSiteMessage.getSite()).show(getSupportFragmentManager(), AlertDialogFragment.Tag.EMERGENCY_MESSAGE);
        }
    }

    private void hideEmergencyDialog() {
        Fragment emergencyDialogFragment = getSupportFragmentManager().findFragmentByTag(AlertDialogFragment.Tag.EMERGENCY_MESSAGE);
        // dismissAllowingStateLoss lets this run from an async callback even after the fragment
        // manager has saved its state.
        if (emergencyDialogFragment instanceof DialogFragment && emergencyDialogFragment.isVisible()) {
            ((DialogFragment) emergencyDialogFragment).dismissAllowingStateLoss();
        }
    }
}
