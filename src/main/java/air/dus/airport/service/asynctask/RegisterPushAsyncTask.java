/*
 * Registers this device for push notifications about a single flight on a background thread and
 * returns whether the service accepted the registration. It builds two parameter sets, one holding
 * only the current timestamp and one holding the flight id, an optional role and the stored FCM
 * device token, and passes both to the injected service API. Any exception is stored in mException
 * and the task returns false.
 */
package air.dus.airport.service.asynctask;

import air.DUS.Airport.R;
import air.dus.airport.activity.AbstractBaseActivity;
import air.dus.airport.app.DusApplication;
import air.dus.airport.entity.request.RegisterPushRequest;
import air.dus.airport.entity.request.RequestParams;
import air.dus.airport.entity.request.RequestValue;
import air.dus.airport.utils.PreferenceKey;

import android.preference.PreferenceManager;

import org.joda.time.DateTime;

public class RegisterPushAsyncTask extends BasePushAsyncTask<RegisterPushRequest, Void, Boolean> {

    /**
     * Injection runs after the base constructor, so mServiceApi is ready before the task is
     * executed.
     */
    public RegisterPushAsyncTask(AbstractBaseActivity activity, IAsyncTaskCallbacks<Boolean> resultListener) {
        super(activity, resultListener);
        ((DusApplication) mActivityRef.get().getApplication()).getComponent().inject(this);
    }

    @Override
    protected String getProgressMessage() {
        return mActivityRef.get().getString(R.string.register_for_push);
    }

    @Override
    protected Boolean doInBackground(RegisterPushRequest... requests) {
        try {
            // Only the first request is read, and an empty call returns false without contacting
            // the service.
            if (requests.length > 0) {
                RequestParams paramsTime = new RequestParams((DusApplication) mActivityRef.get().getApplication());
                paramsTime.addParam(RequestParams.TIME, DateTime.now().toString());
                RequestParams paramsFlight = new RequestParams((DusApplication) mActivityRef.get().getApplication());
                paramsFlight.addParam(RequestParams.FLIGHT_ID, String.valueOf(requests[0].getFlightId()));
                // Non-passenger registrations are sent with the collector role, while passenger
                // registrations carry no role parameter.
                if (!requests[0].isPassenger()) {
                    paramsFlight.addParam(RequestParams.ROLE, RequestValue.COLLECTOR);
                }
                // The token is null if none has been saved yet.
                paramsFlight.addParam(RequestParams.DEVICE_TOKEN,
                        PreferenceManager.getDefaultSharedPreferences(mActivityRef.get()).getString(PreferenceKey.GCM_TOKEN, null));
                return mServiceApi.registerPush(paramsTime.getParams(), paramsFlight.getParams());
            }
        } catch (Exception e) {
            // The exception is kept here so the base class can report it, and the result becomes
            // false.
            mException = e;
        }
        return false;
    }
}
