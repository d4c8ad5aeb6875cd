// Stand-in for the ad SDK's request callback.
package ir.tapsell.plus;

import ir.tapsell.plus.model.TapsellPlusAdModel;

public abstract class AdRequestCallback {
    public void response(TapsellPlusAdModel tapsellPlusAdModel) {
    }

    public abstract void error(String message);
}
