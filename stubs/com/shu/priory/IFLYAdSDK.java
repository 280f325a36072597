/*
 * Stand-in for the iFly ad SDK (com.shu.priory), an ad service that no package registry serves.
 * It lets the project's ad classes run: nothing is fetched from an ad server.
 */
package com.shu.priory;

import android.content.Context;

public class IFLYAdSDK {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
