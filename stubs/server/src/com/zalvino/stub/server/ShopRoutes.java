// Stand-in server (see StubServer): endpoints of one area.
package com.zalvino.stub.server;

final class ShopRoutes {
    private ShopRoutes() {
    }

    static void register(StubServer s) {
    }
}
