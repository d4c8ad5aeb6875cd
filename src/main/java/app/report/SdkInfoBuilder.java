/*
 * Fluent builder for SdkInfo: each of its four setters stores a value and returns this, and build
 * passes the builder to SdkInfo's copying constructor.
 */
package app.report;

public class SdkInfoBuilder {
    String buildType;
    String platform;
    String versionName;
    int versionCode;
    /**
     * pluginVersion has no setter, so from outside the package it stays null.
     */
    String pluginVersion;

    public SdkInfoBuilder setBuildType(String buildType) {
        this.buildType = buildType;
        return this;
    }

    public SdkInfoBuilder setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public SdkInfoBuilder setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public SdkInfoBuilder setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public SdkInfo build() {
        return new SdkInfo(this);
    }
}
