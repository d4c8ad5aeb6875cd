// Stand-in for the ad SDK's ad model handed to the app: the response id is the one to show or destroy.
package ir.tapsell.plus.model;

public class TapsellPlusAdModel {
    private final String responseId;
    private final String zoneId;

    public TapsellPlusAdModel(String responseId, String zoneId) {
        this.responseId = responseId;
        this.zoneId = zoneId;
    }

    public String getResponseId() {
        return responseId;
    }

    public String getZoneId() {
        return zoneId;
    }
}
