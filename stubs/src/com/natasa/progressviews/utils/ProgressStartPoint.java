// Stand-in for com.natasa.progressviews.utils.ProgressStartPoint (android-progressviewslib): where on the
// circle the first segment starts, in canvas degrees (0 = 3 o'clock, clockwise).
package com.natasa.progressviews.utils;

public enum ProgressStartPoint {
    BOTTOM(90);

    public final float degrees;

    ProgressStartPoint(float degrees) { this.degrees = degrees; }
}
