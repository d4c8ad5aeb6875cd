/*
 * An Application for tests that starts GameServer in-process and points ApiConfig's URLs at it
 * before Global.onCreate runs, so everything Global sets up uses these addresses. Push data the
 * server sends for a user is handed straight to FirebaseMessagingService.deliver with this
 * application.
 */
package com.evvodor.ninemenmorrisgame;

import com.evvodor.ninemenmorrisgame.common.Global;

import app.network.ApiConfig;
import gameserver.GameServer;

/**
 * The real Global, pointed at the game server's stand-in on this machine through the existing
 * settings before it starts.
 */
public class LoopbackGlobal extends Global {
    @Override
    public void onCreate() {
        GameServer.start();
        GameServer.pushSink = (user, data) -> com.google.firebase.messaging.FirebaseMessagingService.deliver(this, new com.google.firebase.messaging.RemoteMessage(data));
        ApiConfig.baseUrl = GameServer.baseUrl();
        ApiConfig.apiUrl = GameServer.apiUrl();
        // Called last, so the URLs are already in place.
        super.onCreate();
    }
}
