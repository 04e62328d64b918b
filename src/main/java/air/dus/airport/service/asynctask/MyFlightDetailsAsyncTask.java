/*
 * Refreshes one saved flight by its id. It builds request params from the current time and the id,
 * asks the API, and writes the fresh details into local storage. If the request or the storage
 * update throws, the locally stored copy is returned instead. Either way the listener receives a
 * result, and no alert is shown.
 */
package air.dus.airport.service.asynctask;

import air.dus.airport.activity.AbstractBaseActivity;
import air.dus.airport.app.DusApplication;
import air.dus.airport.db.manager.MyFlightsManager;
import air.dus.airport.entity.flight.FlightDetails;
import air.dus.airport.entity.request.RequestParams;

import javax.inject.Inject;

import org.joda.time.DateTime;

import timber.log.Timber;

public class MyFlightDetailsAsyncTask extends BaseAsyncTask<Integer, Void, FlightDetails> {

    @Inject
    protected MyFlightsManager myFlightsManager;

    public MyFlightDetailsAsyncTask(final AbstractBaseActivity activity, final IAsyncTaskCallbacks<FlightDetails> listener) {
        super(activity, listener);

        ((DusApplication) mActivityRef.get().getApplication()).getComponent().inject(this);
    }

    @Override
    protected FlightDetails doInBackground(Integer... params) {
        FlightDetails result = null;

        if (params.length > 0) {
            // Unboxing happens outside the try, so a null Integer argument throws here rather than
            // falling back to storage.
            final int flightId = params[0];

            RequestParams requestParams = new RequestParams((DusApplication) mActivityRef.get().getApplication());
            requestParams.addParam(RequestParams.TIME, DateTime.now().toString());
            // The id is sent as text; for example, id 42 becomes the IDS value "42".
            requestParams.addParam(RequestParams.IDS, String.valueOf(flightId));

            try {
                result = mServiceApi.getFlightDetails(requestParams.getParams());
                // If the fetch succeeds but this update throws, the catch still replaces the
                // fetched result with the stored copy.
                myFlightsManager.updateMyFlight(result);
            }
            catch (Exception e) {
                Timber.e(e);

                result = myFlightsManager.getMyFlight(flightId);
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(FlightDetails result) {
        if (mActivityRef.get() != null && !mActivityRef.get().isFinishing()) {
            // The listener is called before the dialog is dismissed.
            if (mResultListenerRef.get() != null) {
                mResultListenerRef.get().onLoadFinished(result);
            }

            mProgress.dismissAllowingStateLoss();
        }
    }
}
