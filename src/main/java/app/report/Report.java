package app.report;

public class Report {
    @w4.c_2("device")
    private DeviceInfo device;

    @w4.c_2("os")
    private OsInfo os;

    @w4.c_2("runtime")
    private RuntimeInfo runtime;

    @w4.c_2("app")
    private AppInfo app;

    @w4.c_2("gpu")
    private GpuInfo gpu;

    @w4.c_2("state")
    private StateInfo state;

    @w4.c_2("tapsell_plus_sdk")
    private SdkInfo sdk;

    /**
     * Package-private: outside this package a Report is created only through ReportBuilder.build.
     * Sections left unset on the builder are null here.
     */
    Report(ReportBuilder builder) {
        this.device = builder.device;
        this.os = builder.os;
        this.runtime = builder.runtime;
        this.app = builder.app;
        this.gpu = builder.gpu;
        this.state = builder.state;
        this.sdk = builder.sdk;
    }
}
