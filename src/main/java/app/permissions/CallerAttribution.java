/*
 * Immutable holder for one AttributionSource that may be null; the constructor accepts null, and
 * the getter returns exactly what was stored.
 */
package app.permissions;

import android.content.AttributionSource;

import androidx.annotation.Nullable;

public final class CallerAttribution {
    @Nullable
    private final AttributionSource source;

    public CallerAttribution(@Nullable AttributionSource source) {
        this.source = source;
    }

    @Nullable
    public AttributionSource getSource() {
        return source;
    }
}
