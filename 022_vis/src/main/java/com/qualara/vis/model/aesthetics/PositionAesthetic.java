package com.qualara.vis.model.aesthetics;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.algebra.TableInfo;
import com.qualara.vis.model.algebra.dataArray.DataArray;
import com.qualara.vis.model.coordinates.Coordinates;
import com.qualara.vis.model.elementTable.ElementTable;
import com.qualara.vis.model.elementTable.GeometryType;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.facets.LeafCell;
import com.qualara.vis.model.scales.ResultDomain;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.scales.ScaleModel;
import com.qualara.vis.model.scales.ScaleSystem;
import com.qualara.vis.model.statistics.PositionStatistic;
import com.qualara.vis.model.subgraph.SubGraph;
import com.qualara.vis.specification.element.PositionModifierType;
import com.qualara.vis.util.DoubleArrayKey;
import com.qualara.vis.util.IntList;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.format.Format;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The position of an element: the statistic that turns the element's position data into the
 * points to draw, the scale models of the coordinate dimensions, the modifier (stack, dodge...)
 * and the coordinates the points are drawn in.
 */
public class PositionAesthetic {

    private final ScaleModel[] scaleModels;

    private final PositionStatistic statistic;

    private final PositionModifierType modifier;

    private Coordinates coordinates;

    public PositionAesthetic(ScaleModel[] scaleModels, PositionStatistic statistic, PositionModifierType modifier,
            Coordinates coordinates) {
        this.scaleModels = scaleModels;
        this.statistic = statistic;
        this.modifier = modifier;
        this.coordinates = coordinates;
    }

    public PositionStatistic getStatistic() {
        return statistic;
    }

    /** @return the modifier type of the specification; null when none is given */
    public PositionModifierType getModifier() {
        return modifier;
    }

    public Coordinates getCoordinates() {
        return coordinates;
    }

    /** Replaces the coordinates (an interactive change of the coordinate system). */
    public void updateCoordinates(Coordinates coordinates) {
        this.coordinates = coordinates;
    }

    /** @return the number of dimensions of the drawn points (one per scale) */
    public int getOutputDimensions() {
        return scaleModels.length;
    }

    /** @return the number of dimensions the data give; the statistic adds the others */
    public int getInputDimensions() {
        // The statistic may add dimensions that the data don't give. For example, 2 scales with 1
        // added dimension leave 1 input dimension. The result is clamped at 0 so it never goes
        // negative.
        return Math.max(0, scaleModels.length - statistic.getAddedDimensionCount());
    }

    /** @return for each dimension, whether the facets share its scale */
    public boolean[] getSharing() {
        boolean[] sharing = new boolean[scaleModels.length];
        for (int i = 0; i < sharing.length; i++) {
            sharing[i] = scaleModels[i].isShared();
        }
        return sharing;
    }

    /**
     * @return whether each cell's scales come from its own data alone; false when the statistic
     *         needs the area under the curve shared by all cells
     */
    public boolean hasSimpleScales() {
        return !statistic.needsAreasForCompute();
    }

    /**
     * The scales the statistic is initialized with: those of the data of the whole element,
     * before the statistic.
     */
    public Scale[] getScalesForStatistic(TableInfo info, Cell root) throws VisualizationException {
        // The whole element's table is used, not one cell's, so every cell's statistic starts from
        // the same scales.
        ElementTable table = root.getOverallElementTable();
        return makeInputScales(table, table.makeSubsetUnTransformed());
    }

    /**
     * The scales of one cell: the statistic is run on each split group of the cell's data, as the
     * graphics are drawn, and the scale of each dimension covers the data and the statistic's
     * results (or the range it reports).
     *
     * @param cell the cell
     * @param areaUnderCurve the area shared by the cells, for statistics that need it (0 or NaN if none)
     */
    public Scale[] getScales(LeafCell cell, double areaUnderCurve) throws VisualizationException {
        ElementTable table = cell.getOverallElementTable();
        // The first subset is made without scales and marked untransformed, so the input scales
        // are built from data units.
        DataSubset raw = table.makeSubset(cell.getCellFilter(), null);
        raw.setTransformed(false);
        Scale[] inputScales = makeInputScales(table, raw);
        // An empty cell skips the statistic, and dimensions the statistic would add get empty
        // scales.
        if (raw.getLength() == 0) {
            return padScales(inputScales);
        }
        // The subset is made again, now through the input scales, so the statistic sees
        // transformed units.
        DataSubset subset = table.makeSubset(cell.getCellFilter(), inputScales);
        ResultDomain[] reported = statistic.getResultRange(subset, Double.NaN, inputScales);
        List<double[][]> outs = new ArrayList<double[][]>();
        for (IntList rows : table.splitRows(cell.getCellFilter())) {
            SubGraph result = statistic.compute(table.makeSubset(rows, inputScales), inputScales, null);
            // Results are rescaled only when both areas are positive. A null or zero area leaves
            // the result as is, which avoids dividing by zero.
            if (areaUnderCurve > 0 && result.getAreaUnderCurve() != null && result.getAreaUnderCurve() > 0) {
                result.scaleBy(areaUnderCurve / result.getAreaUnderCurve());
            }
            outs.add(result.getData());
        }
        Scale[] scales = new Scale[scaleModels.length];
        for (int i = 0; i < scales.length; i++) {
            // Dimensions past the data's own have no input scale.
            Scale input = i < inputScales.length ? inputScales[i] : null;
            // Categorical dimensions keep their input scale, because their categories decide the
            // axis.
            if (input != null && input.isCategorical()) {
                scales[i] = input;
                continue;
            }
            Range range = Range.EMPTY;
            // A range the statistic reports takes precedence over the range of its computed
            // points.
            if (reported != null && i < reported.length && reported[i] != null && reported[i].getRange() != null) {
                range = reported[i].getRange();
            } else {
                for (double[][] out : outs) {
                    if (out != null && i < out.length) {
                        // Results are mapped back to data units before their ranges are joined.
                        range = range.union(rangeOf(untransform(out[i], input)));
                    }
                }
            }
            // When no finite value came out, the data's range is used instead.
            if (range.isEmpty() && input != null) {
                range = input.getDataRange();
            }
            Format format = input == null ? null : input.getFormat();
            scales[i] = scaleModels[i].makeScale(range, null, format);
        }
        // The origin is included before stacking, so the stack sums widen a range that already
        // holds it.
        includeOrigin(scales, table);
        includeStacks(scales, table, cell, inputScales, areaUnderCurve);
        return scales;
    }

    /**
     * Stacked groups reach the sum of their values at each place, so the y scale (unless the
     * specification fixes its range) is widened to the largest sums above and below the origin.
     * The statistic is run on each split group of the cell, as the stacked graphics are, its
     * results scaled to the shared area (0 or NaN if none).
     */
    private void includeStacks(Scale[] scales, ElementTable table, LeafCell cell, Scale[] inputScales,
            double areaUnderCurve) throws VisualizationException {
        // Stacking is not applied to statistics that report ranges, and an element with no scales
        // has no y to widen.
        if (modifier == null || !modifier.isStacking() || statistic.isRange() || scales.length == 0) {
            return;
        }
        int y = ScaleSystem.getYDimension(scales);
        Scale scale = scales[y];
        // A categorical y, or a range fixed by the specification, stays as it is.
        if (scale == null || scale.isCategorical() || scaleModels[y].getRange() != null) {
            return;
        }
        Double originValue = scale.getMethod().getOrigin();
        // A missing or NaN origin counts as 0.
        double origin = originValue == null || originValue.isNaN() ? 0 : originValue.doubleValue();
        Map<DoubleArrayKey, double[]> sums = new HashMap<DoubleArrayKey, double[]>();
        for (IntList rows : table.splitRows(cell.getCellFilter())) {
            SubGraph result = statistic.compute(table.makeSubset(rows, inputScales), inputScales, null);
            if (areaUnderCurve > 0 && result.getAreaUnderCurve() != null && result.getAreaUnderCurve() > 0) {
                result.scaleBy(areaUnderCurve / result.getAreaUnderCurve());
            }
            double[][] out = result.getData();
            if (y >= out.length) {
                continue;
            }
            double[] values = untransform(out[y], y < inputScales.length ? inputScales[y] : null);
            for (int i = 0; i < values.length; i++) {
                if (!Double.isNaN(values[i])) {
                    // Points of different groups with the same key are added into one stack.
                    DoubleArrayKey place = new DoubleArrayKey(out, i, y);
                    double[] sum = sums.get(place);
                    if (sum == null) {
                        sum = new double[2];
                        sums.put(place, sum);
                    }
                    // Slot 0 sums offsets at or above the origin, and slot 1 sums those below. For
                    // example, with origin 0 and values 3, -2 and 4 at one place, the sums are {7,
                    // -2}, so the range must reach -2 and 7.
                    sum[values[i] >= origin ? 0 : 1] += values[i] - origin;
                }
            }
        }
        Range range = scale.getDataRange();
        for (double[] sum : sums.values()) {
            // An empty data range starts from the first stack's own extent.
            range = range.isEmpty() ? new Range(origin + sum[1], origin + sum[0])
                    : range.union(origin + sum[0]).union(origin + sum[1]);
        }
        scales[y] = scaleModels[y].makeScale(range, null, scale.getFormat());
    }

    /**
     * Bars and areas grow from the origin of the y scale, so a y scale made from the data alone
     * (the specification fixes no range) is widened to hold its origin.
     */
    private void includeOrigin(Scale[] scales, ElementTable table) throws VisualizationException {
        GeometryType type = table.getType();
        // Only intervals and areas grow from the origin.
        if (scales.length == 0 || (type != GeometryType.AS_INTERVALS && type != GeometryType.AS_AREAS)) {
            return;
        }
        int y = ScaleSystem.getYDimension(scales);
        Scale scale = scales[y];
        Double origin = scale == null || scale.isCategorical() ? null : scale.getMethod().getOrigin();
        Range range = scale == null ? Range.EMPTY : scale.getDataRange();
        // Nothing changes when the origin is already inside the range. For example, data 5..20
        // with origin 0 become 0..20.
        if (origin == null || origin.isNaN() || range.isEmpty() || scaleModels[y].getRange() != null
                || (origin >= range.getMin() && origin <= range.getMax())) {
            return;
        }
        scales[y] = scaleModels[y].makeScale(range.union(origin.doubleValue()), null, scale.getFormat());
    }

    /** The statistic's results are in transformed units; the scales are made from data units. */
    private static double[] untransform(double[] values, Scale scale) {
        // Without a transform, the same array is returned, not a copy.
        if (scale == null || !scale.isTransforming()) {
            return values;
        }
        double[] result = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = scale.inverseTransformValue(values[i]);
        }
        return result;
    }

    /** Scales of the data dimensions: categorical over the column's categories, else over its range. */
    private Scale[] makeInputScales(ElementTable table, DataSubset data) throws VisualizationException {
        double[][] values = data.getData();
        // Only the dimensions that are both in the data and in the scale models get input scales.
        Scale[] scales = new Scale[Math.min(values.length, scaleModels.length)];
        for (int i = 0; i < scales.length; i++) {
            DataArray column = table.getPositionData(i);
            List<String> categories = column.isCategorical() ? column.getCategoryMapper().getCategories() : null;
            // Categorical columns get categories and no range.
            Range range = categories == null ? rangeOf(values[i]) : null;
            scales[i] = scaleModels[i].makeScale(range, categories, column.getFormat());
        }
        return scales;
    }

    /** Empty cells still need one scale per output dimension. */
    private Scale[] padScales(Scale[] inputScales) throws VisualizationException {
        Scale[] scales = new Scale[scaleModels.length];
        for (int i = 0; i < scales.length; i++) {
            // The statistic's added dimensions get empty-range scales with no format.
            scales[i] = i < inputScales.length ? inputScales[i] : scaleModels[i].makeScale(Range.EMPTY, null, null);
        }
        return scales;
    }

    /** @return the range of the finite values, Range.EMPTY when there are none */
    static Range rangeOf(double[] values) {
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        for (double v : values) {
            // NaN and infinite values are skipped.
            if (!Double.isNaN(v) && !Double.isInfinite(v)) {
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
        }
        // min exceeds max only when no finite value was seen.
        return min > max ? Range.EMPTY : new Range(min, max);
    }
}
