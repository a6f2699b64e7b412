package com.qualara.vis;

import java.awt.Dimension;
import java.awt.print.PageFormat;
import java.util.List;

import com.qualara.vis.exception.VisualizationException;

/**
 * Lays a visualization out on pages for printing or paged output: the page grid, the size and
 * format of each page, layers, continuation texts and how tables break across pages.
 */
public interface CustomOutputManager {

    /** Gives access to the visualization being paged, for checks. */
    abstract class Debugger {
        public abstract Visualization getTargetVisualization();
    }

    /** @return the number of pages across and down */
    Dimension getSizeInPages() throws VisualizationException;

    /**
     * Takes the page as a (column, row) position in the grid, as runProcessor does.
     */
    Dimension getPageSize(Dimension pageNumber) throws VisualizationException;

    /**
     * Takes the page as a single number, unlike the grid positions of getPageSize and
     * runProcessor.
     */
    PageFormat getPageFormat(int pageNumber);

    /** Runs the processor on the page (column, row) of the grid. */
    void runProcessor(ResultsProcessor processor, Dimension pageNumber) throws VisualizationException;

    List<String[]> getLayers();

    String[] getCurrentLayer();

    /**
     * A layer takes the String[] form of the entries of getLayers.
     */
    void setCurrentLayer(String[] layer);

    void setContinuationText(String top, String bottom);

    void setShrinkToFit(boolean horizontal, boolean vertical);

    /** Sets the factor from the visualization's pixels to page points (72 per inch). */
    void setScalingFactor(float scale);

    /** Sets the fewest rows of a table left alone at the top or bottom of a page. */
    void setWidowOrphanLimit(int limit);

    void dispose();
}
