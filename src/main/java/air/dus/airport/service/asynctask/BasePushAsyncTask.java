/*
 * Base for tasks whose result is a Boolean. onPostExecute runs only while the activity exists and
 * is not finishing. It dismisses the progress dialog, shows any error alert, and then passes the
 * result to the listener.
 */
package air.dus.airport.service.asynctask;

import air.dus.airport.activity.AbstractBaseActivity;

public abstract class BasePushAsyncTask<PARAMS, PROGRESS, RESULT> extends BaseAsyncTask<PARAMS, Void, Boolean> {

    public BasePushAsyncTask(final AbstractBaseActivity activity, final IAsyncTaskCallbacks<Boolean> listener) {
        super(activity, listener);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (mActivityRef.get() != null && !mActivityRef.get().isFinishing()) {
            mProgress.dismissAllowingStateLoss();

            // The listener is still called after an error, with whatever doInBackground returned.
            if (isExceptionOccurred()) {
                handleException();
            }

            if (mResultListenerRef.get() != null) {
                mResultListenerRef.get().onLoadFinished(result);
            }
        }
    }
}
