/*
 * Builds an alert dialog with up to three buttons (positive, neutral, negative) from strings kept
 * in its argument bundle, and reports which button was pressed to a listener along with the
 * dialog's tag. newInstance stores only the non-empty texts. onCreateDialog adds a title, message
 * or button only for those present, so leaving a text empty removes that button. The listener
 * lives only in a field set through setListener and is cleared in onDetach, so a recreated dialog
 * reports nothing until a listener is set again.
 */
package air.dus.airport.fragment.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

public class OptionsDialogFragment extends BaseDialogFragment {

    /**
     * Tag strings for newInstance; the listener gets the same string back to tell dialogs apart.
     */
    public static class Tag {

        public static final String RATE_ME = "RATE_ME";
        public static final String CONTACT_PAGE = "CONTACT_PAGE";

    }

    /**
     * Every callback receives the tag given to newInstance, or null when that tag was empty.
     */
    public interface Listener {

        void onPositiveClick(String tag);

        void onNeutralClick(String tag);

        void onNegativeClick(String tag);
    }

    private static final String ARG_POS_TEXT = "ARG_POS_TEXT";
    private static final String ARG_NEUTRAL_TEXT = "ARG_NEUTRAL_TEXT";
    private static final String ARG_NEGATIVE_TEXT = "ARG_NEGATIVE_TEXT";
    private static final String ARG_CANCELABLE = "ARG_CANCELABLE";

    /**
     * Null or empty strings are not put in the bundle, so the matching title, message or button is
     * left out later. The cancelable flag is always stored.
     */
    public static OptionsDialogFragment newInstance(final String tag, final String title, final String message, final String posText, final String neutralText, final String negativeText, final boolean cancelable) {

        final Bundle args = new Bundle();
        final OptionsDialogFragment f = new OptionsDialogFragment();
        if (!TextUtils.isEmpty(tag)) {
            args.putString(ARG_TAG, tag);
        }
        if (!TextUtils.isEmpty(title)) {
            args.putString(ARG_TITLE, title);
        }
        if (!TextUtils.isEmpty(message)) {
            args.putString(ARG_MESSAGE, message);
        }
        if (!TextUtils.isEmpty(posText)) {
            args.putString(ARG_POS_TEXT, posText);
        }
        if (!TextUtils.isEmpty(neutralText)) {
            args.putString(ARG_NEUTRAL_TEXT, neutralText);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            args.putString(ARG_NEGATIVE_TEXT, negativeText);
        }
        args.putBoolean(ARG_CANCELABLE, cancelable);
        f.setArguments(args);
        return f;
    }

    private Listener listener;

    public void setListener(final Listener listener) {

        this.listener = listener;
    }

    @Override
    public AlertDialog onCreateDialog(final Bundle savedInstanceState) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final Bundle args = getArguments();

        // When not cancelable, back presses and outside touches do not close the dialog. If all
        // three button texts are empty as well, nothing in the dialog can close it.
        setCancelable(args.getBoolean(ARG_CANCELABLE, false));

        final String tag = args.getString(ARG_TAG);
        final String title = args.getString(ARG_TITLE);
        final String message = args.getString(ARG_MESSAGE);
        final String posText = args.getString(ARG_POS_TEXT);
        final String neutralText = args.getString(ARG_NEUTRAL_TEXT);
        final String negativeText = args.getString(ARG_NEGATIVE_TEXT);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (!TextUtils.isEmpty(posText)) {
            builder.setPositiveButton(posText, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, final int which) {

                    // Each button tells the listener before dismissing. The null check covers a
                    // listener that was never set or was cleared in onDetach.
                    if (listener != null) listener.onPositiveClick(tag);
                    dismiss();
                }
            });
        }
        if (!TextUtils.isEmpty(neutralText)) {
            builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, final int which) {

                    if (listener != null) listener.onNeutralClick(tag);
                    dismiss();
                }
            });
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, final int which) {

                    if (listener != null) listener.onNegativeClick(tag);
                    dismiss();
                }
            });
        }
        return builder.create();
    }

    @Override
    public void onDetach() {

        // Drops the listener when the fragment leaves its activity, so the dialog stops holding
        // it.
        listener = null;
        super.onDetach();
    }

}
