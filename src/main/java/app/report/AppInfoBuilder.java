/*
 * Fluent builder for AppInfo: each setter stores its value and returns this for chaining. build
 * passes the builder to the AppInfo constructor, which copies the fields, so later setter calls do
 * not change an AppInfo that was already built.
 */
package app.report;

public class AppInfoBuilder {
    String identifier;
    String name;
    String version;
    String startTime;
    String build;
    String deviceHash;
    String buildType;

    public AppInfoBuilder setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    public AppInfoBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public AppInfoBuilder setVersion(String version) {
        this.version = version;
        return this;
    }

    public AppInfo build() {
        return new AppInfo(this);
    }
}
