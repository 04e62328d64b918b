/*
 * Shared base for the background tasks in this package. The constructor stores the activity and
 * the listener and builds a progress dialog from a string resource. onPreExecute adds that dialog
 * to the activity's fragment manager, and subclasses dismiss it in their own onPostExecute.
 * Background work stores any thrown exception in mException instead of letting it escape. On the
 * UI thread a subclass checks isExceptionOccurred and calls handleException, which picks a message
 * by exception type and passes it to onExecuteFailed to show an alert.
 */
package air.dus.airport.service.asynctask;

import air.DUS.Airport.R;
import air.dus.airport.activity.AbstractBaseActivity;
import air.dus.airport.fragment.dialog.AlertDialogFragment;
import air.dus.airport.fragment.dialog.ProgressDialogFragment;
import air.dus.airport.service.api.DusWebApi;

import android.os.AsyncTask;
import android.support.v4.app.FragmentTransaction;

import java.io.IOException;
import java.lang.ref.WeakReference;

import javax.inject.Inject;

import org.json.JSONException;

import timber.log.Timber;

/**
 * Base for tasks that show a progress dialog and report errors as an alert. The activity is held
 * weakly, so it may be gone by the time results arrive. Subclasses check for that before use. The
 * listener is also held by the task itself, so an anonymous listener stays alive until the task has
 * finished.
 */
public abstract class BaseAsyncTask<PARAMS, PROGRESS, RESULT> extends AsyncTask<PARAMS, PROGRESS, RESULT> {

    /**
     * Not set by the constructor; it stays null until this object is member-injected, which
     * subclasses do in their own constructors.
     */
    @Inject
    protected DusWebApi mServiceApi;
    /**
     * Set by doInBackground when the work throws and read in onPostExecute; null means no failure.
     */
    protected Exception mException;

    final WeakReference<AbstractBaseActivity> mActivityRef;
    protected WeakReference<IAsyncTaskCallbacks<RESULT>> mResultListenerRef;
    /**
     * Its only role is to keep the listener reachable, so mResultListenerRef is not cleared while
     * the task object is alive.
     */
    private final IAsyncTaskCallbacks<RESULT> mResultListener;

    protected ProgressDialogFragment mProgress;

    public BaseAsyncTask(final AbstractBaseActivity activity, final IAsyncTaskCallbacks<RESULT> listener) {
        mActivityRef = new WeakReference<>(activity);
        mResultListenerRef = new WeakReference<>(listener);
        mResultListener = listener;
        // getProgressMessage runs inside the constructor, so the activity passed in must not be
        // null, and a subclass override runs before the subclass's own fields are assigned.
        mProgress = ProgressDialogFragment.newInstance(getProgressMessage());
    }

    @Override
    protected void onPreExecute() {
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, instead of throwing.
        FragmentTransaction ft = mActivityRef.get().getSupportFragmentManager().beginTransaction();
        ft.add(mProgress, ProgressDialogFragment.TAG);
        ft.commitAllowingStateLoss();
    }

    protected String getProgressMessage() {
        return mActivityRef.get().getString(R.string.progress_message);
    }

    protected boolean isExceptionOccurred() {
        return mException != null;
    }

    /**
     * The instanceof checks run in order: an IOException gives the connection text, a
     * JSONException the wrong-response text, and anything else, such as a NullPointerException,
     * the generic service text. With no exception the message stays empty.
     */
    protected void handleException() {
        String message = "";

        if (mException != null) {
            Timber.e(mException);

            if (mException instanceof IOException) {
                message = mActivityRef.get().getString(R.string.error_connection);
            }
            else if (mException instanceof JSONException) {
                message = mActivityRef.get().getString(R.string.error_wrong_response);
            }
            else {
                message = mActivityRef.get().getString(R.string.error_service);
            }
        }

        onExecuteFailed(message);
    }

    protected void onExecuteFailed(final String message) {
        // An empty message means there is nothing to report, so no alert is added.
        if (!message.isEmpty()) {
            final AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(
                    AlertDialogFragment.Tag.ASYNC_TASK_ERROR,
                    message,
                    mActivityRef.get().getString(R.string.dialog_ok)
            );

            mActivityRef.get().getSupportFragmentManager().beginTransaction()
                    .add(alertDialog, AlertDialogFragment.Tag.ASYNC_TASK_ERROR)
                    .commitAllowingStateLoss();
        }
    }
}
