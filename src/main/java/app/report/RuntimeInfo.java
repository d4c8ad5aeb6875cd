package app.report;

/**
 * Declares no members. ReportBuilder has no runtime setter, so a report's runtime stays null.
 */
public abstract class RuntimeInfo {
}
