package app.report;

/**
 * Package-private constructor; outside this package it is built through DeviceInfoBuilder.
 */
public class DeviceInfo {
    @w4.c_2("name")
    private String name;
    @w4.c_2("family")
    private String family;
    @w4.c_2("model")
    private String model;
    @w4.c_2("model_id")
    private String modelId;
    @w4.c_2("arch")
    private String arch;
    /**
     * Numeric and boolean fields are primitives, so they are never null: an unset value reads as 0
     * or false and cannot be told apart from a measured zero.
     */
    @w4.c_2("battery_level")
    private float batteryLevel;
    @w4.c_2("orientation")
    private String orientation;
    @w4.c_2("manufacturer")
    private String manufacturer;
    @w4.c_2("brand")
    private String brand;
    @w4.c_2("screen_resolution")
    private String screenResolution;
    @w4.c_2("screen_density")
    private float screenDensity;
    @w4.c_2("screen_dpi")
    private int screenDpi;
    @w4.c_2("online")
    private boolean online;
    @w4.c_2("charging")
    private boolean charging;
    @w4.c_2("low_memory")
    private boolean lowMemory;
    @w4.c_2("simulator")
    private boolean simulator;
    @w4.c_2("memory_size")
    private long memorySize;
    @w4.c_2("free_memory")
    private long freeMemory;
    @w4.c_2("usable_memory")
    private long usableMemory;
    @w4.c_2("storage_size")
    private long storageSize;
    @w4.c_2("free_storage")
    private long freeStorage;
    @w4.c_2("external_storage_size")
    private long externalStorageSize;
    @w4.c_2("external_free_storage")
    private long externalFreeStorage;
    @w4.c_2("boot_time")
    private String bootTime;
    @w4.c_2("timezone")
    private String timezone;

    /**
     * Copies every builder field as is; later changes to the builder do not reach this object.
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
     * These setters change the object after it is built, so memory values can be filled in later
     * than the other fields.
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
