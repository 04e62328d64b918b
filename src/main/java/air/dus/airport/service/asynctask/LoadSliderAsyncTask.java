/*
 * Loads slider items for each key in a string-array resource and prefers the local cache. A cached
 * item is reused unless it is missing, has no image, or is expired. Otherwise the item is fetched
 * in the app language, stamped with the current time and stored. Each item is published as
 * progress, so the listener receives items one at a time. No progress dialog is shown and errors
 * are only logged.
 */
package air.dus.airport.service.asynctask;

import air.DUS.Airport.R;
import air.dus.airport.activity.AbstractBaseActivity;
import air.dus.airport.app.DusApplication;
import air.dus.airport.db.manager.SliderManager;
import air.dus.airport.entity.SliderItem;
import air.dus.airport.entity.request.RequestProvider;

import android.text.TextUtils;

import javax.inject.Inject;

import org.joda.time.DateTime;

import timber.log.Timber;

public class LoadSliderAsyncTask extends BaseAsyncTask<Void, SliderItem, Void> {

    /**
     * Receives each published item. The base class gets a null listener, so nothing is delivered
     * through the final-result path.
     */
    private final IAsyncTaskCallbacks<SliderItem> mProgressListener;

    @Inject
    protected SliderManager sliderManager;
    @Inject
    protected RequestProvider requestProvider;

    public LoadSliderAsyncTask(final AbstractBaseActivity activity, final IAsyncTaskCallbacks<SliderItem> listener) {
        super(activity, null);

        mProgressListener = listener;

        ((DusApplication) mActivityRef.get().getApplication()).getComponent().inject(this);
    }

    @Override
    protected void onPreExecute() {}

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // The keys are read on the worker thread, so the activity must still be reachable
            // here.
            final String[] keys = mActivityRef.get().getResources().getStringArray(R.array.slider_item_keys);

            for (final String key : keys) {
                SliderItem slider = sliderManager.getSliderItem(key);

                // For example, a cached item that has an image and is not expired is used as it
                // is, with no network call.
                if (slider == null || TextUtils.isEmpty(slider.getImage()) || slider.isExpired()) {
                    slider = mServiceApi.getSliderItem(key, requestProvider.getAppLanguage());
                    slider.setUpdated(DateTime.now());

                    sliderManager.insertSliderItem(slider);
                }

                // Checked after each key, so a cancel stops the next publish. An item that was
                // just fetched has already been stored.
                if (isCancelled()) {
                    return null;
                }

                publishProgress(slider);
            }
        }
        catch (Exception e) {
            // The first exception ends the loop. Items already published stay with the listener,
            // and the remaining keys are skipped.
            mException = e;
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(SliderItem... values) {
        if (mProgressListener != null && values.length > 0) {
            mProgressListener.onLoadFinished(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        // Only logs a failure; the listener is not told that loading ended.
        if (mActivityRef.get() != null && !mActivityRef.get().isFinishing()) {
            if (isExceptionOccurred()) {
                Timber.e(mException);
            }
        }
    }
}
