// Stand-in server (see StubServer): endpoints of one area.
package com.zalvino.stub.server;

final class StudyRoutes {
    private StudyRoutes() {
    }

    static void register(StubServer s) {
    }
}
