/*
 * Stand-in for the ZT analytics SDK (com.zt.dlog), which reports to its own server: it only keeps
 * the channel that the game starts it with.
 */
package com.zt.dlog;

import android.content.Context;

public class ZT {
    private static String sChannel;

    public static void init(Context context, String channel) {
        sChannel = channel;
    }
}
