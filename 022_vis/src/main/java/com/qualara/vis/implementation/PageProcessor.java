package com.qualara.vis.implementation;

import com.qualara.vis.ResultsProcessor;
import com.qualara.vis.exception.VisualizationException;

import java.awt.Dimension;

/**
 * Splits a visualization into pages for printing: how many pages across and down, the size of
 * each, and drawing one of them.
 */
interface PageProcessor {

    /** @return the number of pages across (width) and down (height) */
    Dimension getSizeInPages();

    /**
     * @param page the page's column (width) and row (height)
     * @return the size of the content of the page
     */
    Dimension getPageSize(Dimension page) throws VisualizationException;

    /** Runs the processor over the content of one page. */
    void runOnPage(ResultsProcessor processor, Dimension page) throws VisualizationException;
}
