// Stand-in server (see StubServer): endpoints of one area.
package com.zalvino.stub.server;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(StubServer s) {
    }
}
