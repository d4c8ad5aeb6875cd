/*
 * Both fetch callbacks do nothing by default. Subclasses override only the ones they need.
 */
package waterfall;

abstract class WaterfallListener {

    void onSuccess() {
    }

    void onError(String error) {

    }

}
