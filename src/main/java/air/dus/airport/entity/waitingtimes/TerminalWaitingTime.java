/*
 * Waiting-time entry for a terminal, read by Gson from the JSON fields id, name, waitingTime,
 * waitingTimeText and gateTerminal. The getters return the raw fields, so an absent number reads
 * as 0 and an absent string as null.
 */
package air.dus.airport.entity.waitingtimes;

import com.google.gson.annotations.SerializedName;

public class TerminalWaitingTime {

    @SerializedName("id")
    private int mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("waitingTime")
    private int mWaitingTime;

    @SerializedName("waitingTimeText")
    private String mWaitingTimeText;

    @SerializedName("gateTerminal")
    private String mGateTerminal;

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public int getWaitingTime() {
        return mWaitingTime;
    }

    public String getWaitingTimeText() {
        return mWaitingTimeText;
    }

    public String getGateTerminal() {
        return mGateTerminal;
    }

}
