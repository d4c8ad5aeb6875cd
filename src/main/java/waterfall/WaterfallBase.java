/*
 * Gives subclasses one shared check that a waterfall entry is not null.
 */
package waterfall;

abstract class WaterfallBase {

    boolean isValid(WaterfallEntry tapsellWaterfall) {
        return tapsellWaterfall != null;
    }

}
