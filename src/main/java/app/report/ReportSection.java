/*
 * Package-private abstract type with no members; none of the section classes here extends it.
 */
package app.report;

abstract class ReportSection {
}
