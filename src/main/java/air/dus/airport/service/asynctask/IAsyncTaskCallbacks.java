/*
 * Single callback through which these tasks hand a result back on the UI thread.
 */
package air.dus.airport.service.asynctask;

public interface IAsyncTaskCallbacks<T> {

    void onLoadFinished(final T result);
}
