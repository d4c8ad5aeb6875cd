// Stand-in for the ad SDK's show event of one network's zone.
package adnetwork;

public class AdNetworkShown {
    private final String zoneId;

    public AdNetworkShown(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneId() {
        return zoneId;
    }
}
