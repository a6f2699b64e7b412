package com.qualara.vis.engine.builder;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.graphics.actionList.ActionList;
import com.qualara.vis.model.graphics.guides.AxisGraphic;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.RectangleUtilities;
import com.qualara.vis.view.styles.Style;

import java.awt.Dimension;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Class responsible for the low level details of how cells in a facet are arranged within a specified bounds.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Visualization Designer\r\n\r\n© Copyright Example Corp. 2003, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
abstract class CellLayout
{
    /**
     * Fits a rectangle of the given aspect ratio into the given bounds.  The cell size usually either has a width or
     * height that matches the corresponding width or height of the bounds. The other dimension is scaled such that
     * it fits within the bounds and has the given aspect ratio.
     *
     * @param bounds
     *            the bounds
     * @param cellSize
     *            the size of the cell
     * @param aspectRatio
     *            the aspect ratio
     * @param gap the gapRatio
     * @return the rectangle of a cell fitted within the bounds
     */
    static Rectangle2D reduceToFitAspect(Rectangle2D bounds, Dimension cellSize, double aspectRatio, double gap)
    {
        // The factors measure how many cell sizes fit the bounds. The gap is subtracted from the
        // height factor only. cellSize is int, but the division is in double, so a zero dimension
        // gives infinity or NaN instead of throwing.
        double widthFactor = bounds.getWidth() / cellSize.width;
        double heightFactor = (bounds.getHeight() / cellSize.height) - gap;
        double scale;
        Rectangle2D newCellBounds;
        // Example: bounds 1000x300, cell 500x300, aspect 1, gap 0. The width factor is 2 and the
        // height factor is 1. Since 1 is not greater than 2, the else branch runs with scale 1 and
        // a cell width of 500. trimRight is then 500, and -250 is passed for x.
        if (heightFactor > (widthFactor * aspectRatio))
        {
            // Trim at the top and bottom
            scale = widthFactor;
            // Here the height is derived from the width factor, so the gap does not affect the
            // trimmed height.
            double cellHeight = scale * aspectRatio * cellSize.height;
            double trimBottom = bounds.getHeight() - cellHeight;
            newCellBounds = RectangleUtilities.expand(bounds, 0, -trimBottom / 2);
        }
        else
        {
            // Trim at the left and right
            scale = heightFactor / aspectRatio;
            double cellWidth = scale * cellSize.width;
            double trimRight = bounds.getWidth() - cellWidth;
            newCellBounds = RectangleUtilities.expand(bounds, -trimRight / 2, 0);
        }

        return newCellBounds;
    }

    /**
     * The constructor.
     *
     * @param root
     *            the root cell of the cell hierarchy
     * @param cellStyle style for cell
     */
    CellLayout(Cell root, Style cellStyle)
    {
        // The root and style are fixed for the layout's lifetime. The action list and preferred
        // size can be set later.
        this.root = root;
        this.cellStyle = cellStyle;
    }

    /**
     * @return style for cell
     */
    Style getCellStyle()
    {
        return this.cellStyle;
    }

    /**
     * Sets an action list to apply when positioning the content of a cell.
     *
     * @param cellActionList
     *            the new cell action list
     */
    void setCellActionList(ActionList cellActionList)
    {
        this.cellActionList = cellActionList;
    }

    /**
     * Set the preferred size of the overall cell.
     *
     * @param preferredCellSize preferred size
     */
    void setPreferredCellSize(Dimension2D preferredCellSize)
    {
        // This replaces the default of 500x300, which applies until this is called.
        this.preferredCellSize = preferredCellSize;
    }

    /**
     * Sets the overall bounds of this cell, without an original cell spacing.
     *
     * @param bounds the new bounds
     * @param aspectRatio the ratio of the bounds
     * @throws VisualizationException
     *             exceptions while setting bounds.
     */
    void setBoundsReducingForGaps(Rectangle2D bounds, Double aspectRatio) throws VisualizationException
    {
        // A null originalSize tells setBounds that this is not a resize of an existing layout.
        setBounds(bounds, null, aspectRatio);
    }

    /**
     * Get the bounds of all of the cells in this cell hierarchy,
     * as measured before layout overall.
     *
     * @return the overall bounds
     */
    abstract Dimension2D getCellsOverallRange();

    /**
     * Sets the bounds for this cell.
     *
     * @param bounds
     *            the new bounds
     * @param originalSize
     *            if the size of the same layout is being changed then the original size of the cell
     * @throws VisualizationException
     *             exceptions in setting bounds
     * @param aspectRatio aspectRatio
     * @return the actual size of the rendered graphic (this will not be larger than the original size of the graphic and
     *         is less than the original size if the graphic is auto sized)
     */
    abstract Rectangle2D setBounds(Rectangle2D bounds, CellSpacing originalSize, Double aspectRatio) throws VisualizationException;

    /**
     * Frees the layout's memory for all cells.
     */
    abstract void freeMemory();
    /**
     * Supplies CellLayout with the built axes it needs to determine its internal coordinate system.
     *
     * @param axes built axes
     */
    abstract void setInternalAxes(List<AxisGraphic> axes);

    /**
     * @return whether this cell is attached to a naturally sized region.
     */
    public boolean isAttachForMinicharts()
    {
        // The default is false. Layouts attached to a naturally sized region must override this.
        return false;
    }

    /** The default preferred cell width */
    private static final int PREFERRED_WIDTH = 500;

    /** The default preferred cell height */
    private static final int PREFERRED_HEIGHT = 300;

    /** The minimum width */
    static final int MINIMUM_WIDTH = 20;

    /** The root cell of this hierarchical cell layout */
    final Cell root;

    /** The cell style */
    private final Style cellStyle;

    /** An action list to apply to the content of a cell */
    ActionList cellActionList;

    /** The preferred cell size */
    Dimension2D preferredCellSize = new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT);
}
