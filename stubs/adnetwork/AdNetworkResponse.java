// Stand-in for the ad SDK's loaded ad of one network's zone; the activity is the one it is shown on.
package adnetwork;

import android.app.Activity;

public class AdNetworkResponse {
    private final String zoneId;
    private Activity activity;

    public AdNetworkResponse(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
