/*
 * Checks for an emergency message without showing a progress dialog. The background step asks the
 * API for the dark-site message first, and only if that one is not enabled asks for the ticker in
 * the app language. On the UI thread the outcome is turned into JSON, stored in the default shared
 * preferences, and then handed to the listener. Errors are only logged, with no alert. Injection
 * runs in the constructor, so both the API and the request provider are set before execute.
 */
package air.dus.airport.service.asynctask;

import air.dus.airport.activity.AbstractBaseActivity;
import air.dus.airport.app.DusApplication;
import air.dus.airport.entity.emergency.EmergencyMessage;
import air.dus.airport.entity.request.RequestProvider;
import air.dus.airport.utils.PreferenceKey;

import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import javax.inject.Inject;

import timber.log.Timber;

public class CheckEmergencyAsyncTask extends BaseAsyncTask<Void, Void, EmergencyMessage> {

    /**
     * Used only to turn the result into the JSON string that is stored.
     */
    private final Gson mGson;

    @Inject
    protected RequestProvider requestProvider;

    public CheckEmergencyAsyncTask(final AbstractBaseActivity activity, final IAsyncTaskCallbacks<EmergencyMessage> listener) {
        super(activity, listener);

        mGson = new GsonBuilder().create();
        ((DusApplication) mActivityRef.get().getApplication()).getComponent().inject(this);
    }

    /**
     * Empty so that no progress dialog is added; the dialog built in the base constructor is not
     * shown.
     */
    @Override
    protected void onPreExecute() {}

    @Override
    protected EmergencyMessage doInBackground(Void... params) {
        EmergencyMessage result = null;

        try {
            EmergencyMessage msg = mServiceApi.getEmergencyMessageTicker(EmergencyMessage.Type.DarkSite, null);

            // The dark-site message takes precedence: when it is enabled it is returned and the
            // ticker is not requested.
            if (msg.isEnabled()) {
                result = msg;
            } else {
                msg = mServiceApi.getEmergencyMessageTicker(EmergencyMessage.Type.Ticker, requestProvider.getAppLanguage());
                // A ticker with null or empty text counts as no message, so the result stays null.
                if (!TextUtils.isEmpty(msg.getMessage())) {
                    result = msg;
                }
            }
        }
        catch (Exception e) {
            mException = e;
        }

        return result;
    }

    @Override
    protected void onPostExecute(EmergencyMessage result) {
        if (mActivityRef.get() != null && !mActivityRef.get().isFinishing()) {
            // On error the preferences are left as they were and the listener is not called.
            if (isExceptionOccurred()) {
                Timber.e(mException);
            }
            else {
                String data = result != null ? mGson.toJson(result) : "";
                // The result goes under the key for its type. With no result, an empty string goes
                // under the ticker key. The dark-site key is cleared unless the result is the
                // dark-site message.
                String pref_key = (result != null && result.getType() == EmergencyMessage.Type.DarkSite) ?
                        PreferenceKey.EMERGENCY_TICKER_DARKSITE :
                        PreferenceKey.EMERGENCY_TICKER_MESSAGE;

                // Both puts go into one editor, and for the same key the later put wins. For a
                // dark-site result, DARKSITE first gets "" and then the JSON. For a ticker result,
                // DARKSITE keeps "" and MESSAGE gets the JSON. With a dark-site result the MESSAGE
                // key is not touched. apply writes in the background.
                PreferenceManager.getDefaultSharedPreferences(mActivityRef.get()).edit()
                        .putString(PreferenceKey.EMERGENCY_TICKER_DARKSITE, "")
                        .putString(pref_key, data).apply();

                if (mResultListenerRef.get() != null) {
                    mResultListenerRef.get().onLoadFinished(result);
                }
            }
        }
    }
}
