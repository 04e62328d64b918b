/*
 * Shows the URL given in its intent in a WebView, with the title also taken from the intent. The
 * imprint page is handled specially. When online, onPageFinished runs JavaScript that logs the
 * page HTML behind a prefix, and the WebChromeClient catches that message and stores the HTML in
 * default shared preferences. When offline, that stored HTML is shown, or a bundled asset chosen
 * by app language if none is stored. RTSP links and the webcams URL are handed to other apps. Back
 * navigation stays inside the WebView unless the previous page is the flight-booking URL.
 */
package air.dus.airport.activity;

import air.DUS.Airport.R;
import air.dus.airport.app.DusApplication;
import air.dus.airport.entity.request.RequestLanguage;
import air.dus.airport.entity.request.RequestProvider;
import air.dus.airport.fragment.ProgressBarFragment;
import air.dus.airport.helper.NetworkHelper;
import air.dus.airport.utils.PreferenceKey;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * this activity shows html content in a webview (e.g. impressum etc.) If
 * network is available it loads by webview.loadUrl() if not (and so loaded
 * content was imprint) it loads by webview.loadDataWithBaseURL() a cached content or from
 * assets
 * 
 */

public class WebviewActivity extends NavigationActivity {
    private static final String EXTRA_WEBVIEW_URL = "air.dus.airport.extra.WEBVIEW_URL";
    private static final String EXTRA_WEBVIEW_TITLE = "air.dus.airport.extra.WEBVIEW_TITLE";
    private WebView webView;
    /**
     * Marks console messages that carry imprint HTML. It is stripped off before storing.
     */
    private final static String IMPRINT_PREFIX = "IMPRINT_PREFIX";
    @Inject
    protected RequestProvider requestProvider;
    @Inject
    protected NetworkHelper networkHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((DusApplication) getApplication()).getComponent().inject(this);
        setContentView(R.layout.activity_webview);
        initViews();
        String url = getIntent().getStringExtra(EXTRA_WEBVIEW_URL);
        // A null or empty URL leaves the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            // Offline handling applies only when the URL exactly equals the imprint resource
            // string.
            if (getString(R.string.url_impressum).equals(url) && !networkHelper.isNetworkAvailable()) {
                String cachedData = PreferenceManager.getDefaultSharedPreferences(this).getString(PreferenceKey.IMPRINT, null);
                if (!TextUtils.isEmpty(cachedData)) {
                    webView.loadDataWithBaseURL(null, cachedData, "text/html", "UTF-8", null);
                } else {
                    // DE selects de_impressum.html, and every other language selects
                    // en_impressum.html.
                    webView.loadUrl("file:///android_asset/" + 
                            (requestProvider.getAppLanguage() == RequestLanguage.DE ? "de_impressum.html": "en_impressum.html"));
                }
            } else {
                webView.loadUrl(url);
            }
        }
    }

    private void initViews() {
        final ProgressBarFragment fragment = (ProgressBarFragment) getSupportFragmentManager().findFragmentById(
            R.id.fragment_progress_bar);

        webView = findViewById(R.id.webview);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Pages are not served from the WebView cache, so the offline imprint comes from
        // preferences or assets.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        /*
         * just for getting the page content loaded in the client when received
         * the message starting with IMPRINT_PREFIX prefix. (this action is
         * triggered in WebViewClient#onPageFinished())
         */
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Returning true consumes the imprint message. Other messages return false and
                // keep the default handling.
                if (consoleMessage.message().startsWith(IMPRINT_PREFIX)) {
                    String imprint = consoleMessage.message().substring(IMPRINT_PREFIX.length());
                    PreferenceManager.getDefaultSharedPreferences(WebviewActivity.this).edit()
                        .putString(PreferenceKey.IMPRINT, imprint).apply();
                    return true;
                }
                return false;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL containing "rtsp", or exactly the webcams URL, is opened through
                // ACTION_VIEW. It returns true even when no app handles it, so the WebView never
                // loads it and the error is only logged.
                if (url.contains("rtsp") || url.equals(getString(R.string.url_webcams))) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Timber.e(e);
                    }
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The progress bar is shown for every page load and hidden in onPageFinished.
                fragment.showProgress();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                fragment.hideProgress();

                super.onPageFinished(view, url);
                // Captures the imprint only when the network is up, so the stored copy is
                // refreshed on each online visit.
                if (getString(R.string.url_impressum).equals(url) && networkHelper.isNetworkAvailable()) {
                    // The script logs the prefix joined with the html element's innerHTML. That
                    // console message is caught by onConsoleMessage above.
                    view.loadUrl("javascript:console.log('" + IMPRINT_PREFIX
                            + "'+" + "document.getElementsByTagName('html')[0].innerHTML);");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        WebBackForwardList backForwardList = webView.copyBackForwardList();
        // Finds the URL of the previous history entry, or "" when there is none. For example, with
        // history [A, B] at index 1 it is A.
        String previousUrl = backForwardList.getSize() > 1 && backForwardList.getCurrentIndex() > 0 
                ? backForwardList.getItemAtIndex(backForwardList.getCurrentIndex() - 1).getUrl() : "";
        // If the previous page is the booking URL, back leaves the activity instead of returning
        // to that page.
        if (webView.canGoBack() && !getString(R.string.url_book_flight).equals(previousUrl)) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 
     * @param url
     *            the url of the requested webview page
     * @param title
     *            the title of the requested webview page
     */
    public static Intent getIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra(EXTRA_WEBVIEW_URL, url);
        intent.putExtra(EXTRA_WEBVIEW_TITLE, title);
        return intent;
    }

    @Override
    protected String getActionBarTitle() {
        return getIntent().getStringExtra(EXTRA_WEBVIEW_TITLE);
    }

    @Override
    public void finish() {
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        super.finish();
    }

}
