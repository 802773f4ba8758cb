package com.fentevo.arcosecare.base.supportclasses;

import android.content.Context;

/**
 * The connection settings of the screen that created it.
 */
public class ConnectivitySettings {
    private final Context context;

    private ConnectivitySettings(Context context) {
        this.context = context;
    }

    public static ConnectivitySettings newInstance(Context context) {
        return new ConnectivitySettings(context);
    }
}
