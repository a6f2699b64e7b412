package com.qualara.vis.model.aesthetics;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.algebra.dataArray.DataArray;
import com.qualara.vis.model.scales.ResultDomain;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.scales.ScaleModel;
import com.qualara.vis.model.statistics.summary.SummaryStatistic;
import com.qualara.vis.util.Range;
import com.qualara.vis.view.renderers.Renderer;

import java.util.List;

/**
 * One non-position aesthetic of an element (color, size, label...): the renderer that draws it,
 * the scale model its values are mapped through and the summary applied to the values, if any.
 */
public class RendererAesthetic {

    private final ScaleModel scaleModel;

    private final Renderer rendererPrototype;

    private final SummaryStatistic statistic;

    /** The values the summary produced, in which the renderer's output scale must lie; null if unknown. */
    private ResultDomain resultDomain;

    public RendererAesthetic(ScaleModel scaleModel, Renderer rendererPrototype, SummaryStatistic statistic) {
        // A null scale model is replaced by a default one, so makeScale can always call it.
        this.scaleModel = scaleModel == null ? new ScaleModel() : scaleModel;
        this.rendererPrototype = rendererPrototype;
        this.statistic = statistic;
    }

    /** @return the renderer from which the renderers of each primitive are copied */
    public Renderer getRendererPrototype() {
        return rendererPrototype;
    }

    /** @return the summary applied to the aesthetic's values, null when the raw values are used */
    public SummaryStatistic getStatistic() {
        return statistic;
    }

    public ScaleModel getScaleModel() {
        return scaleModel;
    }

    /** @return whether the element is split into one group per value of this aesthetic */
    public boolean causesSplit() {
        // This needs a renderer prototype; with a null one it fails.
        return rendererPrototype.isSplitting();
    }

    public ResultDomain getResultDomain() {
        return resultDomain;
    }

    public void setResultDomain(ResultDomain resultDomain) {
        this.resultDomain = resultDomain;
    }

    /**
     * Makes the input scale of the renderer from the aesthetic's column: its categories or its value
     * range (the summary's results replace the raw range when known), through the scale model.
     */
    Scale makeScale(DataArray column) throws VisualizationException {
        List<String> categories = null;
        Range range = null;
        ResultDomain results = resultDomain; // read once: the element clears it when it builds again
        // A summary that does not allow categorical output gets a numeric range, even over a
        // categorical column.
        if (column != null && column.isCategorical() && (statistic == null || statistic.allowsCategoricalOutput())) {
            categories = column.getCategoryMapper().getCategories();
        } else if (results != null && results.getRange() != null && !results.getRange().isEmpty()) {
            range = results.getRange();
        } else if (column != null) {
            // Only the column's finite values count.
            range = PositionAesthetic.rangeOf(column.getValues());
        }
        // With no column and no reported range, both range and categories are null.
        return scaleModel.makeScale(range, categories, column == null ? null : column.getFormat());
    }

    public String toString() {
        return "RendererAesthetic(" + rendererPrototype.getName() + ")";
    }
}
