// Stand-in for the Polyv live SDK (not on Maven Central): which HLS address of a channel the live video view tries.
package com.easefun.polyvsdk.live.video;

public enum PolyvLiveHLSProcedureType {
    HLS_1_M3U8, HLS_1_M3U8_2, HLS_2_M3U8, HLS_2_M3U8_2
}
