/*
 * Fluent builder for Report: setDevice, setOs, setApp and setSdk each store a section and return
 * this, and build passes the builder to Report's copying constructor.
 */
package app.report;

public class ReportBuilder {
    DeviceInfo device;
    OsInfo os;
    // runtime, gpu and state are never set and stay null
    RuntimeInfo runtime;
    AppInfo app;
    GpuInfo gpu;
    StateInfo state;
    SdkInfo sdk;

    public ReportBuilder() {
    }

    public ReportBuilder setDevice(DeviceInfo device) {
        this.device = device;
        return this;
    }

    public ReportBuilder setOs(OsInfo os) {
        this.os = os;
        return this;
    }

    public ReportBuilder setApp(AppInfo app) {
        this.app = app;
        return this;
    }

    public ReportBuilder setSdk(SdkInfo sdk) {
        this.sdk = sdk;
        return this;
    }

    /**
     * Sections that were never set pass through as null, which Gson omits from the JSON by
     * default.
     */
    public Report build() {
        return new Report(this);
    }
}
