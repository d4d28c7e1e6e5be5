package start;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Makes the stand-in's key and trust stores, whole, before the first test of the run (surefire's
 * listener): the JVM reads the trust store once, at the first HTTPS connection, which an application's
 * background threads may open before a test starts the stand-in.
 */
public class StandInKeys extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        standin.StandIns.makeKeys();
    }
}
