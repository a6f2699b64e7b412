package com.qualara.vis.specification;

import com.qualara.vis.specification.layout.LocationPartType;
import com.qualara.vis.specification.layout.LocationSpecification;
import com.qualara.vis.specification.style.FrameStyle;
import com.qualara.vis.specification.style.StyleSpecification;

import java.util.Collection;
import java.util.concurrent.locks.Lock;

/**
 * A rectangular frame of a visualization (a graph, a label, a legend, a container): it is placed
 * by its location children, one per part (left, right, top, bottom, width, height), and drawn
 * with a style.
 */
public abstract class FrameSpecification extends AbstractVisualSpecification {

	private static final String STYLE = "style";
	private static final String CLIPPING = "clipping";

	protected FrameSpecification() {
		this(null);
	}

	/**
	 * @param referenceAttributes the reference attributes of the subclass; the style is added
	 */
	protected FrameSpecification(Collection<String> referenceAttributes) {
		super(new String[0], referenceAttributes);
	}

	/**
	 * Adds the location, replacing the one this frame has for the same part.
	 */
	public void addLocation(LocationSpecification location) {
		Lock lock = getLock().writeLock();
		lock.lock();
		try {
			// A frame keeps at most one location per part. The old one is removed before the new
			// one is added, and both steps run under the tree's write lock, so other writers
			// cannot interleave.
			remove(getLocation(location.getPart()));
			add(location);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * @return the location of the part, or null
	 */
	public LocationSpecification getLocation(LocationPartType part) {
		for (LocationSpecification location : getLocations()) {
			if (location.getPart() == part) {
				return location;
			}
		}
		return null;
	}

	public LocationSpecification[] getLocations() {
		return getChildrenAsArray(LocationSpecification.class);
	}

	public StyleSpecification getStyle() {
		return (StyleSpecification) getAttributeAsSpecification(STYLE);
	}

	/**
	 * @param style a style specification, or null to drop the style
	 */
	public void setStyle(FrameStyle style) {
		// The cast makes the call use the setAttribute overload that takes a specification.
		setAttribute(STYLE, (Specification) style);
	}

	/**
	 * @return whether what is drawn in the frame is cut at its edges, or null when not set
	 */
	public Boolean getClipping() {
		// Null means clipping was never set, which is not the same as false.
		return getAttributeAsBoolean(CLIPPING);
	}

	public void setClipping(Boolean clipping) {
		setAttribute(CLIPPING, clipping);
	}
}
