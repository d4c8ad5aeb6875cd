/*
 * Operating-system section of a report, serialized by Gson under its annotated keys. The
 * constructor copies all six values from an OsInfoBuilder, which has setters for every field
 * except rawDescription.
 */
package app.report;

import com.google.gson.annotations.SerializedName;

public class OsInfo {
    @SerializedName("name")
    private String name;
    @SerializedName("version")
    private String version;
    @SerializedName("build")
    private String build;
    @SerializedName("kernel_version")
    private String kernelVersion;
    @SerializedName("rooted")
    private boolean rooted;
    @SerializedName("raw_description")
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
