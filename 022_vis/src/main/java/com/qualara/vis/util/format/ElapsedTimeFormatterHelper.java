package com.qualara.vis.util.format;

import com.qualara.vis.specification.format.FormatSpecification;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.ParameterUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Formats elapsed time values (as parsed by {@link ElapsedTimeParser}) into days, hours,
 * minutes, seconds and fractional seconds, as configured by a format specification.
 * 
 * <i>This class is not thread-safe, but it is the caller's responsibility to
 * ensure that every thread has a copy.</i>
 * 
 * <b>Internal Only<b>
 */
final class ElapsedTimeFormatterHelper {

  private final int dayPadding;
  private final int hourPadding;
  private final int minutePadding;
  private final int secondPadding;

  private final boolean showDay;
  private final boolean showHour;
  private final boolean showMinutes;
  private final boolean showSeconds;
  private final boolean showMillis;

  private final String dayPrefix;
  private final String hourPrefix;
  private final String minutePrefix;
  private final String secondPrefix;

  private final String daySuffix;
  private final String hourSuffix;
  private final String minuteSuffix;
  private final String secondSuffix;

  private final NumberFormat dec;
  private final NumberFormat leadingFormat;

  private String stringRepresentation;

  ElapsedTimeFormatterHelper(FormatSpecification format, Locale locale) {

    Log.entering(format, locale);

    /* set sensible defaults consistent with the specification/API:
     * dayPadding: 1
     * hourPadding: 1
     * minutePadding: 2
     * secondPadding: 2
     * showDay: false
     * showHour: true
     * showMinutes: true
     * showSeconds: true
     * showMillis: false
     * useGrouping: false
     */

    if (ParameterUtil.get(format.getDayPadding(), false))
      dayPadding = 2;
    else
      dayPadding = 1;

    if (ParameterUtil.get(format.getHourPadding(), false))
      hourPadding = 2;
    else
      hourPadding = 1;

    if (!ParameterUtil.get(format.getMinutePadding(), true))
      minutePadding = 1;
    else
      minutePadding = 2;

    if (!ParameterUtil.get(format.getSecondPadding(), true))
      secondPadding = 1;
    else
      secondPadding = 2;

    showDay = ParameterUtil.get(format.getShowDay(), false);
    showHour = ParameterUtil.get(format.getShowHour(), true);
    showMinutes = ParameterUtil.get(format.getShowMinute(), true);
    showSeconds = ParameterUtil.get(format.getShowSecond(), true);
    int maxDecimalDigits = ParameterUtil.get(format.getMaximumFractionDigits(), 3);
    // If the maximum fraction digits is 0, millis is hidden whatever showMillis says.
    if (maxDecimalDigits == 0)
      showMillis = false;
    else
      showMillis = ParameterUtil.get(format.getShowMillis(), false);
    int minDecimalDigits = ParameterUtil.get(format.getMinimumFractionDigits(), 3);

    ResourceBundle resourceBundle = ResourceBundle.getBundle("com.qualara.vis.util.format.resource.format", locale);

    this.dayPrefix = resourceBundle.getString("elapsedDaysPrefix");
    this.hourPrefix = resourceBundle.getString("elapsedHoursPrefix");
    this.minutePrefix = resourceBundle.getString("elapsedMinutesPrefix");
    this.secondPrefix = resourceBundle.getString("elapsedSecondsPrefix");

    this.daySuffix = resourceBundle.getString("elapsedDaysSuffix");
    this.hourSuffix = resourceBundle.getString("elapsedHoursSuffix");
    this.minuteSuffix = resourceBundle.getString("elapsedMinutesSuffix");
    this.secondSuffix = resourceBundle.getString("elapsedSecondsSuffix");

    this.dec = DecimalFormat.getNumberInstance(locale);
    this.dec.setMinimumFractionDigits(minDecimalDigits);
    this.dec.setMaximumFractionDigits(maxDecimalDigits);
    // No integer digits, so only the fractional part of millis is printed.
    this.dec.setMaximumIntegerDigits(0);

    this.leadingFormat = DecimalFormat.getIntegerInstance(locale);
    // Grouping only applies to the first, localized item; later items are always plain zero-padded
    // digits.
    this.leadingFormat.setGroupingUsed(ParameterUtil.get(format.getUseGrouping(), false));

    Log.exiting();
  }

  public String format(String val) {
    Log.entering(val);

    // Gives NaN when the value cannot be parsed; that case is handled just below.
    double secs = ElapsedTimeParser.parse(val);

    String rv = null;
    /* if we cannot parse the value, then return it unchanged */
    if (Double.isNaN(secs)) {
      rv = val;
    }
    else {
      // The sign is split off so that every field is worked out from the absolute value and a
      // single "-" leads the output.
      boolean negative = (secs < 0);
      if (negative) {
        secs = -secs;
      }

      // Round to the shown fraction digits first, so a fraction that rounds up carries into the
      // whole units.
      if (showMillis) {
        secs = BigDecimal.valueOf(secs).setScale(dec.getMaximumFractionDigits(), dec.getRoundingMode()).doubleValue();
      }

      /* decode the number of days, hours, minutes and seconds */
      int days = (int) (secs / 86400);
      // A long multiplier is used here. Example: 90061.5 secs gives 1 day, 1 hour, 1 minute, 1
      // second and millis 0.5.
      secs -= days * 86400L;
      int hours = (int) (secs / 3600);
      secs -= hours * 3600;
      int minutes = (int) (secs / 60);
      secs -= minutes * 60;
      // Truncates toward zero, so millis always stays in [0, 1).
      int seconds = (int) secs;
      double millis = secs - seconds;

      /* normalize */
      StringBuilder sb = new StringBuilder();
      if (negative) {
        sb.append("-");
      }

      // A unit that is hidden is folded into the next smaller shown unit, so the total time is
      // kept. Days that are not shown turn into extra hours.
      if (showDay) {
        /* emit days */
        sb.append(dayPrefix);
        // When days are shown they are always the first item, so they use the localized format.
        sb.append(formatString(days, dayPadding, true));

        /* emit hours */
        if (showHour) {
          sb.append(daySuffix);
          // Minutes and seconds are dropped here when hours are hidden after days.
          appendHours(sb, hours, minutes, seconds, millis, false);
        }
      }
      else {
        /* fold the days into the hours */
        hours += days * 24;

        if (showHour) {
          /* emit hours */
          appendHours(sb, hours, minutes, seconds, millis, true);
        }
        else {
          /* fold the hours into the minutes */
          minutes += hours * 60;
          // The minutes path is always taken here, even when showMinutes is false, and it falls
          // through to seconds if needed.
          appendMinutes(sb, minutes, seconds, millis, false);
        }
      }

      rv = sb.toString();

    }
    Log.exiting(rv);
    return rv;
  }

  /*
   * Emit the hour prefix, then values as specified by the showHour, showMinutes,
   * showSeconds and showMillis settings
   * @param sb          where to emit the formatted hour string
   * @param hours       the hour value
   * @param minutes     the minute value
   * @param seconds      the seconds value
   * @param millis      the fractional second value
   * @param isFirstItem whether this is the first item of the display
   */
  private void appendHours(StringBuilder sb, int hours, int minutes, int seconds, double millis, boolean isFirstItem) {

    Log.entering(sb, hours, minutes, seconds, millis);

    if (showHour) {

      /* emit hours */
      sb.append(hourPrefix);
      sb.append(formatString(hours, hourPadding, isFirstItem));

      if (showMinutes) {
        /* emit minutes */
        sb.append(hourSuffix);
        appendMinutes(sb, minutes, seconds, millis, false);
      }
    }
    else {
      /* fold the hours into the minutes */
      minutes += hours * 60;
      // Passes isFirstItem on so that whichever unit is emitted first gets the localized format.
      appendMinutes(sb, minutes, seconds, millis, isFirstItem);
    }
    Log.exiting();
  }

  /*
   * Emit the minute prefix, then values as specified by the showMinutes, showSeconds
   * and showMillis settings
   * @param sb          where to emit the formatted minute string
   * @param minutes     the minute value
   * @param seconds      the seconds value
   * @param millis      the fractional second value
   * @param isFirstItem whether this is the first item of the display
   */
  private void appendMinutes(StringBuilder sb, int minutes, int seconds, double millis, boolean isFirstItem) {

    Log.entering(sb, minutes, seconds, millis);

    if (showMinutes) {
      /* emit minutes */
      sb.append(minutePrefix);
      sb.append(formatString(minutes, minutePadding, isFirstItem));

      if (showSeconds) {
        /* emit seconds */
        sb.append(minuteSuffix);
        appendSeconds(sb, seconds, millis, false);
      }
    }
    else {
      /* fold the minutes into the seconds */
      seconds += minutes * 60;
      // Seconds are always emitted when this path is reached, whatever showSeconds says.
      appendSeconds(sb, seconds, millis, isFirstItem);
    }
    Log.exiting();
  }

  /*
   * Emit the second prefix, then values as specified by the showMillis setting
   * @param sb          where to emit the formatted second string
   * @param seconds      the seconds value
   * @param millis      the fractional second value
   * @param isFirstItem whether this is the first item of the display
   */
  private void appendSeconds(StringBuilder sb, int seconds, double millis, boolean isFirstItem) {

    Log.entering(sb, seconds, millis);

    /* emit seconds */
    sb.append(secondPrefix);
    sb.append(formatString(seconds, secondPadding, isFirstItem));

    if (showMillis) {
      /* emit the fractional seconds */
      sb.append(dec.format(millis));
    }
    sb.append(secondSuffix);
    Log.exiting();
  }

  /*
   * Format the supplied integer using <code>padding</code> places for digits.  localized is
   * true if this is the first item of the display, which is formatted with the locale's
   * integer format; otherwise the value is just zero padded.
   */
  private String formatString(int value, int padding, boolean localized) {

    Log.entering(value, padding, localized);
    String rv = null;

    if (localized) {
      // leadingFormat is a shared instance and is changed on every call, which is one reason this
      // class must not be shared across threads.
      this.leadingFormat.setMinimumIntegerDigits(padding);
      rv = this.leadingFormat.format(value);
    }
    else {
      /* just emit the zero padded value */
      rv = Integer.toString(value);
      // Left-pads the plain digits with zeros, e.g. 7 with padding 2 gives "07".
      while (rv.length() < padding) {
        rv = "0" + rv;
      }
    }

    Log.exiting(rv);
    return rv;
  }

  @Override
  public String toString() {
    Log.entering();
    // Built once and cached; all the fields it shows are final, so the cached string stays valid.
    if (this.stringRepresentation == null) {
      StringBuffer s = new StringBuffer();

      s.append("ElapsedTimeFormatterHelper");
      s.append(" dayPadding=");
      s.append(this.dayPadding);
      s.append(" hourPadding=");
      s.append(this.hourPadding);
      s.append(" minutePadding=");
      s.append(this.minutePadding);
      s.append(" secondPadding=");
      s.append(this.secondPadding);
      s.append(" showDay=");
      s.append(this.showDay);
      s.append(" showHour=");
      s.append(this.showHour);
      s.append(" showMinutes=");
      s.append(this.showMinutes);
      s.append(" showSeconds=");
      s.append(this.showSeconds);
      s.append(" showMillis=");
      s.append(this.showMillis);

      s.append(" dayPrefix=");
      s.append(this.dayPrefix);
      s.append(" hourPrefix=");
      s.append(this.hourPrefix);
      s.append(" minutePrefix=");
      s.append(this.minutePrefix);
      s.append(" secondPrefix=");
      s.append(this.secondPrefix);

      s.append(" daySuffix=");
      s.append(this.daySuffix);
      s.append(" hourSuffix=");
      s.append(this.hourSuffix);
      s.append(" minuteSuffix=");
      s.append(this.minuteSuffix);
      s.append(" secondSuffix=");
      s.append(this.secondSuffix);

      s.append(" dec=");
      s.append(this.dec);
      s.append(" leadingFormat=");
      s.append(this.leadingFormat);

      this.stringRepresentation = s.toString();
    }

    Log.exiting(this.stringRepresentation);
    return this.stringRepresentation;
  }
}
