// Stand-in server (see StubServer): registers the endpoints of every area.
package com.zalvino.stub.server;

final class Routes {
    private Routes() {
    }

    static void registerAll(StubServer s) {
        AccountRoutes.register(s);
        SyncRoutes.register(s);
        FileRoutes.register(s);
        PracticeRoutes.register(s);
        ShopRoutes.register(s);
        StudyRoutes.register(s);
        Jp3Routes.register(s);
    }
}
