package app.report;

/**
 * Declares no members. ReportBuilder has no state setter, so a report's state stays null.
 */
public abstract class StateInfo {
}
