/*
 * Abstract with no members; Report stores one, but ReportBuilder never sets it.
 */
package app.report;

public abstract class GpuInfo {
}
