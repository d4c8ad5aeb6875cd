package com.evvodor.ninemenmorrisgame;

import com.evvodor.ninemenmorrisgame.common.Global;

import app.network.ApiConfig;

/**
 * The real Global, pointed at this machine through the existing settings before it starts.
 */
public class LoopbackGlobal extends Global {
    public static final int REST_PORT = Integer.getInteger("rest.port", 18480);

    @Override
    public void onCreate() {
        ApiConfig.baseUrl = "http://127.0.0.1";
        ApiConfig.apiUrl = ApiConfig.baseUrl + ":" + REST_PORT + "/doz9_3.php";
        super.onCreate();
    }
}
