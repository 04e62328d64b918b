/*
 * Collects request query parameters in a sorted map keyed by the constants below. The main
 * constructor goes through the app's injection component, which supplies a RequestProvider that
 * seeds the user id and language. Instances pass between Android components as Parcelables, with
 * the whole map written as one JSON string. The parcel constructor skips injection, so
 * requestProvider stays null on restored instances.
 */
package air.dus.airport.entity.request;

import air.dus.airport.app.DusApplication;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.SortedMap;
import java.util.TreeMap;

import javax.inject.Inject;

public class RequestParams implements Parcelable {

    public static final String FLIGHT_ID = "flight_id";
    public static final String FLIGHT_NUMBER = "flight_no";
    public static final String DESTINATION = "dest";
    public static final String ROLE = "role";
    public static final String CODE_SHARING = "cs";
    public static final String TIME_START = "start";
    public static final String TIME_STOP = "stop";

    public static final String AIRLINE = "airline";

    public static final String COUNT = "count";
    public static final String OFFSET = "offset";
    public static final String TIME = "time";

    public static final String AD_FLAG = "ad_flag";

    public static final String DEVICE_TOKEN = "device_token";

    public static final String USER = "user";

    public static final String CAR_PARK_DETAILS = "detail";

    public static final String IDS = "ids";

    public static final String LANGUAGE = "l";

    /**
     * TreeMap iterates keys in sorted order, for example "count" before "l" before "user".
     * addParam replaces the value of a key that already exists.
     */
    protected SortedMap<String, String> params;

    @Inject
    protected RequestProvider requestProvider;

    public SortedMap<String, String> getParams() {
        return params;
    }

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    public RequestParams(DusApplication application) {
        // Must run first, because the next lines read the injected requestProvider.
        application.getComponent().inject(this);
        params = new TreeMap<>();
        params.put(USER, requestProvider.getUserId());
        // Stores "de" or "en" through RequestLanguage.toString.
        params.put(LANGUAGE, requestProvider.getAppLanguage().toString());
    }

    public RequestParams(Parcel in) {
        // The anonymous TypeToken subclass keeps the generic type, so Gson can rebuild a SortedMap
        // of strings.
        params = new Gson().fromJson(in.readString(), new TypeToken<SortedMap<String, String>>() {
        }.getType());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a single string, which the parcel constructor reads back as its only value.
        dest.writeString(new Gson().toJson(params));
    }

    public static final Parcelable.Creator<RequestParams> CREATOR = new Parcelable.Creator<RequestParams>() {
        public RequestParams createFromParcel(Parcel in) {
            return new RequestParams(in);
        }

        public RequestParams[] newArray(int size) {
            return new RequestParams[size];
        }
    };

}
