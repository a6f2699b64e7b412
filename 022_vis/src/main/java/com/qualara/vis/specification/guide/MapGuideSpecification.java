package com.qualara.vis.specification.guide;

/**
 * A guide that draws the outlines of a map behind the data of a graph.
 */
public class MapGuideSpecification extends GuideSpecification {

	/**
	 * Adds no attributes of its own; everything it holds comes from the guide base.
	 */
	public MapGuideSpecification() {
		super();
	}
}
