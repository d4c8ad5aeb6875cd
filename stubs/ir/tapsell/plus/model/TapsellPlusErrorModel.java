// Stand-in for the ad SDK's show error handed to the app.
package ir.tapsell.plus.model;

public class TapsellPlusErrorModel {
    private final String responseId;
    private final String zoneId;
    private final String errorMessage;

    public TapsellPlusErrorModel(String responseId, String zoneId, String errorMessage) {
        this.responseId = responseId;
        this.zoneId = zoneId;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
