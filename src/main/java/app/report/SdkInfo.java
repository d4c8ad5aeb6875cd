package app.report;

public class SdkInfo {
    @w4.c_2("sdk_build_type")
    private String buildType;
    @w4.c_2("sdk_platform")
    private String platform;
    @w4.c_2("sdk_version_name")
    private String versionName;
    @w4.c_2("sdk_version_code")
    private int versionCode;
    @w4.c_2("sdk_plugin_version")
    private String pluginVersion;

    /**
     * Copies builder fields as is; unset strings stay null and versionCode stays 0.
     */
    SdkInfo(SdkInfoBuilder builder) {
        this.buildType = builder.buildType;
        this.platform = builder.platform;
        this.versionName = builder.versionName;
        this.versionCode = builder.versionCode;
        this.pluginVersion = builder.pluginVersion;
    }
}
