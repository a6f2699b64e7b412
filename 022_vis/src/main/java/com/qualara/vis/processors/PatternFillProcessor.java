package com.qualara.vis.processors;

import java.awt.Paint;

/**
 * A processor that fills shapes with line patterns: a positive pattern index (below
 * {@link PatternFiller#patternCount()}) with the colour of its lines; 0 fills plainly.
 */
public interface PatternFillProcessor {

    /**
     * Index 0 with a null colour turns the pattern off.
     */
    void setPattern(int index, Paint color);
}
