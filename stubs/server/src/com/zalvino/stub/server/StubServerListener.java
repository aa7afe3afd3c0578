// Host part for the tests: starts the stand-in server before the first Robolectric test, so the JDK's TLS is up
// before Robolectric's Conscrypt (see stubs/server/src/.../StubServer.java).
package com.zalvino.stub.server;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StubServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        StubServer.startOnce();
    }
}
