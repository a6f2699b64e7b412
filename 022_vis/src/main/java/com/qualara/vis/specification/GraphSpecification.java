package com.qualara.vis.specification;

import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.facet.FacetLayoutSpecification;
import com.qualara.vis.specification.facet.FacetingSpecification;
import com.qualara.vis.specification.guide.GuideSpecification;
import com.qualara.vis.specification.style.StyleSpecification;

import java.util.Arrays;
import java.util.concurrent.locks.Lock;

/**
 * A graph: a frame with coordinate systems, the elements drawn in them, guides, and the faceting
 * that splits it into cells. Its dimensions can be aligned with those of other graphs.
 */
public class GraphSpecification extends FrameSpecification {

	private static final String CELL_STYLE = "cellStyle";
	private static final String ALIGN_WITH_HORIZONTALLY = "alignWithHorizontally";
	private static final String ALIGN_WITH_VERTICALLY = "alignWithVertically";
	private static final String AXES_OUTSIDE = "axesOutside";

	public GraphSpecification() {
		// These attributes name other specifications and are read back with
		// getAttributeAsSpecification. AXES_OUTSIDE holds a plain boolean and is not listed.
		super(Arrays.asList(CELL_STYLE, ALIGN_WITH_HORIZONTALLY, ALIGN_WITH_VERTICALLY));
	}

	public void addCoordinates(CoordinatesSpecification coordinates) {
		add(coordinates);
	}

	public CoordinatesSpecification[] getCoordinatesSpecifications() {
		return getChildrenAsArray(CoordinatesSpecification.class);
	}

	public void addElement(ElementSpecification element) {
		add(element);
	}

	public ElementSpecification[] getElementSpecifications() {
		return getChildrenAsArray(ElementSpecification.class);
	}

	public void addGuide(GuideSpecification guide) {
		add(guide);
	}

	public GuideSpecification[] getGuideSpecifications() {
		return getChildrenAsArray(GuideSpecification.class);
	}

	public FacetingSpecification getFacetingChild() {
		return getChild(FacetingSpecification.class);
	}

	public void setFacetingChild(FacetingSpecification faceting) {
		// The current faceting child is found first and replaced, so a graph keeps one faceting
		// child.
		replaceChild(getFacetingChild(), faceting);
	}

	public FacetLayoutSpecification getFacetLayoutChild() {
		return getChild(FacetLayoutSpecification.class);
	}

	public void setFacetLayoutChild(FacetLayoutSpecification layout) {
		// As with faceting, the graph keeps one facet layout child.
		replaceChild(getFacetLayoutChild(), layout);
	}

	private void replaceChild(AbstractSpecification old, AbstractSpecification replacement) {
		Lock lock = getLock().writeLock();
		lock.lock();
		try {
			// Remove and add run under one write lock, so readers that take the read lock see
			// either the old child or the new one, never both.
			remove(old);
			add(replacement);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * @return the style of the graph's cells, or null
	 */
	public StyleSpecification getCellStyle() {
		return (StyleSpecification) getAttributeAsSpecification(CELL_STYLE);
	}

	public void setCellStyle(StyleSpecification style) {
		setAttribute(CELL_STYLE, style);
	}

	/**
	 * @return the graph whose horizontal dimension this graph shares, or null
	 */
	public GraphSpecification getAlignWithHorizontally() {
		// The cast throws ClassCastException if the attribute names a specification that is not a
		// graph.
		return (GraphSpecification) getAttributeAsSpecification(ALIGN_WITH_HORIZONTALLY);
	}

	/**
	 * This is the vertical counterpart of getAlignWithHorizontally. It returns null when the graph
	 * is not aligned vertically.
	 */
	public GraphSpecification getAlignWithVertically() {
		return (GraphSpecification) getAttributeAsSpecification(ALIGN_WITH_VERTICALLY);
	}

	/**
	 * @return whether the axes of a faceted graph are drawn outside its cells, or null
	 */
	public Boolean getAxesOutside() {
		return getAttributeAsBoolean(AXES_OUTSIDE);
	}
}
