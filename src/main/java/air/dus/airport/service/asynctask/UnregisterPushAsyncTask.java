/*
 * Removes this device's push registration for each flight id given, making one service call per id
 * on a background thread. The timestamp and the stored FCM token are set once, and the same
 * parameter objects are reused for every call. The task returns true if no call throws and false
 * otherwise, with the exception kept in mException.
 */
package air.dus.airport.service.asynctask;

import air.DUS.Airport.R;
import air.dus.airport.activity.AbstractBaseActivity;
import air.dus.airport.app.DusApplication;
import air.dus.airport.entity.request.RequestParams;
import air.dus.airport.utils.PreferenceKey;

import android.preference.PreferenceManager;

import org.joda.time.DateTime;

public class UnregisterPushAsyncTask extends BasePushAsyncTask<Integer, Void, Boolean> {

    public UnregisterPushAsyncTask(AbstractBaseActivity activity, IAsyncTaskCallbacks<Boolean> resultListener) {
        super(activity, resultListener);
        ((DusApplication) mActivityRef.get().getApplication()).getComponent().inject(this);
    }

    @Override
    protected String getProgressMessage() {
        return mActivityRef.get().getString(R.string.unregister_for_push);
    }

    @Override
    protected Boolean doInBackground(Integer... flightIds) {
        try {
            RequestParams paramsTime = new RequestParams((DusApplication) mActivityRef.get().getApplication());
            paramsTime.addParam(RequestParams.TIME, DateTime.now().toString());
            RequestParams paramsFlight = new RequestParams((DusApplication) mActivityRef.get().getApplication());
            paramsFlight.addParam(RequestParams.DEVICE_TOKEN,
                    PreferenceManager.getDefaultSharedPreferences(mActivityRef.get()).getString(PreferenceKey.GCM_TOKEN, null));
            // With no ids the loop does nothing and the task still returns true.
            for (Integer flightId : flightIds) {
                paramsFlight.addParam(RequestParams.FLIGHT_ID, flightId.toString());
                mServiceApi.unregisterPush(paramsTime.getParams(), paramsFlight.getParams());
            }
            // The values returned by unregisterPush are ignored. The first exception skips the
            // remaining ids and leads to false.
            return true;
        } catch (Exception e) {
            mException = e;
        }
        return false;
    }
}
