// Stand-in for Mintegral's start-up listener.
package com.mbridge.msdk.out;

public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail(String error);
}
