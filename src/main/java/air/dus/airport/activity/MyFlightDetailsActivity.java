/*
 * Shows one saved flight with a push-notification switch, a countdown fragment and a timeline of
 * the flight's scenario stages, and on resume may start a chain of satisfaction and rating
 * dialogs. loadFlightDetails runs MyFlightDetailsAsyncTask with this activity as callback, so
 * results arrive in onLoadFinished, which calls the base handler and then rebuilds the stage
 * views. The switch sends register or unregister requests, stores a successful result in
 * myFlightsManager, and then resets itself from that stored state. The dialogs share one countdown
 * preference: a value of 0 opens the chain, and each answer writes -1 or the default back.
 * onResume and onPause use pushSwitch and timeLeft, which initViews sets.
 */
package air.dus.airport.activity;

import air.DUS.Airport.R;
import air.dus.airport.entity.flight.FlightDetails;
import air.dus.airport.entity.flight.FlightScenario;
import air.dus.airport.entity.flight.ScenarioStage;
import air.dus.airport.entity.flight.StageInfo;
import air.dus.airport.entity.request.RegisterPushRequest;
import air.dus.airport.fragment.dialog.AlertDialogFragment;
import air.dus.airport.fragment.dialog.OptionsDialogFragment;
import air.dus.airport.fragment.flight.MyFlightTimeLeftFragment;
import air.dus.airport.service.asynctask.IAsyncTaskCallbacks;
import air.dus.airport.service.asynctask.MyFlightDetailsAsyncTask;
import air.dus.airport.service.asynctask.RegisterPushAsyncTask;
import air.dus.airport.service.asynctask.UnregisterPushAsyncTask;
import air.dus.airport.utils.ExtraKey;
import air.dus.airport.utils.PreferenceDefaultValue;
import air.dus.airport.utils.PreferenceKey;
import air.dus.airport.view.FlightStageDescription;
import air.dus.airport.view.FlightStageTitle;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.LinearLayout;


import org.joda.time.DateTime;

/**
 * Navigation activity for displaying the details of &quot;My flights&quot; item
 * 
 */
public class MyFlightDetailsActivity extends FlightDetailsActivity {

	/**
	 * Mirrors the stored push state; it is only set through updatePushSwitch, after a request
	 * finishes or on resume.
	 */
	private SwitchCompat		pushSwitch;
	/**
	 * Countdown fragment found in initViews, started from onResume and onLoadFinished and stopped
	 * in onPause.
	 */
	private MyFlightTimeLeftFragment 	timeLeft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Uses getFlightId() rather than flight because the details may not be loaded yet, so the
		// switch shows the stored state before the first load.
		updatePushSwitch(myFlightsManager.withPush(getFlightId()));
		// Restarts the countdown for an already loaded flight; the passenger flag selects which of
		// the flight's times is counted down to.
		if (flight != null) {
			boolean isPassenger = myFlightsManager.isPassenger(flight.getId());
			timeLeft.start(flight.getMyRelevantTimeLeft(isPassenger));
		}
		showSatisfactionDialogIfAppropriate();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the countdown while the screen is not visible; onResume starts it again.
		timeLeft.stop();
	}

	@Override
	protected void initViews() {
		super.initViews();

		// The stub adds the controls only a saved flight has to the shared details layout; a
		// ViewStub can be inflated once, so this view setup must run only once.
		ViewStub stub = findViewById(R.id.my_flight_details_viewstub);
		View view = stub.inflate();

		pushSwitch = view.findViewById(R.id.push_switch);
		pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				// Only a real tap sends a request; updatePushSwitch calls setChecked, which fires
				// this listener again, and without this filter each result would send a new
				// request.
				if (button.isPressed()) {
					if (flight != null) {
						// Clears the pressed state so the setChecked call that follows from the
						// async callback is not taken for another tap.
						button.setPressed(false);
						// The switch already shows the new value here, so checked means the user
						// asked to register.
						if (pushSwitch.isChecked()) {
							new RegisterPushAsyncTask(MyFlightDetailsActivity.this, new IAsyncTaskCallbacks<Boolean>() {
								@Override
								public void onLoadFinished(Boolean data) {
									// The stored flag changes only on success; the switch is then
									// reset from the stored state, so a failed request moves it
									// back.
									if (data) {
										myFlightsManager.updateWithPush(flight.getId(), true);
									}
									updatePushSwitch(myFlightsManager.withPush(flight.getId()));
								}
							}).execute(new RegisterPushRequest(flight.getId(), myFlightsManager.isPassenger(flight
									.getId())));
						} else {
							new UnregisterPushAsyncTask(MyFlightDetailsActivity.this, new IAsyncTaskCallbacks<Boolean>() {
								@Override
								public void onLoadFinished(Boolean data) {
									// As with registering, a failure leaves push stored as on and
									// moves the switch back to checked.
									if (data) {
										myFlightsManager.updateWithPush(flight.getId(), false);
									}
									updatePushSwitch(myFlightsManager.withPush(flight.getId()));
								}
							}).execute(flight.getId());
						}
					}
				}
			}
		});
		
		// Assumes the layout holds a MyFlightTimeLeftFragment with this id; any other fragment
		// type fails the cast.
		timeLeft = (MyFlightTimeLeftFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_time_left);
	}

	@Override
	protected void loadFlightDetails(int id) {
		// Hides the pull-to-refresh spinner, loads in the background with this activity as
		// callback, and restarts the periodic update.
		swUpdate.setRefreshing(false);
		new MyFlightDetailsAsyncTask(this, this).execute(id);
		autoUpdate.start();
	}

	@Override
	public void onLoadFinished(FlightDetails data) {
		// The base class fills the common detail views; everything below only adds the parts shown
		// for a saved flight.
		super.onLoadFinished(data);

		if (data != null) {
			boolean isPassenger = myFlightsManager.isPassenger(data.getId());
			timeLeft.start(data.getMyRelevantTimeLeft(isPassenger));

			LinearLayout stagesContainer = findViewById(R.id.stages_container);
			// Clears earlier stages so a reload from auto update does not add them a second time;
			// a cancelled flight or a missing time leaves the container empty.
			stagesContainer.removeAllViews();
			
			if (!data.isCancelled()) {
				FlightScenario scenario = data.getScenario(isPassenger);
				if (scenario != null) {
					int stagesCount = scenario.getStages().size();
					// Start time of the first stage; the loop below moves it forward one stage at
					// a time.
					DateTime limitTime = null;

					if (data.isArrival()) {
						if (isPassenger) {
							/**
							 * Scenario stage is arrival and MF is the PAX: limit time is the "when this flight is
							 * estimated to land"--[scenario_time]
							 */
							limitTime = data.getTheMostRelevantTime();
						} else {
							/**
							 * Scenario stage is arrival and MF is the meeting/picking person: iterate over stages from
							 * 0 to Id with the condition: arrival_time-SUM(d<i)
							 */
							limitTime = data.getTheMostRelevantTime();
			
							// Moves the start back by the stages before the landing stage so that
							// landing begins at the arrival time. Example: arrival 14:00 with
							// stages of 20 and 30 minutes before landing gives 13:10, so the
							// stages run 13:10–13:30, 13:30–14:00, and landing starts at 14:00.
							// With no landing stage, all stages are subtracted.
							if (limitTime != null) {
								for (ScenarioStage stage : scenario.getStages()) {
									if (stage.isLanding(this)) {
										break;
									}
			
									limitTime = limitTime.minusMinutes(stage.getTime());
								}
							}
						}
					} else {
						/**
						 * DEPARTURE (my flight or not): take the time and minus the SUM of all scenario stages.
						 */
						limitTime = data.getTheMostRelevantTime();
	
						// Example: departure 10:00 with stages of 60, 30 and 15 minutes gives a
						// sum of 105 and a start of 08:15, so the last stage ends at 10:00.
						if (limitTime != null) {
							int sum = 0;
							for (ScenarioStage stage : scenario.getStages()) {
								sum += stage.getTime();
							}
							limitTime = limitTime.minusMinutes(sum);
						}
					}

					// Without a known time no stages are drawn; the container was already cleared
					// above.
					if (limitTime == null) {
						return;
					}

					// Each stage covers the span from limitTime to limitTime plus its duration in
					// minutes; stages follow one another without gaps.
					for (int i = 0; i < stagesCount; i++) {
						ScenarioStage scenarioStage = scenario.getStages().get(i);
						DateTime endTime = limitTime.plusMinutes(scenarioStage.getTime());
						stagesContainer.addView(new FlightStageTitle(this, scenarioStage.getName(), getStageBackground(limitTime, endTime, i,
								stagesCount - 1)));

						// Only the stage running right now shows its info lines; past and future
						// stages show just their titles.
						if (limitTime.isBeforeNow() && endTime.isAfterNow()) {
							int infosCount = scenarioStage.getInfos().size();
							for (int j = 0; j < infosCount; j++) {
								StageInfo stageInfo = scenarioStage.getInfos().get(j);
								// The last info line gets the ic_etappe_1_1 icon, all earlier ones
								// ic_etappe_1_2.
								stagesContainer.addView(new FlightStageDescription(this, stageInfo.getInfoText(),
										stageInfo.getInfoLink(), j == infosCount - 1 ? R.drawable.ic_etappe_1_1
												: R.drawable.ic_etappe_1_2));
							}
						}

						// The next stage starts where this one ended, the same value as endTime.
						limitTime = limitTime.plusMinutes(scenarioStage.getTime());
					}
				}
			}
		}
	}

	private void showSatisfactionDialogIfAppropriate() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// A stored -1, written by the dialogs' final answers, never matches this check, so the
		// chain stops for good; a countdown that is still running also skips it.
		if (pref.getInt(PreferenceKey.RATE_ME_COUNTDOWN, PreferenceDefaultValue.RATE_ME_COUNTDOWN) == 0) {
			showSatisfactionDialog();
		}
	}

	private void showSatisfactionDialog() {
		// Yes leads to the rate dialog, No to the contact dialog.
		// A dialog still open, or restored after recreation, only gets its listener set again.
		AlertDialogFragment shown = (AlertDialogFragment) getSupportFragmentManager().findFragmentByTag(AlertDialogFragment.Tag.USER_STATISFACTION);
		// Reuses a dialog kept by the fragment manager, for example after a rotation, so that its
		// listener points to this activity instance.
		AlertDialogFragment df = shown != null ? shown : AlertDialogFragment.newInstance(AlertDialogFragment.Tag.USER_STATISFACTION, null, getString(R.string.dialog_like_app_message),
				getString(R.string.yes), getString(R.string.no), false);
		df.setAlertDialogCallbacks(new AlertDialogFragment.Listener() {
			@Override
			public void onPositiveClick(String tag) {
				showRateMeDialog();
			}

			@Override
			public void onNegativeClick(String tag) {
				showContactDialog();
			}
		});
		// Shows only a newly created dialog, so a restored one is never shown twice.
		if (shown == null) {
			df.show(getSupportFragmentManager(), AlertDialogFragment.Tag.USER_STATISFACTION);
		}
	}

	/**
	 * "Rate now" and "don't ask again" both write -1; "remind later" resets the countdown to its
	 * default, so the chain opens again once it is back at 0.
	 */
	public void showRateMeDialog() {
		OptionsDialogFragment df = OptionsDialogFragment.newInstance(OptionsDialogFragment.Tag.RATE_ME, getString(R.string.dialog_rate_app_title), getString(R.string.dialog_rate_app_message),
				getString(R.string.dialog_rate_now), getString(R.string.dialog_remind_later), getString(R.string.dialog_dont_ask_again), false);
		df.setListener(new OptionsDialogFragment.Listener() {
			
			@Override
			public void onPositiveClick(String tag) {
				PreferenceManager.getDefaultSharedPreferences(MyFlightDetailsActivity.this).edit()
					.putInt(PreferenceKey.RATE_ME_COUNTDOWN, -1)
					.apply();
				// open play store
				showAppInPlayStore();
			}
			
			@Override
			public void onNeutralClick(String tag) {
				// remind later
				PreferenceManager.getDefaultSharedPreferences(MyFlightDetailsActivity.this).edit()
					.putInt(PreferenceKey.RATE_ME_COUNTDOWN, PreferenceDefaultValue.RATE_ME_COUNTDOWN)
					.apply();
			}
			
			@Override
			public void onNegativeClick(String tag) {
				// don't ask me again
				PreferenceManager.getDefaultSharedPreferences(MyFlightDetailsActivity.this).edit()
					.putInt(PreferenceKey.RATE_ME_COUNTDOWN, -1)
					.apply();
			}
		});
		df.show(getSupportFragmentManager(), OptionsDialogFragment.Tag.RATE_ME);
	}
	
	/**
	 * Same countdown handling as the rate dialog, but the positive answer opens the contact page.
	 */
	public void showContactDialog() {
		OptionsDialogFragment df = OptionsDialogFragment.newInstance(OptionsDialogFragment.Tag.CONTACT_PAGE, getString(R.string.dialog_contact_title), getString(R.string.dialog_contact_message),
				getString(R.string.dialog_contact_now), getString(R.string.dialog_remind_later), getString(R.string.dialog_dont_ask_again), false);
		df.setListener(new OptionsDialogFragment.Listener() {
			
			@Override
			public void onPositiveClick(String tag) {
				PreferenceManager.getDefaultSharedPreferences(MyFlightDetailsActivity.this).edit()
					.putInt(PreferenceKey.RATE_ME_COUNTDOWN, -1)
					.apply();
				// open the contact page
				showContactPage();
			}
			
			@Override
			public void onNeutralClick(String tag) {
				// remind later
				PreferenceManager.getDefaultSharedPreferences(MyFlightDetailsActivity.this).edit()
					.putInt(PreferenceKey.RATE_ME_COUNTDOWN, PreferenceDefaultValue.RATE_ME_COUNTDOWN)
					.apply();
			}
			
			@Override
			public void onNegativeClick(String tag) {
				// don't ask me again
				PreferenceManager.getDefaultSharedPreferences(MyFlightDetailsActivity.this).edit()
					.putInt(PreferenceKey.RATE_ME_COUNTDOWN, -1)
					.apply();
			}
		});
		df.show(getSupportFragmentManager(), OptionsDialogFragment.Tag.CONTACT_PAGE);
	}

	private void showAppInPlayStore() {
		// Tries the store app's market scheme first and falls back to the web page of the store
		// when no app handles that scheme.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		// These flags open the store in its own document task and keep it out of the history of
		// this task.
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
		}
	}
	
	private void showContactPage() {
		Intent intent = ContactActivity.getIntent(this);
		// CLEAR_TOP reuses a ContactActivity already in the back stack and closes the activities
		// above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Stages that have not started get the 4/6/2 icons;
	 * started or past ones get 5/7/3. With a single stage, the first-stage icon wins.
	 */
	private int getStageBackground(DateTime limitTime, DateTime endTime, int currentStage, int lastStageIndex) {
		// Only the start time decides the icon set. Example: three stages with now inside the
		// second one give icons 5, 3 and 6.
		if (limitTime.isAfterNow()) {
			if (currentStage == 0) {
				return R.drawable.ic_etappe_4;
			}

			if (currentStage == lastStageIndex) {
				return R.drawable.ic_etappe_6;
			}

			return R.drawable.ic_etappe_2;
		}

		if (currentStage == 0) {
			return R.drawable.ic_etappe_5;
		}

		if (currentStage == lastStageIndex) {
			return R.drawable.ic_etappe_7;
		}

		return R.drawable.ic_etappe_3;
	}

	@Override
	public void onFlightRemoved() {
		// With push on, the flight is deleted and the screen closed only after the unregister call
		// returns; the callback ignores its result, so the deletion happens even if unregistering
		// failed. A flight that is not loaded yet is left as it is.
		if (flight != null) {
			if (myFlightsManager.withPush(flight.getId())) {
				new UnregisterPushAsyncTask(this, new IAsyncTaskCallbacks<Boolean>() {
					@Override
					public void onLoadFinished(Boolean data) {
						myFlightsManager.delete(flight.getId());
						finish();
					}
				}).execute(flight.getId());
			} else {
				myFlightsManager.delete(flight.getId());
				finish();
			}
		}
	}

	private void updatePushSwitch(boolean withPush) {
		// setChecked fires the change listener, which ignores it because the switch is not
		// pressed.
		pushSwitch.setChecked(withPush);
	}

	@Override
	protected String getActionBarTitle() {
		return getString(R.string.my_flight_details_actionbar_title);
	}

	/**
	 * Builds the launch intent with the flight id under ExtraKey.FLIGHT_ID; MyFlightsActivity
	 * opens details through it.
	 */
	public static Intent getIntent(Context context, int id) {
		Intent intent = new Intent(context, MyFlightDetailsActivity.class);
		intent.putExtra(ExtraKey.FLIGHT_ID, id);
		return intent;
	}
}
