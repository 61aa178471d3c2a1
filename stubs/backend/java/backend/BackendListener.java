// Stand-in for the app's backend (which can't be had here): starts it once per test JVM, before the first test.
package backend;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class BackendListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        BackendServer.startOnce();
    }
}
