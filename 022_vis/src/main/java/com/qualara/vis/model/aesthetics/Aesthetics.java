package com.qualara.vis.model.aesthetics;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.algebra.TableInfo;
import com.qualara.vis.model.algebra.dataArray.DataArray;
import com.qualara.vis.model.coordinates.Coordinates;
import com.qualara.vis.model.elementTable.ElementTable;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.scales.ResultDomain;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.statistics.summary.SummaryStatistic;
import com.qualara.vis.view.renderers.Renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * All aesthetics of an element: its position and its renderer aesthetics, in the order of the
 * element table's aesthetic columns.
 */
public class Aesthetics {

    private PositionAesthetic position;

    private final List<RendererAesthetic> rendererAesthetics = new ArrayList<RendererAesthetic>();

    public Aesthetics() {
    }

    public PositionAesthetic getPosition() {
        return position;
    }

    public void setPosition(PositionAesthetic position) {
        this.position = position;
    }

    /** @return the coordinates of the position, null before the position is set */
    public Coordinates getCoordinates() {
        return position == null ? null : position.getCoordinates();
    }

    /**
     * Adds the aesthetic in front: the builder crosses each aesthetic's var set on the left of
     * the element's (aesVarset.dot(result)), so the last one added is the table's first column.
     */
    public void addAesthetic(RendererAesthetic aesthetic) {
        rendererAesthetics.add(0, aesthetic);
    }

    /** @return the renderer aesthetics; index i belongs to the table's aesthetic column i */
    public List<RendererAesthetic> getRendererAesthetics() {
        return rendererAesthetics;
    }

    /** @return the renderer aesthetic whose renderer carries the aesthetic id, null if none does */
    public RendererAesthetic getAesthetic(String id) {
        for (RendererAesthetic aesthetic : rendererAesthetics) {
            // A null id matches nothing.
            if (id != null && id.equals(aesthetic.getRendererPrototype().getName())) {
                return aesthetic;
            }
        }
        return null;
    }

    /** @return the summary of each renderer aesthetic, null where the raw values are used */
    public SummaryStatistic[] getAestheticRendererStatistics() {
        SummaryStatistic[] result = new SummaryStatistic[rendererAesthetics.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = rendererAesthetics.get(i).getStatistic();
        }
        return result;
    }

    /** @return fresh copies of the renderers, one per aesthetic, for one primitive */
    public Renderer[] makeRenderers() {
        Renderer[] result = new Renderer[rendererAesthetics.size()];
        for (int i = 0; i < result.length; i++) {
            // Each call gives new copies, so primitives do not share the prototype instance.
            result[i] = rendererAesthetics.get(i).getRendererPrototype().copy();
        }
        return result;
    }

    /**
     * Gives each renderer its input scale, made from the aesthetic's column of the whole element's
     * table.
     */
    public void assignRendererScales(TableInfo info, Cell root) throws VisualizationException {
        // Without a root cell, column gives null to makeScale.
        ElementTable table = root == null ? null : root.getOverallElementTable();
        for (int i = 0; i < rendererAesthetics.size(); i++) {
            RendererAesthetic aesthetic = rendererAesthetics.get(i);
            aesthetic.getRendererPrototype().setScale(aesthetic.makeScale(column(table, i)));
        }
    }

    /**
     * The output scales of the renderers: where the primitives report the domain of the values
     * they produced (summaries), the scale covers that domain; elsewhere the renderer's own scale
     * is kept.
     *
     * @param domains the union over the primitives of their renderer output, may be null
     */
    public Scale[] getRendererScales(TableInfo info, Cell root, ResultDomain[] domains) throws VisualizationException {
        ElementTable table = root == null ? null : root.getOverallElementTable();
        Scale[] result = new Scale[rendererAesthetics.size()];
        for (int i = 0; i < result.length; i++) {
            RendererAesthetic aesthetic = rendererAesthetics.get(i);
            // With no domains, or fewer domains than aesthetics, the renderer keeps its own scale.
            ResultDomain domain = domains == null || i >= domains.length ? null : domains[i];
            if (domain != null && aesthetic.getStatistic() != null) {
                // The domain is set before makeScale so the new scale covers the summarised
                // values.
                aesthetic.setResultDomain(domain);
                result[i] = aesthetic.makeScale(column(table, i));
                // The prototype gets the new scale as well as the returned array.
                aesthetic.getRendererPrototype().setScale(result[i]);
            } else {
                result[i] = aesthetic.getRendererPrototype().getScale();
            }
        }
        return result;
    }

    private static DataArray column(ElementTable table, int aesthetic) {
        // Aesthetic i reads the column at aesthetic index i. Aesthetics past that list get no
        // column.
        if (table == null || aesthetic >= table.getAestheticIndices().length) {
            return null;
        }
        return table.getColumn(table.getAestheticIndices()[aesthetic]);
    }
}
