package standin.server;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the server stand-in once per test JVM, before the first test and outside Robolectric's sandbox,
 * and points the app at it through the system properties zhx.server.url and zhx.city.urls (the cities' own ports).
 */
public class StartStandInServer extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        // Both properties are set at run start, before any test creates the application that reads
        // them.
        System.setProperty("zhx.server.url", StandInServer.start(0));
        System.setProperty("zhx.city.urls", StandInServer.cityUrls());
    }
}
