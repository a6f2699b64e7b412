package com.qualara.charteditor;

import com.qualara.charteditor.util.StyleResolver;
import com.qualara.vis.specification.VisualizationSpecification;

/**
 * A chart item in the editor's selection.
 */
public interface ISelectedItem {

    /**
     * @return the resolver that reads and writes this item's style in the given specification
     */
    StyleResolver getStyleResolver(VisualizationSpecification spec);
}
