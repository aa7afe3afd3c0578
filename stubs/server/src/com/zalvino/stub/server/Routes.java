// Stand-in server (see StubServer): registers the endpoints of every area.
package com.zalvino.stub.server;

final class Routes {
    private Routes() {
    }

    static void registerAll(StubServer s) {
    }
}
