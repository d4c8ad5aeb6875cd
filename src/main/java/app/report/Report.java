/*
 * Top-level report object that Gson serializes with one nested object per section, keyed by the
 * annotated names; the SDK section's key differs from its field name. All seven references are
 * copied from a ReportBuilder at construction.
 */
package app.report;

import com.google.gson.annotations.SerializedName;

public class Report {
    @SerializedName("device")
    private DeviceInfo device;

    @SerializedName("os")
    private OsInfo os;

    @SerializedName("runtime")
    private RuntimeInfo runtime;

    @SerializedName("app")
    private AppInfo app;

    @SerializedName("gpu")
    private GpuInfo gpu;

    @SerializedName("state")
    private StateInfo state;

    @SerializedName("tapsell_plus_sdk")
    private SdkInfo sdk;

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
