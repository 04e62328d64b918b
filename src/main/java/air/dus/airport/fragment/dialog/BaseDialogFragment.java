/*
 * Shared base for dialog fragments that pass tag, title and message through their argument bundle
 * under these keys; each subclass builds its own dialog in onCreateDialog.
 */
package air.dus.airport.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public abstract class BaseDialogFragment extends DialogFragment {
	
	protected static final String ARG_TAG = "ARG_TAG";
	protected static final String ARG_TITLE = "ARG_TITLE";
	protected static final String ARG_MESSAGE = "ARG_MESSAGE";

	public BaseDialogFragment() {

		super();
	}

	@Override
	public abstract Dialog onCreateDialog(final Bundle savedInstanceState);
}
