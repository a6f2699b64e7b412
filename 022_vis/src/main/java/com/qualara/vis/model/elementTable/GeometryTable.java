package com.qualara.vis.model.elementTable;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.CasedPointArray;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.subgraph.Mesh;
import com.qualara.vis.util.PointArray;

import java.awt.geom.Line2D;
import java.util.Map;

/**
 * A key part of the data model.  This interface provides the positions, aesthetics, mesh and other
 * information about a data set.
 */
public interface GeometryTable {

    /**
     * <p>The method determines the value of a particular aesthetic of the split group, as a string.</p>
     *
     * @param index the aesthetic index
     * @return the value of the aesthetic for the split group, or null if there is none
     * @throws com.qualara.vis.exception.SummaryRequiredException thrown when a unique value can not be provided: for example, a split contains multiple shader1 values.
     */
    String getAestheticSplitString(int index) throws VisualizationException;

    /**
     * <p>The method determines the numeric value of a particular aesthetic of the split group.</p>
     *
     * @param index the aesthetic index
     * @return the numeric value of the aesthetic for the split group, or NaN if there is none
     * @throws com.qualara.vis.exception.SummaryRequiredException thrown when a unique value can not be provided: for example, a split contains multiple shader1 values.
     */
    double getAestheticSplitValue(int index) throws VisualizationException;

    /**
     * <p>This method returns the value of the specified shader for a single row, formatted as a java String.</p>
     *
     * @param shaderIndex   the aesthetic index
     * @param index         the table row
     * @param shadersScale  the scale of the aesthetic, may be null
     * @return the value of the aesthetic as a string, or null if there is none
     * @throws com.qualara.vis.exception.SummaryRequiredException thrown when a unique value can not be provided: for example, a split contains multiple shader1 values.
     */
    String getAestheticString(int shaderIndex, int index, Scale shadersScale) throws VisualizationException;

    /**
     * <p>Returns the value for a shader at a certain row.</p>
     *
     * @param shaderIndex the aesthetic index
     * @param bundleIndex the table row
     * @return the numeric value of the aesthetic for that row
     * @throws com.qualara.vis.exception.SummaryRequiredException thrown when a unique value can not be provided: for example, a split contains multiple shader1 values.
     */
    double getAestheticValue(int shaderIndex, int bundleIndex) throws VisualizationException;

    /**
     * @return descriptive information about this table
     */
    public Map getDescription();

    /**
     * @return the cased positions of the items in this table
     */
    public CasedPointArray getPositions();

    /**
     * @return the rows for the subtable of interest
     */
    TableRows getRows();

    /**
     * @return true if the position coordinates are stored in pairs
     */
    boolean pairedPositionCoordinates();

    /**
     * @return Information on how to connect between points.
     */
    Mesh getMesh();

    /**
     * Reset the summary statistics used for the aesthetics.
     */
    void resetStatistics();

    /**
     * @return the data produced by the statistic, may be null
     */
    double[] getStatisticData();

    /**
     * <p>Returns the denormalized position coordinates of an item in terms of the original data units.</p>
     * <p>Canonical values are sent through the inverse transform of the scale on that coordinate; date values are
     * returned as formatted strings and categorical values as their labels.</p>
     *
     * @param rowIndex              the index of the item
     * @param shouldRoundDimensions whether a range position should be returned as the extent of the range
     * @return the denormalized position coordinates
     */
    Object[] getCoordinates(int rowIndex, boolean shouldRoundDimensions);

    /**
     * The inverse opperation of {@link #getCoordinates(int, boolean)}.
     * Given a collection of canonical positions it returns, for each position dimension, the values
     * of the scale covered by those positions.
     *
     * @param positions the canonical positions to find the scale position for
     * @return the denormalized positions.
     */
    Object[][] fromCanonicalToCoordinates(PointArray positions);

    /**
     * @return TRUE if we are a surface.
     */
    boolean isSurface();

    /**
     * Gives a mean statistic to each aesthetic that has none, so later calls summarize instead of
     * requiring unique values.
     */
    void setShadersDefaultStatistic();

    /**
     * @return the start and end positions for each of the labeled items
     */
    public Line2D[] getLabelLocations();
}
