// Stand-in server (see StubServer): endpoints of one area.
package com.zalvino.stub.server;

final class Jp3Routes {
    private Jp3Routes() {
    }

    static void register(StubServer s) {
    }
}
