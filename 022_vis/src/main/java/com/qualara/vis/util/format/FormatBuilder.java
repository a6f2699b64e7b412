package com.qualara.vis.util.format;

import com.qualara.vis.specification.format.DateTimeType;
import com.qualara.vis.specification.format.FormatSpecification;
import com.qualara.vis.util.Copyright;

import java.util.Locale;

/**
 * <p>FormatBuilder</p>
 * 
 * utility for constructing {@link com.qualara.vis.util.format.Format} instances from
 * {@link com.qualara.vis.specification.format.FormatSpecification}s. Consult the
 * {@link com.qualara.vis.specification.format.FormatSpecification} class documentation
 * for details on the format and format parameters recognized.
 * <p>
 * <i>This class is not thread-safe, but it is the caller's responsibility to ensure that
 * every thread has a copy.</i>
 * <p> <b>Internal Use Only</b> <p>
 */
@Copyright("\n\nExample Corp Confidential\nLicensed Materials - Property of Example Corp\ncom.spss.vis.engine.builder\n" + "(C) Copyright Example Corp. 2008, 2010. All Rights Reserved.\n"
    + "US Government Users Restricted Rights - Use, duplication or\n"
    + "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n")
public final class FormatBuilder {

  /**
   * One instance is shared by every Format this builder makes, so they all use the same date base.
   */
  private final DateBaseSynchronization  dateBaseSynch;
  private final Locale locale;
  private final ReferenceTracker referenceTracker;

  /**
   * constructor
   * 
   * @param locale  the locale to use to format the text (uses default locale if null)
   * @param referenceTracker the {@link ReferenceTracker} to notify about range references
   */
  public FormatBuilder(Locale locale, ReferenceTracker referenceTracker) {
    this.referenceTracker = referenceTracker;
    if(locale == null)
      locale = Locale.getDefault();
    this.locale = locale;
    dateBaseSynch = new DateBaseSynchronization();
  }

  /**
   * Constructs a Format from a FormatSpecification if possible
   * 
   * @param formatSpec    the format specification
   * @return  A Format object, or null if formatSpec is null
   */
  public Format buildIfPresent(FormatSpecification formatSpec){

      if (formatSpec == null) {
         return null;
      }

      // Elapsed-time formats and specs with no base format are built without the shared date base.
      if (formatSpec.getBaseFormat() == null ||
          formatSpec.getBaseFormat().equals(DateTimeType.ELAPSEDTIME) ||
          dateBaseSynch == null) {
        return new Format( formatSpec, locale, referenceTracker);
      }
      return new Format(formatSpec, locale, dateBaseSynch, referenceTracker);
  }

  /**
   * Make a default format for representing the data using the builder's locale
   * @return the created Format
   */
  public Format makeFormat(){
      // Uses the builder's locale, which has already been replaced by the default locale if it was
      // null.
      return new Format(dateBaseSynch, locale, referenceTracker);
  }

  /**
   * Make default format
   * 
   * @param locale the locale to use to format the text
   * @return  the created Format
   */
  public Format makeFormat(Locale locale){
    // The locale argument is passed on as given and is not replaced when null.
    return new Format(dateBaseSynch, locale, referenceTracker);
  }

  /**
   * Create a Format based on the baseFormatName. If baseFormatName is null, then just
   * returns the default format
   * 
   * @param baseFormatName  the baseFormatName to use (must be a valid enum value from
   *        {@link com.qualara.vis.specification.format.DateTimeType})
   * @param stringsAsText   whether or not strings should always be interpretted as strings
   * @return                the created Format
   */
  public Format makeDefaultFormat(String baseFormatName, boolean stringsAsText){

      if(baseFormatName != null){
          FormatSpecification formatSpec = new FormatSpecification();
          // Always uses the shared date base and skips the elapsed-time check done in
          // buildIfPresent.
          formatSpec.setBaseFormat(DateTimeTypeUtils.makeBaseFormat(baseFormatName));
          return new Format(formatSpec, locale, dateBaseSynch, referenceTracker);
      }
      else {
        if(stringsAsText) {
          FormatSpecification formatSpec = new FormatSpecification();
          formatSpec.setTryStringsAsNumbers(false);
          // Passing through buildIfPresent gets a spec with no base format, so no shared date base
          // is used.
          return buildIfPresent(formatSpec);
        }
        else
          return buildIfPresent(new FormatSpecification());
      }
  }

  /**
   * Create a basic format using the default Java formatting for all objects.
   * 
   * @return the created Format
   */
  public Format makeBasicFormat(){
    // No date base is passed to this format.
    return new Format(locale, referenceTracker);
  }

}
