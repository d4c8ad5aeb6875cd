// Stand-in for the ad SDK's callback of one ad implementation's load.
package adnetwork;

public interface AdRequestListener {
    void onResponse(AdNetworkResponse response);

    void onError(AdNetworkError error);
}
