package testsupport;

import org.junit.After;
import org.junit.Before;

/** A test against a fresh replacement server, with the app's statics reset first. */
public abstract class WithServer {
    protected ReplacementServerProcess server;

    @Before
    public void startServer() throws Exception {
        AppState.reset();
        // A new server process for each test, so data one test writes never reaches another.
        server = ReplacementServerProcess.start();
    }

    @After
    public void stopServer() {
        server.close();
    }
}
