/*
 * Refreshes the locally stored destination and airline filter lists from the service in the
 * background. When it succeeds, it records the update time in shared preferences under
 * FILTERS_UPDATE. It runs with no result callback and no pre-execute step, and a failure is only
 * logged once the task finishes.
 */
package air.dus.airport.service.asynctask;

import air.dus.airport.activity.AbstractBaseActivity;
import air.dus.airport.app.DusApplication;
import air.dus.airport.db.manager.AirlineManager;
import air.dus.airport.db.manager.DestinationManager;
import air.dus.airport.entity.request.RequestParams;
import air.dus.airport.entity.response.UpdateFiltersResponse;
import air.dus.airport.utils.PreferenceKey;

import android.preference.PreferenceManager;

import org.joda.time.DateTime;

import timber.log.Timber;

public class UpdateFiltersAsyncTask extends BaseAsyncTask<Void, Void, Void> {

    @SuppressWarnings("unchecked")
    public UpdateFiltersAsyncTask(AbstractBaseActivity activity) {
        // A null listener is passed because nothing is delivered back to the caller.
        super(activity, null);
        ((DusApplication) mActivityRef.get().getApplication()).getComponent().inject(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Void doInBackground(Void... voids) {
        try {
            RequestParams paramsTime = new RequestParams((DusApplication) mActivityRef.get().getApplication());
            paramsTime.addParam(RequestParams.TIME, DateTime.now().toString());
            UpdateFiltersResponse response = mServiceApi.getFilters(paramsTime.getParams());
            // Local data is replaced only when the response has both airports and airlines.
            // Otherwise the stored tables and the timestamp stay as they were.
            if ((response != null) && response.hasAirports() && response.hasAirlines()) {
                DestinationManager destinationManager = new DestinationManager(mActivityRef.get());
                // Each table is cleared before the new rows are inserted, so the result holds only
                // the latest server data.
                destinationManager.deleteAll();
                destinationManager.insert(response.getAirports());
                AirlineManager airlineManager = new AirlineManager(mActivityRef.get());
                airlineManager.deleteAll();
                airlineManager.insert(response.getAirlines());
                // The timestamp is written last, so a thrown exception in the steps above leaves
                // the previous FILTERS_UPDATE value.
                PreferenceManager.getDefaultSharedPreferences(mActivityRef.get())
                        .edit().putLong(PreferenceKey.FILTERS_UPDATE, System.currentTimeMillis()).apply();
            }
        } catch (Exception e) {
            mException = e;
        }
        return null;
    }

    /**
     * Left empty so the base class's pre-execute step does not run for this background refresh.
     */
    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(Void whatever) {
        // Errors are only logged, and only while the activity is still alive.
        if ((mActivityRef.get() != null) && !mActivityRef.get().isFinishing() && isExceptionOccurred()) {
            Timber.e(mException);
        }
    }
}
