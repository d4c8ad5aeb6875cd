package app.report;

/**
 * Package-private constructor; outside this package it is built through OsInfoBuilder.
 * rawDescription is null unless it was set on the builder field directly.
 */
public class OsInfo {
    @w4.c_2("name")
    private String name;
    @w4.c_2("version")
    private String version;
    @w4.c_2("build")
    private String build;
    @w4.c_2("kernel_version")
    private String kernelVersion;
    @w4.c_2("rooted")
    private boolean rooted;
    @w4.c_2("raw_description")
    private String rawDescription;


    OsInfo(OsInfoBuilder builder) {
        this.name = builder.name;
        this.version = builder.version;
        this.build = builder.build;
        this.kernelVersion = builder.kernelVersion;
        this.rooted = builder.rooted;
        this.rawDescription = builder.rawDescription;
    }
}
