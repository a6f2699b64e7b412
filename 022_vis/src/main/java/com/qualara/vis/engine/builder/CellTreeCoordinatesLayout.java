package com.qualara.vis.engine.builder;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.algebra.dataArray.DataArray;
import com.qualara.vis.model.elementTable.ElementTable;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.facets.InteriorCell;
import com.qualara.vis.model.facets.LeafCell;
import com.qualara.vis.model.graphics.guides.AxisGraphic;
import com.qualara.vis.model.scales.EndpointMethod;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.scales.dataAccess.DataAccessDouble;
import com.qualara.vis.model.scales.method.ScaleMethodLinear;
import com.qualara.vis.model.statistics.AttachStatistic;
import com.qualara.vis.model.statistics.PositionStatistic;
import com.qualara.vis.model.subgraph.SubGraph;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.DoubleDimension2D;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.SMath;
import com.qualara.vis.util.StringUtilities;
import com.qualara.vis.view.styles.Style;

import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Copyright("\r\n" +
		"\r\n" +
		"Licensed Materials - Property of Acme\r\n" +
		"\r\n" +
		"Acme Products: Visualization Designer\r\n" +
		"\r\n" +
		"\u00a9 Copyright Acme Inc. 2003, 2011\r\n" +
		"\r\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" +
		"Schedule Contract with Acme Inc.\r\n" +
		"\r\n")
/**
 * CellTreeCoordinatesLayout positions the leaf cells by their location data.
 */
final class CellTreeCoordinatesLayout extends CellLayout {

	/**
	 * The overall bounds that were used to fill with cells.
	 */
	private Rectangle2D overallBounds;

	/**
	 * The attach statistic used to position the cells, or null.
	 */
	private AttachStatistic attachStatistic;
	
	/**
	 * Constructs a CellTreeCoordinatesLayout object.
	 * @param rootCell Root cell from which to build the tree.
	 * @param style Style object is applied to all the cells in the tree.
	 */
	CellTreeCoordinatesLayout(Cell rootCell, Style style) {
		super(rootCell, style);
	}

	/**
	 * Gets the range of visualized data in the internal cells.
	 * @return Data range of visualized data.
	 */
	@Override
	Dimension2D getCellsOverallRange() {
		// two dimensions will extend over the whole overall bounds
		return new DoubleDimension2D(overallBounds.getWidth(), overallBounds.getHeight());
	}

	/**
	 * Sets the position statistic object.
	 * @param stat Statistic object to be used.
	 */
	void setStatistic(PositionStatistic stat) {
		// The cast throws unless the given statistic is an AttachStatistic.
		this.attachStatistic = (AttachStatistic) stat;
	}

	/**
	 * Sets the bounds of the cells without the addition of axes.
	 * @param overallRect Cells bounds.
	 * @param spacing Cell spacing object.
	 * @param aspectRatio Aspect ratio.
	 * @return Rectangle with overall bounds of cell layout and axes.
	 */
	@Override
	Rectangle2D setBounds(Rectangle2D overallRect, CellSpacing spacing, Double aspectRatio)
			throws VisualizationException {
		// count the leaves
		List<LeafCell> allLeaves = new LinkedList<LeafCell>();
		// Leaves are copied into a list so they can be counted and walked more than once.
		for (Iterator<LeafCell> iter = root.getLeafIterator(); iter.hasNext(); ) { allLeaves.add(iter.next()); }

		// cell sizes
		DoubleDimension2D cellSize;
		if (overallRect == null) {
			// no size given, so derive the overall size from the preferred cell size
			cellSize = calculatePreferredCellSizes(aspectRatio);
			// Sizes the area as if the leaves formed a square grid. For example, 9 leaves of 20
			// points give a 60 by 60 area.
			double overall = Math.sqrt(allLeaves.size());
			overallRect = new Rectangle2D.Double(0, 0,
					cellSize.getWidth() * overall,
					cellSize.getHeight() * overall);
		} else {
			// use the parent provided size
			cellSize =
				calculatePreferredCellSizesForGivenSize(overallRect, aspectRatio, allLeaves.size());
		}

		// A preferred cell size overrides either computed size, but only when both of its
		// dimensions are set.
		if (preferredCellSize != null && !Double.isNaN(preferredCellSize.getWidth()) &&
				!Double.isNaN(preferredCellSize.getHeight())) {
			cellSize = new DoubleDimension2D(preferredCellSize.getWidth(), preferredCellSize.getHeight());
		}
		
		// set the bounds
		setBoundsByLocation(overallRect, allLeaves, cellSize);
		
		// Stored for getCellsOverallRange, which fails if it is called before setBounds.
		this.overallBounds = overallRect;
		return overallRect;
	}
	
	/**
	 * Frees memory used by this CellTreeCoordinatesLayout object.
	 */
	@Override
	void freeMemory() {
		// nothing to release
	}

	/**
	 * Calculates the preferred cell size if the space is given.
	 * @param bounds The bounds to be filled.
	 * @param aspectRatio Aspect ratio.
	 * @param numberOfCells Number of cells.
	 * @return Preferred cell size.
	 */
	private DoubleDimension2D calculatePreferredCellSizesForGivenSize(Rectangle2D bounds,
			Double aspectRatio, int numberOfCells) {
		// get preferred cell width from style
		float width = getCellStyle().getWidth(Float.NaN);
		// When the style has no width, the cell width is the area width divided by the square root
		// of the leaf count. For example, 300 wide with 9 cells gives 100.
		if (Float.isNaN(width)) {
			// calculate an appropriate cell width that will fill the bounds
			width =
				(float) (bounds.getWidth() / Math.sqrt(numberOfCells));
		}
		float height;
		if (aspectRatio == null) {
			height = width;
		} else {
			// The aspect ratio is height over width. For example, a ratio of 0.5 with width 40
			// gives height 20.
			height = (float)(aspectRatio * width);
		}
		return new DoubleDimension2D(width, height);
	}
	
	/**
	 * Calculates the preferred cell size.
	 * @param aspectRatio Aspect ratio.
	 * @return Preferred cell size.
	 */
	private DoubleDimension2D calculatePreferredCellSizes(Double aspectRatio) {
		// get preferred cell width from style
		// default to 20 points
		float width = getCellStyle().getWidth(Float.NaN);
		if (Float.isNaN(width)) {
			// The same 20-point fallback applies to the height when there is no aspect ratio.
			width = 20.0f;
		}
		
		float height;
		if (aspectRatio == null) {
			height = width;
		} else {
			height = (float)(aspectRatio * width);
		}
		return new DoubleDimension2D(width, height);
	}
	
	/**
	 * Sets the bounds of each cell based on its location data.
	 * @param overallRect Overall rectangle to be used.
	 * @param allLeaves List of all leaves that should be examined.
	 * @param cellSize Size of each cell.
	 */
	private void setBoundsByLocation(Rectangle2D overallRect, List<LeafCell> allLeaves,
			Dimension2D cellSize) throws VisualizationException {
		// get the number of dimensions
		int dimensions = root.getOverallElementTable().getFacetCount();
		// Dimensions added by the statistic count toward choosing 2D, so one facet plus one added
		// dimension uses the 2D layout.
		if (attachStatistic != null) {
			dimensions += attachStatistic.getAddedDimensionCount();
		}
		// if 1D, then just use straight location
		// if 2D we need to reverse Y location -> top is min, bottom is max
		if (dimensions > 1) {
			setBoundsByLocation2(overallRect, allLeaves, cellSize);
		} else {
			setBoundsByLocation1(overallRect, allLeaves, cellSize);
		}
	}

	/**
	 * Sets the bounds of each cell based on its location data for one dimension only.
	 * @param overallRect Overall rectangle to be used.
	 * @param allLeaves List of all leaves that should be examined.
	 * @param cellSize Size of each cell.
	 */
	private void setBoundsByLocation1(Rectangle2D overallRect, List<LeafCell> allLeaves,
			Dimension2D cellSize) throws VisualizationException {
		
		// Without a statistic, the cell key string is parsed as a number and placed proportionally
		// within the facet's domain.
		if (attachStatistic == null) {
			// get the facet index for the first element
			int xFacetIndex = root.getOverallElementTable().getFacetIndices()[0];
			
			// get the domain for this facet and use it to map the x value into [0, 1]
			Range tableXDomain = root.getDimensionDomain(xFacetIndex).getBounds();
			Iterator<LeafCell> leaves = allLeaves.iterator();
			while (leaves.hasNext()) {
				LeafCell cell = leaves.next();
				// grab the locations
				double xLocation = StringUtilities.parseDouble(cell.getCellKey().get(0));
				// compute the corresponding canvas values
				double targetX = overallRect.getWidth() * tableXDomain.toZeroOne(xLocation);
				// set
				cell.setBounds(new Rectangle2D.Double(overallRect.getX() + targetX - cellSize.getWidth() / 2,
							overallRect.getY(), cellSize.getWidth(), cellSize.getHeight()));
			}
		} else {
			// get the faceting data from the root
			DataSubset facetingData = getFacetingData(root.getOverallElementTable());

			// initialize the statistic
			Scale[] scales = deriveSimpleScales(facetingData);
			// The statistic is initialized over all the faceting data before compute; the cells
			// are then matched to rows of the computed result.
			attachStatistic.initialize(facetingData, scales);
			attachStatistic.initializeForFacet(facetingData, scales, root);
			SubGraph statData = attachStatistic.compute(facetingData, scales, null);
			
			// pull out the x data
			double[][] statDataContent = statData.getData();
			// Row 0 of the result holds the x values; the cell is centered on its scaled x, and
			// all cells share the top edge.
			double[] xData = statDataContent[0];
			// get the range of the x data
			Range dataRange = new Range(SMath.min(xData), SMath.max(xData));
			
			// for each leaf
			for (LeafCell cell : allLeaves) {
				int matchingRows[] = statData.getRows().getItemsMatching(cell.getCellFilter());
				// Only the first matching row is used; a cell with no match throws here.
				int rowMatch = matchingRows[0];
				// get the x value that matches this cell (i.e., a single item, not an array within a cell)
				double xLocation = xData[rowMatch];
				// compute the corresponding canvas values
				double targetX = overallRect.getWidth() * dataRange.toZeroOne(xLocation);
				// set
				cell.setBounds(new Rectangle2D.Double(overallRect.getX() + targetX - cellSize.getWidth() / 2,
							overallRect.getY(), cellSize.getWidth(), cellSize.getHeight()));
			}			
		}
	}
	
	/**
	 * Sets the bounds of each cell based on its location data for two dimensions.
	 * @param overallRect Overall rectangle to be used.
	 * @param allLeaves List of all leaves that should be examined.
	 * @param cellSize Size of each cell.
	 */
	private void setBoundsByLocation2(Rectangle2D overallRect, List<LeafCell> allLeaves,
			Dimension2D cellSize) throws VisualizationException {
		
		// In 2D the y axis is flipped: targetY is measured up from getMaxY, so larger values sit
		// higher on the canvas.
		if (attachStatistic == null) {
			// get the facet indices for the first element
			int xFacetIndex = root.getOverallElementTable().getFacetIndices()[0];
			int yFacetIndex = root.getOverallElementTable().getFacetIndices()[1];
			Range tableXDomain = root.getDimensionDomain(xFacetIndex).getBounds();
			Range tableYDomain = root.getDimensionDomain(yFacetIndex).getBounds();
			
			// compute the corresponding canvas values
			for (Iterator<LeafCell> iter = allLeaves.iterator(); iter.hasNext(); ) {
				Cell cell = iter.next();
				// grab the locations
				double xLocation = StringUtilities.parseDouble(cell.getCellKey().get(0));
				double yLocation = StringUtilities.parseDouble(cell.getCellKey().get(1));
				// compute the corresponding canvas values
				double targetX = overallRect.getWidth() * tableXDomain.toZeroOne(xLocation);
				double targetY = overallRect.getHeight() * tableYDomain.toZeroOne(yLocation);
				// set
				cell.setBounds(new Rectangle2D.Double(overallRect.getX() + targetX - cellSize.getWidth() / 2, 
						overallRect.getMaxY() - targetY - cellSize.getHeight() / 2, 
						cellSize.getWidth(), cellSize.getHeight()));
			}
		} else {
			// get the faceting data from the root
			DataSubset facetingData = getFacetingData(root.getOverallElementTable());

			// initialize the statistic
			Scale[] scales = deriveSimpleScales(facetingData);
			attachStatistic.initialize(facetingData, scales);
			attachStatistic.initializeForFacet(facetingData, scales, root);
			SubGraph statData = attachStatistic.compute(facetingData, scales, null);
			
			// pull out the x data and the y values as well
			double[][] statDataContent = statData.getData();

			// for each leaf
			for (LeafCell cell : allLeaves) {
				Rectangle2D.Double newLocation;
				// Rows are matched against facetingData here, while the 1D branch matches against
				// the statistic's rows; both assume the rows align with the computed data.
				int matchingRows[] = facetingData.getRows().getItemsMatching(cell.getCellFilter());
				int rowMatch = matchingRows[0];
				// get the x,y values that matches this cell (i.e., a single item, not an array within a cell)
				double atX = statDataContent[0][rowMatch];
				double atY = statDataContent[1][rowMatch];
				// A cell with a NaN coordinate gets an empty rectangle at the origin instead of a
				// position.
				if (!Double.isNaN(atX) && !Double.isNaN(atY)) {
					if (isAttachForMinicharts()) {
						// The computed position is already the absolute position for those coordinates.
						Cell rootParent = attachStatistic.getTarget().getRootCell();
						Rectangle2D parentSize; 
						if (rootParent instanceof InteriorCell) {
							// For an interior root, the first child's inner bounds are used as the
							// area to clamp into.
							parentSize = rootParent.getChildren().get(0).getInnerBounds();
						} else {
							parentSize = rootParent.getInnerBounds();
						}
						// keep the cell inside the parent's inner bounds, with a small padding
						final double padding = 2.0;
						// Min is applied after max, so if the cell is wider than the parent, it
						// sticks to the right edge minus the padding.
						double x = Math.min(Math.max(parentSize.getMinX() + padding, atX - cellSize.getWidth() / 2),
								parentSize.getMaxX() - cellSize.getWidth() - padding);
						double y = Math.min(Math.max(parentSize.getMinY() + padding, atY - cellSize.getHeight() / 2),
								parentSize.getMaxY() - cellSize.getHeight() - padding);
						newLocation = new Rectangle2D.Double(x, y, cellSize.getWidth(), cellSize.getHeight());
					} else {
						// compute the corresponding canvas values
						Range dataXRange = new Range(SMath.min(statDataContent[0]), SMath.max(statDataContent[0]));
						Range dataYRange = new Range(SMath.min(statDataContent[1]), SMath.max(statDataContent[1]));
						// compute the corresponding canvas values
						double targetX = overallRect.getWidth() * dataXRange.toZeroOne(atX);
						double targetY = overallRect.getHeight() * dataYRange.toZeroOne(atY);

						// set
						newLocation = new Rectangle2D.Double(overallRect.getX() + targetX - cellSize.getWidth() / 2, 
								overallRect.getMaxY() - targetY - cellSize.getHeight() / 2, cellSize.getWidth(), cellSize.getHeight());
					}
				} else {
					// A zero-size rectangle keeps the cell in the layout without showing anything.
					newLocation = new Rectangle2D.Double(0, 0, 0, 0);
				}
				cell.setBounds(newLocation);
			}			
		}
	}

	/**
	 * Sets the axes for all nested interior cells based on the list of axis graphics.
	 * Here we don't have axes, so this method does nothing.
	 * @param axes The list of axis graphics.
	 */
	@Override
	void setInternalAxes(List<AxisGraphic> axes) {
		// no axes
	}
	
	/**
	 * Gets the attach position of the chart.
	 * @return Attached position of the chart.
	 */
	public double[][] getAttachPosition() {
		// Returns null when there is no attach statistic or target; callers must allow for that.
		if (attachStatistic != null && attachStatistic.getTarget() != null) {
			return attachStatistic.getTarget().getUniqueTransformedAttachPositions(
					attachStatistic.getAttachType());
		}
		return null;
	}
	
	/**
	 * Gets the parent size.
	 * @return Size as a Rectangle2D object.
	 */
	public Rectangle2D getParentSize() {
		if (attachStatistic != null && attachStatistic.getTarget() != null) {
			return attachStatistic.getTarget().getBounds();
		}
		return null;
	}
	
	/**
	 * Returns whether the cells are attached for minicharts.
	 * The target's element table must provide position data for the attach.
	 * @return Flag indicating if attach for minicharts will be true.
	 */
	@Override
	public boolean isAttachForMinicharts() {
		// Needs the target's element table to provide attach position data; otherwise the plain
		// canvas mapping is used.
		if (attachStatistic == null || attachStatistic.getTarget() == null ||
				attachStatistic.getTarget().getElementTable() == null) {
			return false;
		}
		return attachStatistic.getTarget().getElementTable().getPositionDataForAttach() != null;
	}

	
	/**
	 * Translates the faceting data portion of the element table into a DataSubset object.
	 * @param elemTable The element table to be translated.
	 */
	private DataSubset getFacetingData(ElementTable elemTable) {
		int[] facetIndices = elemTable.getFacetIndices();
		DataArray[] elemTableData = elemTable.getData();
		// describe where the data across all cells live.
		double[][] data = new double[facetIndices.length][];
		String[][] dataStrings = new String[facetIndices.length][];
		int dataCounter = 0;
		// dataCounter always equals i, so column i of the subset is facet i of the table.
		for (int i = 0; i < facetIndices.length; i++) {
			DataArray array = elemTableData[facetIndices[i]];
			data[dataCounter] = array.getValues();
			// String labels are kept only for categorical arrays; other entries of dataStrings
			// remain null.
			if (array.isCategorical()) {
				dataStrings[dataCounter] = array.getStrings();
			}
			dataCounter++;
		}
		return new DataSubset(data, dataStrings, elemTable.getWeights(),
				new TableRows(elemTable));
	}
	
	/**
	 * Derive linear scales from the dimension from a given data subset for coordinates.
	 * @param data Data subset describing data that need scaling.
	 * @return An array of scales as needed by coordinates.
	 */
	private Scale[] deriveSimpleScales(DataSubset data) throws VisualizationException {
		double[][] numericData = data.getData();
		Scale[] scales = new Scale[numericData.length];
		ScaleMethodLinear linearMethod = new ScaleMethodLinear();
		for (int i = 0; i < numericData.length; i++) {
			// find the range of the dimension.
			Range overallignRange = findRange(numericData[i]);
			
			// use the range as default constraints
			scales[i] = new Scale(linearMethod,
					new DataAccessDouble(overallignRange, overallignRange, null),
					0, 0, "0", EndpointMethod.EXACT, EndpointMethod.EXACT, false,
					false, false);
		}
		return scales;
	}
	
	/**
	 * Finds the range of a given dimension of data.
	 * @param dimension Dimension from which to derive the range.
	 * @return Range determined from the dimension.
	 */
	private Range findRange(double[] dimension) {
		if (dimension == null || dimension.length < 1) {
			// Empty or null data gives Range.EMPTY rather than an infinite min and max.
			return Range.EMPTY;
		}
		double max = Double.NEGATIVE_INFINITY;
		double min = Double.POSITIVE_INFINITY;
		for (double value : dimension) {
			max = Math.max(max, value);
			min = Math.min(min, value);
		}
		return new Range(min, max);
	}
}
