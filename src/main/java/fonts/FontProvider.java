/*
 * Loads the app's typefaces from asset paths and falls back to Typeface.DEFAULT when loading
 * throws, so a missing or unreadable font file never surfaces as an error. Each call reads the
 * asset again, because nothing is cached.
 */
package fonts;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's two typefaces, read from the assets' fonts folder.
 */
public class FontProvider {

    public static Typeface getPrimaryTypeface(Context context) {
        return load(context, "fonts/primary.ttf");
    }

    public static Typeface getSecondaryTypeface(Context context) {
        return load(context, "fonts/secondary.ttf");
    }

    private static Typeface load(Context context, String path) {
        try {
            return Typeface.createFromAsset(context.getAssets(), path);
        } catch (Exception e) {
            // Any exception from the asset read, such as a missing file, ends here instead of
            // reaching the caller.
            return Typeface.DEFAULT;
        }
    }
}
