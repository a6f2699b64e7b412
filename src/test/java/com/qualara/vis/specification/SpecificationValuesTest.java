/*
 * Turns VizML attribute text into Length, BoundedLength, DataValue and the enumerated constants,
 * and checks the text that toString writes back. A length is resolved against a base size given at
 * read time, so one object yields different pixel values for different bases. DataValue infers its
 * type from the shape of the text, and it throws when a forced type cannot be read from the text.
 */
package com.qualara.vis.specification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.qualara.vis.specification.data.MeasurementLevel;
import com.qualara.vis.specification.statistic.SummaryType;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

/**
 * The rules by which VizML attribute texts become lengths, data values and constants, and back.
 */
public class SpecificationValuesTest {

	@Test
	public void lengthsAreReadInPixelsOrAsPercentagesOfTheBase() {
		Length half = new Length("50%");
		assertTrue(half.isPercentage());
		// 50% of a base of 200 is 100 pixels, or a fraction of 0.5.
		assertEquals(100f, half.getValueInPixels(200f), 0f);
		assertEquals(0.5f, half.getValueAsFraction(200f), 0f);
		// A pixel length ignores its base, even a NaN base. As a fraction, it is divided by the
		// base: 40 / 200 = 0.2.
		assertEquals(40f, new Length("40px").getValueInPixels(Float.NaN), 0f);
		assertEquals(0.2f, new Length("40px").getValueAsFraction(200f), 1e-6f);
		// physical units are turned into pixels at the screen resolution; a bare number is pixels
		assertEquals(16f, new Length("12pt").getValueInPixels(0f), 1e-4f);
		assertEquals(UnitType.PX, new Length("3").getUnit());
		assertEquals("10px", new Length("10px").toString());
		assertEquals("2.5%", new Length("2.5%").toString());
		// The text is split at the comma, giving two lengths.
		assertEquals(2, Length.makeLengthArray("20,0").length);
	}

	@Test
	public void aBoundedLengthIsItsValueKeptWithinItsMinimumAndMaximum() {
		// The text reads value;minimum;maximum with the maximum left empty. 50% of 100 is 50, but
		// 50% of 30 is 15, which the 20px minimum raises to 20.
		Length axisMax = BoundedLength.makeLength("50%;20px;");
		assertEquals(50f, axisMax.getValueInPixels(100f), 0f);
		assertEquals(20f, axisMax.getValueInPixels(30f), 0f);
		assertEquals("50%;20px;", axisMax.toString());
		// 80% of 10 is 8. 80% of 0.5 is 0.4, which the 1px minimum raises to 1. 80% of 1000 is
		// capped at the pixel value of 2cm.
		Length barWidth = BoundedLength.makeLength("80%;1px;2cm");
		assertEquals(8f, barWidth.getValueInPixels(10f), 1e-4f);
		assertEquals(1f, barWidth.getValueInPixels(0.5f), 0f);
		assertEquals(new Length("2cm").getValueInPixels(0f), barWidth.getValueInPixels(1000f), 1e-4f);
		// Text without semicolons yields a plain Length, not a BoundedLength.
		assertFalse(BoundedLength.makeLength("4px") instanceof BoundedLength);
	}

	@Test
	public void dataValuesTakeTheirTypeFromTheText() {
		assertSame(DataValueType.DOUBLE, new DataValue("12.5").getType());
		assertSame(DataValueType.DATE, new DataValue("2001-03-04").getType());
		assertSame(DataValueType.STRING, new DataValue("north").getType());
		assertEquals("12.5", new DataValue("12.5").toString());
		assertEquals("2001-03-04", new DataValue("2001-03-04").toString());
		// The time of day is written back only when the text contained one.
		assertEquals("2001-03-04T10:30:00", new DataValue("2001-03-04T10:30:00").toString());
		// The text "2" and the double 2.0 give equal values.
		assertEquals(new DataValue("2"), new DataValue(2.0));
	}

	@Test
	public void aDateWithHoursAndMinutesButNoSecondsIsNotReadAsTheDateAlone() {
		// Only the date-time form with seconds is read as DATE. Without the seconds, the whole
		// text stays a STRING.
		assertSame(DataValueType.STRING, new DataValue("2001-03-04T10:30").getType());
	}

	@Test
	public void datesAndDurationsCompareAndConvert() {
		DataValue morning = new DataValue("2001-03-04T09:00:00");
		DataValue evening = new DataValue("2001-03-04T21:00:00");
		// min and max return one of their operands itself, as assertSame requires.
		assertSame(morning, morning.min(evening));
		assertSame(evening, morning.max(evening));
		// minDate drops the time and gives the start of the day. maxDate gives the last hour, 23,
		// of that same day, the 4th.
		assertEquals("2001-03-04", DataValue.minDate(evening).toString());
		Calendar end = Calendar.getInstance(Locale.US);
		end.setTime(DataValue.maxDate(morning).toDate());
		assertEquals(23, end.get(Calendar.HOUR_OF_DAY));
		assertEquals(4, end.get(Calendar.DAY_OF_MONTH));
		// Two days are 2 × 86400 = 172800 seconds, and 43200 seconds are half a day.
		assertEquals(2 * 86400.0, new DataValue(2, DataValueType.DAYS).toDouble(DataValueType.SECONDS), 0);
		assertEquals(0.5, new DataValue(43200, DataValueType.SECONDS).toDouble(DataValueType.DAYS), 0);
	}

	@Test(expected = ConversionException.class)
	public void aTextThatIsNoDateIsRefused() {
		// Forcing DATE on text that is not a date throws ConversionException instead of falling
		// back to STRING.
		new DataValue("yesterday", DataValueType.DATE);
	}

	@Test
	public void constantsAreFoundByTheirVizmlText() {
		// Constants are looked up by their VizML spelling. Unknown text gives null here, whereas
		// the style types throw.
		assertSame(SummaryType.CUMULATIVE_SUM, SummaryType.get("cumulativeSum"));
		assertSame(MeasurementLevel.ordinal, EnumeratedType.get("ordinal", MeasurementLevel.class));
		assertNull(SummaryType.get("average"));
		// PERCENT_COUNT counts as a count type, and MEAN adds no dimension.
		assertTrue(SummaryType.isCount(SummaryType.PERCENT_COUNT));
		assertFalse(SummaryType.MEAN.addsDimension());
		// interval ranks above ordinal, and nominal does not.
		assertTrue(MeasurementLevel.interval.strongerThan(MeasurementLevel.ordinal));
		assertFalse(MeasurementLevel.nominal.strongerThan(MeasurementLevel.ordinal));
		// subfootnote is classed as a footnote.
		assertTrue(LabelPurposeType.isFootnote(LabelPurposeType.get("subfootnote")));
	}
}
