package com.qualara.vis.graphboard.styleSheet.component;

import com.qualara.vis.specification.VisualizationSpecification;

import java.util.Collection;

/**
 * Shows the previews of a style sheet in one column, a row for each chart.
 */
public class VerticalStyleSheetPreviewPanel extends StyleSheetPreviewPanel {

    public VerticalStyleSheetPreviewPanel(Collection<VisualizationSpecification> unstyledPreviewSpecs) {
        super(unstyledPreviewSpecs);
    }

    protected int getRowCount() {
        // One row per preview chart: three charts give 3 rows by 1 column.
        return originalSpecs.size();
    }

    protected int getColumnCount() {
        return 1;
    }
}
