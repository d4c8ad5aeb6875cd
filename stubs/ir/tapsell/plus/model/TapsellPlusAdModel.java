// Stand-in for the ad SDK's ad model handed to the app: the response id is the one to show or destroy.
package ir.tapsell.plus.model;

public class TapsellPlusAdModel {
    private final String responseId;

    public TapsellPlusAdModel(String responseId, String zoneId) {
        this.responseId = responseId;
    }

    public String getResponseId() {
        return responseId;
    }
}
