/*
 * After init is called with the application, registers a default-network callback. Each time a
 * default network becomes available, it asks TaskManager to start the chat login. This happens
 * only for a member with a session id whose chat connection is not authenticated.
 */
package com.zendenex.datingapp.utils.network;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.text.TextUtils;

import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.im.manager.IMManager;
import com.zendenex.datingapp.service.TaskManager;

/**
 * Watches the network: when it comes back, a logged-in member's chat connection is restored.
 */
public class NetWorkMonitorManager {
    private static final NetWorkMonitorManager INSTANCE = new NetWorkMonitorManager();

    public static NetWorkMonitorManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // onAvailable also fires at registration when a network is already up, so the app
                // starting with a connection runs this check too.
                if (App.getUser_2() != null && !TextUtils.isEmpty(App.getUser_2().getSessionid())
                        && !IMManager.getInstance().isAuthenticated()) {
                    TaskManager.StartIMLoginSrvice();
                }
            }
        });
    }
}
