// Stand-in for the adx SDK's entry point: it keeps the context it is started with.
package com.lannevel.adx.sdk;

import android.content.Context;

public final class AdTool {
    private static final AdTool adTool = new AdTool();
    private Context context;

    private AdTool() {
    }

    public static AdTool getAdTool() {
        return adTool;
    }

    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
