/*
 * Shows a spinning progress dialog with a title and message from its arguments. Back presses do
 * not close it, so the code that showed it has to dismiss it. ProgressDialog is a subclass of
 * android.app.AlertDialog, which lets onCreateDialog return it under that type.
 */
package air.dus.airport.fragment.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;

public class ProgressDialogFragment extends BaseDialogFragment {
	
	public static final String TAG = "PROGRESS_TAG";

	public static ProgressDialogFragment newInstance(final String message) {

		return newInstance(null, message);
	}
	
	public static ProgressDialogFragment newInstance(final String title, final String message) {
		
		final ProgressDialogFragment pdf = new ProgressDialogFragment();
		
		final Bundle args = new Bundle();
		args.putString(ARG_MESSAGE, message);
		args.putString(ARG_TITLE, title);
		pdf.setArguments(args);
		
		return pdf;
	}
	
	@Override
	public AlertDialog onCreateDialog(final Bundle savedInstanceState) {
		
		final ProgressDialog progressDialog = new ProgressDialog(getActivity());
		final Bundle args = getArguments();
		progressDialog.setTitle(args.getString(ARG_TITLE));
		progressDialog.setMessage(args.getString(ARG_MESSAGE));
		// Indeterminate means the bar shows ongoing work with no amount of progress.
		progressDialog.setIndeterminate(true);
		setCancelable(false);
		return progressDialog;
	}
}
