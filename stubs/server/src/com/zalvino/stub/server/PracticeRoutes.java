// Stand-in server (see StubServer): endpoints of one area.
package com.zalvino.stub.server;

final class PracticeRoutes {
    private PracticeRoutes() {
    }

    static void register(StubServer s) {
    }
}
