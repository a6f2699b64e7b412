/*
 * Converts numeric axis values to formatted date and time text and parses text back, building a
 * java.text DateFormat from a FormatSpecification. The use* methods record SimpleDateFormat
 * pattern fragments in the elements map, keyed by pattern letter. getFormat takes the locale's
 * standard instance and rewrites its pattern through makePattern, which substitutes the fragments,
 * swaps separators and reorders day, month and year. The result is cached until a setter resets
 * format to null. Doubles are offsets from the base date held in the shared
 * DateBaseSynchronization, scaled by seconds when time is shown and by days otherwise; quarters,
 * suffixed weeks and trimmed fractional seconds travel through the pattern as quoted tags that are
 * replaced after formatting.
 */
package com.qualara.vis.util.format;

import com.qualara.vis.specification.DurationUnitType;
import com.qualara.vis.specification.format.DateTimeType;
import com.qualara.vis.specification.format.DayRepresentationType;
import com.qualara.vis.specification.format.FormatSpecification;
import com.qualara.vis.specification.format.HourRepresentationType;
import com.qualara.vis.specification.format.MdyOrderType;
import com.qualara.vis.specification.format.MonthRepresentationType;
import com.qualara.vis.util.SMath;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Helper class for date formatters each instance of which corresponds to a single
 * FormatSpecification.
 */
public class DateFormatterHelper  {

    //  Characters the SimpleDateFormat knows about
    //  Q G y M d h H m s S E D a w k K
    final static private String SYMBOLS = "QGyMdhHmsSEDawkK";
    // Quoted tags placed in the pattern and replaced by the real values after formatting
    final static private String QUARTER_TAG_STRING = "QQQQQQQQQQ";
    /**
     * Quoted into the month slot when weeks carry a suffix; after formatting it is replaced by the
     * week-of-year number followed by weekSuffixe.
     */
    final static private String WK_TAG_STRING = "WWWWWWWWWW";
    /**
     * Marks the end of the three millisecond digits; trimExcessMilliseconds cuts trimMilliseconds
     * characters before it and drops the tag itself.
     */
    final static private String MILLISECOND_TAG_STRING = "IIIIIIIIII";

    /**
     * With time shown one unit is a second, so a value of 1.5 lands 1500 ms after the base date.
     */
    final static private double SCALE_MILLIS_FROM_SECOND =  1e3;
    /**
     * Milliseconds per day (86,400,000), used when only the date is shown, so a value of 0.5 is
     * twelve hours after the base.
     */
    final static private double SCALE_MILLIS_FROM_DAY = 24.*60*60*1e3;

    /**
     * Array form of SYMBOLS, scanned by isDirectlyTranslatable.
     */
    final static private char[] symbolsToTranslate = SYMBOLS.toCharArray();

    // Date and time separators cached per locale
    private static final Map<Locale,char[]> alllocaleDateTimeSeparators = new HashMap<Locale,char[]>();
    
    /**
     * Its baseDate is the origin of every double value; while it is null, format yields an empty
     * string and doubleToDate yields null.
     */
    private final DateBaseSynchronization dateBaseSynch; // the mechanism of synching with others 

    /**
     * Scratch calendar reused by quarter and week lookups, clearFieldsUpTo and toDate; each of
     * them changes its time in place.
     */
    private final Calendar calendar;
    /**
     * Maps a SimpleDateFormat letter to the fragment that replaces that letter's run in the locale
     * pattern. Several letters get the same fragment (d and D, M and w, all hour letters) so that
     * whichever one the locale pattern uses picks it up.
     */
    private final Map<String,String> elements = new HashMap<String,String>();
    private final Locale locale;
    
    
    // QUARTER CHARACTERISTICS
    private boolean useEra = false;
    /**
     * Text placed before and after the quarter number by getQuarterString; null parts are skipped.
     */
    private String quarterPrefix = "";
    private String quarterPostfix = "";
    /**
     * Chooses which groups of use* calls the spec constructor applies and the time unit; null
     * until setBaseFormat, and toDate fills it only when it is still null.
     */
    private DateTimeType dateTime;
    private boolean isQuarterUsed;
    
    /**
     * Number of trailing millisecond digits cut after formatting: 2 when one fraction digit is
     * wanted, 1 when two are.
     */
    private int trimMilliseconds;
    /**
     * Count of digits appended after the three millisecond digits, taken from the sub-millisecond
     * fraction passed to format.
     */
    private int paddMilliseconds;
    // WEEK CHARACTERISTICS
    private String weekSuffixe = "WK";
    /**
     * Set by useWeek when a non-empty suffix is given; selects the week-tag branch in format.
     */
    private boolean isWeekSuffixed;
    /**
     * When TRUE, getFormat strips every separator character that lies outside quoted text.
     */
    private Boolean hiddenseparator = null;
    /**
     * Day, month and year order applied by convertPattern when the pattern is built.
     */
    private MdyOrderType orderType;

    // SEPARATORS
    private String separators;
    /**
     * Cached result of getFormat; every setter that changes the pattern sets it to null so the
     * next format call rebuilds it.
     */
    private DateFormat format;
    /**
     * Index 0 holds the locale's date separator and index 1 its time separator, as found by
     * getDateTimeSeparators.
     */
    private final char[] localeDateTimeSeparators;

    /**
     * Inserted between the seconds fragment and SSS by useMillis, so it must be set before
     * useMillis runs.
     */
    private char decimalSeparator;
    /**
     * Locale digit for zero, computed once by getZero.
     */
    private String zero;
    /**
     * Filled on the first getScaleMillis call and kept from then on.
     */
    private Double scaleMillis;
    private Integer maximumFractionDigits;
    private Integer minimumFractionDigits;
    /**
     * Both read by the week-suffix branch of format, which rebuilds the text when the month is
     * hidden.
     */
    private Boolean isShowingDay = null;
    private Boolean isShowingMonth = null;
    

    /** Creates a helper for the given locale without any format elements. */
    DateFormatterHelper(Locale locale, DateBaseSynchronization dateBaseSynch, Calendar calendar) {
        this.calendar = calendar;
        this.dateBaseSynch = dateBaseSynch;
        this.locale = locale;

        // The separators field is still null here, so this takes the locale's decimal separator.
        decimalSeparator = getDecimalSeperator(locale, separators);
        localeDateTimeSeparators = getDateTimeSeparators(locale);
    }

    /** Creates a helper configured from the given format specification. */
    DateFormatterHelper(FormatSpecification formatSpec, Locale locale, DateBaseSynchronization baseSync, Calendar locCal) {
        // setBaseFormat runs first because showDate and showTime read dateTime to decide which
        // parts are recorded.
        this(locale, baseSync, locCal);

        setBaseFormat(formatSpec.getBaseFormat());

        if (showDate()) {
            useDayOfWeek(
                formatSpec.getShowDayOfWeek(), 
                formatSpec.getDayOfWeekAbbreviation());

            useDay(
                formatSpec.getShowDay(), 
                formatSpec.getDayType(), 
                formatSpec.getDayPadding());
            
            // useWeek, useMonth and useQuarter all write the M and w keys, so call order decides
            // the winner: a quarter overrides the month, and the month overrides the week unless
            // showMonth is explicitly FALSE, since useMonth also writes when its flag is null.
            useWeek(
                formatSpec.getShowWeek(), 
                formatSpec.getWeekPadding(),
                formatSpec.getWeekSuffix());
            
            useMonth(
                formatSpec.getShowMonth(), 
                formatSpec.getMonth());
            
            useYear(
                formatSpec.getShowYear(),
                formatSpec.getYearAbbreviation());
            
            useQuarter(
                formatSpec.getShowQuarter(),
                formatSpec.getQuarterPrefix(),
                formatSpec.getQuarterSuffix());
            
            useEra(
                formatSpec.getShowEra());
        }
        if (showTime()) { 
            useHour(
                formatSpec.getShowHour(), 
                formatSpec.getHourFormat(), 
                formatSpec.getHourPadding());
            
            useMinute(
                formatSpec.getShowMinute(), 
                formatSpec.getMinutePadding());
            
            useSecond(
                formatSpec.getShowSecond(), 
                formatSpec.getSecondPadding());
            
            // The fraction digit limits and the decimal separator are read inside useMillis, so
            // they are assigned before it is called.
            maximumFractionDigits = formatSpec.getMaximumFractionDigits();
            minimumFractionDigits = formatSpec.getMinimumFractionDigits();
            decimalSeparator = getDecimalSeperator(locale, formatSpec.getSeparaterCharacters());
            // useMillis extends the seconds fragment, so it only has an effect after useSecond has
            // stored one.
            useMillis(formatSpec.getShowMillis());
        }

        orderType = formatSpec.getMdyOrder();
        separators = formatSpec.getSeparaterCharacters();
        // Recomputed outside the time branch so date-only helpers also take character 0 of the
        // separator string.
        decimalSeparator = getDecimalSeperator(locale, separators);
        isShowingDay = formatSpec.getShowDay();
        isShowingMonth = formatSpec.getShowMonth();
    }
    
    DateBaseSynchronization getDateBaseSynchronization() {
    	return dateBaseSynch;
    }

    /**
     * Returns the first character of the separator specification, or the
     * locale's decimal separator if there is none.
     */
    private char getDecimalSeperator(Locale locale, String separatorSpec) {
        // Character 0 of a separator string is the decimal separator; makePattern reads characters
        // 2 and 3 as the date and time separators.
        if (separatorSpec != null) {
            return separatorSpec.charAt(0);
        }

        DecimalFormat format;
        try {
            // If the locale's number format is not a DecimalFormat, the cast throws and the
            // default DecimalFormat supplies the separator.
            format = (DecimalFormat)
                     NumberFormat.getNumberInstance(locale);
        } catch (Exception e) {
            // fall back to the default format
            format = new DecimalFormat();
        }
        DecimalFormatSymbols decFs = format.getDecimalFormatSymbols();
        return decFs.getDecimalSeparator();

    }

    /**
     * Returns the date separator and the time separator of the locale's short formats.
     */
     static char[] getDateTimeSeparators(Locale locale) {
        // Looks in the per-locale cache first. On a miss, the first character of the short date
        // pattern that is not a pattern letter becomes the date separator, e.g. '/' from M/d/yy,
        // and likewise the time separator from the short time pattern, e.g. ':' from h:mm a.
        char[] localeSeparator = alllocaleDateTimeSeparators.get(locale);
        if (null == localeSeparator) {
            try {
                // These defaults remain when a lookup throws or a pattern has no non-letter
                // character.
                localeSeparator = new char[] {'/', ':'};
    
                SimpleDateFormat dsdf = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT,
                                                                                      locale);
                String p = dsdf.toPattern();
                for (int i = 0; i < p.length(); i++) {
                    char fc = p.charAt(i);
                    int letteridx = SYMBOLS.indexOf(fc);
                    if (letteridx < 0) {
                        localeSeparator[0] = fc;
                        break;
                    }
                }
    
                SimpleDateFormat tsdf = (SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.SHORT,
                                                                                      locale);
                p = tsdf.toPattern();
                for (int i = 0; i < p.length(); i++) {
                    char fc = p.charAt(i);
                    int letteridx = SYMBOLS.indexOf(fc);
                    if (letteridx < 0) {
                        localeSeparator[1] = fc;
                        break;
                    }
                }
            } catch (Exception e) {
                // keep default separators
            }
        }
        
        // Stores the pair on every call, including cache hits, and returns the cached array
        // itself.
        alllocaleDateTimeSeparators.put(locale, localeSeparator);
        return localeSeparator;
    }

    void setBaseFormat(DateTimeType dformat) {
        // A null type falls back to DATETIME; the cached format is dropped either way.
        if (dformat != null)
            dateTime = dformat;
        else
            dateTime = DateTimeType.DATETIME;
        format = null;
    }

    /**
     * Returns true if format is date, or datetime
     */
    private boolean showDate() {
        return dateTime == DateTimeType.DATE
                || dateTime == DateTimeType.DATETIME;
    }

    /**
     * Returns true if it's time, or datetime
     */
    private boolean showTime() {
        return dateTime == DateTimeType.TIME
                || dateTime == DateTimeType.DATETIME;
    }

    void useDayOfWeek(Boolean flag, Boolean abbreviation) {
        // Unless abbreviation is Boolean.FALSE the short day name EEE is used, so a null
        // abbreviation gives the short form.
        if (flag != null && flag.booleanValue() == true) {
            String s = abbreviation == Boolean.FALSE ? "EEEE" : "EEE";
            elements.put("E", s);
            format = null;
        }
    }

    void useDay(Boolean flag, DayRepresentationType dayType, Boolean padding) {
        // Only an explicit FALSE hides the day; a null flag still records it.
        if (Boolean.FALSE.equals(flag)) {
            return;
        }
        String dayRep;
        if (dayType == DayRepresentationType.YEAR) {
            // Day of year gives D or padded DDD; otherwise day of month, d or dd. Both keys get
            // the same fragment so the locale's d run is replaced either way, e.g. YEAR with
            // padding turns M/d/yy into a day-of-year field.
            dayRep = Boolean.TRUE.equals(padding) ? "DDD" : "D";
        } else {
            dayRep = Boolean.TRUE.equals(padding) ? "dd" : "d";
        }
        elements.put("d", dayRep);
        elements.put("D", dayRep);
        format = null;
    }
    
    void useWeek(Boolean flag, Boolean padding, String weekSuffix) {
        if (flag != null && flag.booleanValue() == true) {
            // A non-empty suffix puts the quoted week tag in the month slot, later replaced by
            // number and suffix; without one the plain week number w or ww takes the month's place
            // in the locale pattern.
            isWeekSuffixed = (weekSuffix != null && weekSuffix.length() != 0);
            if (isWeekSuffixed) {
                elements.put("M", "'" + WK_TAG_STRING + "'");
                elements.put("w", "'" + WK_TAG_STRING + "'");
                weekSuffixe = weekSuffix;
            }
            else {
                String s = Boolean.TRUE.equals(padding) ? "ww" : "w";
                elements.put("w", s);
                elements.put("M", s);
            }
            format = null;
        }
    }
    
    void useMonth(Boolean flag, MonthRepresentationType monthType) {
        // A null flag still records the month; a null or unrecognised monthType keeps the single
        // M.
        if (Boolean.FALSE.equals(flag)) {
            return;
        }
        String monthRep = "M";
        if (monthType == MonthRepresentationType.PADDED_NUMBER) {
            monthRep = "MM";
        } else if (monthType == MonthRepresentationType.SHORT_NAME) {
            monthRep = "MMM";
        } else if (monthType == MonthRepresentationType.LONG_NAME) {
            monthRep = "MMMM";
        }
        elements.put("M", monthRep);
        elements.put("w", monthRep);
        format = null;
    }

    void useYear(Boolean flag, Boolean abbr) {
        if (Boolean.FALSE.equals(flag)) {
            return;
        }
        // Unless abbr is Boolean.FALSE the two-digit year yy is used.
        String s = abbr == Boolean.FALSE ? "yyyy" : "yy";
        elements.put("y", s);
        format = null;
    }
    
    void useQuarter(Boolean flag, String quarterPrefix, String quarterPostfix) {
        // isQuarterUsed is reset on every call, so a later call with a null or false flag turns
        // quarters off.
        isQuarterUsed = flag != null && flag.booleanValue();
        if (!isQuarterUsed) {
            return;
        }
        // The quoted tag replaces the month slot; format computes the quarter from the month and
        // swaps it in.
        String s = "'" + QUARTER_TAG_STRING + "'";
        elements.put("M", s);
        elements.put("w", s);
        this.quarterPostfix = quarterPostfix;
        this.quarterPrefix = quarterPrefix;
        format = null;
    }

    /** 
     * Shows the era.
     */
    void useEra(Boolean flag) {
        if (flag != null && flag.booleanValue() == true) {
            useEra = true;
            format = null;
        }
    }
    
    void useHour(Boolean flag, HourRepresentationType formatType, Boolean padding) {
        if (Boolean.FALSE.equals(flag)) {
            return;
        }
        // With no hour type every hour letter keeps its own kind and padding decides doubling, and
        // an AM/PM marker is recorded. AS_24 maps all letters to 24-hour forms (H or k). Any other
        // type maps to 12-hour forms, with the marker only for AMPM. deriveFormat reads padding
        // back from the K fragment.
        if (formatType == null) {
            elements.put("H", Boolean.TRUE.equals(padding) ? "HH" : "H");
            elements.put("K", Boolean.TRUE.equals(padding) ? "KK" : "K");
            elements.put("h", Boolean.TRUE.equals(padding) ? "hh" : "h");
            elements.put("k", Boolean.TRUE.equals(padding) ? "kk" : "k");
            elements.put("a", "a");
        }
        else if (formatType == HourRepresentationType.AS_24) {
            elements.put("H", Boolean.TRUE.equals(padding) ? "HH" : "H");
            elements.put("K", Boolean.TRUE.equals(padding) ? "kk" : "k");
            elements.put("h", Boolean.TRUE.equals(padding) ? "HH" : "H");
            elements.put("k", Boolean.TRUE.equals(padding) ? "kk" : "k");
        }
        else {
            elements.put("H", Boolean.TRUE.equals(padding) ? "hh" : "h");
            elements.put("K", Boolean.TRUE.equals(padding) ? "kk" : "K");
            elements.put("h", Boolean.TRUE.equals(padding) ? "hh" : "h");
            elements.put("k", Boolean.TRUE.equals(padding) ? "kk" : "k");
            if (formatType == HourRepresentationType.AMPM) {
                elements.put("a", "a");
            }
        }
        format = null;
    }

    void useMinute(Boolean flag, Boolean padding) {
        if (Boolean.FALSE.equals(flag)) {
            return;
        }
        // Minutes are padded unless padding is explicitly FALSE.
        String s = Boolean.FALSE.equals(padding) ? "m" : "mm";
        elements.put("m", s);
        format = null;
    }
    

    void useSecond(Boolean flag, Boolean padding) {
        if (Boolean.FALSE.equals(flag)) {
            return;
        }
        // Seconds are padded unless padding is explicitly FALSE.
        String s = Boolean.FALSE.equals(padding) ? "s" : "ss";
        elements.put("s", s);
        format = null;
    }

    void useMillis(Boolean flag) {
        if (flag != null && flag.booleanValue() == true) {
            // The fraction is appended to the seconds fragment, so without seconds nothing is
            // added. With no digit limits the result is, for example, ss.SSS.
            String s = elements.get("s");
            if (s != null) {
                if (maximumFractionDigits == null && minimumFractionDigits==null)
                    s = s + decimalSeparator + "SSS";
                else {
                    if (maximumFractionDigits != null) {
                        switch (maximumFractionDigits.intValue()) {
                        case 0:
                            // no fractional seconds
                            break;
                        // One fraction digit: with '.' as separator the fragment becomes ss.SSS
                        // plus the quoted tag; format first adds 50 ms and then cuts two digits,
                        // so 07.961 becomes 08.011 and prints as 08.0.
                        case 1:
	                        s = s
	                            + decimalSeparator
	                            + ("SSS'"+MILLISECOND_TAG_STRING+"'");
                            trimMilliseconds = 2;
                            break;
                        // Two fraction digits: format adds 5 ms and cuts one digit, so 07.126
                        // becomes 07.131 and prints as 07.13.
                        case 2:
	                        s = s
		                    + decimalSeparator
		                    + ("SSS'"+MILLISECOND_TAG_STRING+"'");
                            trimMilliseconds = 1;
                            break;
                        case 3:
                            s = s + decimalSeparator + "SSS";
                            break;
                        // Three or more digits keep plain SSS; digits beyond three come from
                        // paddMilliseconds.
                        default:
                            s = s + decimalSeparator + "SSS";
                            break;
                        }
                        if (minimumFractionDigits != null) {
                            // Extra digits are counted beyond three. With minimum 5 and maximum 6
                            // the minimum wins and paddMilliseconds is 2; with minimum 7 and
                            // maximum 5 the maximum is used, also giving 2. A null minimum leaves
                            // no padding.
                            if (minimumFractionDigits.intValue()<=maximumFractionDigits.intValue() ) {
                            	if (minimumFractionDigits.intValue()>3)
                                    paddMilliseconds = minimumFractionDigits.intValue()-3;
                            }
                            else if (maximumFractionDigits.intValue()>3) {
                            	paddMilliseconds = maximumFractionDigits.intValue()-3;
                            }
                            
                        }
                    }
                }
                elements.put("s", s);
            }
            format = null;
        }
    }

    /*
     * Code for creating the format
     */
    
    /**
     * Returns the cached format, creating it if needed.
     */
    private DateFormat getFormat() {
        // Reuses the cached instance until a setter clears it.
        if (this.format != null) {
            return this.format;
        }
        // A fresh locale instance is created, so its date and time symbols stay those of the
        // locale.
        format = getBaseFormat();
        if (format instanceof SimpleDateFormat) {
            SimpleDateFormat simpleDateFormat = (SimpleDateFormat) format;
            String pattern = makePattern(format);
            // remove all separators to prevent them from being displayed
            
            if (hiddenseparator != null && hiddenseparator.equals(Boolean.TRUE)) {
            	// Quoted tags must survive, so removeSeparators tracks quote state. Without quotes
            	// one regex drops every character that is neither a pattern letter nor whitespace,
            	// e.g. dd/MM/yyyy becomes ddMMyyyy.
            	if (pattern.indexOf('\'')>=0) {
            		pattern = removeSeparators(pattern);
            	} else {
    	     		/* No quoted literal texts, can trust regexp replacement of textual separators */
    	     		pattern = pattern.replaceAll("[^"+SYMBOLS+"\\s]", "");
    	     	}
            }
            // The rewritten pattern is applied to the locale instance, which then becomes the
            // cached format.
            simpleDateFormat.applyPattern(pattern);
        }

        return format;
    }

    /**
	 * This function strips out all the separators that are not literal text, To prevent
	 * breaking pattern, the algorithm needed to stay in sync with the quotation stack i.e. 
	 * whether in or out of a literal text.
	 */
	private String removeSeparators(String pattern) {
		// Collects characters into substring and flushes them at each quote: unquoted runs are
		// stripped of separators, quoted runs are kept intact. For ss.SSS followed by the quoted
		// millisecond tag the result is ssSSS with the tag unchanged.
		int status = 0; // 0 out of literal text string
		String substring = "";
		String newPattern="";
		for (int i=0;i<pattern.length();i++) {
			char ch = pattern.charAt(i);
			if (ch=='\'') {
				if (status!=0) {
					// Closing quote: the literal goes back unchanged between quotes.
					newPattern += "'"+substring+"'";
					substring = "";
					status = 0;
				} else {
					// Opening quote: the unquoted text before it is flushed with its separators
					// removed.
					newPattern += substring.replaceAll("[^"+SYMBOLS+"\\s]", "");
		     		substring = "";
		     		status = 1;
				}
			} else {
				substring += ch;
				// At the last character the remainder is flushed; if a quote is still open, a
				// closing quote is written first.
				if (i==pattern.length()-1) {
					if (status!=0) newPattern += "'";		
					newPattern += substring.replaceAll("[^"+SYMBOLS+"\\s]", "");
				}
			}
		}
		return newPattern;
	}
    
    boolean baseDateIsSet() {
        return null != dateBaseSynch.baseDate;
    }

    /**
     * Sets the value of any fields finer than the increment to the
     * value of that larger than it so as to ensure that ticks line up
     * on a rounded number.  Note that this method ALWAYS changes the
     * time so get the date BEFORE calling this method. Fields are set
     * in the local copy of the calendar that was supplied on
     * construction.
     *
     * @param fmth An object defining how the formatter is to round the date field
     */
    void clearFieldsUpTo(TickDateIncrement fmth) {
        // Fields are handled from finest to coarsest. The checks compare Calendar field constants,
        // which run from YEAR (1) to MILLISECOND (14), so a field with a larger constant than the
        // tick field is cleared.
        calendar.clear(Calendar.MILLISECOND);
        clear(fmth, calendar, Calendar.SECOND);
        clear(fmth, calendar, Calendar.MINUTE);
        copyField(fmth, calendar, Calendar.HOUR_OF_DAY);
        calendar.clear(Calendar.HOUR);
        calendar.clear(Calendar.AM_PM);
        calendar.clear(Calendar.DAY_OF_WEEK_IN_MONTH);
        calendar.clear(Calendar.DAY_OF_WEEK);
        copyField(fmth, calendar, Calendar.DAY_OF_YEAR);
        copyField(fmth, calendar, Calendar.DAY_OF_MONTH);
        calendar.clear(Calendar.WEEK_OF_MONTH);
        copyField(fmth, calendar, Calendar.WEEK_OF_YEAR);
        copyField(fmth, calendar, Calendar.MONTH);
        copyField(fmth, calendar, Calendar.YEAR);
    }

    /**
     * Implements a portion of the method to ensure certain fields are
     * zero allowing incremental dates to line up nicely.
     */
    private static void clear(TickDateIncrement fmth, Calendar cal, int fn) {
        // A field finer than the tick is cleared; the tick field itself is moved back by its
        // remainder, e.g. minute 37 with a delta of 15 moves back 7 to minute 30.
        if (fmth.field < fn) {
            cal.clear(fn);
        } else if (fmth.field == fn) {
            int time = cal.get(fn);
            cal.add(fmth.field, (-time) % fmth.delta);
        }
    }

    private static void copyField(TickDateIncrement fmth, Calendar cal, int fn) {
        // Only the year is rounded here: down to a multiple of delta in the AD era, e.g. 2017 with
        // delta 5 gives 2015, and up in the BC era, where year numbers grow into the past. Other
        // fields finer than the tick are cleared.
        if (fmth.field == Calendar.YEAR && fn == Calendar.YEAR) {
            int year;
            if (cal.get(Calendar.ERA) == GregorianCalendar.AD) {
                year = (int)
                    (Math.floor(cal.get(Calendar.YEAR) /
                                fmth.delta) * fmth.delta);
            } else {
                year = (int)
                    (Math.ceil(cal.get(Calendar.YEAR) /
                               fmth.delta) * fmth.delta);
            }
            cal.set(fn, year);
        } else if (fmth.field < fn) {
            cal.clear(fn);
        }
    }

    /**
     * Rebuilds a FormatSpecification from the recorded fragments by reversing the encodings of the
     * use* methods, so a helper can be described again after merging.
     */
    FormatSpecification deriveFormat() {
        FormatSpecification f = new FormatSpecification();
        f.setBaseFormat(dateTime);
        f.setMdyOrder(orderType);
        if (separators != null)
            f.setSeparaterCharacters(separators);

        if (showDate()) {
            Object o = elements.get("E");
            if (o != null) {
                f.setShowDayOfWeek(Boolean.TRUE);
                // Only EEE marks abbreviation; for EEEE the flag stays unset.
                if ("EEE".equals(o))
                    f.setDayOfWeekAbbreviation(Boolean.TRUE);
            }

            o = elements.get("d");
            // dd means padded day of month, D and DDD mean day of year, DDD also padded; a plain d
            // sets nothing else.
            if (o != null) {
                f.setShowDay(Boolean.TRUE);
                if ("dd".equals(o))
                    f.setDayPadding(Boolean.TRUE);
                else if ("D".equals(o))
                    f.setDayType(DayRepresentationType.YEAR);
                else if ("DDD".equals(o)) {
                    f.setDayPadding(Boolean.TRUE);
                    f.setDayType(DayRepresentationType.YEAR);
                }
            }
            
            o = elements.get("w");
            if (o != null) {
                // The w key holds the shared month, week or quarter fragment; one starting with M
                // is a month and any other fragment is read as the week setting.
                if (((String)o).startsWith("M")) {
                    f.setShowMonth(Boolean.TRUE);
                    MonthRepresentationType mrep = MonthRepresentationType.LONG_NAME;

                    // Lengths 1 and 2 both give PADDED_NUMBER, 3 gives SHORT_NAME and longer runs
                    // keep LONG_NAME.
                    switch (((String) o).length()) {
                    case 1:
                        mrep = MonthRepresentationType.PADDED_NUMBER;
                        break;
                    case 2:
                        mrep = MonthRepresentationType.PADDED_NUMBER;
                        break;
                    case 3:
                        mrep = MonthRepresentationType.SHORT_NAME;
                    }
                    f.setMonth(mrep);
                }
                else {
                    f.setShowWeek(Boolean.TRUE);
                    if (isWeekSuffixed) {
                        f.setWeekSuffix(weekSuffixe);
                    }
                    else if ("ww".equals(o)) {
                        f.setWeekPadding(Boolean.TRUE);
                    }
                }
            }
            
            o = elements.get("y");
            if (o != null) {
                f.setShowYear(Boolean.TRUE);
                // A year run longer than two letters, yyyy, means the year is not abbreviated.
                if (((String) o).length() > 2)
                    f.setYearAbbreviation(Boolean.FALSE);
            }

            if (isQuarterUsed) {
                f.setShowQuarter(Boolean.TRUE);
                f.setQuarterPrefix(quarterPrefix);
                f.setQuarterSuffix(quarterPostfix);
            }

            if (useEra)
                f.setShowEra(Boolean.TRUE);
            // A date-only helper returns here without any time settings.
            if (!showTime()) return f;
        }

        if (showTime()) {
            Object o = elements.get("H");
            if (o != null) {
                f.setShowHour(Boolean.TRUE);
                // Padding is inferred from the K fragment: anything other than a single K counts
                // as padded.
                boolean hasHourPadding = !"K".equals(elements.get("K"));
                if (hasHourPadding)
                    f.setHourPadding(Boolean.TRUE);

                // Without an AM/PM marker the type is AS_12 only for padded hh, otherwise AS_24;
                // with a marker no hour type is set.
                o = elements.get("a");
                if (o == null) {
                    if (hasHourPadding && "hh".equals(elements.get("h")))
                        f.setHourFormat(HourRepresentationType.AS_12);
                    else
                        f.setHourFormat(HourRepresentationType.AS_24);
                }
            }

            o = elements.get("m");
            if (o != null) {
                f.setShowMinute(Boolean.TRUE);
                if ("mm".equals(o))
                    f.setMinutePadding(Boolean.TRUE);
            }

            o = elements.get("s");
            if (o != null) {
                f.setShowSecond(Boolean.TRUE);
                // The seconds fragment starts with ss when padded and ends with SSS or the
                // millisecond tag when milliseconds are shown.
                if (((String) o).startsWith("ss"))
                    f.setSecondPadding(Boolean.TRUE);

                if (((String) o).endsWith("SSS")
                    || ((String) o).endsWith(MILLISECOND_TAG_STRING + "'"))
                    f.setShowMillis(Boolean.TRUE);
            }
            if (maximumFractionDigits != null)
            	f.setMaximumFractionDigits(maximumFractionDigits);
            if (minimumFractionDigits != null)
            	f.setMinimumFractionDigits(minimumFractionDigits);
        }

        return f;
    }


    /*
     * Formatting 
     */
 
    void ensureSynched(DateFormatterHelper that) {
        // Copies the other helper's base date only while this one has none, so an existing base is
        // never replaced.
        if ( that != null && getBaseDate() == null ) {
        	this.dateBaseSynch.baseDate = that.getBaseDate();
        }
    }

    private Date getBaseDate() {
        return this.dateBaseSynch.baseDate;
    }

    /**
     * Formats a double time as a string.
     *
     * @param value Double value that will be converted to a Date
     * @return value converted to a string
     */
    String format(double value) {
        // With extra digits the scaled milliseconds are split: 1.2345678 s at 1000 ms per second
        // gives 1234.5678, the date is base plus 1234 ms and 0.5678 is passed on, so two padded
        // digits append 57. NaN or a missing base gives an empty string.
        if (paddMilliseconds > 0) {
            if (!Double.isNaN(value) && dateBaseSynch.baseDate != null) {
                long millisOffset = dateBaseSynch.baseDate.getTime();
                double scaledValue = value*getScaleMillis();
                double floordValue = Math.floor(scaledValue);
                return format(new Date(((long) (millisOffset + floordValue))), scaledValue-floordValue);
            }else
                return format(null, 0);
        } else
            return format(doubleToDate(value));
    }

    /**
     * Converts a double time to a Date
     *
     * @param value Double value of time
     * @return Date date   
     */
    Date doubleToDate(double value) {
        // NaN and a missing base both yield null, which format turns into an empty string.
        if (Double.isNaN(value))
            return null;
        if (dateBaseSynch.baseDate == null)
            return null;
        long millisOffset = dateBaseSynch.baseDate.getTime();
        // Rounds to the nearest millisecond; in a date format 0.5 becomes 43,200,000 ms after the
        // base.
        return new Date(millisOffset + Math.round(value*getScaleMillis()));
    }

    String format(Date value) {
        return format(value, 0);
    }

    /**
     * Formats the date; the remaining fraction of a millisecond in scaledValue is
     * appended at the very end when extra millisecond digits are padded.
     */
    String format(Date value, double scaledValue) {
        // A null date formats as an empty string.
        if (value == null) {
            return "";
        }
        DateFormat df = getFormat();
        // Shifting by half of the last kept unit makes the later digit cut round to nearest
        // instead of dropping.
        if (trimMilliseconds>0)
            value = shiftDateUpwardForTruncation(value);     
        String result = df.format(value);
        if (isQuarterUsed) {
            calendar.setTime(value);
            // The month is counted from the calendar's minimum, so October (9) gives 9 / 3 + 1 =
            // quarter 4. This branch returns directly, so millisecond trimming and padding below
            // do not run for quarter formats.
            int qval = calendar.get(Calendar.MONTH) - calendar.getMinimum(Calendar.MONTH);
            int quarter = qval / 3 + 1;
            return result.replaceAll(QUARTER_TAG_STRING, getQuarterString(quarter));
        } else if (isWeekSuffixed) {
            calendar.setTime(value);
            // Week of year follows the helper's calendar rules, and the tag becomes the number
            // plus suffix, e.g. 52WK.
            int weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
            int dayofMonth = calendar.get(Calendar.DAY_OF_MONTH);
            int month      = calendar.get(Calendar.MONTH);
            // A week 1 date outside January, with the month hidden, is reformatted from a later
            // date. A default-zone GregorianCalendar moves it forward by a week, then, when the
            // day is shown, by further weeks up to 51 times until the day of month matches the
            // original. The week number in the text stays the original weekOfYear.
            if (isShowingMonth != null && isShowingMonth == Boolean.FALSE &&
                weekOfYear == 1 && month != 0) {
                // week 1 outside January: format a date moved forward by whole weeks instead
                GregorianCalendar decCal = new GregorianCalendar();
                                
                decCal.setTime(value);
                decCal.set(Calendar.DAY_OF_YEAR, decCal.get(Calendar.DAY_OF_YEAR) + 7);
                if (isShowingDay == null || isShowingDay == Boolean.TRUE) { 
                	for (int i = 0; i < 51; i++) {
                        decCal.set(Calendar.DATE, decCal.get(Calendar.DATE)+7);
                        if (dayofMonth == decCal.get(Calendar.DATE)) {
                            break;
                        }
                    }
                }
                
                result = df.format(decCal.getTime());
            }
            return result.replaceAll(WK_TAG_STRING, "" + weekOfYear +
                                     weekSuffixe);
        } else if (trimMilliseconds>0)
            result = trimExcessMilliseconds(result);
        else if (paddMilliseconds > 0) {
        	StringBuilder buf = new StringBuilder(result);
            // A zero fraction appends paddMilliseconds locale zeros; otherwise the fraction is
            // scaled by 10 to that power and rounded, e.g. 0.5678 with 2 gives 57.
            if (scaledValue==0)
                for (int i=0; i<paddMilliseconds; i++)
                    buf.append(getZero());
            else
                buf.append((int) Math.round(scaledValue*Math.pow(10,paddMilliseconds)));
            result = buf.toString();
        }
        return result;
    }

    private String getZero() {
        // Uses the default locale when none was given; computed once.
        if (zero == null) {
            zero = NumberFormat.getIntegerInstance( (locale==null ? Locale.getDefault() : locale) )
                         .format(0);
        }
        return zero;
    }

    private Date shiftDateUpwardForTruncation(Date value) {
        long millisOffset = value.getTime();
        if (trimMilliseconds == 1)   // truncate to the centisecond by shifting time upward 5 milliseconds
            value = new Date(millisOffset + 5);
        else if (trimMilliseconds == 2)   // truncate to the decisecond by shifting time upward 50 milliseconds
            value = new Date(millisOffset + 50);
        return value;
    }

    private String trimExcessMilliseconds(String result) {
        // Expects the tag in the text. For 07.131 followed by the tag, with one digit to trim, the
        // text is cut to 07.13; anything after the tag, such as an AM/PM marker, is appended
        // again.
        int index = result.indexOf(MILLISECOND_TAG_STRING);
        String trimmed = result.substring(0, index - trimMilliseconds);
        if (index+MILLISECOND_TAG_STRING.length() != result.length())
            trimmed += result.substring(index+MILLISECOND_TAG_STRING.length());
        return trimmed;
    }
    

    private String getQuarterString(int quarter) {
        // A null prefix leaves the bare number and a null suffix adds nothing, so prefix Q with no
        // suffix gives Q4.
        String s = quarterPrefix == null ? "" + quarter : quarterPrefix +
                   quarter;
        if (quarterPostfix != null) s += quarterPostfix;
        return s;
    }

    /*
     * These are functions for Parsing + converting a string to a Date
     */
    
    /*
     * Returns the parser for the canonical representation of the base format.
     */
    DateFormat getCanonicalDateFormatter() {
        // DATE and TIME get their own parsers; every other type, including null and ELAPSEDTIME,
        // uses the datetime parser.
        if (dateTime == DateTimeType.TIME) {
            return Format.TIME_PARSER;
        }
        else if (dateTime == DateTimeType.DATE) {
            return Format.DATE_PARSER;
        }
        else {
            return Format.DATETIME_PARSER;
        }
    }

    /*
     * Returns the pattern of the base format, or null if it has none.
     */
    String getDatePattern() {
        // Builds the pattern the same way getFormat does, but without separator hiding and without
        // touching the cached format.
        DateFormat format = getBaseFormat();
        if (format instanceof SimpleDateFormat) {
            return makePattern(format);
        } else {
            return null;
        }
    }

    private DateFormat getBaseFormat() {
        DateFormat format;
        // Without hour, minute or second keys a date instance is used; without year, month or day
        // keys a time instance; when both are present, dateTime decides. For example, a time-only
        // spec records only hour, minute and second letters and gets a time instance.
        if (!elementsContain("h", "m", "s")) {
            format = DateFormat.getDateInstance(getDateStyle(), locale);
        } else if (!elementsContain("y", "M", "d")) {
            format = DateFormat.getTimeInstance(getTimeStyle(), locale);
        } else if (dateTime == DateTimeType.DATETIME) {
            format = DateFormat.getDateTimeInstance(
                getDateStyle(), getTimeStyle(), locale);
        } else if (dateTime == DateTimeType.TIME ||
                   dateTime == DateTimeType.ELAPSEDTIME) {
            format = DateFormat.getTimeInstance(getTimeStyle(), locale);
        } else {
            format = DateFormat.getDateInstance(getDateStyle(), locale);
        }
        return format;
    }

    /**
     * Checks whether any of the three keys is among the elements
     * @param s1 first key
     * @param s2 second key
     * @param s3 third key
     * @return boolean
     */
    private boolean elementsContain(String s1, String s2, String s3) {
        if (elements.containsKey(s1)) {
            return true;
        }
        if (elements.containsKey(s2)) {
            return true;
        }
        if (elements.containsKey(s3)) {
            return true;
        }
        return false;
    }

    private int getTimeStyle() {
        // Look for any entries with seconds.  If so
        // request DateFormat.LONG
        int style = DateFormat.FULL;
        // FULL unless a recorded fragment contains s, which only seconds fragments do here; then
        // LONG.
        for (Iterator<String> it = elements.values().iterator(); it.hasNext(); ) {
            String element = it.next();
            if (element.indexOf("s") >= 0) {
                style = DateFormat.LONG;
            }
        }
        return style;
    }

    private int getDateStyle() {
        // A day of week requests DateFormat.FULL.
        // A long month name, or a short month name without both
        // day of month and year, requests DateFormat.MEDIUM;
        // anything else DateFormat.SHORT
        boolean showLongMonth = false;
        boolean showShortMonth = false;
        boolean hasDayOfWeek = false;
        boolean hasDayOfMonth = false;
        boolean hasYear = false;
        
        // Only fragments starting with lowercase d count as a day of month, so day-of-year
        // fragments (D, DDD) do not.
        for (Iterator<String> i = elements.values().iterator(); i.hasNext(); ) {
            String element = i.next();
            if (element.startsWith("M")) {
                if (element.length() > 2) {
                    showShortMonth = true;
                }
                if (element.length() > 3) {
                    showLongMonth = true;
                }
            }
            if (element.startsWith("E")) {
                hasDayOfWeek = true;
            }
            if (element.startsWith("y")) {
                hasYear = true;
            }
            if (element.startsWith("d")) {
                hasDayOfMonth = true;
            }
        }
        
        // For example, MMM with both a day and a year gives SHORT, MMM without a year gives
        // MEDIUM, and MMMM always gives MEDIUM unless a day of week forces FULL.
        if (hasDayOfWeek) {
            return DateFormat.FULL;
        } else if (!showLongMonth && (!showShortMonth || (hasDayOfMonth && hasYear))) {
            return DateFormat.SHORT;
        } else {
            return DateFormat.MEDIUM;
        }
    }


    /**
     * If separators are != null, we will always use them
     */
    private String makePattern(DateFormat bf) {
        SimpleDateFormat inputFormat = (SimpleDateFormat) bf;
        String inputPattern = inputFormat.toPattern();
        
        StringBuilder result = new StringBuilder();
        char lastChar = '\0';
        boolean inQuotes = false;
        // this data is coming from a custom configurations and if not yet created might have null separators array
        char dateSeparator = separators == null ? localeDateTimeSeparators[0] : separators.charAt(2); 
        char timeSeparator = separators == null ? localeDateTimeSeparators[1] : separators.charAt(3);
        for (int i = 0; i < inputPattern.length(); i++) {
            char ch = inputPattern.charAt(i);

            if (inQuotes) {
                result.append(ch);
            } else if (ch == '\'') {
                result.append(ch);
                inQuotes = !inQuotes;
            } else if (isDirectlyTranslatable(ch)) {
                // Only the first letter of a run is replaced, so MM in the locale pattern yields
                // one fragment. Letters with no recorded fragment vanish, e.g. a locale M/d/yy
                // with M=MM, d=dd and y=yyyy becomes MM/dd/yyyy, and without a year the yy run is
                // simply dropped.
                if (lastChar!=ch) {
                        String s = getMatch(ch);
                       if (null != s)
                        result.append(s);
                }
            } else {
                // Separators are never written at the start and never twice in a row. With a
                // separator string, the locale's own date and time separators are swapped for
                // characters 2 and 3.
                int sz = result.length();
                if (sz > 0) {
                    char lc = result.charAt(sz - 1);
                    if (ch != lc) {
                        if (separators != null && ch == localeDateTimeSeparators[0]) {
                               if ( lc != dateSeparator) {
                                result.append(dateSeparator);
                            }
                        } else {
                            if (separators != null && ch==localeDateTimeSeparators[1]) {
                                    if ( lc != timeSeparator)
                                        result.append(timeSeparator);
                                }
                            else
                                result.append(ch);
                        }
                    }
                    // A space right after a date or time separator removes that separator, so d/
                    // followed by a space becomes d and a space.
                    if (ch==' ' && (lc==timeSeparator || lc==dateSeparator) ) result.deleteCharAt(sz-1);
                }
            }
            lastChar = ch;
        }
        
        String pattern = tidyPattern(result.toString());
        // The era is appended after a space, outside the reordering step.
        if (useEra)
            pattern += " G";

        // convertPattern returns the pattern unchanged when orderType is null, so separators alone
        // do not reorder anything.
        if (orderType != null || separators != null)
            pattern = convertPattern(pattern, orderType);

        return pattern;
    }

    /**
     * Keys are single letters, so this returns the fragment recorded for exactly that letter, or
     * null.
     */
    private String getMatch(char ch) {
        // returns the first element whose key starts with the symbol
        for (Iterator<String> i = elements.keySet().iterator(); i.hasNext();) {
            String a = i.next();
            if (a.charAt(0) == ch) {
                return elements.get(a);
            }
        }
        return null;
    }

    /**
     * Trims leading and trailing characters that are neither pattern letters nor quotes, then
     * tidies leftovers: a spaced comma is closed up, a colon before a space is removed, a comma
     * after a month is dropped (MMM, yyyy becomes MMM yyyy), and a slash, comma or space right
     * after a quarter or week tag is removed.
     */
    private static String tidyPattern(String pattern) {
        int i = 0;
        while (i < pattern.length() && !isDirectlyTranslatable(pattern.charAt(i))) {
            i++;
        }
        int j = pattern.length();
        while (j > 0 && !isDirectlyTranslatable(pattern.charAt(j - 1))) {
            j--;
        }
        return pattern.substring(i, j)
            .replaceAll(" , ", ", ")
            .replaceAll(": ", " ")
            .replaceAll("M, ", "M ")
            .replaceAll("'QQQQQQQQQQ'/", "'QQQQQQQQQQ'")
            .replaceAll("'QQQQQQQQQQ',", "'QQQQQQQQQQ'")
            .replaceAll("'QQQQQQQQQQ' ", "'QQQQQQQQQQ'")
            .replaceAll("'WWWWWWWWWW'/", "'WWWWWWWWWW'")
            .replaceAll("'WWWWWWWWWW',", "'WWWWWWWWWW'")
            .replaceAll("'WWWWWWWWWW' ", "'WWWWWWWWWW'");
    }

    private static boolean isDirectlyTranslatable(char ch) {
        for (int i = 0; i < symbolsToTranslate.length; i++) {
            if (ch == symbolsToTranslate[i])
                return true;
        }
        // Pattern letters and the quote character count as translatable; everything else is a
        // separator.
        return ch == '\'';
    }

    /**
     * Reorders the day, month and year fields of the pattern to the given order.
     */
    private static String convertPattern(String inPattern, MdyOrderType mdyorder) {
        List<DateLocation> incrementList = new ArrayList<DateLocation>();
        
        // Finds the first run of each of day, month and year. The chosen order lists those runs,
        // sorting them gives the slots in the pattern, and the fragments are written into the
        // slots in the chosen order.
        Map<DateIncrement, DateLocation> locationMap = makePatternLocations(inPattern);
        
        if (mdyorder==MdyOrderType.DAY_MONTH_YEAR) {
            addNonNullToList(locationMap.get(DateIncrement.DAY), incrementList);
            addNonNullToList(locationMap.get(DateIncrement.MONTH), incrementList);
            addNonNullToList(locationMap.get(DateIncrement.YEAR), incrementList);
        }
        else if (mdyorder == MdyOrderType.DAY_YEAR_MONTH) {
            addNonNullToList(locationMap.get(DateIncrement.DAY), incrementList);
            addNonNullToList(locationMap.get(DateIncrement.YEAR), incrementList);
            addNonNullToList(locationMap.get(DateIncrement.MONTH), incrementList);
        }
        else if (mdyorder == MdyOrderType.MONTH_DAY_YEAR) {
            addNonNullToList(locationMap.get(DateIncrement.MONTH), incrementList);
            addNonNullToList(locationMap.get(DateIncrement.DAY), incrementList);
            addNonNullToList(locationMap.get(DateIncrement.YEAR), incrementList);
        }
        else if (mdyorder == MdyOrderType.MONTH_YEAR_DAY) {
            addNonNullToList(locationMap.get(DateIncrement.MONTH), incrementList);
            addNonNullToList(locationMap.get(DateIncrement.YEAR), incrementList);
            addNonNullToList(locationMap.get(DateIncrement.DAY), incrementList);
        }
        else if (mdyorder == MdyOrderType.YEAR_DAY_MONTH) {
            addNonNullToList(locationMap.get(DateIncrement.YEAR), incrementList);
            addNonNullToList(locationMap.get(DateIncrement.DAY), incrementList);
            addNonNullToList(locationMap.get(DateIncrement.MONTH), incrementList);
        }
        else if (mdyorder == MdyOrderType.YEAR_MONTH_DAY) {
            addNonNullToList(locationMap.get(DateIncrement.YEAR), incrementList);
            addNonNullToList(locationMap.get(DateIncrement.MONTH), incrementList);
            addNonNullToList(locationMap.get(DateIncrement.DAY), incrementList);
        }

        // We haven't added any increments so just return
        if (incrementList.isEmpty()) {
            return inPattern;
        }
        
        // originalList keeps the requested order while incrementList is sorted by position. For
        // MM/dd/yyyy with DAY_MONTH_YEAR the slots are 0, 3 and 6, filled with dd, MM and yyyy to
        // give dd/MM/yyyy.
        List<DateLocation> originalList = new ArrayList<DateLocation>(incrementList);
        Collections.sort(incrementList);

        StringBuilder builder = new StringBuilder();
        boolean firstTime = true;
        int idx = 0;
        int end = 0;
        for (Iterator<DateLocation> i = incrementList.iterator(); i.hasNext(); ) {
            DateLocation dl = i.next();
            if (firstTime) {
                builder.append(inPattern.substring(0, dl.getBegin()));
                firstTime = false;
            } else {
                builder.append(inPattern.substring(end, dl.getBegin()));
            }
            // Each fragment keeps its own run length, so runs of different lengths shift the text
            // between slots.
            builder.append(originalList.get(idx).getIncrementString());
            end = dl.getEnd();
            idx++;
        }
        // Text after the last slot, such as an appended era, is kept.
        builder.append(inPattern.substring(incrementList.get(incrementList.size() -  1).getEnd()));
        return builder.toString();
    }

    private static Map<DateIncrement, DateLocation> makePatternLocations(String inPattern) {
        Map<DateIncrement, DateLocation> locationMap = new HashMap<DateIncrement, DateLocation>();
        
        // d is looked up before D
        DateLocation location = makeLocation(inPattern, 'd', DateIncrement.DAY);
        if (location == null) {
            location = makeLocation(inPattern, 'D', DateIncrement.DAY);
        }
        locationMap.put(DateIncrement.DAY, location);
        
        locationMap.put(DateIncrement.MONTH, makeLocation(inPattern, 'M', DateIncrement.MONTH));
        locationMap.put(DateIncrement.YEAR,  makeLocation(inPattern, 'y', DateIncrement.YEAR));

        return locationMap;
    }

    private static DateLocation makeLocation(String inPattern, char ch, DateIncrement incr) {
        // Returns the first run of the letter as a half-open range, e.g. yyyy at position 6 gives
        // begin 6 and end 10.
        int begin = inPattern.indexOf(ch);
        if (begin == -1) {
            return null;
        }
        
        int end = begin;
        for (int len = inPattern.length(); end < len && inPattern.charAt(end) == ch; end++) {
            // NOOP
        }
        return new DateLocation(begin, end, incr, ch);
    }

    private static void addNonNullToList(DateLocation dl, List<DateLocation> incrementList) {
        if (dl != null) {
            incrementList.add(dl);
        }
    }

    /**
     * A run of one pattern letter in a pattern; instances sort by start position so convertPattern
     * can walk the slots from left to right.
     */
    private static class DateLocation implements Comparable {
        private DateIncrement increment;
        private int begin;
        private int end;
        private char symbol;

        DateLocation(int b, int e, DateIncrement inc, char s) {
            this.increment = inc;
            this.begin = b;
            this.end   = e;
            this.symbol = s;
        }

        /**
         * Orders by start position; a non-DateLocation argument compares as smaller.
         */
        public int compareTo(Object o) {
            if (!(o instanceof DateLocation)) {
                return -1;
            }
            return this.begin - ((DateLocation) o).begin;
        }


        /**
         * Rebuilds the run as end minus begin copies of the symbol, e.g. four y's for yyyy.
         */
        public String getIncrementString() {
            StringBuilder b = new StringBuilder();
            char[]chars = new char[this.end - this.begin];
            Arrays.fill(chars, this.symbol);
            b.append(chars);
            return b.toString();
        }

        public DateIncrement getIncrement() {
            return increment;
        }


        public int getEnd() { return end; }
        public int getBegin() { return begin; }
    }
    
    // allows type safety for the positions array
    private enum DateIncrement { DAY, MONTH, YEAR }

    /**
     * Gets the base date/time type of this helper.
     *
     * @return The DateTimeType value
     */
    DateTimeType getDateTimeType() {
        return dateTime;
    }
    
    /**
     * @return String
     */
    String getDateUnits() {
        // Reports seconds when the scale is 1000 ms and days otherwise.
        return getScaleMillis() == SCALE_MILLIS_FROM_SECOND ? "seconds": "days";
    }

    /**
     * Gets the appropriate scale for converting double values to dates
     * 1000 millis when time is shown; one day otherwise.
     *
     * @return double the scale
     */
    double getScaleMillis() {
        // Chosen on the first call from showTime and kept from then on, even if setBaseFormat
        // changes dateTime later.
        if (scaleMillis == null) {
            if (showTime()) {
                scaleMillis = SCALE_MILLIS_FROM_SECOND;
            } else {
                scaleMillis = SCALE_MILLIS_FROM_DAY;
            }
        }

        return scaleMillis.doubleValue();
    }

	/**
	 * @return hiddenseparator
	 */
	Boolean getHiddenSeparator() {
		return hiddenseparator;
	}    
	
	/*
	 * Series of functions that create major ticks
	 */
	
    TickDateIncrement getTickField(double deltaTime, Double increment, DurationUnitType duration) {
        // deltaTime is in the helper's units: seconds when time is shown, days otherwise, with at
        // least one day on the date path.
        return showTime()? 
            getTimeTickField(deltaTime, increment,duration) :
            getDayTickField(Math.max(1, deltaTime), increment, duration);
    }

    public static TickDateIncrement getTimeTickField(double deltaTime){
    	return getTimeTickField(deltaTime, null, null);
    }
    
    private static TickDateIncrement getTimeTickField(double deltaTime, Double increment, DurationUnitType duration) {
    	// An explicit increment and unit override the automatic choice; the last argument is the
    	// unit's length in seconds. Any other unit falls back to the automatic choice.
    	if(duration!= null && increment != null){
    		if(duration == DurationUnitType.SECOND)
    			return new TickDateIncrement(Calendar.SECOND, increment, 1);
    		else if(duration == DurationUnitType.MINUTE)
    			return new TickDateIncrement(Calendar.MINUTE, increment, 60);
    		else if(duration == DurationUnitType.HOUR)
    			return new TickDateIncrement(Calendar.HOUR, increment, 60*60);
    		else
    			//Else assume user didn't choose a duration.
    			return getTimeTickField(deltaTime, null, null);
    	}
    	else if (deltaTime < .01) {
            return new TickDateIncrement(Calendar.MILLISECOND, 1.0, .001);
        } else if (deltaTime < .02) {
            return new TickDateIncrement(Calendar.MILLISECOND, 10., .001);
        } else if (deltaTime < .07) {
            return new TickDateIncrement(Calendar.MILLISECOND, 50., .001);
        } else if (deltaTime < .2) {
            return new TickDateIncrement(Calendar.MILLISECOND, 100., .001);
        } else if (deltaTime < .5) {
            return new TickDateIncrement(Calendar.MILLISECOND, 250., .001);
        } else if (deltaTime < 1.5) {
            return new TickDateIncrement(Calendar.SECOND, 1., 1.);
        } else if (deltaTime < 10) {
            return new TickDateIncrement(Calendar.SECOND, 5., 1.);
        } else if (deltaTime < 25) {
            return new TickDateIncrement(Calendar.SECOND, 15., 1.);
        } else if (deltaTime < 50) {
            return new TickDateIncrement(Calendar.SECOND, 30., 1.);
        } else if (deltaTime < 90) {
            return new TickDateIncrement(Calendar.MINUTE, 1., 60.);
        } else if (deltaTime < 600) {
            return new TickDateIncrement(Calendar.MINUTE, 5., 60.);
        } else if (deltaTime < 1500) {
            return new TickDateIncrement(Calendar.MINUTE, 15., 60.);
        } else if (deltaTime < 3000) {
            return new TickDateIncrement(Calendar.MINUTE, 30., 60.);
        } else if (deltaTime < 46800) { // up to 13 hrs
            return new TickDateIncrement(Calendar.HOUR, 1., 3600.);
        } else if (deltaTime < 90000) { // 13 hrs to 1.04 days
            return new TickDateIncrement(Calendar.HOUR, 3., 3600.);
        } else {
            // Spans of 90,000 s or more are converted to days, e.g. 172,800 s becomes 2 days and
            // gives daily ticks.
            return getDayTickField(deltaTime / 24 / 60 / 60);
        }
    }

    private static TickDateIncrement getDayTickField(double deltaTime,
				Double increment, DurationUnitType duration) {
    	
    	// Explicit units use fixed lengths: 30 days per month and 365 days per year, expressed in
    	// seconds.
    	if(increment != null && duration != null){
    		if(duration == DurationUnitType.DAY)
    			return new TickDateIncrement(Calendar.DAY_OF_YEAR, increment, 86400); 
    		else if(duration == DurationUnitType.WEEK)
    			return new TickDateIncrement(Calendar.WEEK_OF_YEAR, increment, 604800);
    		else if(duration == DurationUnitType.MONTH)
    			return new TickDateIncrement(Calendar.MONTH, increment, 2592000);
    		else if(duration == DurationUnitType.YEAR)
    			return new TickDateIncrement(Calendar.YEAR, increment, 31536000);
    		else
    			//Else assume user didnt pick a unit type. 
    			return getDayTickField(deltaTime,null,null);
    	}
    	else {
                // Picks the step from the span in days, e.g. 100 days gives three-month ticks and
                // 1000 days gives two-year ticks.
                if(deltaTime<5) return new TickDateIncrement(Calendar.DAY_OF_YEAR, 1, 60*60*24);
                else if(deltaTime<14) return new TickDateIncrement(Calendar.WEEK_OF_YEAR, 1, 60*60*24*7);
                else if(deltaTime<28) return new TickDateIncrement(Calendar.WEEK_OF_YEAR, 2, 60*60*24*7);
                else if(deltaTime<29) return new TickDateIncrement(Calendar.WEEK_OF_YEAR, 4, 60*60*24*7);
                else if(deltaTime<90) return new TickDateIncrement(Calendar.MONTH, 1, 60*60*24*30);
                else if(deltaTime<180) return new TickDateIncrement(Calendar.MONTH, 3, 60*60*24*30);
                else if(deltaTime<365) return new TickDateIncrement(Calendar.MONTH, 6, 60*60*24*30);
                else if(deltaTime<730) return new TickDateIncrement(Calendar.YEAR, 1, 60*60*24*365);
                else if(deltaTime<1825) return new TickDateIncrement(Calendar.YEAR, 2, 60*60*24*365);
                else if(deltaTime<3650) return new TickDateIncrement(Calendar.YEAR, 5, 60*60*24*365);
                else if(deltaTime<9125) return new TickDateIncrement(Calendar.YEAR, 10, 60*60*24*365);
                else if(deltaTime<18250) return new TickDateIncrement(Calendar.YEAR, 25, 60*60*24*365);
                else if(deltaTime<36500) return new TickDateIncrement(Calendar.YEAR, 50, 60*60*24*365);
                else if(deltaTime<73000) return new TickDateIncrement(Calendar.YEAR, 100, 60*60*24*365);
                else if(deltaTime<182500) return new TickDateIncrement(Calendar.YEAR, 200, 60*60*24*365);
                else if(deltaTime<365000) return new TickDateIncrement(Calendar.YEAR, 500, 60*60*24*365);
                else if(deltaTime<2737500) return new TickDateIncrement(Calendar.YEAR, 1000, 60*60*24*365);
                else{
                    // Beyond 2,737,500 days, base is a power of ten derived from the span in years
                    // divided by 7.5, and the step is the span in years rounded to a multiple of
                    // that base.
                    double base = Math.pow(10, Math.ceil(SMath.log10(deltaTime/7.5/365.0)));
                    double first = base * Math.round(deltaTime/365.0/base);
                    return new TickDateIncrement(Calendar.YEAR, first, 60*60*24*365);
                }
           }
       }

    private static TickDateIncrement getDayTickField(double deltaTime) {
    	return getDayTickField( deltaTime, null, null);
    }

    DateFormatterHelper merge (DateFormatterHelper other) {

        // The result shares this helper's locale and calendar object and uses the other's base
        // synchronization only when this one has none.
        DateFormatterHelper result = new DateFormatterHelper(
            locale, 
            (dateBaseSynch==null?other.dateBaseSynch:dateBaseSynch),
            calendar);

        result.dateTime = (other.dateTime == null ? dateTime : other.dateTime);

        result.elements.putAll(elements);
        // Where both helpers record the same letter, the other's fragment wins.
        result.elements.putAll(other.elements);

        // Quarter and week text comes from this helper unless it is empty; each used flag is set
        // if either helper uses it. Fields not assigned here keep their defaults, e.g. no era,
        // separators or millisecond trimming.
        result.quarterPrefix = (quarterPrefix == null || quarterPrefix.length() == 0)
            ? other.quarterPrefix : quarterPrefix;
        result.quarterPostfix = (quarterPostfix == null || quarterPostfix.length() == 0)
            ? other.quarterPostfix : quarterPostfix;
        result.isQuarterUsed = (isQuarterUsed || other.isQuarterUsed);

        result.weekSuffixe = (weekSuffixe == null || weekSuffixe.length() == 0)
            ? other.weekSuffixe : weekSuffixe;
        result.isWeekSuffixed = (isWeekSuffixed || other.isWeekSuffixed);

        return result;
    }

	void setHiddenSeparator(Boolean b) {
		hiddenseparator = b;
		// Dropping the cached format makes the next getFormat apply or skip separator stripping.
		format = null;
	}

	

    /*
     * Functions to parse strings to dates
     */
	
    double toDouble(Date value) {
        if (value == null)
            return Double.NaN;
        // The base is set before dividing, so the result is the offset from it: if the base is
        // midnight of the same day, 06:00 gives 0.25 in a date format and 21600 when time is
        // shown.
        dateBaseSynch.setBase(calendar, value, showTime());
        return (value.getTime() - dateBaseSynch.baseDate.getTime()) /
               getScaleMillis();
    }

    double toDouble(String value) throws ParseException {
        return toDouble(toDate(value));
    }

    Date toDate(String value) throws ParseException {
        if (value == null)
            return null;

        // A dash and a colon select the datetime parser, a colon alone the time parser, anything
        // else the date parser; dateTime is only filled when still null.
        boolean hasColon = value.indexOf(':') >= 0;
        boolean hasDash = value.indexOf('-') >= 0;
        Date date;
        if (hasDash && hasColon) {
            date = Format.DATETIME_PARSER.parse(value);
            if (dateTime == null) {
                setBaseFormat(DateTimeType.DATETIME);
            }
        } else if (hasColon) {
            date = Format.TIME_PARSER.parse(value);
            if (dateTime == null) {
                setBaseFormat(DateTimeType.TIME);
            }
        } else {
            date = Format.DATE_PARSER.parse(value);
            if (dateTime == null) {
                setBaseFormat(DateTimeType.DATE);
            }
        }
        // The base is set before the adjustment below, which reads its year and day.
        dateBaseSynch.setBase(calendar, date, showTime());

        // Text without a dash is moved onto the base year and day of year; date-only text is set
        // to noon.
        if (!hasDash) {
            calendar.setTime(date);
            calendar.set(Calendar.YEAR,        dateBaseSynch.baseYear);
            calendar.set(Calendar.DAY_OF_YEAR, dateBaseSynch.baseDay);
            date = calendar.getTime();
        } else if (!hasColon) {
            calendar.setTime(date);
            calendar.set(Calendar.HOUR_OF_DAY, 12);
            date = calendar.getTime();
        }

        return date;
    }

}
