package com.garnovex.customwidget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps at most the given number of digits after the decimal point: input that would exceed it is
 * cut back from its end.
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private final int mDigitsAfterPoint;

    public DecimalDigitsInputFilter(int digitsAfterPoint) {
        mDigitsAfterPoint = digitsAfterPoint;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        int point = result.indexOf('.');
        int excess = point < 0 ? 0 : result.length() - point - 1 - mDigitsAfterPoint;
        if (excess <= 0) {
            return null;
        }
        return source.subSequence(start, Math.max(start, end - excess));
    }
}
