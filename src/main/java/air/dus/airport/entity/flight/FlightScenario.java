/*
 * Scenario with an id and stages; getStages gives a fresh, unstored empty list when none are
 * present.
 */
package air.dus.airport.entity.flight;

import java.util.ArrayList;
import java.util.List;

public class FlightScenario {
    private int id;
    private List<ScenarioStage> stages;

    public int getId() {
        return id;
    }

    public List<ScenarioStage> getStages() {
        return stages != null ? stages : new ArrayList<ScenarioStage>();
    }
}
