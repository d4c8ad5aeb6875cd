/*
 * Fluent builder for OsInfo: each setter stores one value and returns this for chaining, and build
 * passes the builder to OsInfo's copying constructor.
 */
package app.report;

public class OsInfoBuilder {
    String name;
    String version;
    String build;
    String kernelVersion;
    boolean rooted;
    /**
     * No setter exists for rawDescription, so from outside the package it stays null.
     */
    String rawDescription;

    public OsInfoBuilder() {

    }

    public OsInfoBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public OsInfoBuilder setVersion(String version) {
        this.version = version;
        return this;
    }

    public OsInfoBuilder setBuild(String build) {
        this.build = build;
        return this;
    }

    public OsInfoBuilder setKernelVersion(String kernelVersion) {
        this.kernelVersion = kernelVersion;
        return this;
    }

    public OsInfoBuilder setRooted(boolean rooted) {
        this.rooted = rooted;
        return this;
    }

    public OsInfo build() {
        return new OsInfo(this);
    }
}
