/*
 * Shared ad waterfall state, keyed by local id, behind one lock. putWaterfall installs a new entry
 * and resets the request cursor, ready zone and current zone. From then on, getNextZoneToRequest
 * walks the zones in order, setReadyZone records the loaded zone for getNextZoneToShow, and the
 * set and add methods record a ZoneModelTracker per network zone. Entries are read through
 * ZoneWaterfallAccessor, which may be passed null when no entry exists.
 */
package waterfall;

import ir.tapsell.plus.model.RequestStateEnum;
import ir.tapsell.plus.model.WaterfallModel;
import ir.tapsell.plus.model.ZoneModel;
import ir.tapsell.plus.model.ZoneModelTracker;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import adnetwork.AdNetworkError;

/**
 * Each request's waterfall entry by local zone id, with the position of the next zone to request,
 * the zone that loaded (the only one a show can use) and the zone last in use (errors leave it). A missing entry
 * reads as UNKNOWN state and null zones.
 */
class WaterfallStore {
    /**
     * Created eagerly, so every caller of getInstance shares these maps.
     */
    private static final WaterfallStore INSTANCE = new WaterfallStore();
    private final ZoneWaterfallAccessor accessor = new ZoneWaterfallAccessor();
    private final Map<String, WaterfallEntry> entries = new HashMap<>();
    /**
     * Index into the entry's zone list of the next zone to hand out; an absent key means 0.
     */
    private final Map<String, Integer> nextToRequest = new HashMap<>();
    private final Map<String, String> readyZones = new HashMap<>();
    private final Map<String, String> currentZones = new HashMap<>();

    static WaterfallStore getInstance() {
        return INSTANCE;
    }

    synchronized RequestStateEnum getRequestState(String localId) {
        return accessor.getRequestState(entries.get(localId));
    }

    synchronized void setRequestState(String localId, RequestStateEnum requestState) {
        accessor.setRequestState(entries.get(localId), requestState);
    }

    /**
     * A new waterfall for the same local id discards the old cursor, ready zone and current zone,
     * so requesting restarts from the first zone.
     */
    synchronized void putWaterfall(String zoneId, String localId, WaterfallModel waterfallModel) {
        entries.put(localId, new WaterfallEntry(zoneId, waterfallModel));
        nextToRequest.remove(localId);
        readyZones.remove(localId);
        currentZones.remove(localId);
    }

    synchronized ZoneModel getNextZoneToRequest(String localId) {
        List<ZoneModel> zones = accessor.getZones(entries.get(localId));
        // Example with three zones: successive calls return zones 0, 1 and 2, then null, and the
        // cursor stays at 3 until putWaterfall resets it.
        int next = nextToRequest.getOrDefault(localId, 0);
        // With no zone list, for example with no entry, the call returns null without advancing
        // the cursor.
        if (zones == null || next >= zones.size()) {
            return null;
        }
        nextToRequest.put(localId, next + 1);
        return zones.get(next);
    }

    /**
     * The loaded zone is handed out once, so a failed show ends the show waterfall.
     */
    synchronized ZoneModel getNextZoneToShow(String localId) {
        // The remove makes a second call return null until setReadyZone runs again.
        String networkZoneId = readyZones.remove(localId);
        return networkZoneId == null ? null : accessor.getZone(entries.get(localId), networkZoneId);
    }

    synchronized ZoneModel getCurrentZone(String localId) {
        // currentZones may hold no value for this id, in which case the accessor gets a null
        // network zone id.
        return accessor.getZone(entries.get(localId), currentZones.get(localId));
    }

    synchronized String getZoneId(String localId) {
        WaterfallEntry entry = entries.get(localId);
        return entry == null ? null : entry.getZoneId();
    }

    synchronized String getRequestId(String localId) {
        return accessor.getRequestId(entries.get(localId));
    }

    synchronized LinkedHashMap<String, ZoneModelTracker> getTrackers(String localId) {
        WaterfallEntry entry = entries.get(localId);
        // Without an entry the caller gets a new empty map, so nothing it adds is kept here.
        return entry == null ? new LinkedHashMap<>() : entry.getTrackers();
    }

    /**
     * Needs no synchronized of its own, since all its work is done in track, which is.
     */
    void setRequestedZone(String localId, String networkZoneId) {
        track(localId, networkZoneId, "REQUESTED", null);
    }

    /**
     * Recording the ready zone and its tracker under one lock means a concurrent show never sees
     * one without the other.
     */
    synchronized void setReadyZone(String localId, String networkZoneId) {
        readyZones.put(localId, networkZoneId);
        track(localId, networkZoneId, "READY", null);
    }

    void setShowingZone(String localId, String networkZoneId) {
        track(localId, networkZoneId, "SHOWING", null);
    }

    void setShownZone(String localId, String networkZoneId) {
        track(localId, networkZoneId, "SHOWN", null);
    }

    void addRequestError(String localId, AdNetworkError error) {
        // The zone id comes from the error itself, not from the caller.
        track(localId, error.getZoneId(), "REQUEST_ERROR", error.getErrorMessage());
    }

    void addShowError(String localId, AdNetworkError error) {
        track(localId, error.getZoneId(), "SHOW_ERROR", error.getErrorMessage());
    }

    private synchronized void track(String localId, String networkZoneId, String state, String error) {
        // Only non-error states move the current zone.
        if (error == null) {
            currentZones.put(localId, networkZoneId);
        }
        WaterfallEntry entry = entries.get(localId);
        // With no entry the tracker is dropped, but currentZones has already been updated above.
        if (entry != null) {
            entry.putTracker(networkZoneId, new ZoneModelTracker(networkZoneId, state, error));
        }
    }
}
