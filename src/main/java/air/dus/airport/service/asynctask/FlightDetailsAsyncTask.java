/*
 * Loads the details of one flight. The first RequestParams passed to execute supplies the query
 * parameters. A failure is kept and shown as an alert, and the listener is told only on success.
 * Injection runs in the constructor, so the activity must be present when the task is built.
 */
package air.dus.airport.service.asynctask;

import air.dus.airport.activity.AbstractBaseActivity;
import air.dus.airport.app.DusApplication;
import air.dus.airport.entity.flight.FlightDetails;
import air.dus.airport.entity.request.RequestParams;

public class FlightDetailsAsyncTask extends BaseAsyncTask<RequestParams, Void, FlightDetails> {

    public FlightDetailsAsyncTask(final AbstractBaseActivity activity, final IAsyncTaskCallbacks<FlightDetails> listener) {
        super(activity, listener);

        ((DusApplication) mActivityRef.get().getApplication()).getComponent().inject(this);
    }

    @Override
    protected FlightDetails doInBackground(RequestParams... params) {
        FlightDetails result = null;

        try {
            // With no params nothing is requested, and a listener that is still reachable receives
            // null.
            if (params.length > 0) {
                result = mServiceApi.getFlightDetails(params[0].getParams());
            }
        }
        catch (Exception e) {
            mException = e;
        }

        return result;
    }

    @Override
    protected void onPostExecute(FlightDetails result) {
        if (mActivityRef.get() != null && !mActivityRef.get().isFinishing()) {
            // On error handleException shows the alert and the listener is not called.
            if (isExceptionOccurred()) {
                handleException();
            }
            else if (mResultListenerRef.get() != null) {
                mResultListenerRef.get().onLoadFinished(result);
            }

            // Runs after the callback or the alert, and only inside the activity check above.
            mProgress.dismissAllowingStateLoss();
        }
    }
}
