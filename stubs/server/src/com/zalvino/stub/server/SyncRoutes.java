// Stand-in server (see StubServer): endpoints of one area.
package com.zalvino.stub.server;

final class SyncRoutes {
    private SyncRoutes() {
    }

    static void register(StubServer s) {
    }
}
