package air.dus.airport;

import air.dus.airport.server.StandInServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the stand-in airport server before the first test, so that it answers already when
 * Robolectric creates the app, whose start fetches the car parks.
 */
public class ServerStarter extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        StandInServer.start();
    }
}
