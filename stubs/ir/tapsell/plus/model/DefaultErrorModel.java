// Stand-in for the ad SDK's server error body.
package ir.tapsell.plus.model;

public class DefaultErrorModel {
    private String name;

    public String getName() {
        return name;
    }
}
