/*
 * Applies a caller-supplied Typeface to spanned text, as MainActivity does for the drawer titles.
 */
package com.fenbero.sportsatlantis;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A TypefaceSpan that draws and measures its text with the given Typeface.
 */
public class customtypeface extends TypefaceSpan {
    private final Typeface newType;

    public customtypeface(String family, Typeface type) {
        super(family);
        newType = type;
    }

    /**
     * Drawing and measuring both get the same face, so measured widths match what is drawn; the
     * family passed to super never reaches the paint.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        applyCustomTypeFace(ds, newType);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyCustomTypeFace(paint, newType);
    }

    private static void applyCustomTypeFace(Paint paint, Typeface tf) {
        paint.setTypeface(tf);
    }
}
