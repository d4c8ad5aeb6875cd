/*
 * Fluent builder for DeviceInfo that holds the same 25 fields as package-private members. Each
 * setter assigns one value and returns this, and build copies the values into a new DeviceInfo.
 * Only 13 fields have setters, so code outside the package can fill the settable ones, such as
 * name, model and orientation, while the rest keep Java defaults.
 */
package app.report;

public class DeviceInfoBuilder {
    String name;
    /**
     * family, arch, screenResolution, lowMemory, bootTime and all seven memory and storage sizes
     * have no setter here, so from outside the package they reach DeviceInfo as null, 0 or false.
     */
    String family;
    String model;
    String modelId;
    String arch;
    float batteryLevel;
    String orientation;
    String manufacturer;
    String brand;
    String screenResolution;
    float screenDensity;
    int screenDpi;
    boolean online;
    boolean charging;
    boolean lowMemory;
    boolean simulator;
    long memorySize;
    long freeMemory;
    long usableMemory;
    long storageSize;
    long freeStorage;
    long externalStorageSize;
    long externalFreeStorage;
    String bootTime;
    String timezone;

    public DeviceInfoBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public DeviceInfoBuilder setOrientation(String orientation) {
        this.orientation = orientation;
        return this;
    }

    public DeviceInfoBuilder setModel(String model) {
        this.model = model;
        return this;
    }

    public DeviceInfoBuilder setBatteryLevel(float batteryLevel) {
        this.batteryLevel = batteryLevel;
        return this;
    }

    public DeviceInfoBuilder setSimulator(boolean simulator) {
        this.simulator = simulator;
        return this;
    }

    public DeviceInfoBuilder setOnline(boolean online) {
        this.online = online;
        return this;
    }

    public DeviceInfoBuilder setBrand(String brand) {
        this.brand = brand;
        return this;
    }

    public DeviceInfoBuilder setCharging(boolean charging) {
        this.charging = charging;
        return this;
    }

    public DeviceInfoBuilder setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
        return this;
    }

    public DeviceInfoBuilder setModelId(String modelId) {
        this.modelId = modelId;
        return this;
    }

    public DeviceInfoBuilder setScreenDensity(float screenDensity) {
        this.screenDensity = screenDensity;
        return this;
    }

    public DeviceInfoBuilder setScreenDpi(int screenDpi) {
        this.screenDpi = screenDpi;
        return this;
    }

    public DeviceInfoBuilder setTimezone(String timezone) {
        this.timezone = timezone;
        return this;
    }

    /**
     * Each call creates a new DeviceInfo from the current values, so one builder can produce
     * several.
     */
    public DeviceInfo build() {
        return new DeviceInfo(this);
    }
}
