/*
 * SDK section of a report, serialized by Gson under sdk_-prefixed keys. The constructor copies
 * five values from an SdkInfoBuilder; versionCode is an int, so it serializes as 0 when never set.
 */
package app.report;

import com.google.gson.annotations.SerializedName;

public class SdkInfo {
    @SerializedName("sdk_build_type")
    private String buildType;
    @SerializedName("sdk_platform")
    private String platform;
    @SerializedName("sdk_version_name")
    private String versionName;
    @SerializedName("sdk_version_code")
    private int versionCode;
    @SerializedName("sdk_plugin_version")
    private String pluginVersion;

    SdkInfo(SdkInfoBuilder builder) {
        this.buildType = builder.buildType;
        this.platform = builder.platform;
        this.versionName = builder.versionName;
        this.versionCode = builder.versionCode;
        this.pluginVersion = builder.pluginVersion;
    }
}
