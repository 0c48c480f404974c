// Stand-in for the adx SDK's logger: a plain logger.
package com.lannevel.adx.sdk.tracker.report.util;

import android.util.Log;

public final class BLogger {
    private BLogger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
