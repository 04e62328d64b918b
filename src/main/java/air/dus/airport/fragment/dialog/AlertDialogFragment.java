/*
 * Builds a plain alert dialog from strings kept in its argument bundle and reports button presses
 * to a listener, along with the dialog's tag. newInstance stores only the texts that are
 * non-empty. onCreateDialog reads them back and adds a title, message or button only for those
 * that are present, so a missing okText means no positive button. The listener is set through
 * setAlertDialogCallbacks, lives only in a field and is cleared in onDetach. A recreated instance
 * therefore has no listener until one is set again.
 */
package air.dus.airport.fragment.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

public class AlertDialogFragment extends BaseDialogFragment {

    /**
     * Tag strings for newInstance; the same string comes back through Listener, so one listener
     * can tell dialogs apart.
     */
    public static final class Tag {

        public static final String USER_STATISFACTION = "USER_STATISFACTION";
        public static final String ASYNC_TASK_ERROR = "ASYNC_TASK_ERROR";
        public static final String FLIGHT_NOT_FOUND = "FLIGHT_NOT_FOUND";
        public static final String PASSENGER_OR_COLLECTOR = "PASSENGER_OR_COLLECTOR";
        public static final String PUSH_NOTIFICATIONS = "PUSH_NOTIFICATIONS";
        public static final String ONBOARDING = "ONBOARDING";
        public static final String EMERGENCY_MESSAGE = "EMERGENCY_MESSAGE";

    }

    /**
     * Both calls receive the tag given to newInstance, or null when that tag was empty.
     */
    public interface Listener {

        void onPositiveClick(String tag);

        void onNegativeClick(String tag);
    }

    private static final String ARG_OK_TEXT = "ARG_OK_TEXT";
    private static final String ARG_CANCEL_TEXT = "ARG_CANCEL_TEXT";
    private static final String ARG_CANCELABLE = "ARG_CANCELABLE";

    /**
     * Short form with no title, no cancel button and not cancelable, so the OK button is the only
     * way out; with an empty okText the dialog has no button at all.
     */
    public static AlertDialogFragment newInstance(final String tag, final String message, final String okText) {

        return newInstance(tag, null, message, okText, null, false);
    }

    /**
     * Null or empty strings are not put in the bundle, so getString later returns null for them
     * and onCreateDialog skips that part of the dialog.
     */
    public static AlertDialogFragment newInstance(final String tag, final String title, final String message, final String okText, final String cancelText, final boolean cancelable) {

        final Bundle args = new Bundle();
        final AlertDialogFragment f = new AlertDialogFragment();
        if (!TextUtils.isEmpty(tag)) {
            args.putString(ARG_TAG, tag);
        }
        if (!TextUtils.isEmpty(title)) {
            args.putString(ARG_TITLE, title);
        }
        if (!TextUtils.isEmpty(message)) {
            args.putString(ARG_MESSAGE, message);
        }
        if (!TextUtils.isEmpty(okText)) {
            args.putString(ARG_OK_TEXT, okText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            args.putString(ARG_CANCEL_TEXT, cancelText);
        }
        // The flag is always stored, even when false, so onCreateDialog never falls back to its
        // default.
        args.putBoolean(ARG_CANCELABLE, cancelable);
        f.setArguments(args);
        return f;
    }

    private Listener mCallbacks;

    public void setAlertDialogCallbacks(final Listener listener) {

        mCallbacks = listener;
    }

    @Override
    public AlertDialog onCreateDialog(final Bundle savedInstanceState) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final Bundle args = getArguments();

        // When not cancelable, back presses and outside touches do not close the dialog; only a
        // button does.
        setCancelable(args.getBoolean(ARG_CANCELABLE, false));

        final String tag = args.getString(ARG_TAG);
        final String title = args.getString(ARG_TITLE);
        final String message = args.getString(ARG_MESSAGE);
        final String okText = args.getString(ARG_OK_TEXT);
        final String cancelText = args.getString(ARG_CANCEL_TEXT);

        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (!TextUtils.isEmpty(okText)) {
            builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, final int which) {

                    // The listener is told before dismissing. The null check covers a listener
                    // that was never set or was cleared in onDetach.
                    if (mCallbacks != null) mCallbacks.onPositiveClick(tag);
                    dismiss();
                }
            });
        }
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, final int which) {

                    if (mCallbacks != null) mCallbacks.onNegativeClick(tag);
                    dismiss();
                }
            });
        }
        return builder.create();
    }

    @Override
    public void onDetach() {

        // Drops the listener when the fragment leaves its activity, so the dialog holds no
        // reference to it afterwards.
        mCallbacks = null;
        super.onDetach();
    }
}
