/*
 * Shows an HTML message in a WebView inside a full-screen dialog that cannot be cancelled.
 * newInstance stores the text in the arguments. onCreateView inflates the WebView and loads the
 * text, and onStart stretches the window to the whole screen. The dialog has no buttons and back
 * presses do not close it, so only the code that shows it can dismiss it.
 */
package air.dus.airport.fragment.dialog;

import air.DUS.Airport.R;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

public class EmergencyDialogFragment extends DialogFragment {

    private WebView mWebView;

    private static final String ARG_TEXT = "ARG_TEXT";

    public static EmergencyDialogFragment newInstance(final String text) {

        final Bundle args = new Bundle();
        final EmergencyDialogFragment f = new EmergencyDialogFragment();

        if (!TextUtils.isEmpty(text)) {
            args.putString(ARG_TEXT, text);
        }

        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Style and cancelable flag are set in onCreate, before the dialog is built, so they apply
        // to it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialogNoTitle);
        setCancelable(false);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // The layout's root view must itself be a WebView for this cast to hold.
        mWebView = (WebView) inflater.inflate(R.layout.dialog_emergency, container, false);
        setMessageHtml(getArguments().getString(ARG_TEXT));

        return mWebView;
    }

    @Override
    public void onStart() {

        super.onStart();

        // Let the dialog fill the whole screen
        final Dialog dialog = getDialog();

        if (dialog != null) dialog.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * Uses mWebView, so it must not be called before onCreateView. Empty or null html leaves the
     * current content unchanged. The page is loaded with no base URL.
     */
    public void setMessageHtml(String html) {
        if (!TextUtils.isEmpty(html)) {
            mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
    }

}
