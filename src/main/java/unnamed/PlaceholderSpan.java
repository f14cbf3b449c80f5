package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * Span that draws nothing and only reserves line space. Width and height are valid only after
 * getSize has run.
 */
public final class PlaceholderSpan extends ReplacementSpan {
    public Paint.FontMetricsInt fontMetrics;
    public int width;
    public int height;
    public boolean laidOut;
    // The placeholder's size in pixels, applied by getSize.
    public final float placeholderWidth;
    public final float placeholderHeight;

    public PlaceholderSpan(float placeholderWidth, float placeholderHeight) {
        this.placeholderWidth = placeholderWidth;
        this.placeholderHeight = placeholderHeight;
    }

    /**
     * Fails until getSize has stored the paint's metrics.
     */
    public final Paint.FontMetricsInt getFontMetrics() {
        Paint.FontMetricsInt fontMetricsInt = this.fontMetrics;
        if (fontMetricsInt != null) {
            return fontMetricsInt;
        }
        AppRuntime.throwUninitialized("fontMetrics");
        throw null;
    }

    /**
     * Fails if called before getSize has run.
     */
    public final int getHeight() {
        if (!this.laidOut) {
            LayoutChecks.illegalState("PlaceholderSpan is not laid out yet.");
        }
        return this.height;
    }

    @Override
    public final void draw(Canvas canvas, CharSequence charSequence, int i, int i2, float f, int i3, int i4, int i5, Paint paint) {
    }

    @Override
    public final int getSize(Paint paint, CharSequence charSequence, int i, int i2, Paint.FontMetricsInt fontMetricsInt) {
        // Set first so the getHeight calls later in this method pass.
        this.laidOut = true;
        paint.getTextSize();
        this.fontMetrics = paint.getFontMetricsInt();
        // Rejects metrics where descent is not below ascent. For example, ascent -10 with descent
        // 3 passes.
        if (getFontMetrics().descent <= getFontMetrics().ascent) {
            LayoutChecks.illegalArgument("Invalid fontMetrics: line height can not be negative.");
        }
        this.width = (int) (float) Math.ceil(this.placeholderWidth);
        this.height = (int) (float) Math.ceil(this.placeholderHeight);
        // The caller passes null when it only needs the width.
        if (fontMetricsInt != null) {
            fontMetricsInt.ascent = getFontMetrics().ascent;
            fontMetricsInt.descent = getFontMetrics().descent;
            fontMetricsInt.leading = getFontMetrics().leading;
            // Reserves the full placeholder height above the baseline. With height 20 and ascent
            // -15, ascent becomes -20.
            if (fontMetricsInt.ascent > -getHeight()) {
                fontMetricsInt.ascent = -getHeight();
            }
            // top and bottom widen to cover the adjusted ascent and descent.
            fontMetricsInt.top = Math.min(getFontMetrics().top, fontMetricsInt.ascent);
            fontMetricsInt.bottom = Math.max(getFontMetrics().bottom, fontMetricsInt.descent);
        }
        if (!this.laidOut) {
            LayoutChecks.illegalState("PlaceholderSpan is not laid out yet.");
        }
        return this.width;
    }
}
