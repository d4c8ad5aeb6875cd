/*
 * Device section of a report, a value object serialized by Gson whose JSON keys come from the
 * annotations. The constructor copies every field from a DeviceInfoBuilder. After that, only
 * memory size, free memory and the low-memory flag can change, through the three setters, so they
 * can be refreshed on an instance that was already built. Unset numeric and boolean fields
 * serialize as 0 or false instead of being omitted; null strings are left out under Gson's default
 * settings.
 */
package app.report;

import com.google.gson.annotations.SerializedName;

public class DeviceInfo {
    @SerializedName("name")
    private String name;
    @SerializedName("family")
    private String family;
    @SerializedName("model")
    private String model;
    @SerializedName("model_id")
    private String modelId;
    @SerializedName("arch")
    private String arch;
    @SerializedName("battery_level")
    private float batteryLevel;
    @SerializedName("orientation")
    private String orientation;
    @SerializedName("manufacturer")
    private String manufacturer;
    @SerializedName("brand")
    private String brand;
    @SerializedName("screen_resolution")
    private String screenResolution;
    @SerializedName("screen_density")
    private float screenDensity;
    /**
     * screenDpi is an int while screenDensity is a float; both stay 0 when the builder never set
     * them.
     */
    @SerializedName("screen_dpi")
    private int screenDpi;
    @SerializedName("online")
    private boolean online;
    @SerializedName("charging")
    private boolean charging;
    @SerializedName("low_memory")
    private boolean lowMemory;
    @SerializedName("simulator")
    private boolean simulator;
    @SerializedName("memory_size")
    private long memorySize;
    @SerializedName("free_memory")
    private long freeMemory;
    @SerializedName("usable_memory")
    private long usableMemory;
    @SerializedName("storage_size")
    private long storageSize;
    @SerializedName("free_storage")
    private long freeStorage;
    @SerializedName("external_storage_size")
    private long externalStorageSize;
    @SerializedName("external_free_storage")
    private long externalFreeStorage;
    /**
     * Boot time and timezone are plain strings; the builder has a setter for timezone only.
     */
    @SerializedName("boot_time")
    private String bootTime;
    @SerializedName("timezone")
    private String timezone;

    /**
     * Copies the builder field by field without keeping a reference to it, so changing the builder
     * afterwards does not affect this object.
     */
    DeviceInfo(DeviceInfoBuilder builder) {
        this.name = builder.name;
        this.family = builder.family;
        this.model = builder.model;
        this.modelId = builder.modelId;
        this.arch = builder.arch;
        this.batteryLevel = builder.batteryLevel;
        this.orientation = builder.orientation;
        this.manufacturer = builder.manufacturer;
        this.brand = builder.brand;
        this.screenResolution = builder.screenResolution;
        this.screenDensity = builder.screenDensity;
        this.screenDpi = builder.screenDpi;
        this.online = builder.online;
        this.charging = builder.charging;
        this.lowMemory = builder.lowMemory;
        this.simulator = builder.simulator;
        this.memorySize = builder.memorySize;
        this.freeMemory = builder.freeMemory;
        this.usableMemory = builder.usableMemory;
        this.storageSize = builder.storageSize;
        this.freeStorage = builder.freeStorage;
        this.externalStorageSize = builder.externalStorageSize;
        this.externalFreeStorage = builder.externalFreeStorage;
        this.bootTime = builder.bootTime;
        this.timezone = builder.timezone;
    }

    /**
     * Overwrites the copied value in place; no relation to memorySize is enforced.
     */
    public void setFreeMemory(long freeMemory) {
        this.freeMemory = freeMemory;
    }

    public void setLowMemory(boolean lowMemory) {
        this.lowMemory = lowMemory;
    }

    public void setMemorySize(long memorySize) {
        this.memorySize = memorySize;
    }
}
