package com.qualara.vis.specification.layout;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.FrameSpecification;
import com.qualara.vis.specification.Length;

import java.util.Arrays;

/**
 * Sets one part (an edge or an extent) of a frame's location. The method says how: a fixed
 * length, the same as the part of another frame, attached to the opposite edge of another
 * frame, or sized to the frame's content. Minimum and maximum lengths bound the result.
 */
public class LocationSpecification extends AbstractSpecification {

	private static final String PART = "part";
	private static final String METHOD = "method";
	private static final String VALUE = "value";
	private static final String TARGET = "target";
	private static final String MIN = "min";
	private static final String MAX = "max";

	public LocationSpecification() {
		// Target is a reference attribute, so it points at another frame rather than holding a
		// copy.
		super(Arrays.asList(TARGET));
	}

	public LocationSpecification(final LocationPartType part) {
		this();
		setPart(part);
	}

	public LocationSpecification(final LocationPartType part, final Length fixedValue) {
		this(part);
		setFixedValue(fixedValue);
	}

	public LocationPartType getPart() {
		return getAttributeAsEnumerated(PART, LocationPartType.class);
	}

	public void setPart(final LocationPartType part) {
		setAttribute(PART, part);
	}

	/**
	 * No setter sets the method alone: it changes only through the fixed, same, attach and
	 * size-to-content setters, which keep value and target in line with it.
	 */
	public LocationMethodType getMethod() {
		return getAttributeAsEnumerated(METHOD, LocationMethodType.class);
	}

	public Length getFixedValue() {
		return getAttributeAsLength(VALUE);
	}

	/**
	 * Fixes the part at the given length; any frame it was the same as or attached to is
	 * dropped.
	 */
	public void setFixedValue(final Length value) {
		// Clearing the target here means a fixed location never keeps a frame left over from an
		// earlier same or attach.
		setAttribute(METHOD, LocationMethodType.FIXED);
		removeAttribute(TARGET);
		setAttribute(VALUE, value);
	}

	/**
	 * The frame of a "same" or an "attach" location.
	 */
	public FrameSpecification getAttachedTo() {
		return (FrameSpecification) getAttributeAsSpecification(TARGET);
	}

	/**
	 * Attaches the part to the opposite edge of the frame. A null frame sets the method and
	 * leaves the frame to be resolved later.
	 */
	public void setAttachedTo(final FrameSpecification frame) {
		setTarget(LocationMethodType.ATTACH, frame);
	}

	/**
	 * Makes the part the same as the same part of the frame. A null frame sets the method and
	 * leaves the frame to be resolved later.
	 */
	public void setSameAs(final FrameSpecification frame) {
		setTarget(LocationMethodType.SAME, frame);
	}

	/**
	 * Clears both the frame and the length, since neither is used when the size comes from the
	 * content.
	 */
	public void setSizeToContent() {
		setAttribute(METHOD, LocationMethodType.SIZE_TO_CONTENT);
		removeAttribute(TARGET);
		removeAttribute(VALUE);
	}

	public Length getMin() {
		return getAttributeAsLength(MIN);
	}

	/**
	 * Min and max stay set whatever the method; none of the method setters touch them.
	 */
	public void setMin(final Length min) {
		setAttribute(MIN, min);
	}

	public Length getMax() {
		return getAttributeAsLength(MAX);
	}

	public void setMax(final Length max) {
		setAttribute(MAX, max);
	}

	/**
	 * Shared by attach and same. It drops any fixed length, so a location holds either a length or
	 * a frame, never both.
	 */
	private void setTarget(final LocationMethodType method, final FrameSpecification frame) {
		setAttribute(METHOD, method);
		removeAttribute(VALUE);
		setAttribute(TARGET, frame);
	}
}
