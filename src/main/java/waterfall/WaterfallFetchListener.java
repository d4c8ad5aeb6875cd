/*
 * Keeps the empty callbacks, so a background refresh only updates the cache.
 */
package waterfall;

class WaterfallFetchListener extends WaterfallListener {

    final WaterfallManager manager;

    WaterfallFetchListener(WaterfallManager manager) {
        this.manager = manager;
    }

}
