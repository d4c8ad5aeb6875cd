// Stand-in for the ad SDK's waterfall request body.
package ir.tapsell.plus.model;

public class WaterfallRequestModel {
    private final String stackTrace, appId, sdkVersion, packageName, model, osVersion;
    private String size;

    public WaterfallRequestModel(String stackTrace, String appId, String sdkVersion, String packageName, String model, String osVersion) {
        this.stackTrace = stackTrace;
        this.appId = appId;
        this.sdkVersion = sdkVersion;
        this.packageName = packageName;
        this.model = model;
        this.osVersion = osVersion;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
