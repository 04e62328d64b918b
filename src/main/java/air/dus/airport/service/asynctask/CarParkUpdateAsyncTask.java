/*
 * Fetches the car park list off the UI thread with no activity, dialog or injection, because the
 * API and the listener are passed in. The listener hears back only when the fetch threw nothing.
 */
package air.dus.airport.service.asynctask;

import air.dus.airport.entity.parking.CarPark;
import air.dus.airport.service.api.DusWebApi;

import android.os.AsyncTask;

import java.util.List;

public class CarParkUpdateAsyncTask extends AsyncTask<Void, Void, List<CarPark>> {

    private final DusWebApi mApi;
    private Exception mException;

    private final IAsyncTaskCallbacks<List<CarPark>> mListener;

    public CarParkUpdateAsyncTask(final DusWebApi api, final IAsyncTaskCallbacks<List<CarPark>> listener) {
        mApi = api;
        mListener = listener;
    }

    @Override
    protected List<CarPark> doInBackground(Void... params) {
        List<CarPark> result = null;

        try {
            result = mApi.getCarParks();
        }
        catch (Exception e) {
            // Any failure is kept here so that onPostExecute can skip the callback, and the result
            // stays null.
            mException = e;
        }

        return result;
    }

    @Override
    protected void onPostExecute(List<CarPark> result) {
        // On failure the listener gets no call at all. It is held strongly, so it stays alive
        // until the task ends.
        if (mException == null) {
            mListener.onLoadFinished(result);
        }
    }
}
