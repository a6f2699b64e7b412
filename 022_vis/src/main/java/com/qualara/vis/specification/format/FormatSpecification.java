/*
 * Holds the options for writing values as text as named attributes on one specification node, each
 * read and written in pairs through typed accessors that go through the base class by key. Plain
 * options are Boolean, Integer, Double, String or one of the enumerated types of this package.
 * Affixes, relabels and unit rules are not attributes but child specifications, added one at a
 * time and read back by class. Nothing here checks ranges or how options combine, such as minimum
 * digits against maximum digits; the accessors only store and return what they are given.
 */
package com.qualara.vis.specification.format;

import com.qualara.vis.specification.AbstractSpecification;

/**
 * How values are written as text: number digits, grouping, negatives, scientific notation,
 * unit rules, prefixes and suffixes, relabelings, and for dates and times which fields are
 * shown and how. Every property is optional; an unset property (null) leaves the choice to the
 * format's defaults and locale.
 */
public class FormatSpecification extends AbstractSpecification {

	/**
	 * Each constant is the attribute name its getter and setter share; the text, not the
	 * constant's name, is what is stored, so changing one text moves both accessors to a different
	 * attribute and leaves anything already stored under the old name unread.
	 */
	private static final String BASE_FORMAT = "baseFormat";
	private static final String DAY_OF_WEEK_ABBREVIATION = "dayOfWeekAbbreviation";
	private static final String DAY_PADDING = "dayPadding";
	private static final String DAY_TYPE = "dayType";
	private static final String ERROR_CHARACTER = "errorCharacter";
	private static final String HIDDEN_SEPARATOR = "hiddenSeparator";
	private static final String HIDE_NEGATIVES = "hideNegatives";
	private static final String HOUR_FORMAT = "hourFormat";
	private static final String HOUR_PADDING = "hourPadding";
	private static final String MAXIMUM_FRACTION_DIGITS = "maximumFractionDigits";
	private static final String MAXIMUM_INTEGER_DIGITS = "maximumIntegerDigits";
	private static final String MDY_ORDER = "mdyOrder";
	private static final String MINIMUM_FRACTION_DIGITS = "minimumFractionDigits";
	private static final String MINIMUM_INTEGER_DIGITS = "minimumIntegerDigits";
	private static final String MINUTE_PADDING = "minutePadding";
	private static final String MONTH = "month";
	private static final String NEGATIVES_IN_PARENTHESES = "negativesInParentheses";
	private static final String NEGATIVES_OUTSIDE = "negativesOutside";
	private static final String PREFIX = "prefix";
	private static final String QUARTER_PREFIX = "quarterPrefix";
	private static final String QUARTER_SUFFIX = "quarterSuffix";
	private static final String RELABELS_ARE_PREFORMATTED = "relabelsArePreformatted";
	private static final String SCALING_FACTOR = "scalingFactor";
	private static final String SECOND_PADDING = "secondPadding";
	private static final String SEPARATOR_CHARACTERS = "separatorCharacters";
	private static final String SHOW_DAY = "showDay";
	private static final String SHOW_DAY_OF_WEEK = "showDayOfWeek";
	private static final String SHOW_ERA = "showEra";
	private static final String SHOW_HOUR = "showHour";
	private static final String SHOW_MILLIS = "showMillis";
	private static final String SHOW_MINUTE = "showMinute";
	private static final String SHOW_MONTH = "showMonth";
	private static final String SHOW_QUARTER = "showQuarter";
	private static final String SHOW_SECOND = "showSecond";
	private static final String SHOW_WEEK = "showWeek";
	private static final String SHOW_YEAR = "showYear";
	private static final String SMALL_VALUE = "smallValue";
	private static final String SUFFIX = "suffix";
	private static final String TRY_STRINGS_AS_NUMBERS = "tryStringsAsNumbers";
	private static final String USE_GROUPING = "useGrouping";
	private static final String USE_SCIENTIFIC = "useScientific";
	private static final String WEEK_PADDING = "weekPadding";
	private static final String WEEK_SUFFIX = "weekSuffix";
	private static final String YEAR_ABBREVIATION = "yearAbbreviation";

	public FormatSpecification() {
		super();
	}

	/**
	 * Returns one of the four DateTimeType constants; the class argument tells the base class
	 * which enumerated type to hand back.
	 */
	public DateTimeType getBaseFormat() {
		return getAttributeAsEnumerated(BASE_FORMAT, DateTimeType.class);
	}

	public void setBaseFormat(final DateTimeType value) {
		setAttribute(BASE_FORMAT, value);
	}

	/**
	 * Boolean wrappers rather than booleans are used throughout so that null can stand for unset
	 * and be told apart from an explicit false.
	 */
	public Boolean getDayOfWeekAbbreviation() {
		return getAttributeAsBoolean(DAY_OF_WEEK_ABBREVIATION);
	}

	public void setDayOfWeekAbbreviation(final Boolean value) {
		setAttribute(DAY_OF_WEEK_ABBREVIATION, value);
	}

	public Boolean getDayPadding() {
		return getAttributeAsBoolean(DAY_PADDING);
	}

	public void setDayPadding(final Boolean value) {
		setAttribute(DAY_PADDING, value);
	}

	public DayRepresentationType getDayType() {
		return getAttributeAsEnumerated(DAY_TYPE, DayRepresentationType.class);
	}

	public void setDayType(final DayRepresentationType value) {
		setAttribute(DAY_TYPE, value);
	}

	/**
	 * Stored as a String like prefix and suffix; nothing here limits it to one character.
	 */
	public String getErrorCharacter() {
		return getAttributeAsString(ERROR_CHARACTER);
	}

	public void setErrorCharacter(final String value) {
		setAttribute(ERROR_CHARACTER, value);
	}

	public Boolean getHiddenSeparator() {
		return getAttributeAsBoolean(HIDDEN_SEPARATOR);
	}

	public void setHiddenSeparator(final Boolean value) {
		setAttribute(HIDDEN_SEPARATOR, value);
	}

	public Boolean getHideNegatives() {
		return getAttributeAsBoolean(HIDE_NEGATIVES);
	}

	public void setHideNegatives(final Boolean value) {
		setAttribute(HIDE_NEGATIVES, value);
	}

	public HourRepresentationType getHourFormat() {
		return getAttributeAsEnumerated(HOUR_FORMAT, HourRepresentationType.class);
	}

	public void setHourFormat(final HourRepresentationType value) {
		setAttribute(HOUR_FORMAT, value);
	}

	public Boolean getHourPadding() {
		return getAttributeAsBoolean(HOUR_PADDING);
	}

	public void setHourPadding(final Boolean value) {
		setAttribute(HOUR_PADDING, value);
	}

	/**
	 * Digit counts are Integer and unchecked: a negative count, or a minimum above its maximum
	 * such as minimum 3 with maximum 2, is stored as given.
	 */
	public Integer getMaximumFractionDigits() {
		return getAttributeAsInt(MAXIMUM_FRACTION_DIGITS);
	}

	public void setMaximumFractionDigits(final Integer value) {
		setAttribute(MAXIMUM_FRACTION_DIGITS, value);
	}

	public Integer getMaximumIntegerDigits() {
		return getAttributeAsInt(MAXIMUM_INTEGER_DIGITS);
	}

	public void setMaximumIntegerDigits(final Integer value) {
		setAttribute(MAXIMUM_INTEGER_DIGITS, value);
	}

	/**
	 * One of the six day, month and year orders in MdyOrderType, or null to leave the order to the
	 * defaults and locale.
	 */
	public MdyOrderType getMdyOrder() {
		return getAttributeAsEnumerated(MDY_ORDER, MdyOrderType.class);
	}

	public void setMdyOrder(final MdyOrderType value) {
		setAttribute(MDY_ORDER, value);
	}

	public Integer getMinimumFractionDigits() {
		return getAttributeAsInt(MINIMUM_FRACTION_DIGITS);
	}

	public void setMinimumFractionDigits(final Integer value) {
		setAttribute(MINIMUM_FRACTION_DIGITS, value);
	}

	public Integer getMinimumIntegerDigits() {
		return getAttributeAsInt(MINIMUM_INTEGER_DIGITS);
	}

	public void setMinimumIntegerDigits(final Integer value) {
		setAttribute(MINIMUM_INTEGER_DIGITS, value);
	}

	public Boolean getMinutePadding() {
		return getAttributeAsBoolean(MINUTE_PADDING);
	}

	public void setMinutePadding(final Boolean value) {
		setAttribute(MINUTE_PADDING, value);
	}

	/**
	 * The MONTH key holds how the month is written (a MonthRepresentationType), whereas showMonth
	 * is the separate flag for whether it is written at all.
	 */
	public MonthRepresentationType getMonth() {
		return getAttributeAsEnumerated(MONTH, MonthRepresentationType.class);
	}

	public void setMonth(final MonthRepresentationType value) {
		setAttribute(MONTH, value);
	}

	public Boolean getNegativesInParentheses() {
		return getAttributeAsBoolean(NEGATIVES_IN_PARENTHESES);
	}

	public void setNegativesInParentheses(final Boolean value) {
		setAttribute(NEGATIVES_IN_PARENTHESES, value);
	}

	public Boolean getNegativesOutside() {
		return getAttributeAsBoolean(NEGATIVES_OUTSIDE);
	}

	public void setNegativesOutside(final Boolean value) {
		setAttribute(NEGATIVES_OUTSIDE, value);
	}

	public String getPrefix() {
		return getAttributeAsString(PREFIX);
	}

	public void setPrefix(final String value) {
		setAttribute(PREFIX, value);
	}

	public String getQuarterPrefix() {
		return getAttributeAsString(QUARTER_PREFIX);
	}

	public void setQuarterPrefix(final String value) {
		setAttribute(QUARTER_PREFIX, value);
	}

	public String getQuarterSuffix() {
		return getAttributeAsString(QUARTER_SUFFIX);
	}

	public void setQuarterSuffix(final String value) {
		setAttribute(QUARTER_SUFFIX, value);
	}

	/**
	 * Read as a Boolean that is null until set, but the setter below takes a primitive boolean, so
	 * through this class the attribute can only be switched between true and false once set, never
	 * cleared back to unset.
	 */
	public Boolean getRelabelsArePreformatted() {
		return getAttributeAsBoolean(RELABELS_ARE_PREFORMATTED);
	}

	public void setRelabelsArePreformatted(final boolean value) {
		setAttribute(RELABELS_ARE_PREFORMATTED, value);
	}

	public Double getScalingFactor() {
		return getAttributeAsDouble(SCALING_FACTOR);
	}

	public void setScalingFactor(final Double value) {
		setAttribute(SCALING_FACTOR, value);
	}

	public Boolean getSecondPadding() {
		return getAttributeAsBoolean(SECOND_PADDING);
	}

	public void setSecondPadding(final Boolean value) {
		setAttribute(SECOND_PADDING, value);
	}

	public String getSeparaterCharacters() {
		return getAttributeAsString(SEPARATOR_CHARACTERS);
	}

	public void setSeparaterCharacters(final String value) {
		setAttribute(SEPARATOR_CHARACTERS, value);
	}

	/**
	 * The show flags pick which date and time fields appear; each is independent, so nothing here
	 * stops, say, showHour true with showDay false, or every flag false.
	 */
	public Boolean getShowDay() {
		return getAttributeAsBoolean(SHOW_DAY);
	}

	public void setShowDay(final Boolean value) {
		setAttribute(SHOW_DAY, value);
	}

	public Boolean getShowDayOfWeek() {
		return getAttributeAsBoolean(SHOW_DAY_OF_WEEK);
	}

	public void setShowDayOfWeek(final Boolean value) {
		setAttribute(SHOW_DAY_OF_WEEK, value);
	}

	public Boolean getShowEra() {
		return getAttributeAsBoolean(SHOW_ERA);
	}

	public void setShowEra(final Boolean value) {
		setAttribute(SHOW_ERA, value);
	}

	public Boolean getShowHour() {
		return getAttributeAsBoolean(SHOW_HOUR);
	}

	public void setShowHour(final Boolean value) {
		setAttribute(SHOW_HOUR, value);
	}

	public Boolean getShowMillis() {
		return getAttributeAsBoolean(SHOW_MILLIS);
	}

	public void setShowMillis(final Boolean value) {
		setAttribute(SHOW_MILLIS, value);
	}

	public Boolean getShowMinute() {
		return getAttributeAsBoolean(SHOW_MINUTE);
	}

	public void setShowMinute(final Boolean value) {
		setAttribute(SHOW_MINUTE, value);
	}

	public Boolean getShowMonth() {
		return getAttributeAsBoolean(SHOW_MONTH);
	}

	public void setShowMonth(final Boolean value) {
		setAttribute(SHOW_MONTH, value);
	}

	public Boolean getShowQuarter() {
		return getAttributeAsBoolean(SHOW_QUARTER);
	}

	public void setShowQuarter(final Boolean value) {
		setAttribute(SHOW_QUARTER, value);
	}

	public Boolean getShowSecond() {
		return getAttributeAsBoolean(SHOW_SECOND);
	}

	public void setShowSecond(final Boolean value) {
		setAttribute(SHOW_SECOND, value);
	}

	public Boolean getShowWeek() {
		return getAttributeAsBoolean(SHOW_WEEK);
	}

	public void setShowWeek(final Boolean value) {
		setAttribute(SHOW_WEEK, value);
	}

	public Boolean getShowYear() {
		return getAttributeAsBoolean(SHOW_YEAR);
	}

	public void setShowYear(final Boolean value) {
		setAttribute(SHOW_YEAR, value);
	}

	public Double getSmallValue() {
		return getAttributeAsDouble(SMALL_VALUE);
	}

	public void setSmallValue(final Double value) {
		setAttribute(SMALL_VALUE, value);
	}

	public String getSuffix() {
		return getAttributeAsString(SUFFIX);
	}

	public void setSuffix(final String value) {
		setAttribute(SUFFIX, value);
	}

	/**
	 * Like setRelabelsArePreformatted, its setter takes a primitive boolean, so the attribute is
	 * null only until its first set.
	 */
	public Boolean isTryStringsAsNumbers() {
		return getAttributeAsBoolean(TRY_STRINGS_AS_NUMBERS);
	}

	public void setTryStringsAsNumbers(final boolean value) {
		setAttribute(TRY_STRINGS_AS_NUMBERS, value);
	}

	public Boolean getUseGrouping() {
		return getAttributeAsBoolean(USE_GROUPING);
	}

	public void setUseGrouping(final Boolean value) {
		setAttribute(USE_GROUPING, value);
	}

	/**
	 * Returns a ScientificType, not a Boolean: TRUE and FALSE are enumerated constants alongside
	 * WHEN_NEEDED and ONLY_FOR_SMALL, so null still means unset rather than false.
	 */
	public ScientificType getUseScientific() {
		return getAttributeAsEnumerated(USE_SCIENTIFIC, ScientificType.class);
	}

	public void setUseScientific(final ScientificType value) {
		setAttribute(USE_SCIENTIFIC, value);
	}

	public Boolean getWeekPadding() {
		return getAttributeAsBoolean(WEEK_PADDING);
	}

	public void setWeekPadding(final Boolean value) {
		setAttribute(WEEK_PADDING, value);
	}

	public String getWeekSuffix() {
		return getAttributeAsString(WEEK_SUFFIX);
	}

	public void setWeekSuffix(final String value) {
		setAttribute(WEEK_SUFFIX, value);
	}

	public Boolean getYearAbbreviation() {
		return getAttributeAsBoolean(YEAR_ABBREVIATION);
	}

	public void setYearAbbreviation(final Boolean value) {
		setAttribute(YEAR_ABBREVIATION, value);
	}

	/**
	 * Affixes are children rather than an attribute under a key, so any number can be added; each
	 * call hands one more child to the base class's add, and nothing here removes or replaces
	 * earlier ones.
	 */
	public void addAffix(final AffixSpecification affix) {
		add(affix);
	}

	/**
	 * Asks the base class for the children of class AffixSpecification, so the affixes, relabels
	 * and unit rules share one node yet each getter returns only its own kind.
	 */
	public AffixSpecification[] getAffixes() {
		return getChildrenAsArray(AffixSpecification.class);
	}

	/**
	 * Relabels use the same child mechanism; two relabels with the same from value are both kept,
	 * as nothing here checks for duplicates.
	 */
	public void addRelabel(final RelabelSpecification relabel) {
		add(relabel);
	}

	public RelabelSpecification[] getRelabeling() {
		return getChildrenAsArray(RelabelSpecification.class);
	}

	/**
	 * Adds one unit rule as a child; several rules, such as factors 1000 and 1000000, can be added
	 * and are all kept, with no sorting or duplicate check here.
	 */
	public void addNumberRule(final UnitRuleSpecification rule) {
		add(rule);
	}

	/**
	 * Returns only the UnitRuleSpecification children, in whatever order the base class keeps
	 * them.
	 */
	public UnitRuleSpecification[] getNumberRuleSpecifications() {
		return getChildrenAsArray(UnitRuleSpecification.class);
	}
}
