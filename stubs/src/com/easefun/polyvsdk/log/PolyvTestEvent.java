// Stand-in for the Polyv VOD SDK (not on Maven Central): reports a play's errors to Polyv; here it sends nothing.
package com.easefun.polyvsdk.log;

import java.util.List;

public class PolyvTestEvent {
    public static void sendExceptionListToTestEvent(String playId, String videoId, List<String> exceptionList) {
    }
}
