/*
 * Declares an empty final class with no fields or methods.
 */
package com.evvodor.ninemenmorrisgame.activities;

public final class ActivityHolder {
}
