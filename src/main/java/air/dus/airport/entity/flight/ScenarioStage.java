/*
 * One stage of a scenario, with a time value, a type whose name is unwrapped with an empty
 * default, and info entries. isLanding recognizes the landing stage by comparing that name with a
 * string resource.
 */
package air.dus.airport.entity.flight;

import air.DUS.Airport.R;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ScenarioStage {
    @SerializedName("time")
    private int time;

    @SerializedName("type")
    private StageType type;

    public int getTime() {
        return time;
    }

    public String getName() {
        return type != null ? type.getName() : "";
    }

    @SerializedName("infos")
    private List<StageInfo> infos;

    public List<StageInfo> getInfos() {
        return infos != null ? infos : new ArrayList<StageInfo>();
    }

    /**
     * The match is exact and case-sensitive against the resource text for the context's current
     * configuration.
     */
    public boolean isLanding(Context ctx) {
        return ctx.getString(R.string.stage_landing).equals(getName());
    }

    private static class StageType {
        private String name;

        public String getName() {
            return name != null ? name : "";
        }
    }
}
