/*
 * Names the three play modes: Online, WithCpu and WithUser.
 */
package app.board;

public enum OnlineMode {
    Online,
    WithCpu,
    WithUser;

}
