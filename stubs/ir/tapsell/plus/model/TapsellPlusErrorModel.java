// Stand-in for the ad SDK's show error handed to the app (the app reads nothing from it).
package ir.tapsell.plus.model;

public class TapsellPlusErrorModel {
    public TapsellPlusErrorModel(String responseId, String zoneId, String errorMessage) {
    }
}
