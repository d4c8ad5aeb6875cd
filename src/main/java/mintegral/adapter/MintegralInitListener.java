/*
 * Logs the outcome of Mintegral SDK initialization, either success or the failure message. It
 * keeps the adapter reference but calls nothing on it, so no load waits on init.
 */
package mintegral.adapter;

import com.mbridge.msdk.out.SDKInitStatusListener;

import ir.tapsell.plus.Logger;

class MintegralInitListener implements SDKInitStatusListener {
    final MintegralAdapter owner;

    MintegralInitListener(MintegralAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onInitFail(String exception) {
        Logger.info(false, "MintegralImp", "SDKInitStatusInitFail:" + exception);
    }

    @Override
    public void onInitSuccess() {
        Logger.info(false, "MintegralImp", "SDKInitStatus:onInitSuccess");
    }
}
