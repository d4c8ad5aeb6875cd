// Stand-in for the ad SDK's show event of one network's zone (nothing reads it back).
package adnetwork;

public class AdNetworkShown {
    public AdNetworkShown(String zoneId) {
    }
}
