package com.qualara.vis.graphboard.styleSheet.component;

import com.qualara.vis.specification.VisualizationSpecification;

import java.util.Collection;

/**
 * Shows the previews of a style sheet in one row, a column for each chart.
 */
public class HorizontalStyleSheetPreviewPanel extends StyleSheetPreviewPanel {

    public HorizontalStyleSheetPreviewPanel(Collection<VisualizationSpecification> unstyledPreviewSpecs) {
        super(unstyledPreviewSpecs);
    }

    protected int getRowCount() {
        return 1;
    }

    protected int getColumnCount() {
        // One column per preview chart: three charts give 1 row by 3 columns.
        return originalSpecs.size();
    }
}
