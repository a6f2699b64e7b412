package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.exception.SpecificationException;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.dimension.ScaleSpecification;
import com.qualara.vis.specification.format.FormatSpecification;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;
import com.qualara.vis.specification.style.FrameStyle;
import com.qualara.vis.specification.style.StyleSpecification;
import com.qualara.vis.specification.style.TextStyle;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.Lock;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/***
 * 
 * The specification for labels, so plot labels like value, category, percent,
 * plus the specifications for the formatting of those labels. <p> This e.g. 
 * allows different formatting for the labels of a pie slice and connecting 
 * lines to outside labeling. 
 * 
 */
public class LabelingSpecification extends AestheticSpecification {

	/**
	 * The XML attribute to link this labeling to a TextStyle.
	 */
	private static final String STYLE = "style";
	/**
	 * The XML attribute to link this labeling to a FrameStyle.
	 */
	private static final String TEXT_FRAME_STYLE = "textFrameStyle";
	/**
	 * These style attributes are added to the base reference attributes, so they are stored as
	 * references to style specifications.
	 */
	private static final List referenceAttributes = Arrays.asList(new String[]{STYLE,TEXT_FRAME_STYLE});

	private static final String CONNECTING_LINES = "connectingLines";

	private static final String MIN_LENGTH = "minConnectingLineLength";

	private static final String PART = "part";

	public LabelingSpecification() {
		super("labeling", null, null, referenceAttributes);
	}

	public LabelingSpecification(final VariableSpecification variable, final SummaryStatisticSpecification summary) {
		this();
		// The variable and summary are set after this() runs, so null arguments pass through to
		// the setters here, unlike the base constructor, which skips nulls.
		setVariable(variable);
		setSummaryChild(summary);
	}

	public LabelingSpecification(final VariableSpecification variable) {
		this();
		setVariable(variable);
	}

	/**
	 * Gets the StyleSpecification for this element. If this is null, the
	 * toolkit-dependent default styling will be used.
	 * 
	 * @return The StyleID, or null if none should be used
	 */
	public TextStyle getStyle() {
		return (TextStyle) this.getAttributeAsSpecification(STYLE);
	}

	/**
	 * Sets the StyleSpecification for these TextLabels
	 * 
	 * @param style
	 *            The StyleSpecification object, or null for default styling.
	 */
	public void setStyle(final TextStyle style) {

		// This check only rejects a TextStyle that is not a StyleSpecification; null is allowed
		// and clears the style.
		if (style != null && !(style instanceof StyleSpecification)) {
			throw new SpecificationException("Given specification " + style
					+ " is not of the type " + "StyleSpecification.");
		}

		// The cast is needed because setAttribute takes a specification, while TextStyle is an
		// interface type here.
		this.setAttribute(STYLE, (StyleSpecification) style);
	}
	/**
	 * Gets the FrameStyleSpecification for this element. If this is null, the
	 * toolkit-dependent default styling will be used. 
	 * 
	 * @return The FrameStyleSpecification
	 */
	public FrameStyle getTextFrameStyle() {
		// The value is read as a StyleSpecification, which must also be a FrameStyle for the
		// return to compile.
		return (StyleSpecification) this.getAttributeAsSpecification(TEXT_FRAME_STYLE);
	}

	/**
	 * Sets the FrameStyleSpecification for this element
	 * 
	 * @param style
	 *            The FrameStyleSpecification object, or null for default styling.
	 */
	public void setTextFrameStyle(final FrameStyle style) {
		// A FrameStyle argument that is not a StyleSpecification fails this cast with a
		// ClassCastException.
		this.setAttribute(TEXT_FRAME_STYLE, (StyleSpecification) style);
	}
	
	/**
	 * Sets whether or not lines should connect labels to outside parts of the
	 * chart.
	 * 
	 * @param displayLines
	 *            true to display
	 */
	public void setConnectingLines(final Boolean displayLines) {
		setAttribute(CONNECTING_LINES, displayLines);
	}

	/**
	 * Gets whether or not the connecting lines to outside parts of the chart
	 * should be shown.
	 * 
	 * @return true if the lines should be shown
	 */
	public Boolean getConnectingLines() {
		return this.getAttributeAsBoolean(CONNECTING_LINES);
	}

	/**
	 * Sets the minimum length for a connecting line.
	 * 
	 * @param minLength
	 *            the length
	 */
	public void setMinConnectingLineLength(final Length minLength) {
		this.setAttribute(MIN_LENGTH, minLength);
	}

	/**
	 * Gets the minimum length for a connecting line.
	 * 
	 * @return the length
	 */
	public Length getMinConnectingLineLength() {
		return this.getAttributeAsLength(MIN_LENGTH);
	}

	/**
	 * Sets the child specification for format information
	 * 
	 * @param format the format child
	 */
	public void setFormatChild(final FormatSpecification format) {
		final Lock lock = this.getLock().writeLock();
		lock.lock();
		try {
			// Only one FormatSpecification child is kept, separate from the
			// FormatAestheticSpecification child handled by setFormatAestheticChild.
			this.remove(getFormatChild());
			this.add(format);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Gets the child specification for format information
	 * 
	 * @return the format child
	 */
	public FormatSpecification getFormatChild() {
		return getChild(FormatSpecification.class);
	}

	/**
	 * Adds an aesthetic to this specification.
	 * 
	 * @param aesthetic
	 *            The AestheticSpecification to be added.
	 */
	public void addAesthetic(final AestheticSpecification aesthetic) {
		this.add(aesthetic);
	}

	/**
	 * Gets the aesthetic specification children.
	 * 
	 * @return the aesthetic specifications
	 */
	public AestheticSpecification[] getAestheticSpecifications() {
		// The FormatAestheticSpecification child is also an AestheticSpecification, so it appears
		// in this array as well.
		return getChildrenAsArray(AestheticSpecification.class);
	}

	/**
	 * Gets the missing value property for this labeling specification.
	 * 
	 * @return the missing value string
	 */
	public String getMissing() {
		return this.getAttributeAsString(MISSING);
	}

	/**
	 * Sets the missing value for the labeling. This value will replace any
	 * labels at the position of missing values in the data record.
	 * 
	 * @param missing
	 *            the missing value property
	 */
	public void setMissing(final String missing) {
		this.setAttribute(MISSING, missing);
	}

	/**
	 * @return the part of a boxplot to which these labels should be attached
	 */
	public BoxPlotPartType getPart() {
		return this.getAttributeAsEnumerated(PART, BoxPlotPartType.class);
	}

	/**
	 * Sets the part of a boxplot to which a set of labels should be attached
	 * 
	 * @param part
	 *            the boxplot part
	 */
	public void setPart(final BoxPlotPartType part) {
		this.setAttribute(PART, part);
	}

	/**
	 * Sets the child specification for format information
	 * 
	 * @param format the format child
	 */
	public void setFormatAestheticChild(final FormatAestheticSpecification format) {
		final Lock lock = this.getLock().writeLock();
		lock.lock();
		try {
			// Replaces any existing formatting aesthetic, keeping at most one.
			this.remove(getFormatAestheticChild());
			this.add(format);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Gets the child specification for format information
	 * 
	 * @return the format aesthetic
	 */
	public FormatAestheticSpecification getFormatAestheticChild() {
		return getChild(FormatAestheticSpecification.class);
	}
	
	/**
	 * This method has been overridden to ensure the correct ordering of 
	 * Aesthetics in the xml doc.
	 */
	@Override
	protected void addChildren(final Element target, final Document document) {
		// The read lock keeps the child set stable while it is written out in order.
		final Lock lock = this.getLock().readLock();
		lock.lock();
		try {
    		// Scales must go before summary statistics
        	addChildren(getMatchingChildrenOfType(ScaleSpecification.class), target, document);
        	// The write order is scale, summary, format and then aesthetics; the formatting
        	// aesthetic is written with the aesthetics because it extends AestheticSpecification.
        	addChildren(getMatchingChildrenOfType(SummaryStatisticSpecification.class), target, document);	        	
        	// The Format child (Specification) comes after the SummaryStatistic
        	addChildren(getMatchingChildrenOfType(FormatSpecification.class), target, document);        	             	
        	// aesthetics should be last
        	addChildren(getMatchingChildrenOfType(AestheticSpecification.class), target, document);
        } finally {
        	lock.unlock();
        }
	}

}
