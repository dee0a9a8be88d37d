/*
 * A text span that draws and measures its text in a typeface loaded from the app's assets, so that
 * layout sizes match what is drawn.
 */
package torvidex.polar.heart_rate_monitor;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws and measures its text in a font from the app's assets, e.g. an action-bar title.
 */
public class TypefaceSpan extends MetricAffectingSpan {
    private final Typeface typeface;

    /**
     * The font is loaded from assets once per span, at construction.
     */
    public TypefaceSpan(Context context, String assetFontName) {
        typeface = Typeface.createFromAsset(context.getAssets(), assetFontName);
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        p.setTypeface(typeface);
        // Subpixel positioning keeps the asset font's spacing when it is scaled.
        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        // Drawing applies the same typeface and flags as measuring, so the measured width fits the
        // drawn glyphs.
        updateMeasureState(tp);
    }
}
