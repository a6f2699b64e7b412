/*
 * Checks the number and date rules the formats use: half-up rounding with locale symbols, picking
 * the abbreviation rule by threshold, strict recognition and classification of date patterns,
 * turning elapsed-time strings into seconds, and writing 12-hour and elapsed times. Each test
 * builds its own objects, so no state is shared between tests.
 */
package com.qualara.vis.util.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.text.DecimalFormatSymbols;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TreeSet;

import org.junit.Test;

import com.qualara.vis.specification.format.DateTimeType;
import com.qualara.vis.specification.format.FormatSpecification;
import com.qualara.vis.specification.format.HourRepresentationType;

/**
 * The number, abbreviation, date and elapsed-time rules that the engine's formats rest on.
 */
public class FormatRulesTest {

    @Test
    public void numbersRoundHalfUpOnTheirDecimalDigits() {
        RoundingFormat f = new RoundingFormat(Locale.US);
        f.setMaximumFractionDigits(2);
        assertEquals("0.13", f.format(0.125));
        // As a double, 1.005 lies just below 1.005, yet the result is 1.01, so rounding goes by
        // the decimal digits and not by the binary value.
        assertEquals("1.01", f.format(1.005));
        // A negative half rounds away from zero, mirroring 0.125 to 0.13.
        assertEquals("-0.13", f.format(-0.125));
        // The maximum of two digits does not pad 1234.5 to two places, and grouping adds the
        // comma.
        assertEquals("1,234.5", f.format(1234.5));
        // With German symbols and the pattern 0.##E0, 12345 becomes 1.2345E4, is cut to two digits
        // and is written with a decimal comma.
        RoundingFormat sci = new RoundingFormat("0.##E0", DecimalFormatSymbols.getInstance(Locale.GERMANY));
        assertEquals("1,23E4", sci.format(12345));
    }

    @Test
    public void largestApplicableAbbreviationWins() {
        TreeSet<AbbreviationRule> rules = new TreeSet<AbbreviationRule>();
        rules.add(new AbbreviationRule(1e3, null, "K"));
        rules.add(new AbbreviationRule(1e6, null, "M"));
        // The loop keeps the first rule, in the set's order, that applies to -2.5e6; expecting M
        // shows that a negative 2.5 million meets the 1e6 threshold and that this rule comes
        // first.
        AbbreviationRule found = null;
        for (AbbreviationRule r : rules) {
            if (r.isApplicable(-2.5e6)) {
                found = r;
                break;
            }
        }
        assertEquals("M", found.getSuffix());
        // The first rule in the set does not apply to 999, which lies below its threshold.
        assertTrue(!rules.first().isApplicable(999));
    }

    @Test
    public void datePatternsAndKinds() {
        DateParser parser = new DateParser(Locale.US);
        assertEquals("yyyy-MM-dd", parser.getFormat("2011-02-28"));
        assertEquals("yyyy-MM-dd HH:mm:ss", parser.getFormat("2011-02-28 13:05:00"));
        // February 30 gives null rather than rolling over into March, so recognition is strict.
        assertNull(parser.getFormat("2011-02-30"));
        assertNull(parser.getFormat("hello"));
        // The base kind follows the pattern letters: day letters alone give DATE, hour and minute
        // letters give TIME even with quoted text, and both together give DATETIME.
        assertSame(DateTimeType.DATE, DateTimeTypeUtils.makeBaseFormat("yyyy-MM-dd"));
        assertSame(DateTimeType.TIME, DateTimeTypeUtils.makeBaseFormat("HH:mm 'Uhr'"));
        assertSame(DateTimeType.DATETIME, DateTimeTypeUtils.makeBaseFormat("dd.MM.yy HH:mm"));
    }

    @Test
    public void elapsedTimes() {
        // One day plus 01:01:01.5 is 86400 + 3600 + 60 + 1.5 = 90061.5 seconds.
        assertEquals(90061.5, ElapsedTimeParser.parse("1 01:01:01.5"), 1e-9);
        // Four colon fields are read as days, hours, minutes and seconds, which gives the same
        // total.
        assertEquals(90061.0, ElapsedTimeParser.parse("1:01:01:01"), 1e-9);
        // Two fields are hours and minutes, and the sign covers both: -(3600 + 1800) = -5400.
        assertEquals(-5400.0, ElapsedTimeParser.parse("-01:30"), 1e-9);
        assertEquals(42.0, ElapsedTimeParser.parse("42"), 1e-9);
        // Five fields, or fields that are not numbers, give NaN instead of throwing.
        assertTrue(Double.isNaN(ElapsedTimeParser.parse("1:2:3:4:5")));
        assertTrue(Double.isNaN(ElapsedTimeParser.parse("ab:cd")));
    }

    @Test
    public void unpaddedTwelveHourTimeInALocaleWrittenIn24Hours() {
        FormatSpecification spec = new FormatSpecification();
        spec.setBaseFormat(DateTimeType.TIME);
        spec.setHourFormat(HourRepresentationType.AS_12);
        spec.setHourPadding(Boolean.FALSE);
        Format f = new Format(spec, Locale.GERMANY, new DateBaseSynchronization(), null);
        // The calendar month 1 is February. 13:05:07 in 12-hour form without padding becomes
        // 1:05:07, even though the German locale writes hours on a 24-hour clock.
        assertEquals("1:05:07", f.format(new GregorianCalendar(2011, 1, 28, 13, 5, 7).getTime()).toString());
    }

    @Test
    public void elapsedFractionRoundingUpCarriesIntoSeconds() {
        FormatSpecification spec = new FormatSpecification();
        spec.setShowMillis(Boolean.TRUE);
        spec.setMaximumFractionDigits(1);
        spec.setMinimumFractionDigits(1);
        // 1.96 s with one fraction digit rounds to 2.0, and the carry reaches the seconds, so the
        // result is 0:00:02.0 rather than 0:00:01.10.
        assertEquals("0:00:02.0", new ElapsedTimeFormatterHelper(spec, Locale.US).format("1.96"));
    }
}
