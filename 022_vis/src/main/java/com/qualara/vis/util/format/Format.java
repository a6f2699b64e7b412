/*
 * Turns numbers, dates, elapsed times and strings into attributed display strings (AString), and
 * maps strings back to dates or doubles. The constructors copy a FormatSpecification into nullable
 * fields, where null means "unset", and this is what merge and preferredOver compare. Date and
 * elapsed-time work is handed to DateFormatterHelper or ElapsedTimeFormatterHelper when one
 * exists; otherwise formatSimpleDouble builds a RoundingFormat from the digit, sign, scientific
 * and abbreviation settings. Each format overload tries, in order: relabeling, the elapsed helper,
 * the date helper, numeric parsing, and finally plain affixing. Most setters call
 * nullStoredFormats so that the cached scientific format is rebuilt, and reference names are
 * reported to the ReferenceTracker whenever affixes or references are applied.
 */
package com.qualara.vis.util.format;

import com.qualara.vis.specification.DurationUnitType;
import com.qualara.vis.specification.axis.AxisSpecification;
import com.qualara.vis.specification.axis.AxisTransformType;
import com.qualara.vis.specification.format.AffixSpecification;
import com.qualara.vis.specification.format.DateTimeType;
import com.qualara.vis.specification.format.DayRepresentationType;
import com.qualara.vis.specification.format.FormatSpecification;
import com.qualara.vis.specification.format.HourRepresentationType;
import com.qualara.vis.specification.format.MonthRepresentationType;
import com.qualara.vis.specification.format.RelabelSpecification;
import com.qualara.vis.specification.format.ScientificType;
import com.qualara.vis.specification.format.UnitRuleSpecification;
import com.qualara.vis.specification.label.TextPositionType;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.SMath;
import com.qualara.vis.util.StringUtilities;
import com.qualara.vis.util.TextAlignment;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * The purpose of the Format class is to generate the Strings representing a value for
 * display (hereafter called tick labels). It does this as directed by the properties
 * set on it by the caller. It must also be able to map from a set of strings
 * back to their numeric or date equivalents.
 */
public final class Format implements Cloneable {
	
	public static final String ISO_DATE_PATTERN = "yyyy-MM-dd";
	/**
	 * Used by format(Date) when there is no date helper, so a date without a date format still
	 * prints as a full date and time with milliseconds.
	 */
	public static final DateFormat DATE_PARSER = new SimpleDateFormat(ISO_DATE_PATTERN);
	
	public static final String ISO_TIME_PATTERN = "HH:mm:ss.SSS";
	public static final DateFormat TIME_PARSER = new SimpleDateFormat(ISO_TIME_PATTERN);
	
	public static final String ISO_DATETIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS";
	public static final DateFormat DATETIME_PARSER = new SimpleDateFormat(ISO_DATETIME_PATTERN);

	/**
	 * Marker characters put into the number format in place of the prefix and suffix;
	 * after formatting they are replaced by the actual affixes.
	 */
	private static final String PREFIX_SURROGATE = "\u1698";
	/**
	 * Each surrogate is a single character, so modifyFormatToSubstituteAffixes steps over it with
	 * an offset of one.
	 */
	private static final String SUFFIX_SURROGATE = "\u1699";
	
	private final Locale locale;
	/**
	 * Starts as the locale's symbols; custom separators overwrite them. The decimal format
	 * receives them only when isCustomSymbols is set, but the scientific format always does.
	 */
	private DecimalFormatSymbols symbols;
	private ReferenceTracker referenceTracker;
	private Calendar	calendar;
	/**
	 * A non-null helper is what makes isDateFormat true, and in format(double) it takes precedence
	 * over elapsedHelper.
	 */
	private DateFormatterHelper dateHelper;
	private ElapsedTimeFormatterHelper elapsedHelper;
	/**
	 * Entries are concatenated in list order before the value; the spec constructor puts affix
	 * entries at the front, so the plain prefix ends up last.
	 */
	private LinkedList<AString> prefix;
	private LinkedList<AString> suffix;
	/**
	 * When false, strings that are not dates are never parsed as numbers and are only affixed;
	 * relabeling and elapsed-time bases turn it off.
	 */
	private boolean tryStringsAsNumbers;
	/**
	 * Upper bound on the absolute value that counts as small under ScientificType.ONLY_FOR_SMALL;
	 * zero means no value qualifies.
	 */
	private double small;
	/**
	 * Maps a raw string to its display label. The initial empty map cannot be modified, which is
	 * why includeRelabelings copies before adding entries.
	 */
	private Map<String,String> relabelMap = Collections.emptyMap();
	private Integer minimumFractionDigits = null;
	private Integer maximumFractionDigits = null;
	private Integer minimumIntegerDigits = null;
	private Integer maximumIntegerDigits = null;
	private Boolean useGrouping = null;
	private Boolean negativesOutside;
	private Double scalingFactor;
	/**
	 * Unlike the other Boolean flags it starts as false, not null, so merge and
	 * deriveSpecification see a value even when the spec never set one.
	 */
	private Boolean negativesInParentheses = false;
	private Range range = Range.EMPTY; 	// we want non null, so we can use this when range not set
	/**
	 * A floor on the decimal format's minimum fraction digits, set through setLeastDigits.
	 */
	private Integer leastFractionDigits;
	/**
	 * A cap on the decimal format's maximum fraction digits; formatToSmall sets it and it stays in
	 * force for later calls.
	 */
	private Integer mostFractionDigits;
	private Boolean hideNegatives;
	private ScientificType useScientific = null;
	private boolean zeroIsSpecial;
	/**
	 * Kept sorted by AbbreviationRule's ordering; findRule takes the first applicable rule, and
	 * the presence of any rule disables scientific notation.
	 */
	private SortedSet<AbbreviationRule> numericAbbreviationRules;
	/**
	 * Every name here is passed to the ReferenceTracker each time a value gets affixes or a
	 * reference.
	 */
	private List<String> definesReferences = null;
	/**
	 * Attached as the TextAlignment.REFERENCE attribute of each formatted value.
	 */
	private String baseReference;
	private Boolean hiddenseparator = null;
	/**
	 * Replaces each digit of a value whose integer part exceeds maximumIntegerDigits.
	 */
	private char errorCharacter = '*';
	private boolean isCustomSymbols;
	private RoundingFormat decFormat;	// stored formats, cleared by nullStoredFormats()
	/**
	 * Built lazily in applyFormatToDouble; decFormat, by contrast, is rebuilt on every
	 * non-scientific call.
	 */
	private RoundingFormat sciFormat;
	private boolean relabelsArePreformatted;
	/**
	 * Picks 4 rather than 3 as the base of the default per-value fraction digits.
	 */
	private boolean highPrecision = true;

	/**
	 * A numeric format with no spec: all digit settings are unset and there is no date or elapsed
	 * helper.
	 */
	public Format(Locale locale, ReferenceTracker referenceTracker){
		this((FormatSpecification) null, locale, referenceTracker);
	}
	
	/**
	 * The date helper gets the same Calendar instance this format uses, and it receives the
	 * current hidden-separator setting.
	 */
	public Format(DateBaseSynchronization baseSynch, Locale locale, ReferenceTracker referenceTracker){
		this((FormatSpecification) null, locale, referenceTracker);
		if (baseSynch != null){
			dateHelper = new DateFormatterHelper(locale, baseSynch, calendar);
			dateHelper.setHiddenSeparator(hiddenseparator);
		}
	}
	
	public Format(FormatSpecification spec, Locale locale, ReferenceTracker referenceTracker){
		// A null locale falls back to the JVM default; the calendar and symbols are derived from
		// the resolved locale.
		this.locale = locale == null ? Locale.getDefault() : locale;
		this.calendar = new GregorianCalendar(this.locale);
		this.referenceTracker = referenceTracker;
		symbols = new DecimalFormatSymbols(this.locale);
		
		if (spec != null){
			if (spec.getMinimumFractionDigits() != null){
				setMinimumFractionDigits(spec.getMinimumFractionDigits().intValue());
			}
			if (spec.getMaximumFractionDigits() != null){
				setMaximumFractionDigits(spec.getMaximumFractionDigits().intValue());
			}
			if (spec.getMinimumIntegerDigits() != null){
				setMinimumIntegerDigits(spec.getMinimumIntegerDigits().intValue());
			}
			if (spec.getMaximumIntegerDigits() != null){
				setMaximumIntegerDigits(spec.getMaximumIntegerDigits().intValue());
			}
			if (spec.getUseGrouping() != null){
				setUseGrouping(spec.getUseGrouping().booleanValue());
			}
			if (spec.getHideNegatives() != null){
				setHideNegatives(spec.getHideNegatives().booleanValue());
			}
			if (spec.getNegativesOutside()!= null){
				setNegativesOutside(spec.getNegativesOutside().booleanValue());
			}
			if (spec.getScalingFactor() != null) {
				setScalingFactor(spec.getScalingFactor().doubleValue());
			}
			if (spec.getNegativesInParentheses() != null) {
				setNegativesInParentheses(spec.getNegativesInParentheses().booleanValue());
			}
			// A percent axis forces scientific off whatever the spec says; the ONLY_FOR_SMALL
			// check below runs afterwards and can switch it back on.
			if (isPercentTransformed(spec)){
				// we force sci format OFF, regardless of the speced value
				setUseScientific(ScientificType.FALSE);
			} else {
				setUseScientific(spec.getUseScientific());
			}
			if (spec.getUseScientific() == ScientificType.ONLY_FOR_SMALL) {
				setUseScientific(ScientificType.ONLY_FOR_SMALL);
				// A null small value becomes 0, which no absolute value can be below.
				setSmall(spec.getSmallValue());
			}
			if (Boolean.TRUE == spec.getRelabelsArePreformatted()){
				relabelsArePreformatted = true;
			}
			// The first character is the decimal separator and the second is grouping; a string
			// shorter than two characters throws StringIndexOutOfBoundsException.
			String separator = spec.getSeparaterCharacters();
			isCustomSymbols = (separator != null);
			if (isCustomSymbols) {
				symbols.setDecimalSeparator(separator.charAt(0));
				symbols.setGroupingSeparator(separator.charAt(1));
			}
			// Rules whose factor is null are skipped.
			for (UnitRuleSpecification numberRuleSpecification : spec.getNumberRuleSpecifications()) {
				Double factor = numberRuleSpecification.getFactor();
				if (factor != null) {
					addRule(factor.doubleValue(),numberRuleSpecification.getPrefix(), numberRuleSpecification.getSuffix());
				}
			}
			// The elapsed-time base disables numeric parsing; otherwise an unset spec value
			// defaults to true.
			if (spec.getBaseFormat() != null && spec.getBaseFormat().equals(DateTimeType.ELAPSEDTIME)){
				tryStringsAsNumbers = false; // for ElapsedTime
			} else {
				tryStringsAsNumbers = spec.isTryStringsAsNumbers() == null ? true : spec.isTryStringsAsNumbers().booleanValue();	// try default
			}
			// A null or empty error string resets the character to '*'.
			String errorChar = spec.getErrorCharacter();
			if (errorChar != null && errorChar.length() > 0) {
				errorCharacter = errorChar.charAt(0);
			} else {
				errorCharacter = '*';
			}
			hiddenseparator = spec.getHiddenSeparator();
			if (spec.getPrefix() != null){
				if (prefix == null)
					prefix = new LinkedList<AString>();
				prefix.add(AString.getInstance(spec.getPrefix()));
			}
			if (spec.getSuffix() != null){
				if (suffix == null)
					suffix = new LinkedList<AString>();
				suffix.add(AString.getInstance(spec.getSuffix()));
			}
			// Prefix affixes are added to the front of the list and suffix affixes to the end; for
			// example, prefix "$" followed by prefix affixes A then B yields [B, A, $]. An affix
			// with isSuffix null counts as a prefix.
			for (AffixSpecification as : spec.getAffixes()){
				AString formattedValue = AString.getInstance(as.getValue(),true);
				if (as.getPosition() == TextPositionType.SUBSCRIPT){
					formattedValue.addAttribute(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUB);
				} else if (as.getPosition() == TextPositionType.SUPERSCRIPT){
					formattedValue.addAttribute(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUPER);
				}
				if (Boolean.TRUE.equals(as.isSuffix())){
					if (suffix == null){
						suffix = new LinkedList<AString>();
					}
					suffix.addLast(formattedValue);
				} else {
					if (prefix == null){
						prefix = new LinkedList<AString>();
					}
					prefix.addFirst(formattedValue);
				}
				// The reference name is both recorded for reporting and set as an attribute on the
				// affix text itself.
				if (as.getDefinesReference() != null){
					if (definesReferences == null){
						definesReferences = new LinkedList<String>();
					}
					definesReferences.add(as.getDefinesReference());
					formattedValue.addAttribute(TextAlignment.REFERENCE,as.getDefinesReference());
				}
			}
			// With duplicate from-keys the later entry wins, and any relabeling at all turns off
			// numeric parsing of strings.
			RelabelSpecification[] allrel = spec.getRelabeling();
			if (allrel != null && allrel.length > 0){
				relabelMap = new HashMap();
				for (RelabelSpecification rel : allrel){
					relabelMap.put(rel.getFrom(),rel.getTo());
				}
				tryStringsAsNumbers = false;
			}
		}
		// The elapsed helper exists only for the ELAPSEDTIME base, whether or not a date helper is
		// added later.
		if (spec != null && spec.getBaseFormat() == DateTimeType.ELAPSEDTIME){
			elapsedHelper = new ElapsedTimeFormatterHelper(spec,this.locale);
		}else {
			elapsedHelper = null;
		}
	}
	
	public Calendar getCalendar() {
		return calendar;
	}
	
	/**
	 * Nulls pass the other side through unchanged; otherwise preferred becomes this and rest
	 * becomes other in the instance merge, where most of other's non-null settings win.
	 */
	public static Format merge(Format preferred, Format rest){
		if (preferred == null)
			return rest;
		if (rest == null)
			return preferred;
		return preferred.merge(rest);
	}
	
	/**
	 * Returns left when left.preferredOver(right) is true, which includes the case where the two
	 * are equal on every criterion.
	 */
	public static Format findPreferred(Format left, Format right){
		if (left == null){
			return right;
		} else if (right == null){
			return left;
		}
		return left.preferredOver(right) ? left : right;
	}
	
	/**
	 * Works through a fixed chain of tie-breakers and returns at the first one that differs; if
	 * every criterion ties it returns true, so x.preferredOver(x) is true.
	 */
	public boolean preferredOver(Format target) {
		// firstly, favour the smaller scaling factor
		double factorL = 1;
		double factorR = 1;
		if (this.scalingFactor != null) {
			factorL = this.scalingFactor.doubleValue();
		}
		if (target.scalingFactor != null) {
			factorR = target.scalingFactor.doubleValue();
		}
		// Scaling factors are folded to values of at least 1, so 0.001 and 1000 tie at 1000 and
		// only the distance from 1 matters.
		if (factorL < 1){
			factorL = 1 / factorL; // make them all >= 1
		}
		if (factorR < 1){
			factorR = 1 / factorR;
		}
		if(factorL < factorR) {
			return true;
		} else if (factorR < factorL) {
			return false;
		}
		String prefixSuffixConcatenatedL = getMergedAffixesAsString();
		String prefixSuffixConcatenatedR = target.getMergedAffixesAsString();
		// When exactly one side has affixes, false is returned whichever side that is; otherwise
		// the lexically smaller affix text wins.
		if (prefixSuffixConcatenatedL.length()==0 && prefixSuffixConcatenatedR.length() > 0){
			return false;
		}
		if (prefixSuffixConcatenatedL.length()>0 && prefixSuffixConcatenatedR.length() == 0){
			return false;
		}
		int s = prefixSuffixConcatenatedL.compareTo(prefixSuffixConcatenatedR);
		if (s > 0) {
			return false;
		} else if (s < 0){
			return true;
		}
		if (this.suffix == null && target.suffix != null)
			return false;
		if (this.suffix != null && target.suffix == null)
			return true;
		// Having a suffix beats having none, and more suffix entries win; fewer entries does not
		// decide and falls through.
		if (this.suffix != null && target.suffix != null){
			if (this.suffix.size() > target.suffix.size())
				return true;
		}
		// The relabel maps are compared by their toString text, and the larger one wins.
		int c = relabelMap.toString().compareTo(target.relabelMap.toString());
		if (c > 0)
			return true;
		else if (c < 0)
			return false;
		// For each digit setting, a set value beats an unset one. Larger maximum fraction or
		// integer digits win, and smaller minimum digits win.
		if (this.maximumFractionDigits != null || target.maximumFractionDigits != null) {
			if (maximumFractionDigits == null)
				return false;
			if (target.maximumFractionDigits == null)
				return true;
			if (!maximumFractionDigits.equals(target.maximumFractionDigits))
				return maximumFractionDigits.intValue() > target.maximumFractionDigits.intValue(); 
		}
		if (this.maximumIntegerDigits != null || target.maximumIntegerDigits != null) {
			if (maximumIntegerDigits == null)
				return false;
			if (target.maximumIntegerDigits == null)
				return true;
			if (!maximumIntegerDigits.equals(target.maximumIntegerDigits))
				return maximumIntegerDigits.intValue() > target.maximumIntegerDigits.intValue(); 
		}
		if (this.minimumFractionDigits != null || target.minimumFractionDigits != null) {
			if (minimumFractionDigits == null)
				return false;
			if (target.minimumFractionDigits == null)
				return true;
			if (!minimumFractionDigits.equals(target.minimumFractionDigits))
				return minimumFractionDigits.intValue() < target.minimumFractionDigits.intValue();
		}
		if (this.minimumIntegerDigits != null || target.minimumIntegerDigits != null) {
			if (minimumIntegerDigits == null)
				return false;
			if (target.minimumIntegerDigits == null)
				return true;
			if (!minimumIntegerDigits.equals(target.minimumIntegerDigits))
				return minimumIntegerDigits.intValue() < target.minimumIntegerDigits.intValue(); 
		}
		// Differing ranges make this format lose, whichever range is larger.
		if (range != null ? !range.equals(target.range) : target.range != null){
			return false;
		}
		if (this.leastFractionDigits != null || target.leastFractionDigits != null) {
			if (leastFractionDigits == null) 
				return false;
			if (target.leastFractionDigits == null) 
				return true;
			if (!leastFractionDigits.equals(target.leastFractionDigits)) 
				return leastFractionDigits.intValue() > target.leastFractionDigits.intValue();		
		}
		if (this.mostFractionDigits != null || target.mostFractionDigits != null) {
			if (mostFractionDigits == null) 
				return false;
			if (target.mostFractionDigits == null) 
				return true;
			if (!mostFractionDigits.equals(target.mostFractionDigits)) 
				return mostFractionDigits.intValue() > target.mostFractionDigits.intValue();		
		}
		// Both scientific settings are set but differ: the one whose enum name sorts later wins.
		if (this.useScientific != null || target.useScientific != null) {
			if (useScientific == null) 
				return false;
			if (target.useScientific == null) 
				return true;
			if (!useScientific.equals(target.useScientific)) 
				return useScientific.toString().compareTo(target.useScientific.toString()) > 0;		
		}
		// For the remaining flags a differing setting is won by the side whose value is true;
		// false and null both lose.
		if (this.negativesOutside != target.negativesOutside){
			return negativesOutside != null && this.negativesOutside.booleanValue();
		}
		if (this.negativesInParentheses != target.negativesInParentheses){
			return negativesInParentheses != null && this.negativesInParentheses.booleanValue();
		}
		if (this.useGrouping != target.useGrouping){
			return useGrouping != null && this.useGrouping.booleanValue();
		}
		if (this.hideNegatives != target.hideNegatives){
			return hideNegatives != null && this.hideNegatives.booleanValue();
		}
		if (this.hiddenseparator != target.hiddenseparator){
			return hiddenseparator != null && this.hiddenseparator.booleanValue();
		}
		if (this.highPrecision != target.highPrecision) {
			return this.highPrecision;
		}
		if (this.isCustomSymbols != target.isCustomSymbols) {
			return this.isCustomSymbols;
		}
		if (this.relabelsArePreformatted != target.relabelsArePreformatted) {
			return this.relabelsArePreformatted;
		}
		if (target.small != this.small) {
			return this.small > target.small;
		}
		if (tryStringsAsNumbers != target.tryStringsAsNumbers) {
			return this.tryStringsAsNumbers;
		}
		if (zeroIsSpecial != target.zeroIsSpecial) {
			return this.zeroIsSpecial;
		}
		// Last tie-breaker: the lower or equal error character wins.
		if (errorCharacter > (target.errorCharacter)) {
			return false;
		}
		return true;
	}

	/**
	 * Joins the prefix then the suffix entries into one plain string, used only for ranking in
	 * preferredOver.
	 */
	private String getMergedAffixesAsString() {
		List<AString> affixes = new LinkedList();
		if (this.prefix != null)
			affixes.addAll(this.prefix);
		if (this.suffix != null)
			affixes.addAll(this.suffix);
		return AString.concat(affixes, Font.getFont("Dialog")).toString();
	}

	
	/**
	 * True only when the spec's grandparent is an AxisSpecification whose transform is PERCENT.
	 */
	private boolean isPercentTransformed(FormatSpecification spec) {
		if (spec.getParent() != null && spec.getParent().getParent() instanceof AxisSpecification) {
			if (((AxisSpecification) spec.getParent().getParent()).getTransform() == AxisTransformType.PERCENT) {
				return true;
			}
		}
		return false;
	}
	
	private void setSmall(Double smallValue) {
		this.small = smallValue == null ? 0 : smallValue.doubleValue();
	}

	/**
	 * Unlike the DateBaseSynchronization constructor, this one always creates a date helper, even
	 * when baseSynch is null.
	 */
	public Format(FormatSpecification spec, Locale locale, DateBaseSynchronization baseSynch, ReferenceTracker referenceTracker){
		this(spec, locale, referenceTracker);
		dateHelper = new DateFormatterHelper(spec, locale, baseSynch, calendar);
		dateHelper.setHiddenSeparator(hiddenseparator);
	}
	
	public void setReferenceTracker(ReferenceTracker referenceTracker) {
		this.referenceTracker = referenceTracker;
	}
	
	/**
	 * @return the canonical date formatter, or null if this is not a date format
	 */
	public DateFormat getCanonicaDateFormatter(){
		return dateHelper == null ? null : dateHelper.getCanonicalDateFormatter();
	}
	
	public String getDatePattern(){
		return dateHelper == null ? null : dateHelper.getDatePattern();
	}

	public DateTimeType getDateTimeType(){
		return dateHelper == null ? null : dateHelper.getDateTimeType();
	}
		
	public String getDateUnits(){
		return dateHelper == null ? null : dateHelper.getDateUnits();
	}

	public Boolean getHiddenSeparator() {
		return hiddenseparator;
	}
	
	/**
	 * Kept in step with the date helper so both use the same separator setting.
	 */
	public void setHiddenSeparator(Boolean hiddenseparator) {
		this.hiddenseparator = hiddenseparator;
		if (dateHelper !=null){
			dateHelper.setHiddenSeparator(hiddenseparator);
		}
	}

	public Locale getLocale(){
		return locale;
	}
	
	public Map<String,String> getRelabelMap(){
		return relabelMap;
	}
	
	/**
	 * Unlike the spec constructor, this leaves tryStringsAsNumbers unchanged and clears no stored
	 * formats.
	 */
	public void setRelabelMap(Map<String,String> relabelmap){
		this.relabelMap = relabelmap;
	}
	
	public double getScaleMillis(){
		return dateHelper == null ? Double.NaN : dateHelper.getScaleMillis();
	}

	public boolean isDateFormat(){
		return dateHelper != null;
	}
	
	public boolean isElapsedTime(){
		return elapsedHelper != null;
	}

	public boolean isTryStringsAsNumbers(){
		return tryStringsAsNumbers;
	}
	
	public void setRelabelsArePreformatted(boolean preformatted) {
		this.relabelsArePreformatted = preformatted;
	}

	public void setBaseFormat(DateTimeType baseFormat) {
		if (dateHelper != null){
			dateHelper.setBaseFormat(baseFormat);
		}
		nullStoredFormats();
	}

	/**
	 * Only sciFormat is reused between calls; decFormat is reassigned on every non-scientific
	 * format, so clearing it has no lasting effect.
	 */
	private void nullStoredFormats() {
		decFormat = null;
		sciFormat = null;
	}
	
	/**
	 * Null is ignored. Each call replaces baseReference but appends to definesReferences, so
	 * repeated names are reported repeatedly.
	 */
	public void addDefinesReference(String baseReference){
		if (baseReference == null) {
			return;
		}
		this.baseReference = baseReference;
		if (definesReferences == null){
			definesReferences = new LinkedList<String>();
		}
		definesReferences.add(this.baseReference);
		nullStoredFormats();
	}

	public void setHideNegatives(boolean negativeFlag) {
		this.hideNegatives = negativeFlag;
		nullStoredFormats();
	}
	
	/**
	 * Each digit setter rejects negative values with IllegalArgumentException before storing.
	 */
	public void setMaximumFractionDigits(int digits) {
		if (digits < 0) {
			throw new IllegalArgumentException("MaximumFractionDigits must be an integer >= 0");
		}
		this.maximumFractionDigits = digits;
		nullStoredFormats();
	}
	
	public void setMaximumIntegerDigits(int digits) {
		if (digits < 0) {
			throw new IllegalArgumentException("MaximumIntegerDigits must be an integer >= 0");
		}
		this.maximumIntegerDigits = digits;
		nullStoredFormats();
	}
	
	public void setMinimumFractionDigits(int digits) {
		if (digits < 0) {
			throw new IllegalArgumentException("MinimumFractionDigits must be an integer >= 0");
		}
		this.minimumFractionDigits = digits;
		nullStoredFormats();
	}
	
	public void setMinimumIntegerDigits(int digits) {
		if (digits < 0) {
			throw new IllegalArgumentException("MinimumIntegerDigits must be an integer >= 0");
		}
		this.minimumIntegerDigits = digits;
		nullStoredFormats();
	}
	
	void setNegativesInParentheses(boolean negativesInParentheses){		
		this.negativesInParentheses = negativesInParentheses;
		nullStoredFormats();
	}
	
	public void setNegativesOutside(boolean negativesOutside){
		this.negativesOutside = negativesOutside;
		nullStoredFormats();
	}
	
	/**
	 * The list is copied, so later changes to the caller's list do not affect this format.
	 */
	public void setPrefix(List<AString> prefix){
		this.prefix = prefix == null ? null : new LinkedList<AString>(prefix);
		nullStoredFormats();
	}
	
	public void setRange(Range range){
		this.range = range;
		nullStoredFormats();
	}
	
	public void setScalingFactor(double scalingFactor){
		this.scalingFactor = Double.valueOf(scalingFactor);
		nullStoredFormats();
	}
	
	public void setSuffix(List<AString> suffix){
		this.suffix = suffix == null ? null : new LinkedList<AString>(suffix);
		nullStoredFormats();
	}
	
	public void setUseGrouping(boolean useGrouping){
		this.useGrouping = useGrouping;
		nullStoredFormats();
	}
	
	public void setUseScientific(ScientificType useScientific) {
		this.useScientific = useScientific;
		nullStoredFormats();
	}

	/**
	 * Does not clear stored formats; once any rule exists, needsScientific returns false for every
	 * value.
	 */
	public void addRule(double factor, String prefix, String suffix){
		if (numericAbbreviationRules == null) {
			numericAbbreviationRules = new TreeSet<AbbreviationRule>();
		}
		numericAbbreviationRules.add(new AbbreviationRule(factor, prefix, suffix));
	}
	
	/**
	 * Copies only the relabel entries from the other format.
	 */
	public void copyRequiredFields(Format other){
		includeRelabelings(other.relabelMap);
	}
	
	public double dateToDouble(Date d){
		return dateHelper == null ? Double.NaN : dateHelper.toDouble(d);
	}
	
	/**
	 * Date formats are described by the helper. The numeric spec omits scaling factor, rules,
	 * relabeling, separators and the error character, and flattens affixes to plain text.
	 */
	public FormatSpecification deriveSpecification(){
		if (isDateFormat()){
			return dateHelper.deriveFormat();
		}
		FormatSpecification fs = new FormatSpecification();
		fs.setMinimumFractionDigits(minimumFractionDigits);
		fs.setMaximumFractionDigits(maximumFractionDigits);
		fs.setMaximumIntegerDigits(maximumIntegerDigits);
		fs.setMinimumIntegerDigits(minimumIntegerDigits);
		fs.setSuffix(append(suffix));
		fs.setPrefix(append(prefix));
		fs.setNegativesOutside(negativesOutside);
		fs.setNegativesInParentheses(negativesInParentheses);
		fs.setUseScientific(useScientific);
		fs.setUseGrouping(useGrouping);
		fs.setHideNegatives(hideNegatives);
		fs.setRelabelsArePreformatted(relabelsArePreformatted);
		return fs;
	}

	public Date doubleToDate(double d){
		return dateHelper == null ? null : dateHelper.doubleToDate(d);
	}

	/**
	 * Needs a date helper on this format; otherwise it throws NullPointerException.
	 */
	public void ensureDatesSynched(Format other){
		dateHelper.ensureSynched(other.dateHelper);
	}
	
	/**
	 * After relabeling, a preformatted label is returned as-is. Otherwise the elapsed helper, then
	 * the date helper, then numeric parsing is tried, and a string none of them accepts is
	 * returned with affixes.
	 */
	public AString format(String s){
		String substitute = relabelMap.get(s);
		boolean didRelabel = substitute != null;
		if (didRelabel){
			s = substitute;
		}
		if (didRelabel && relabelsArePreformatted) {
			return AString.getInstance(s,true);
		} else if (elapsedHelper != null){
			try {
				AString ret = AString.getInstance(elapsedHelper.format(s),true);
				ret.setDateOrNumber();
				addReference(ret);
				return ret;
			} catch (NumberFormatException e) {
				return addAffixes(s,prefix,suffix);
			}
		}else if (dateHelper != null){
			try {
				// toDate throws ParseException for text the helper cannot read, which leads to the
				// number fallback below.
				AString ret = format(toDate(s));
				ret.setDateOrNumber();
				addReference(ret);
				return ret;
			} catch (java.text.ParseException e) {
				if (tryStringsAsNumbers && s != null){
					try {
						AString ns = formatSimpleDouble(StringUtilities.parseDouble(s), false);
						ns.setDateOrNumber();
						addReference(ns);
						return ns;
					} catch (NumberFormatException e2){
						// still not a number - keep going
					}
				}
				return addAffixes(s,prefix,suffix);
			}
		} else {
			try {
				if (tryStringsAsNumbers && s != null){
					// Passing didRelabel stops formatSimpleDouble from relabeling the already
					// relabeled text a second time.
					return format(StringUtilities.parseDouble(s),didRelabel);
				}
			} catch (NumberFormatException e){
				// still not a number - keep going
			}
			return addAffixes(s,prefix,suffix);
		}
	}

	/**
	 * Returns the input unchanged when it has no label.
	 */
	public String getRelabeledValue(String s){
		if (relabelMap.isEmpty()){
			return s;
		}
		String value = relabelMap.get(s);
		return value == null ? s : value;
	}

	/**
	 * Reverse lookup by linear scan: the first key whose label equals s, in the map's iteration
	 * order; a null label matches a null s.
	 */
	public String getValueFromLabel(String s){
		if (relabelMap.isEmpty() ){
			return null;
		}

		for (String key : relabelMap.keySet()) {
			String value = relabelMap.get(key);
			if (null == value) {
				if (null == s) return key;
			}
			else {
				if (value.equals(s)) return key;
			}
		}
		
		return null;		
	}
	
	/**
	 * Parsing always uses the original text, even when a relabel substitute exists; the substitute
	 * only appears in the affix-only fallbacks. Elapsed values are formatted as simple doubles
	 * here, not through the elapsed helper.
	 */
	public AString format(AString maybeadouble){
		String plainstring = maybeadouble.toString();
		String substitute = relabelMap.get(plainstring);
		if (substitute != null){
			maybeadouble = AString.getInstance(substitute);
			if (relabelsArePreformatted){
				return maybeadouble;
			}
		}
		if (elapsedHelper != null) {
			try {
				double d = StringUtilities.parseDouble(plainstring);
				AString target = formatSimpleDouble(d,false);
				target.setDateOrNumber();
				addReference(target);
				return target;
			} catch (NumberFormatException e) {
				return addAffixes(maybeadouble,prefix,suffix);
			}
		}else if (dateHelper != null){
			try {
				AString target = format(toDate(plainstring));
				target.setDateOrNumber();
				addReference(target);
				return target;
			} catch (java.text.ParseException e) {
			 // When numeric parsing is off, this branch falls to the final block, which also skips
			 // parsing and returns the affixed text.
			 if (tryStringsAsNumbers){
				try {
					AString target = formatSimpleDouble(StringUtilities.parseDouble(plainstring),false);
					target.setDateOrNumber();
					addReference(target);
					return target;
				} catch (NumberFormatException e2){
					return addAffixes(maybeadouble,prefix,suffix);
				}
			 }
			} 
		}
		try {
			if (tryStringsAsNumbers){
				AString target = format(StringUtilities.parseDouble(plainstring));
				target.setDateOrNumber();
				addReference(target);
				return target;
			}
		} catch (NumberFormatException e){
			// still not a number - keep going
		} 
		return addAffixes(maybeadouble,prefix,suffix);
	}
	
	public AString format(Date d){
		AString ret = dateHelper == null 
				? addAffixes(DATETIME_PARSER.format(d),prefix,suffix)
				: addAffixes(dateHelper.format(d),prefix, suffix);
		ret.setDateOrNumber();
		return ret;
	}

	public AString format(double d){
		return format(d,false);
	}
	
	/**
	 * NaN yields null, not a string; the date helper takes precedence over the elapsed helper.
	 */
	private AString format(double d, boolean relabeled){
		if (Double.isNaN(d)) {
			return null;
		}
		AString ret;
		if (dateHelper != null) {
			ret = addAffixes(dateHelper.format(d),prefix,suffix);
		}  else if (elapsedHelper != null) {
			ret = addAffixes(elapsedHelper.format(Double.toString(d)),prefix,suffix);
		} else {
			ret = formatSimpleDouble(d,relabeled);
		}
		ret.setDateOrNumber();
		addReference(ret);
		return ret;
	}

	public TickDateIncrement getTickField(double target){
		return getTickField(target,null,null);
	}

	public TickDateIncrement getTickField(double target, Double approxInc, DurationUnitType durationUnit){
		return dateHelper == null ? null : dateHelper.getTickField(target, approxInc, durationUnit);
	}

	/**
	 * Builds a new Format in the shared locale and throws IllegalStateException when the locales
	 * differ. For most nullable settings other's value wins, while the helpers, rule set and
	 * symbols are shared by reference, not copied.
	 */
	public Format merge(Format other){
		if (other == null || other == this)
			return this;
		if (!other.locale.equals(locale)){
			throw new IllegalStateException("Attempt to merge formats with different locales");
		}
		// This format's tracker is kept unless it is null.
		Format merge = new Format(locale,referenceTracker == null ? other.referenceTracker : referenceTracker);
		if (this.definesReferences != null || other.definesReferences != null){
			merge.definesReferences = new LinkedList();
			if (this.definesReferences != null)
				merge.definesReferences.addAll(this.definesReferences);
			if (other.definesReferences != null)
				merge.definesReferences.addAll(other.definesReferences);
		}
		merge.setPrefix(mergeAffix(this.prefix, other.prefix));
		merge.setSuffix(mergeAffix(this.suffix, other.suffix));
		merge.baseReference = this.baseReference == null ? other.baseReference : this.baseReference;
		merge.includeRelabelings(this.relabelMap);
		merge.includeRelabelings(other.relabelMap);
		merge.minimumFractionDigits = other.minimumFractionDigits != null ? other.minimumFractionDigits : this.minimumFractionDigits;
		merge.maximumFractionDigits = other.maximumFractionDigits != null ? other.maximumFractionDigits : this.maximumFractionDigits;
		merge.minimumIntegerDigits= other.minimumIntegerDigits!= null ? other.minimumIntegerDigits: this.minimumIntegerDigits;
		// When both set a maximum, the larger one is kept, so merging 3 and 5 allows 5 integer
		// digits.
		if (other.maximumIntegerDigits!= null && this.maximumIntegerDigits!= null){
			merge.maximumIntegerDigits = Math.max(other.maximumIntegerDigits, this.maximumIntegerDigits);
		} else {
			merge.maximumIntegerDigits= other.maximumIntegerDigits!= null ? other.maximumIntegerDigits: this.maximumIntegerDigits;
		}
		merge.useGrouping = other.useGrouping != null ? other.useGrouping : this.useGrouping;
		merge.negativesInParentheses = other.negativesInParentheses != null ? other.negativesInParentheses : this.negativesInParentheses;
		merge.negativesOutside = other.negativesOutside != null ? other.negativesOutside : this.negativesOutside;
		merge.hideNegatives = other.hideNegatives != null ? other.hideNegatives : this.hideNegatives;
		merge.scalingFactor = other.scalingFactor != null ? other.scalingFactor : this.scalingFactor;
		merge.useScientific = other.useScientific != null ? other.useScientific : this.useScientific;
		merge.numericAbbreviationRules = other.numericAbbreviationRules != null ? other.numericAbbreviationRules : this.numericAbbreviationRules;
		// Zero counts as unset, so a nonzero small value on this side wins.
		merge.small = small == 0 ? other.small : this.small;
		if (this.dateHelper == null)
			merge.dateHelper = other.dateHelper;
		else if (other.dateHelper == null)
			merge.dateHelper = this.dateHelper;
		else
			merge.dateHelper = this.dateHelper.merge(other.dateHelper);
		// The elapsed helper of this side is kept when present; it is never merged.
		if (this.elapsedHelper == null) {
			merge.elapsedHelper = other.elapsedHelper;
		} else {
			merge.elapsedHelper = this.elapsedHelper;
		}
		// These flags are ORed, so either side being true makes the merged format true.
		merge.relabelsArePreformatted = other.relabelsArePreformatted || this.relabelsArePreformatted;
		// range, leastFractionDigits, mostFractionDigits, zeroIsSpecial, highPrecision and
		// errorCharacter are not copied, so the merged format holds their defaults.
		merge.tryStringsAsNumbers = this.tryStringsAsNumbers || other.tryStringsAsNumbers;
		merge.isCustomSymbols = this.isCustomSymbols || other.isCustomSymbols;
		if (merge.isCustomSymbols) {
			merge.symbols = other.isCustomSymbols ? other.symbols : this.symbols;
		}
		return merge;
	}
	
	/**
	 * zeroIsSpecial makes applyFormatToDouble reformat a result of exactly "0" with more fraction
	 * digits.
	 */
	public void setLeastDigits(int leastDigits, boolean zeroIsSpecial){
		this.leastFractionDigits = leastDigits;
		this.zeroIsSpecial = zeroIsSpecial;
		nullStoredFormats();
	}
	
	/**
	 * Returns null, not an exception, when this is not a date format.
	 */
	public Date toDate(String s) throws ParseException{
		return dateHelper == null ? null : dateHelper.toDate(s);
	}
	
	public double toDouble(String s) throws java.text.ParseException{
		return dateHelper == null ? StringUtilities.parseDouble(s) : dateHelper.toDouble(s);
	}
	
	/**
	 * This and the other use* methods need a date helper; without one they throw
	 * NullPointerException.
	 */
	public void useDay(Boolean useDay, DayRepresentationType rep, Boolean weekday){
		dateHelper.useDay(useDay,rep,weekday);
	}
	
	public void useDayOfWeek(Boolean useDayOfWeek, Boolean abbreviated){
		dateHelper.useDayOfWeek(useDayOfWeek,abbreviated);
	}
	
	public void useEra(Boolean useEra){
		dateHelper.useEra(useEra);
	}
	
	public void useHour(Boolean useHour, HourRepresentationType mod, Boolean leading){
		dateHelper.useHour(useHour,mod,leading);
	}
	
	public void useMillis(Boolean useMillis){
		dateHelper.useMillis(useMillis);
	}
	
	public void useMinute(Boolean useMinute, Boolean leading){
		dateHelper.useMinute(useMinute,leading);
	}
	
	public void useMonth(Boolean useMonth, MonthRepresentationType rep){
		dateHelper.useMonth(useMonth,rep);
	}
	
	public void useQuarter(Boolean useQtr, String qtrName, String quartersName){
		dateHelper.useQuarter(useQtr,qtrName,quartersName);
	}
	
	public void useSecond(Boolean useSecond, Boolean leading){
		dateHelper.useSecond(useSecond,leading);
	}
	
	public void useWeek(Boolean useWeek, Boolean firstWeek, String mostDays){
		dateHelper.useWeek(useWeek,firstWeek,mostDays);
	}
	
	public void useYear(Boolean useYear, Boolean abbrev){
		dateHelper.useYear(useYear,abbrev);
	}

	/**
	 * Shallow copy: lists, maps, helpers, symbols and the cached formats are shared with the
	 * clone.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// impossible if all is well
			throw new IllegalStateException("Clone SHOULD BE supported for Format");
		}
	}

	DateFormatterHelper getDateHelper(){
		return dateHelper;
	}

	/**
	 * A null value stays null, and an empty value returns AString.EMPTY with no affixes and no
	 * reference reporting.
	 */
	private AString addAffixes(String v, List<AString> prefix, List<AString> suffix){
		if (v == null) {
			return null; 
		}
		if (v.length() == 0) {
			return AString.EMPTY;
		}
		return addAffixes(AString.getInstance(v,true),prefix,suffix);
	}
	
	/**
	 * Without affixes the value itself gets the base reference attribute; otherwise the prefix
	 * entries, the value and the suffix entries are concatenated into a new AString, which gets
	 * the attribute.
	 */
	private AString addAffixes(AString v, List<AString> prefix, List<AString> suffix){
		if (v == null) {
			return null;
		}
		reportUsedReferences();
		if (prefix == null && suffix == null) {
			addReference(v);
			return v;
		}
		List<AString> p = new LinkedList<AString>();
		if (prefix != null)
			p.addAll(prefix);
		p.add(v);
		if (suffix != null)
			p.addAll(suffix);
		AString aug = AString.concat(p,null);
		addReference(aug);
		return aug;
	}
	
	private void reportUsedReferences() {
		if (definesReferences != null && referenceTracker != null){
			referenceTracker.referencesUsed(definesReferences);
		}
	}

	/**
	 * Reports references even when v is null.
	 */
	private void addReference(AString v){
		reportUsedReferences();
		if (v != null && baseReference != null){
			v.addAttribute(TextAlignment.REFERENCE,baseReference);
		}
	}
	
	/**
	 * Returns null for a null or empty list; entries whose text is empty still produce "", not
	 * null.
	 */
	private static String append(List<AString> fmts) {
		if (fmts == null || fmts.isEmpty()){
			return null;
		}
		String allPrefix = ""; // Format CAN have empty suffix/prefix
		for (int i = 0, z = fmts.size(); i < z; i++){
			allPrefix += fmts.get(i).toString();
		}
		return allPrefix;
	}

	/**
	 * Builds a pattern such as "0.00E0": zeros are required fraction digits and hashes are
	 * optional ones. The local minimumFractionDigits, at least 2, is the total count; for example,
	 * preferred 1 gives "0.0#E0", and a maximum of 0 gives "0.E0".
	 */
	private String createScientificFormatString() {
		int preferredFractionDigits = getPreferredFractionDigitsForScientific();
		if (minimumFractionDigits != null){
			preferredFractionDigits = Math.max(minimumFractionDigits.intValue(), preferredFractionDigits);
		}
		int minimumFractionDigits = Math.max(preferredFractionDigits,2);
		if (maximumFractionDigits != null){
			preferredFractionDigits = Math.min(maximumFractionDigits, preferredFractionDigits);
			minimumFractionDigits = Math.min(maximumFractionDigits, minimumFractionDigits);
		}
		StringBuilder sb = new StringBuilder();
		sb.append("0.");
		for (int i = 0; i < preferredFractionDigits; i++){
			sb.append("0");
		}
		for (int i = preferredFractionDigits; i < minimumFractionDigits; i++){
			sb.append('#');
		}
		sb.append("E0");
		return sb.toString();
	}
	
	/**
	 * Returns the first applicable rule in sorted order, or null when none apply or no rules
	 * exist.
	 */
	private AbbreviationRule findRule(double d){
		if (numericAbbreviationRules == null) {
			return null;
		}
		Iterator<AbbreviationRule> iter = numericAbbreviationRules.iterator();
		while (iter.hasNext()) {
			AbbreviationRule rule = iter.next();
			if (rule.isApplicable(d)) {
				return rule;
			}
		}
		return null;
	}
	
	/**
	 * A rule's prefix replaces the last prefix entry and its suffix replaces the first suffix
	 * entry. The rule is chosen from the unscaled value, and the scaling factor is multiplied in
	 * so that applyFormatToDouble's division cancels it, giving input divided by factor overall;
	 * 2500000 with factor 1e6 and suffix "M" becomes 2.5 then "M".
	 */
	private AString formatSimpleDouble(double input, boolean relabeled){
		if (Boolean.TRUE.equals(hideNegatives )){
			input = Math.abs(input);
		}
		LinkedList<AString> myPrefix = prefix;
		LinkedList<AString> mySuffix = suffix;
		double mySF = scalingFactor == null ? 1 : scalingFactor.doubleValue();
		AbbreviationRule rule = findRule(input);
		if (rule != null) {
			if (rule.getPrefix() != null) {
				myPrefix = new LinkedList<AString>();
				if (prefix != null)
					myPrefix.addAll(prefix);
				if (!myPrefix.isEmpty()) {
					myPrefix.removeLast();
				}
				myPrefix.addLast(AString.getInstance(rule.getPrefix()));
			}
			if (rule.getSuffix() != null) {
				mySuffix = new LinkedList<AString>();
				if (suffix != null)
					mySuffix.addAll(suffix);
				if (!mySuffix.isEmpty()) {
					mySuffix.removeFirst();
				}
				mySuffix.addFirst(AString.getInstance(rule.getSuffix()));
			}
			input *= mySF;
			input /= rule.getFactor();
		}
		if (ScientificType.ONLY_FOR_SMALL.equals(useScientific)) {
			// True only for values whose absolute value is at most 1, that are nonzero, and that
			// are below small; with small 0.001, 0.0005 qualifies, while 0 and 2 do not.
			boolean small = !(Math.abs(input) > 1 || input == 0.0D) && Math.abs(input) < this.small;
			return applyFormatToDouble(small, input, mySF, myPrefix, mySuffix, relabeled);
		}
		return applyFormatToDouble(needsScientific(range,input), input, mySF, myPrefix, mySuffix, relabeled);
	}

	/**
	 * Divides by the scaling factor, so 5000 with factor 1000 is formatted as 5. The scientific
	 * path uses the cached sciFormat and addAffixes; the decimal path uses surrogates, which
	 * modifyFormatToSubstituteAffixes later swaps for the affix lists.
	 */
	private AString applyFormatToDouble(boolean useSci, double input, double mySF, List<AString> myPrefix, List<AString> mySuffix, boolean relabeled) {
		input /= mySF;
		AString ast;
		if (useSci) {
			if (sciFormat == null){
				sciFormat = new RoundingFormat(createScientificFormatString(), symbols);
			}
			ast = addAffixes(getRelabeledValue(sciFormat.format(input)),myPrefix, mySuffix);
		} else {
			decFormat = makeNonScientificFormat(myPrefix != null, mySuffix != null,input);
			// small negatives that would round to zero are shown as zero
			double nearUnderZero = -0.5 * Math.pow(0.1, decFormat.getMaximumFractionDigits());
			if (input < 0 && input >= nearUnderZero){
				input = 0D;
			}
			String s = relabeled ? decFormat.format(input) : getRelabeledValue(decFormat.format(input));
			// Only values at or above 10 to the maximumIntegerDigits are checked, so with 3
			// integer digits 1234 is masked and -1234 is not.
			if (valueWontFit(input)) {		// is above max digits
				s = makeValueWontFitString(s);
			} 
			// The fraction digits come from the rounded negation of SMath.log10 of the value,
			// capped by maximumFractionDigits; the shared format's minimum is restored afterwards.
			if (s.equals("0") && zeroIsSpecial) {
				int minfrac = (int) Math.round(-SMath.log10(input));
				minfrac = maximumFractionDigits == null ? minfrac : Math.min(minfrac,maximumFractionDigits.intValue());
				int holdmin = decFormat.getMinimumFractionDigits();
				decFormat.setMinimumFractionDigits(minfrac);
				s = decFormat.format(input);
				decFormat.setMinimumFractionDigits(holdmin);
			}
			ast = modifyFormatToSubstituteAffixes(s,myPrefix, mySuffix);
		}
		return ast;
	}

	/**
	 * Range-based default: three more than the negated floor of log10 of half the range, plus the
	 * floor of log10 of the scaling factor. A range 0..100 gives -1+3=2, and 0..1 gives 1+3=4; a
	 * zero-width range uses the center's significant digits instead.
	 */
	private int getDefaultDigitsForRange(){
		if (range.getRange() == 0) {
			return scalingFactor == null
					? SMath.getMostSignificantDigits(range.getCenter())
						: SMath.getMostSignificantDigits(range.getCenter() / scalingFactor);
		}
		return - (int) Math.floor(Math.log(range.getRange() / 2d) / Math.log(10)) 	// most significant digits
				+ (scalingFactor == null 										// digits lost due to scaling
					? 0 
					: (int) Math.floor(Math.log(scalingFactor.doubleValue()) / Math.log(10)))
				+ 3; 			// default
	}
	
	/**
	 * Value-based default: 123.4 has magnitude 2, so high precision gives min(4, 4-2)=2 and
	 * otherwise min(3, 3-2)=1, while 0.5 at magnitude -1 gives 4. A magnitude at or above
	 * maximumIntegerDigits gives 0.
	 */
	private int getDefaultMaximumFractionDigitsForValue(Double d){
		int existingOrderOfMagnitude = (int) Math.floor(Math.log(Math.abs(d)) / Math.log(10));
		if (maximumIntegerDigits != null && existingOrderOfMagnitude >= maximumIntegerDigits.intValue()) {
			return 0;
		}
		if (SMath.getMostSignificantDigits(d) > 0) {
			return highPrecision ? Math.min(4, 4 - existingOrderOfMagnitude) : Math.min(3, 3 - existingOrderOfMagnitude);
		} else {
			return 0;
		}
	}

	/**
	 * Value-based maximum, used for the decimal format; the no-argument form below is range-based
	 * and used by formatToSmall.
	 */
	private int getMaximumFractionDigits(double v){
		return maximumFractionDigits != null 
				? maximumFractionDigits.intValue()
				: Math.max(getMinimumFractionDigits(), getDefaultMaximumFractionDigitsForValue(v));
	}
	
	private int getMaximumFractionDigits(){
		return maximumFractionDigits != null 
				? maximumFractionDigits.intValue()
				: Math.max(getMinimumFractionDigits(),getDefaultDigitsForRange());
	}
	
	private int getMinimumFractionDigits(){
		return minimumFractionDigits == null ? 0 : minimumFractionDigits.intValue();
	}
	
	/**
	 * Clamps SMath.getMostSignificantDigits of the value into 0 to the value-based maximum, unless
	 * an explicit minimum is set.
	 */
	private int getMinimumFractionDigits(double v){
		if (minimumFractionDigits != null){
			return minimumFractionDigits.intValue();
		}
		int max = getMaximumFractionDigits(v);
		int rightDigits = SMath.getMostSignificantDigits(v);
		if (rightDigits <= 0) 
			return 0;
		else if (rightDigits > 0 && rightDigits <= max) 
			return rightDigits;
		else 
			return max;
	}
	
	/**
	 * Uses the range to determine the minimum number of fraction digits for the scientific format.
	 */
	private int getPreferredFractionDigitsForScientific(){
		if (range.isEmpty()){
			return 1;
		}
		double max = Math.max(Math.abs(range.getMin()), Math.abs(range.getMax()));
		double diff = Math.abs(range.getRange());
		if (max == 0){
			return 1;
		} else if (diff == 0){
			diff = max / 100;
		}
		double scalefac = scalingFactor == null ? 1 : scalingFactor.doubleValue();
		return Math.max((int) Math.ceil((SMath.log10(max/scalefac) - SMath.log10(diff / scalefac))+ 0.5),1);
	}
	
	/**
	 * The first non-empty map is adopted by reference; later ones trigger a copy, so the adopted
	 * map is never modified, and later entries overwrite earlier ones for the same key.
	 */
	private void includeRelabelings(Map<String,String> moreRelabelings){
		if (!moreRelabelings.isEmpty()){
			if (relabelMap.isEmpty()){
				relabelMap = moreRelabelings;
			} else {
				relabelMap = new HashMap<String,String>(relabelMap);
				relabelMap.putAll(moreRelabelings);
			}
		}
	}
	
	/**
	 * Defaults are 1 minimum and 40 maximum integer digits, with grouping on unless explicitly
	 * disabled.
	 */
	private RoundingFormat makeNonScientificFormat(boolean prefixed, boolean suffixed, double preScaled){
		// generate the normal (not sci) value string
		RoundingFormat decFormat;
		try {
			decFormat = new RoundingFormat(locale);
		} catch (Exception e) {
			decFormat = new RoundingFormat();
		}
		
		if (isCustomSymbols) {
			decFormat.setDecimalFormatSymbols(symbols);
		}
		
		decFormat.setMinimumIntegerDigits(minimumIntegerDigits == null ? 1 : minimumIntegerDigits.intValue());
		decFormat.setMaximumIntegerDigits(maximumIntegerDigits == null ? 40 : maximumIntegerDigits.intValue());
		decFormat.setMaximumFractionDigits(getMaximumFractionDigits(preScaled));
		decFormat.setMinimumFractionDigits(getMinimumFractionDigits(preScaled));
		decFormat.setGroupingUsed(useGrouping == null || useGrouping.booleanValue());
		String prefix = prefixed 
				? PREFIX_SURROGATE 
				: "";
		String suffix = suffixed 
				? SUFFIX_SURROGATE 
				: "";
		if (prefixed)
			decFormat.setPositivePrefix(prefix);
		if (suffixed)
			decFormat.setPositiveSuffix(suffix);
		// With prefix "$", parentheses give "($5)", negativesOutside gives "-$5", and the default
		// gives "$-5", once the surrogates are replaced.
		if (Boolean.TRUE.equals(negativesInParentheses)) {
			decFormat.setNegativePrefix("(" + prefix);
			decFormat.setNegativeSuffix(suffix + ")");
		} else {
			if (Boolean.TRUE.equals(negativesOutside)){
				decFormat.setNegativePrefix(symbols.getMinusSign() + prefix);
			} else {
				decFormat.setNegativePrefix(prefix + symbols.getMinusSign());
			}
			if (suffixed)
				decFormat.setNegativeSuffix(suffix);
		}
		// The least-digits floor raises the minimum, but never above the maximum when an explicit
		// maximum exists.
		if (leastFractionDigits != null && maximumFractionDigits !=null){
			decFormat.setMinimumFractionDigits(Math.min(Math.max(decFormat.getMinimumFractionDigits(), leastFractionDigits), decFormat.getMaximumFractionDigits()));
		} else if (leastFractionDigits != null){
			decFormat.setMinimumFractionDigits(Math.max(decFormat.getMinimumFractionDigits(), leastFractionDigits));
		}
		if (mostFractionDigits != null){
			decFormat.setMaximumFractionDigits(Math.min(decFormat.getMaximumFractionDigits(), mostFractionDigits));
		}
		return decFormat;
	}

	/**
	 * The maximumIntegerDigits are exceeded for the whole number part, put the error character in place of each digit
	 */
	private String makeValueWontFitString(String s) {
		StringBuilder ret = new StringBuilder();
		for (int i = 0, len = s.length(); i < len; i++){
			char c = s.charAt(i);
			if (Character.isDigit(c)){
				ret.append(errorCharacter);
			} else {
				ret.append(c);
			}
		}
		return ret.toString();
	}

	/**
	 * Their list wins unless it is null or empty.
	 */
	private static List<AString> mergeAffix(List<AString> mine, List<AString> theirs) {
		return theirs == null || theirs.isEmpty() ? mine : theirs;
	}

	/**
	 * Splits the formatted text at the surrogates. For "(" + P + "5" + S + ")" this gives "(", the
	 * prefix list, "5", the suffix list and ")"; with no prefix surrogate, pi is -1, so the main
	 * part starts at index 0.
	 */
	private static AString modifyFormatToSubstituteAffixes(String nsString, List<AString> prefix, List<AString> suffix){
		if (prefix == null && suffix == null){
			return AString.getInstance(nsString);
		}
		int pi = nsString.indexOf(PREFIX_SURROGATE);
		int si = nsString.indexOf(SUFFIX_SURROGATE);
		if (pi < 0 && si < 0){
			return AString.getInstance(nsString);
		}
		if (si < 0){
			si = nsString.length();
		}
		List<AString> aug = new ArrayList<AString>(3);
		if (pi > -1){
			if (pi > 0){
				String start = nsString.substring(0,pi);
				aug.add(AString.getInstance(start));
			}
			aug.addAll(prefix);
		}
		String main = nsString.substring(pi + 1, si);
		aug.add(AString.getInstance(main));
		if (si < nsString.length()){
			aug.addAll(suffix);
			if (si < nsString.length() - 1){
				String end = nsString.substring(si + 1);
				aug.add(AString.getInstance(end));
			}
		}
		return  AString.concat(aug,null);
	}
	
	/**
	* given a range, and depending on the user setting of useScientific,
	* returns whether or not to do scientific notation
	*/
	private boolean needsScientific(Range range, double d) {
		if (numericAbbreviationRules != null) {
			return false;
		}
		if (useScientific != null){
			if (useScientific.equals(ScientificType.TRUE))
				return true;
			else if (useScientific.equals(ScientificType.FALSE) || useScientific.equals(ScientificType.WHEN_NEEDED))
				return false;
		}
		if (range.isEmpty())
			return SMath.useScientific(d);
		else 
			return SMath.useScientific(range.getMin()) || SMath.useScientific(range.getMax());
	}
	
	private boolean valueWontFit(double d) {
		return maximumIntegerDigits != null
				&& d >= Math.pow(10,maximumIntegerDigits.intValue());
	}

	/**
	 * In the scientific branch, useScientific is switched to TRUE only for this one format call
	 * and then restored; a v that is neither a String nor a Double yields null there. In the other
	 * branch, mostFractionDigits is set to the midpoint of the range-based maximum and minimum (4
	 * and 0 give 2), and this stays in force.
	 */
	public AString formatToSmall(AString as, Object v) {
		if (v == null) {
			return as;
		}
		if (this.useScientific == ScientificType.WHEN_NEEDED || (this.useScientific == ScientificType.ONLY_FOR_SMALL && isSmallOrLarge(v))) {
			// force sci in the format() method
			ScientificType holdScientific = this.useScientific;
			AString returnString = null;
			this.useScientific = ScientificType.TRUE;
			if (v instanceof String) {
				returnString = format((String) v);
			} else if (v instanceof Double) {
				returnString = format(((Double) v).doubleValue());
			}
			this.useScientific = holdScientific;
			return returnString;
		} else {
			// change number of digit to display
			if (getMaximumFractionDigits() != this.getMinimumFractionDigits()) {
				setMostDigits((getMaximumFractionDigits() + getMinimumFractionDigits()) / 2);
				if (v instanceof String) {
					return format((String) v);
				} else if (v instanceof Double) {
					return format(((Double) v).doubleValue());
				}
			}
		}
		return as;		
	}
	
	private void setMostDigits(int digits) {
		this.mostFractionDigits = digits;
	}
	
	/**
	 * Returns true if Double or String Double is abs >= 1.0E8 or abs < small, or if the String can't be parsed
	 */
	private boolean isSmallOrLarge(Object v) {
		try {
			double d;
			if (v instanceof String) {
				d = toDouble((String) v);
			} else if (v instanceof Double) {
				return Math.abs(((Double) v).doubleValue()) >= 1.0E8
						|| Math.abs(((Double) v).doubleValue()) < this.small;
			} else {
				return false;
			}
			double v1 = Math.abs(d);
			return v1 >= 1.0E8 || v1 < this.small;
		} catch(Exception e) {
			return true;
		}
	}

	public void setHighPrecision(boolean highPrecision) {
		this.highPrecision = highPrecision;
	}

	/**
	 * Both zero getters need a date helper; otherwise they throw NullPointerException.
	 */
	public long getZeroTime() {
		return dateHelper.getDateBaseSynchronization().getZeroTime().getTime();
	}

	public long getZeroDate() {
		return dateHelper.getDateBaseSynchronization().getZeroDate().getTime();
	}

}
