// Stand-in for the ad SDK's debug log levels.
package debug;

public enum LogLevel {
    ERROR
}
