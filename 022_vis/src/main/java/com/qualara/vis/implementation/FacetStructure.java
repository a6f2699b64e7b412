package com.qualara.vis.implementation;

import com.qualara.vis.Visualization;
import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.exception.VisualizationRuntimeException;
import com.qualara.vis.labels.CompositeLabel;
import com.qualara.vis.model.algebra.DimensionData;
import com.qualara.vis.model.algebra.Purpose;
import com.qualara.vis.model.elementTable.ElementTable;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.facets.LeafCell;
import com.qualara.vis.model.facets.SimpleContent;
import com.qualara.vis.model.graphics.Graphic;
import com.qualara.vis.model.graphics.geometry.ElementGraphic;
import com.qualara.vis.model.graphics.guides.AxisGraphic;
import com.qualara.vis.model.scales.Tick;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.axis.AxisSpecification;
import com.qualara.vis.specification.facet.FacetLevelSpecification;
import com.qualara.vis.specification.facet.TableLayoutSpecification;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.IntList;
import com.qualara.vis.util.format.Format;
import com.qualara.vis.util.format.FormatBuilder;
import com.qualara.vis.util.format.ReferenceTracker;
import com.qualara.vis.view.styles.Style;

import java.text.AttributedCharacterIterator;
import java.util.Iterator;

/**
 * This class allows access to encapsulated representation of the facetting of a visualization.
 */
public class FacetStructure {
    /**
     * These values are compared against each facet dimension's assignment to tell column facets
     * from row facets.
     */
    private static final int COLUMN = 0;
    private static final int ROW = 1;
    private final VisualizationImplementation vis;
    private Graphic cachedGraphic;
    private Cell cachedCell;
    private boolean builtSimpleContents = false;

    public FacetStructure(Visualization vis) {
        this.vis = (VisualizationImplementation)vis;
    }

    /**
     * The number of horizontal (x-axis) regions in the visualization.
     * 
     * @return the number of horizontal regions
     */
    public int columnCount() {
        return getRootCell().getSizeInUnits().width;
    }

    /**
     * The number of facet levels along the columns (x-axis) of the visualization.
     * 
     * @return the number of column facet levels
     */
    public int columnLevelCount() {
        return countFacets(getRootCell(), COLUMN);
    }

    /**
     * The number of vertical (y-axis) regions in the visualization.
     * 
     * @return the number of vertical regions, or -1 if the root cell could not be obtained
     */
    public int rowCount() {
        // Unlike the other accessors, this swallows failures and returns -1 instead of throwing.
        tryGetRootCell();
        return (cachedCell != null) ? cachedCell.getSizeInUnits().height : -1;
    }

    /**
     * Makes up to four attempts, sleeping 100 ms after any attempt that leaves no cached cell. An
     * exception during an attempt is ignored and the loop retries without sleeping. It may still
     * return with the cache empty.
     */
    private void tryGetRootCell() {
        int retryCount = 3;
        do {
            try {
                getRootCell();
                if (cachedCell == null) {
                    Thread.sleep(100);
                }
            } catch (Exception e) {
            }
        } while (retryCount-- > 0 && cachedCell == null);
    }

    /**
     * For three or more dimensions, you can see how many levels are in the y-axis.
     * 
     * @return the number of levels in the y-axis.
     */
    public int rowLevelCount() {
        return countFacets(getRootCell(), ROW);
    }

    /**
     * The text of the label shown in the given cell.
     * 
     * @param row the row position starting at the top left with a value of 0.
     * @param column the column position starting at the top left with a value of 0.
     * @return the text of the label.
     */
    public AString getDataLabel(int row, int column) {
        return ((getCell(row, column) != null) && (getCell(row, column).getSimpleContent() != null)) ? getCell(row, column)
                .getSimpleContent().getContent() : null;
    }

    /**
     * The value of the label shown in the given cell.
     * 
     * @param row the row position starting at the top left with a value of 0.
     * @param column the column position starting at the top left with a value of 0.
     * @return the value of the label.
     */
    public Object getDataValue(int row, int column) {
        // Throws if the position is outside the table. NO_CONTENT is treated the same as a missing
        // value.
        SimpleContent content = getCell(row, column).getSimpleContent();
        return (content != null && content != SimpleContent.NO_CONTENT) ? content.getValue() : null;
    }

    /**
     * Gets the style of the label shown in the given cell.
     * 
     * @param row the row position starting at the top left with a value of 0.
     * @param column the column position starting at the top left with a value of 0.
     * @return the <code>Style</code> of the label.
     */
    public Style getDataStyle(int row, int column) {
        return getCell(row, column).getSimpleContent().getStyle();
    }

    /**
     * Gets the index in the corresponding axes of the data at the given cell
     * 
     * @param row the row position starting at the top left with a value of 0.
     * @param column the column position starting at the top left with a value of 0.
     * @return the case index within the line of data
     */
    public int getDataCaseIndex(int row, int column) {
        IntList list = getCell(row, column).getCellFilter();
        // Each cell is expected to filter at most one case. An empty filter yields -1.
        if (list.size() > 1) {
            throw new IllegalStateException("Cell had multiple values -- this should never occur");
        }
        return (list.size() == 0) ? -1 : list.get(0);
    }

    /**
     * Gets the format of the label shown in the given cell.
     * 
     * @param row the row position starting at the top left with a value of 0.
     * @param column the column position starting at the top left with a value of 0.
     * @return the <code>Format</code> of the label value
     */
    public Format getDataFormat(int row, int column) {
        return getCell(row, column).getSimpleContent().getFormat();
    }

    /**
     * The first lookup forces the top graphic to be built, so cell contents are filled in before
     * they are read. A failure while building is rethrown unchecked, and the flag stays false so
     * the next call tries again.
     */
    private LeafCell getCell(int row, int column) {
        LeafCell cell = getIndexedChild(getRootCell(), row, column);
        if (!builtSimpleContents) {
            try {
				vis.getTopGraphic();
				builtSimpleContents = true;
			} catch (Exception e) {
				throw new VisualizationRuntimeException(e);
			}
        }
        return cell;
    }

    /**
     * Recursively walks a tree of cells that split either across or down. Positions are relative
     * to this cell, and each child's width or height is subtracted as the walk passes it. For
     * example, with children 2 and 3 units wide, column 3 falls in the second child at local
     * column 1.
     */
    private LeafCell getIndexedChild(Cell cell, int row, int column) {
        // Both bounds are checked at every level, so a negative or oversized index fails here.
        if ((column < 0) || (column >= cell.getSizeInUnits().getWidth())) {
            throw new IllegalArgumentException("cell outside table");
        }
        if ((row < 0) || (row >= cell.getSizeInUnits().getHeight())) {
            throw new IllegalArgumentException("cell outside table");
        }
        if (cell.isLeaf()) {
            // A leaf larger than one unit can only be addressed from its top-left unit; any other
            // position returns null.
            if (row != 0 || column != 0) {
                return null;
            }
            return (LeafCell)cell;
        }
        int offset = 0;
        if (cell.isSplitOnX()) {
            for (Cell child : cell.getChildren()) {
                if (offset + child.getSizeInUnits().width > column) {
                    return getIndexedChild(child, row, column - offset);
                }
                offset += child.getSizeInUnits().width;
            }
        } else {
            for (Cell child : cell.getChildren()) {
                if (offset + child.getSizeInUnits().height > row) {
                    return getIndexedChild(child, row - offset, column);
                }
                offset += child.getSizeInUnits().height;
            }
        }
        // Reached only when the children's sizes add up to less than this cell's size.
        throw new IllegalArgumentException("cell outside table");
    }

    /**
     * The root argument is not used; only the element table's facet dimensions are counted.
     * Special dimensions are excluded.
     */
    private int countFacets(Cell root, int dimensionAssignment) {
        int count = 0;
        ElementTable table = getTable();
        for (int dimension = 0; dimension < table.getInfo().getDimensionCount(); dimension++) {
            DimensionData data = table.getInfo(dimension);
            if ((data.getPurpose() == Purpose.FACET)
                    && !data.isSpecial() && (data.getDimensionAssignment() == dimensionAssignment)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Get the category values of the facets at the given position. The value at index 0 is associated with the first axis.
     * 
     * @param row the row position starting at the top left with a value of 0.
     * @param column the column position starting at the top left with a value of 0.
     * @return a string array with the value of each category in the facets
     */
    public String[] getFaceting(int row, int column) {
        return getIndexedChild(getRootCell(), row, column).getCellKey().toArray();
    }

    /**
     * Gets the category value at the given position and facet level.
     * 
     * @param row the row position starting at the top left with a value of 0.
     * @param column the column position starting at the top left with a value of 0.
     * @param axisLevel the axis level (one-based)
     * @return the value associated with this level
     */
    public String getFacetAxisValue(int row, int column, int axisLevel) {
        String[] keys = getFaceting(row, column);
        // Axis levels are one-based, so level 1 maps to index 0 of the keys.
        if (axisLevel < 1 || axisLevel > keys.length) {
            throw new IllegalArgumentException("No such facet: " + axisLevel);
        }
        return keys[axisLevel - 1];
    }

    /**
     * Gets the title of the axis at the given level.
     * 
     * @param axisLevel the axis number (1 denotes the first axis)
     * @return the title of the axis
     */
    public String getFacetAxisTitle(int axisLevel) throws BadParameterException {
        return getStringFromLabel(getFacetAxisId(axisLevel).getLabel());
    }

    /**
     * Gets the title of the axis at the given level.
     * 
     * @param axisLevel the axis number (1 denotes the first axis)
     * @return the styled title of the axis
     */
    public AttributedCharacterIterator getFacetAxisTitleAci(int axisLevel) throws BadParameterException {
        return getAciFromLabel(getFacetAxisId(axisLevel).getLabel());
    }

    /**
     * Retrieves the styled corner text from the specification.
     * 
     * @return the styled corner text
     * @throws BadParameterException on label construction error
     */
    public AttributedCharacterIterator getCornerTextAci() throws BadParameterException {
        TableLayoutSpecification[] layoutSpecs = vis.getSpecification().findDescendantsOfType(TableLayoutSpecification.class);
        if (layoutSpecs.length < 1) {
            return null;
        }
        return getAciFromLabel(layoutSpecs[0].getCornerLabelChild());
    }

    private AttributedCharacterIterator getAciFromLabel(LabelSpecification labelSpec) throws BadParameterException {
        if (labelSpec == null) {
            return null;
        }
        return CompositeLabel.makeCompositeLabel(labelSpec,
                new FormatBuilder(vis.getSpecification().getLocale(), vis.getReferenceTracker()), vis.getReferenceTracker())
                .getText(Style.getDefaultTextStyle()).getIterator();
    }

    /**
     * Retrieves the corner text from the specification.
     * 
     * @return the corner text
     * @throws BadParameterException on label construction error
     */
    public String getCornerText() throws BadParameterException {
        TableLayoutSpecification[] layoutSpecs = vis.getSpecification().findDescendantsOfType(TableLayoutSpecification.class);
        if (layoutSpecs.length < 1) {
            return null;
        }
        return getStringFromLabel(layoutSpecs[0].getCornerLabelChild());
    }

    private String getStringFromLabel(LabelSpecification labelSpec) throws BadParameterException {
        if (labelSpec == null) {
            return null;
        }
        ReferenceTracker tracker = vis.getReferenceTracker();
        return CompositeLabel
                .makeCompositeLabel(labelSpec, new FormatBuilder(vis.getSpecification().getLocale(), tracker), tracker).toString();
    }

    /**
     * Gets the label associated with the given cell and axis level.
     * 
     * @param row the row position starting at the top left with a value of 0.
     * @param column the column position starting at the top left with a value of 0.
     * @param axisLevel the index of the axis for which the label is desired
     * @return the axis label
     */
    public String getFacetAxisLabel(int row, int column, int axisLevel) {
        String[] keys = getFaceting(row, column);
        try {
            AxisSpecification axisId = getFacetAxisId(axisLevel);
            if (axisId != null && axisId.getMajorTickChild() != null) {
                // Unlike getFacetAxisValue, the level is not range-checked here, so an
                // out-of-range level that has an axis can index past the keys array.
                AString label = getAxisTickLabel(keys[axisLevel - 1], axisId.getId());
                if (label == null) {
                    // Falls back to the raw category value when no major tick carries a matching
                    // label.
                    return keys[axisLevel - 1];
                }
                return label.toString();
            }
        } catch (VisualizationException e) {
            throw new IllegalArgumentException("No such axis: " + axisLevel);
        }
        // Also null when the level has no axis or the axis has no major ticks.
        return null;
    }

    /**
     * Gets the styled label associated with the given cell and axis level.
     * 
     * @param row the row position starting at the top left with a value of 0.
     * @param column the column position starting at the top left with a value of 0.
     * @param axisLevel the index of the axis for which the label is desired
     * @return the styled axis label
     */
    public AttributedCharacterIterator getFacetAxisLabelAci(int row, int column, int axisLevel) {
        String[] keys = getFaceting(row, column);
        try {
            AxisSpecification axisId = getFacetAxisId(axisLevel);
            if (axisId != null && axisId.getMajorTickChild() != null) {
                AString label = getAxisTickLabel(keys[axisLevel - 1], axisId.getId());
                if (label == null) {
                    label = AString.getInstance(keys[axisLevel - 1]);
                }
                return label.getIterator();
            }
        } catch (VisualizationException e) {
            throw new IllegalArgumentException("No such axis: " + axisLevel);
        }
        return null;
    }

    /**
     * Ticks are compared by value with equals, so the category string must match the tick value
     * exactly. The first matching axis that has a label wins.
     */
    private AString getAxisTickLabel(String value, String identifier) throws VisualizationException {
        Iterator axisGraphics = vis.getTopGraphic().findDesendentsOfType(AxisGraphic.class).iterator();
        while (axisGraphics.hasNext()) {
            AxisGraphic graphic = (AxisGraphic)axisGraphics.next();
            if (graphic.getIdentifier().getId().equals(identifier)) {
                AString label = getLabel(value, graphic);
                if (label != null) {
                    return label;
                }
            }
        }
        return null;
    }

    private AString getLabel(String value, AxisGraphic axis) throws VisualizationException {
        Tick[] ticks = axis.getMajorTicks();
        for (int i = 0; i < ticks.length; i++) {
            if (ticks[i].getValue().equals(value)) {
                return ticks[i].getLabel();
            }
        }
        return null;
    }

    private AxisSpecification getFacetAxisId(int axisLevel) {
        // Uses only the first graph specification and assumes at least one exists.
        FacetLevelSpecification[] facetLevels = vis.getSpecification().findDescendantsOfType(GraphSpecification.class)[0]
                .getFacetLayoutChild().getFacetLevels();
        for (FacetLevelSpecification facetLevel : facetLevels) {
            if (facetLevel.getLevel().intValue() == axisLevel) {
                AxisSpecification[] axes = facetLevel.getAxis();
                // Only the first axis of a facet level is used.
                return axes.length > 0 ? axes[0] : null;
            }
        }
        return null;
    }

    /**
     * The cache is keyed on the identity of the top graphic. When a new graphic is built, the root
     * cell is looked up again.
     */
    private Cell getRootCell() {
        try {
            if (cachedCell != null && vis.getTopGraphic() == cachedGraphic) {
                return cachedCell;
            }
            Graphic topGraphic = vis.getTopGraphic();
            ElementGraphic graphic = searchForElementGraphic(topGraphic);
            if (graphic == null) {
                // Thrown when the graphic tree holds no element graphic, so a facet structure
                // needs at least one element.
                throw new VisualizationRuntimeException("No elements in the visualization");
            }
            cachedCell = graphic.getRootCell();
            cachedGraphic = topGraphic;
            return cachedCell;
        } catch (VisualizationException e) {
            throw new VisualizationRuntimeException(e);
        }
    }

    private ElementTable getTable() {
        try {
            ElementGraphic graphic = searchForElementGraphic(vis.getTopGraphic());
            if (graphic == null) {
                throw new VisualizationRuntimeException("No elements in the visualization");
            }
            return graphic.getElementTable();
        } catch (VisualizationException e) {
            throw new VisualizationRuntimeException(e);
        }
    }

    /**
     * Depth-first search that returns the first element graphic it finds, checking each node
     * before its children.
     */
    private ElementGraphic searchForElementGraphic(Graphic graphic) {
        if (graphic instanceof ElementGraphic) {
            return (ElementGraphic)graphic;
        }
        Iterator children = graphic.getChildIterator();
        while (children.hasNext()) {
            ElementGraphic foundGraphic = searchForElementGraphic((Graphic)children.next());
            if (foundGraphic != null) {
                return foundGraphic;
            }
        }
        return null;
    }
}
