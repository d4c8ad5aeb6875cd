/*
 * Application section of a report, serialized by Gson under the snake_case keys in its
 * annotations. The constructor copies all seven values from an AppInfoBuilder. That builder has
 * setters only for identifier, name and version, so the other four values come from its
 * package-private fields.
 */
package app.report;

import com.google.gson.annotations.SerializedName;

public class AppInfo {
    @SerializedName("app_identifier")
    private String appIdentifier;
    @SerializedName("app_name")
    private String appName;
    @SerializedName("app_version")
    private String appVersion;
    @SerializedName("app_start_time")
    private String appStartTime;
    @SerializedName("app_build")
    private String appBuild;
    @SerializedName("device_app_hash")
    private String deviceAppHash;
    @SerializedName("build_type")
    private String buildType;

    AppInfo(AppInfoBuilder builder) {
        appIdentifier = builder.identifier;
        appName = builder.name;
        appVersion = builder.version;
        appStartTime = builder.startTime;
        appBuild = builder.build;
        deviceAppHash = builder.deviceHash;
        buildType = builder.buildType;
    }
}
