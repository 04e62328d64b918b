/*
 * Fetches the waiting time for each terminal on a background thread and passes the list to the
 * callback on the UI thread, or calls handleException if the fetch threw.
 */
package air.dus.airport.service.asynctask;

import air.dus.airport.activity.AbstractBaseActivity;
import air.dus.airport.app.DusApplication;
import air.dus.airport.entity.waitingtimes.TerminalWaitingTime;

import java.util.List;

public class WaitingTimesAsyncTask extends BaseAsyncTask<Void, Void, List<TerminalWaitingTime>> {

    public WaitingTimesAsyncTask(AbstractBaseActivity activity, IAsyncTaskCallbacks<List<TerminalWaitingTime>> callbacks) {
        super(activity, callbacks);
        ((DusApplication) mActivityRef.get().getApplication()).getComponent().inject(this);
    }

    @Override
    protected List<TerminalWaitingTime> doInBackground(Void... voids) {
        try {
            return mServiceApi.getWaitingTimes();
        } catch (Exception e) {
            mException = e;
            // A null result paired with mException sends onPostExecute into the error branch.
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<TerminalWaitingTime> result) {
        if ((mActivityRef.get() != null) && !mActivityRef.get().isFinishing()) {
            // Only a recorded exception counts as failure here, so a null list returned without an
            // exception still reaches the listener.
            if (isExceptionOccurred()) {
                handleException();
            } else {
                if (mResultListenerRef.get() != null) {
                    mResultListenerRef.get().onLoadFinished(result);
                }
            }
            // The progress dialog is dismissed after the callback or error handling, and only
            // while the activity is alive.
            mProgress.dismissAllowingStateLoss();
        }
    }
}
