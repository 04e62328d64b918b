/*
 * Looks up ConnectivityManager on every call and caches nothing, so each answer reflects the
 * network state at that moment.
 */
package air.dus.airport.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device currently has a network connection.
 */
public class NetworkHelper {

    private final Context mContext;

    public NetworkHelper(Context context) {
        mContext = context;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // No active network gives null and thus false. A network that is present but not yet
        // connected also gives false.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
