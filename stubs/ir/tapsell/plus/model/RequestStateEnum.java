// Stand-in for the ad SDK's request states.
package ir.tapsell.plus.model;

public enum RequestStateEnum {
    UNKNOWN, SEND_REQUEST, IN_REQUEST, IS_READY, DELIVERED, FINISHED
}
