package com.qualara.vis.specification.guide;

/**
 * A guide drawn around the data area of a graph; "complete" draws all sides, not just the axes'
 * sides.
 */
public class FrameGuideSpecification extends GuideSpecification {

	private static final String COMPLETE = "complete";

	public FrameGuideSpecification() {
		super();
	}

	/**
	 * Returns a Boolean, not a boolean, so check for null before unboxing it.
	 */
	public Boolean getComplete() {
		return getAttributeAsBoolean(COMPLETE);
	}

	public void setComplete(final Boolean complete) {
		setAttribute(COMPLETE, complete);
	}
}
