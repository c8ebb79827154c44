/*
 * Classifies the active network: -1 for none or a state other than connecting or connected, 2 for
 * Wi-Fi, 0 for mobile without a proxy, and 1 for mobile with a default or per-context proxy.
 */
package com.norrobex.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

public class NetworkUtil {

    private static Context appContext = null;

    /**
     * get current network technical:-1(no),0(tel),1(3gwap),2(wifi)
     */
    public static int getNetworkType(Context context) {
        appContext = context;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // A network that is still connecting already counts as available.
        if (ni == null || (ni.getState() != NetworkInfo.State.CONNECTING && ni.getState() != NetworkInfo.State.CONNECTED)) {
            return -1;
        } else if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
            return 2;
        } else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
            if (null == Proxy.getDefaultHost()
                    && null == Proxy.getHost(context))
                return 0;
            else
                return 1;
        }
        // Connected types other than Wi-Fi and mobile also return -1, so BaseRequest.run treats
        // them as having no connection.
        return -1;
    }
}
