package com.qualara.vis.util.format;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.util.Locale;

/**
 * A decimal format that rounds halves away from zero on the decimal digits a value is written
 * with, so 0.125 and 1.005 round up at two places as a reader expects (not to even, and not
 * on their binary value).
 */
public class RoundingFormat extends DecimalFormat {

    private static final long serialVersionUID = 1L;

    public RoundingFormat() {
        setRoundingMode(RoundingMode.HALF_UP);
    }

    public RoundingFormat(Locale locale) {
        super("#,##0.###", DecimalFormatSymbols.getInstance(locale));
        setRoundingMode(RoundingMode.HALF_UP);
    }

    public RoundingFormat(String pattern, DecimalFormatSymbols symbols) {
        super(pattern, symbols);
        setRoundingMode(RoundingMode.HALF_UP);
    }

    public StringBuffer format(double number, StringBuffer result, FieldPosition position) {
        // NaN and infinities have no BigDecimal form, so they are formatted as doubles.
        if (Double.isNaN(number) || Double.isInfinite(number)) {
            return super.format(number, result, position);
        }
        // 1 / number is negative only for negative zero, which is set to plain zero.
        if (number == 0 && 1 / number < 0) {
            number = 0;
        }
        // BigDecimal.valueOf goes through Double.toString, so the short decimal is rounded. 1.005
        // becomes 1.01, where its binary value 1.00499... would give 1.00.
        return super.format(BigDecimal.valueOf(number), result, position);
    }
}
