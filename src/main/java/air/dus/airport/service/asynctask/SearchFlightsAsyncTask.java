/*
 * Runs a flight search on a background thread with the first RequestParams passed in, then hands
 * the response to the callback on the UI thread. A null response or an I/O exception is sent to
 * handleException instead.
 */
package air.dus.airport.service.asynctask;

import air.dus.airport.activity.AbstractBaseActivity;
import air.dus.airport.app.DusApplication;
import air.dus.airport.entity.request.RequestParams;
import air.dus.airport.entity.response.SearchFlightsResponse;

import java.io.IOException;

public class SearchFlightsAsyncTask extends BaseAsyncTask<RequestParams, Void, SearchFlightsResponse> {

    public SearchFlightsAsyncTask(AbstractBaseActivity activity, IAsyncTaskCallbacks<SearchFlightsResponse> callbacks) {
        super(activity, callbacks);
        ((DusApplication) mActivityRef.get().getApplication()).getComponent().inject(this);
    }

    @Override
    protected SearchFlightsResponse doInBackground(RequestParams... params) {
        // The result stays null when no params are given or when the call throws, and
        // onPostExecute treats that as an error.
        SearchFlightsResponse result = null;
        try {
            if (params.length > 0) {
                result = mServiceApi.searchFlights(params[0].getParams());
            }
        } catch (Exception e) {
            mException = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(SearchFlightsResponse result) {
        // If the activity is gone or finishing, nothing is done, not even dismissing the progress
        // dialog.
        if ((mActivityRef.get() != null) && !mActivityRef.get().isFinishing()) {
            mProgress.dismissAllowingStateLoss();
            // Any failure leaves the result null, so the listener only ever receives a non-null
            // response.
            if ((result == null) || (isExceptionOccurred() && (mException instanceof IOException))) {
                handleException();
            } else {
                if (mResultListenerRef.get() != null) {
                    mResultListenerRef.get().onLoadFinished(result);
                }
            }
        }
    }
}
