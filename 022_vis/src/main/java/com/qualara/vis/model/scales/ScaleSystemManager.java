package com.qualara.vis.model.scales;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.facets.LeafCell;
import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.util.Range;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The scales of one coordinate system: the graphics drawn in it add their areas and scales per
 * leaf cell, and dimensions shared by the facets end with one scale across all cells.
 */
public class ScaleSystemManager {

    private final ScaleModel[] scaleSpecs;
    private final List<ScaleSystemModifier> graphics = new ArrayList<ScaleSystemModifier>();
    /**
     * Linked maps keep the cells in the order they were first added, which is the order share
     * walks and merges them.
     */
    private final Map<Cell, ScaleSystem> systems = new LinkedHashMap<Cell, ScaleSystem>();
    private final Map<Cell, Double> areas = new LinkedHashMap<Cell, Double>();
    private CoordinatesSpecification identifier;

    public ScaleSystemManager(ScaleModel[] scaleSpecs) {
        this.scaleSpecs = scaleSpecs;
    }

    public ScaleModel[] getScaleSpecs() {
        return scaleSpecs;
    }

    public void setIdentifier(CoordinatesSpecification identifier) {
        this.identifier = identifier;
    }

    public CoordinatesSpecification getIdentifier() {
        return identifier;
    }

    /** Registers a graphic whose extent the scales must hold. */
    public void addGraphic(ScaleSystemModifier graphic) {
        graphics.add(graphic);
    }

    /**
     * Builds the scales: first every graphic adds its areas (statistics scaled by the area under
     * the curve need them all), then its scales.
     */
    public void build() throws VisualizationException {
        // Every area must be in before any scales are added, since getAreaUnderCurve averages over
        // all the cells.
        for (ScaleSystemModifier graphic : graphics) {
            graphic.addAreasTo();
        }
        for (ScaleSystemModifier graphic : graphics) {
            graphic.addScalesTo();
        }
    }

    public void addArea(LeafCell cell, Double area) {
        // A repeated cell replaces its earlier area. A null area is stored but left out of the
        // average.
        areas.put(cell, area);
    }

    /** @return the area under the curve averaged over the cells that have one, null when none has */
    public Double getAreaUnderCurve() {
        double sum = 0;
        int count = 0;
        for (Double area : areas.values()) {
            // Null and NaN areas are skipped. Example: areas 2, NaN and 4 average to 3.
            if (area != null && !area.isNaN()) {
                sum += area;
                count++;
            }
        }
        return count == 0 ? null : Double.valueOf(sum / count);
    }

    /**
     * Adds the cell's scales, merged with those it already has; each shared dimension is then
     * merged across all the cells.
     */
    public void addScales(LeafCell cell, Scale[] scales, boolean[] sharing) throws VisualizationException {
        ScaleSystem system = systems.get(cell);
        if (system == null) {
            system = new ScaleSystem(this, scales, sharing);
            systems.put(cell, system);
        } else {
            system.merge(scales, sharing);
        }
        Scale[] merged = system.getScales();
        // The merge above may have widened the cell's scales, so each shared dimension is spread
        // again to every cell.
        for (int dim = 0; dim < merged.length; dim++) {
            if (system.isShared(dim)) {
                share(dim, merged[dim]);
            }
        }
    }

    /** Merges the scale into the dimension of every cell that shares it. */
    void share(int dim, Scale scale) throws VisualizationException {
        Scale union = scale;
        for (ScaleSystem system : systems.values()) {
            // The scale passed in is the starting union, so a cell holding that same object is
            // skipped rather than merged with itself. Cells that lack the dimension are skipped
            // too.
            if (system.isShared(dim) && dim < system.getScales().length && system.getScales()[dim] != scale) {
                union = union.merge(system.getScales()[dim]);
            }
        }
        // This is a second pass so every sharing cell gets the one union object, including cells
        // seen before the union was complete.
        for (ScaleSystem system : systems.values()) {
            if (system.isShared(dim)) {
                system.setScale(dim, union);
            }
        }
    }

    /** @return the cell's scale system; one without scales when nothing was added for the cell (a table's cells) */
    public ScaleSystem get(Cell cell) {
        ScaleSystem system = systems.get(cell);
        // The empty system is made fresh on each call and never stored, so share never reaches it.
        return system != null ? system : new ScaleSystem(this, new Scale[0], new boolean[0]);
    }

    /** @return the cell's scales, null when nothing was added for it */
    public Scale[] getScales(Cell cell) {
        ScaleSystem system = systems.get(cell);
        return system == null ? null : system.getScales();
    }

    /** @return the data range of each of the cell's scales, null when the cell has none */
    public Range[] getDataRanges(Cell cell) {
        Scale[] scales = getScales(cell);
        if (scales == null) {
            return null;
        }
        // The ranges follow the dimension order of the scales.
        Range[] ranges = new Range[scales.length];
        for (int i = 0; i < scales.length; i++) {
            ranges[i] = scales[i].getDataRange();
        }
        return ranges;
    }
}
