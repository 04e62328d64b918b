/*
 * Shows the saved flight list. While the progress dialog is up, the container view is hidden. If
 * asked, it refreshes every stored flight from the API in one request and removes flights that the
 * server did not return. It then reads the list back from local storage, so a failed refresh still
 * yields the stored list, with the error logged and no alert. After the list is delivered, the
 * dialog is dismissed and the container is shown again.
 */
package air.dus.airport.service.asynctask;

import air.DUS.Airport.R;
import air.dus.airport.activity.MyFlightsActivity;
import air.dus.airport.app.DusApplication;
import air.dus.airport.db.manager.MyFlightsManager;
import air.dus.airport.entity.flight.FlightDetails;
import air.dus.airport.entity.request.RequestParams;

import android.text.TextUtils;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;

import timber.log.Timber;

public class MyFlightsAsyncTask extends BaseAsyncTask<Boolean, Void, List<FlightDetails>> {

    @Inject
    protected MyFlightsManager myFlightsManager;

    /**
     * Looked up once in the constructor, so it is null if the layout has no container view. It is
     * held weakly, like the activity.
     */
    private final WeakReference<View> mContainerViewRef;

    public MyFlightsAsyncTask(final MyFlightsActivity activity, final IAsyncTaskCallbacks<List<FlightDetails>> listener) {
        super(activity, listener);

        ((DusApplication) mActivityRef.get().getApplication()).getComponent().inject(this);
        mContainerViewRef = new WeakReference<>(mActivityRef.get().findViewById(R.id.container));
    }

    @Override
    protected void onPreExecute() {
        // The base call adds the progress dialog before the container is hidden.
        super.onPreExecute();

        if (mContainerViewRef.get() != null) {
            mContainerViewRef.get().setVisibility(View.GONE);
        }
    }

    @Override
    protected List<FlightDetails> doInBackground(Boolean... params) {
        final int dbSize = myFlightsManager.getCount();

        // A refresh happens only when there are stored rows and the caller passed true.
        // execute(false) or a call with no arguments just reads storage.
        if (dbSize > 0 && params.length > 0 && params[0]) {
            try {
                RequestParams requestParams = new RequestParams((DusApplication) mActivityRef.get().getApplication());
                requestParams.addParam(RequestParams.TIME, DateTime.now().toString());
                // For example, stored ids 3 and 7 are sent as "3,7".
                requestParams.addParam(RequestParams.IDS, TextUtils.join(",", myFlightsManager.getMyFlightsIds()));

                List<FlightDetails> updatedDetails = mServiceApi.getFlightsDetails(requestParams.getParams());

                HashSet<Integer> ids = new HashSet<>();

                for (final FlightDetails details : updatedDetails) {
                    ids.add(details.getId());
                    myFlightsManager.updateMyFlight(details);
                }

                // Delete rows that are missing in updatedDetails
                myFlightsManager.deleteExceptIds(ids);
            }
            catch (Exception e) {
                // A failure can leave the work half done: flights updated before the exception
                // stay updated, and no rows are deleted.
                Timber.e(e);
            }
        }

        // Read after the refresh, so the list reflects both the updates and the deletions.
        return myFlightsManager.getMyFlights();
    }

    @Override
    protected void onPostExecute(List<FlightDetails> result) {
        if (mActivityRef.get() != null && !mActivityRef.get().isFinishing()) {
            if (mResultListenerRef.get() != null) {
                mResultListenerRef.get().onLoadFinished(result);
            }

            mProgress.dismissAllowingStateLoss();

            if (mContainerViewRef.get() != null) {
                mContainerViewRef.get().setVisibility(View.VISIBLE);
            }
        }
    }
}
