/*
 * Watches internet-capable networks coming and going, and for each such event sends a
 * network-change broadcast after a short delay. registerNetworkCallback installs the listener, and
 * both onAvailable and onLost go through refresh to refreshDelayed.
 */
package com.galrania.wetouch.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;

public abstract class NetworkReconnectHelper {

    static void refresh(Context context) {
        refreshDelayed(context);
    }

    /* 延遲後通知網路狀態變化 */
    private static void refreshDelayed(Context context) {
        // Every event posts its own runnable, and nothing merges them. Two events 200 ms apart
        // therefore send two broadcasts, at 500 ms and at 700 ms after the first event.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BroadcastSender.sendNetworkChange(context);
            }
        }, 500); // in millisecond
    }

    /* 監聽網路連線狀態的變化 */
    public static void registerNetworkCallback(Context context) {
        NetworkRequest requestBuilder = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager nothing is registered, so no broadcast is ever sent.
        if (manager == null) return;
        manager.registerNetworkCallback(requestBuilder, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                refresh(context); // 有網路連線
            }

            @Override
            public void onLost(Network network) {
                refresh(context); // 斷開網路連線
            }
        });
    }

}
