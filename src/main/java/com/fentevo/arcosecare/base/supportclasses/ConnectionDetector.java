/*
 * Reports whether the active network is connected, using Connectivity.getNetworkInfo.
 */
package com.fentevo.arcosecare.base.supportclasses;

import android.content.Context;
import android.net.NetworkInfo;

public class ConnectionDetector {
    private Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        NetworkInfo info = Connectivity.getNetworkInfo(context);
        // No active network gives null, which counts as false.
        return info != null && info.isConnected();
    }
}
