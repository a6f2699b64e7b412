package com.qualara.vis.util.format;

import java.util.Calendar;
import java.util.Date;

/**
 * A simple class to allow base dates to be shared across Date and Time formats
 * 
 * <p>
 * <b> Internal use only </b>
 * <p>
 */
final public class DateBaseSynchronization {

  /**
   *  The zero date used to compute the base year and day for dates
   */
  private Date zeroDate;

  /**
   *  The zero time used to compute the base year and day for times
   */
  private Date zeroTime;

  int baseYear;

  int baseDay;

  Date baseDate;

  /**
   * Returns the zero date
   * 
   * @return the zero date
   */
  public Date getZeroDate() {
    return zeroDate;
  }

  /**
   * Set the zero date
   * 
   * @param zeroDate
   */
  public void setZeroDate(Date zeroDate) {
    this.zeroDate = zeroDate;
  }

  /**
   * Returns the zero time
   * 
   * @return the zero time
   */
  public Date getZeroTime() {
    return zeroTime;
  }

  /**
   * Set the zero time
   * 
   * @param zeroTime
   */
  public void setZeroTime(Date zeroTime) {
    this.zeroTime = zeroTime;
  }

  /**
   * Returns the base year
   * 
   * @return  the base year
   */
  public int getBaseYear() {
    return baseYear;
  }

  /**
   * Returns the base day of the year
   * 
   * @return  the base day
   */
  public int getBaseDay() {
    return baseDay;
  }

  /**
   * Establish the base date value from the date argument, once.  The <code>Calendar</code>
   * argument is used as a scratch variable for the date computation.
   * @param calendar    the Calendar temporary instance to use for date computation
   * @param date        the date required to establish the base
   * @param time        whether the base is established for a time rather than a date
   */
  public void setBase(Calendar calendar, Date date, boolean time) {

    // Only the first call sets the base; later calls return at once, so the first date or time
    // seen fixes the base for every format sharing this object.
    if (baseDate == null) {

      // Dates and times keep separate zero values, but baseDate holds whichever one was used
      // first.
      if (!time) {
        if (getZeroDate() == null) {
          calendar.setTime(date);
          // The zero date is moved to noon of its day before it is stored.
          calendar.set(Calendar.HOUR_OF_DAY, 12);
          setZeroDate(calendar.getTime());
        }
        baseDate = getZeroDate();
      }
      else {
        if (getZeroTime() == null) {
          calendar.setTime(date);
          calendar.set(Calendar.HOUR_OF_DAY, 0);
          // The zero time is stored from the date argument itself, so the HOUR_OF_DAY change made
          // to the calendar just above has no effect on it.
          setZeroTime(date);
        }
        baseDate = getZeroTime();
      }

      // Reuses the caller's calendar, so that calendar's time zone decides the base year and
      // day-of-year.
      calendar.setTime(baseDate);
      baseYear = calendar.get(Calendar.YEAR);
      baseDay = calendar.get(Calendar.DAY_OF_YEAR);

    }
  }

}
