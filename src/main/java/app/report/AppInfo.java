package app.report;

/**
 * The constructor is package-private, so code outside this package gets instances only through
 * AppInfoBuilder.build.
 */
public class AppInfo {
    @w4.c_2("app_identifier")
    private String appIdentifier;
    @w4.c_2("app_name")
    private String appName;
    @w4.c_2("app_version")
    private String appVersion;
    @w4.c_2("app_start_time")
    private String appStartTime;
    @w4.c_2("app_build")
    private String appBuild;
    @w4.c_2("device_app_hash")
    private String deviceAppHash;
    @w4.c_2("build_type")
    private String buildType;

    /**
     * Copies each builder field as is, so anything left unset on the builder stays null here.
     */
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
