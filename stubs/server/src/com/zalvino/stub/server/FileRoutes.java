// Stand-in server (see StubServer): endpoints of one area.
package com.zalvino.stub.server;

final class FileRoutes {
    private FileRoutes() {
    }

    static void register(StubServer s) {
    }
}
