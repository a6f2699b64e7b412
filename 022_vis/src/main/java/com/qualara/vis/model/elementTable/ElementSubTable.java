/*
 * Presents one subset of an element table's rows as a GeometryTable. Positions and the mapping
 * from table rows to original rows come from the CasedPointArray it holds, while aesthetic arrays,
 * weights, geometry type and row values are read from the parent table on each call. For each
 * aesthetic, a cell's value is found in one of two ways: if no summary statistic is set, all
 * original rows of the cell must agree; otherwise calculateStatisticForAesthetic computes the
 * statistic over those rows. Split-level strings, and split values found without a statistic, are
 * cached per aesthetic index. getCoordinates sends canonical positions back through the position
 * scales to data units, and fromCanonicalToCoordinates maps a set of canonical points to the scale
 * values they cover.
 */
package com.qualara.vis.model.elementTable;

import com.qualara.vis.exception.SummaryRequiredException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.CasedMultiPointArray;
import com.qualara.vis.model.CasedPointArray;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.algebra.Purpose;
import com.qualara.vis.model.algebra.dataArray.DataArray;
import com.qualara.vis.model.algebra.dataArray.StringArray;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.scales.Tick;
import com.qualara.vis.model.statistics.summary.Count;
import com.qualara.vis.model.statistics.summary.CountTrue;
import com.qualara.vis.model.statistics.summary.FractionTrue;
import com.qualara.vis.model.statistics.summary.Mean;
import com.qualara.vis.model.statistics.summary.RepresentativeRow;
import com.qualara.vis.model.statistics.summary.Sum;
import com.qualara.vis.model.statistics.summary.SummaryStatistic;
import com.qualara.vis.model.subgraph.Mesh;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryType;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.SMath;

import java.awt.geom.Line2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implementation of {@link GeometryTable} which contains subsets of geometry information.  It
 * maintains a non-destructive link to position and aesthetic data stored in the {@link ElementTable} from
 * which it was constructed.
 */
public class ElementSubTable implements GeometryTable {
    private final ElementTable parent;
    private final TableFilter filter;
    /**
     * One entry per aesthetic index; a null entry means the cell's raw values must all agree
     * instead of being summarized.
     */
    private final SummaryStatistic[] aestheticStats;
    private final Mesh mesh;
    private final Map<String, Object> description;
    private final double[] statisticData;
    /**
     * When true and coordinates are paired, getCoordinates can return the extent of the range on
     * the second position dimension instead of its end.
     */
    private final boolean positionIsRange;
    private final Scale[] positionScales;
    /**
     * Not final because setPositions can replace it; getRows and getOriginalRows read through it,
     * so the row mapping follows whatever array is current.
     */
    private CasedPointArray values;
    private Line2D[] labelLocations;
    private final boolean isSurface;

    /**
     * Caches per aesthetic index; a stored null still counts as cached because lookups test
     * containsKey, not the value.
     */
    private final Map<Integer, String> aestheticSplitStrings = new HashMap<Integer, String>();
    /**
     * Holds NaN the same way when no row had a value, so the scan is not repeated.
     */
    private final Map<Integer, Double> aestheticSplitValues = new HashMap<Integer, Double>();

    ElementSubTable(ElementTable parent, CasedPointArray values, TableFilter filter,
                    Mesh mesh, SummaryStatistic[] aestheticStats, ElementTableName name,
                    Map<String, Object> description, double[] statisticData, Scale[] positionScales,
                    Line2D[] labelLocations, boolean positionIsRange, boolean isSurface) {
        Log.entering(parent, values, filter, mesh, aestheticStats, name, description, statisticData, positionScales, positionIsRange, isSurface);
        this.positionScales = positionScales;
        this.parent = parent;
        this.filter = filter;
        this.statisticData = statisticData;

        this.values = values;
        this.mesh = mesh;
        this.aestheticStats = aestheticStats;
        this.description = description;
        this.positionIsRange = positionIsRange;
        this.isSurface = isSurface;
        this.labelLocations = labelLocations;

        // These entries go into the map passed in, which is stored without a copy, so the caller's
        // map receives them too.
        this.description.put("name", name); // Add element table name to the description
        this.description.put("uniqueCases", values.getRows().countUniqueCases()); // Add count of the number of unique cases to the description

        Log.exiting();
    }

    /**
     * @return the geometry type of the parent table
     */
    public GeometryType getType() {
        return parent.getType();
    }

    /**
     * @return the {@link ElementTable} from which this table was derived
     */
    public ElementTable getParent() {
        return parent;
    }

    /**
     * @return a textual description of this table
     */
    @Override public String toString() {
        return "ElementSubtable(parent=" + parent.toString() + ", filter=" + filter.toString() + ')';
    }

    /**
     * @return the start and end positions for each of the labeled items
     */
    public Line2D[] getLabelLocations() {
        return labelLocations;
    }

    /**
     * With no statistic, returns the first non-null raw value among the split's original rows.
     * Unlike getAestheticString, it does not check that the other rows agree.
     */
    public String getAestheticSplitString(int aesthetic) throws VisualizationException {
        if (aestheticSplitStrings.containsKey(aesthetic)) {
            return aestheticSplitStrings.get(aesthetic);
        } else {
            if (aestheticStats[aesthetic] == null) {
                String firstValue = findFirstValue(aesthetic);
                aestheticSplitStrings.put(aesthetic, firstValue);
                return firstValue;
            } else {
                TableRows tableRows = getRows();
                for (int i=0; i<tableRows.getLength(); i++) {
                    String s = getAestheticString(aesthetic, i, null);
                    if (s != null){
                        aestheticSplitStrings.put(aesthetic, s);
                        return s;
                    }
                }
                aestheticSplitStrings.put(aesthetic, null);
                return null;
            }
        }
    }

    /**
     * Scans table rows in order, and within each the original rows in order, returning the first
     * non-null string. Empty or null row lists are skipped, and null is returned only if every
     * value is null.
     */
    private String findFirstValue(int aesthetic) {
        TableRows tableRows = getRows();
        for (int i=0; i<tableRows.getLength(); i++) {
            int[] rows = getOriginalRows(i);
            if (rows != null && rows.length != 0){
                DataArray array = parent.getAestheticArray(aesthetic);
                for (int r : rows){
                    String value = array.getString(r);
                    if (value != null) {
                        return value;
                    }
                }
            }
        }
        return null;
    }

    public double getAestheticSplitValue(int aesthetic) throws VisualizationException {
        if (aestheticSplitValues.containsKey(aesthetic)) {
            return aestheticSplitValues.get(aesthetic);
        } else {
            double result;
            // The statistic runs once over every original row of the split, with table row 0 used
            // for the cell-row lookup inside calculateStatisticForAesthetic. This result is
            // recomputed on each call rather than cached.
            if(aestheticStats[aesthetic] != null) {
                final DataArray array = parent.getAestheticArray(aesthetic);
                final int[] originalRows = values.getRows().getAllRows();
                result = calculateStatisticForAesthetic(aestheticStats[aesthetic], originalRows, array, 0);
                return result;
            } else {
                TableRows tableRows = getRows();
                for (int i = 0; i < tableRows.getLength(); i++){
                    final double value = getAestheticValue(aesthetic, i);
                    if (!Double.isNaN(value)){
                        aestheticSplitValues.put(aesthetic, value);
                        return value;
                    }
                }
                aestheticSplitValues.put(aesthetic, Double.NaN);
                return Double.NaN;
            }
        }
    }

    /**
     * Returns null for a cell with no original rows. Otherwise it either returns the one raw
     * string the rows agree on, or converts the numeric (possibly summarized) value back to a
     * string with the array's own doubleToString.
     */
    public String getAestheticString(int aesthetic, int tableRow, Scale scale) throws VisualizationException {
        final int[] originalRows = getOriginalRows(tableRow);
        if (originalRows == null || originalRows.length == 0)
            return null;

        final SummaryStatistic statistic = aestheticStats[aesthetic];
        DataArray array = parent.getAestheticArray(aesthetic);

        // Nulls are skipped and every non-null value must match. For example, null, "a", "a" gives
        // "a", while "a", "b" throws SummaryRequiredException.
        if (statistic == null) {
            String result = array.getString(originalRows[0]);
            for (int i = 1; i < originalRows.length; i++) {
                String next = array.getString(originalRows[i]);
                if (result == null) {
                    result = next;
                } else if (next != null && !result.equals(next))
                    throw new SummaryRequiredException();
            }
            return result;
        } else if (scale != null && scale.isCategorical()) {
            // rebuild the array so that its categories follow the canonical labels of the scale
            String[] tempData = array.getStrings();
            // Only used as a seen-set for labels; the stored i+1 value is never read.
            HashMap<Object, Integer> trueNumIndex = new HashMap<Object, Integer>();
            LinkedList<String> list = new LinkedList<String>();
            for(int i = 0; i < tempData.length; i++) {
                // Canonical labels are looked up at positions 0 (a scale's categories stand at 0, 1, 2...)
                // through the data length; only the first occurrence of each label is kept, in order.
                if (scale.getCanonicalLabel(i) != null && trueNumIndex.get(scale.getCanonicalLabel(i)) == null) {
                    trueNumIndex.put(scale.getCanonicalLabel(i), i+1);
                    list.addLast(scale.getCanonicalLabel(i));
                }
            }
            //TODO do we want reverse mapping? Might be useful if want the label returned to be different
            array = new StringArray(tempData, list.toArray(new String[list.size()]), array.getFormat());
        }

        // Reached only when a statistic is set, because the no-statistic branch has already
        // returned; the array may be the rebuilt categorical one.
        double result = getAestheticValue(aesthetic, tableRow, array);
        return Double.isNaN(result) ? null : array.doubleToString(result);
    }

    /**
     * The array is passed in so getAestheticString can supply a rebuilt categorical array. A null
     * row list gives NaN in both modes, but an empty list reaches the statistic when one is set
     * (Count then yields 0 and Mean 0/0, which is NaN).
     */
    private double getAestheticValue(int aesthetic, int tableRow, DataArray array) throws VisualizationException {

        final int[] originalRows = getOriginalRows(tableRow);
        if(originalRows == null)
            return Double.NaN;
        double result;
        final SummaryStatistic statistic = aestheticStats[aesthetic];
        if (statistic == null) {
            if(originalRows.length == 0)
                return Double.NaN;

            // NaN values are skipped and the non-NaN ones must be equal under SMath.equals. For
            // example, NaN, 4, 4 gives 4, while 4, 5 throws SummaryRequiredException.
            result = array.getValue(originalRows[0]);
            for (int i = 1; i < originalRows.length; i++) {
                double next = array.getValue(originalRows[i]);
                if (Double.isNaN(result))
                    result = next;
                else if (!Double.isNaN(next) && !SMath.equals(result, next))
                    throw new SummaryRequiredException();
            }
            return result;
        } else {
            return calculateStatisticForAesthetic(statistic, originalRows, array, tableRow);
        }
    }

    /**
     * This calculates the value of the data which is used as input to the shader.  The source data value may be cleansed
     * by some summary statistic before being returned.
     *
     * @param aesthetic the index of the aesthetic we are interested in
     * @param tableRow the row from which we want the Shader Input Value
     * @return the value that the shader would receive for that tablerow
     * @throws VisualizationException VisualizationException
     */
    public double getAestheticValue(int aesthetic, int tableRow) throws VisualizationException {
        final DataArray array = parent.getAestheticArray(aesthetic);
        return getAestheticValue(aesthetic, tableRow, array);
    }

    public Map getDescription() {
        return description;
    }

    public CasedPointArray getPositions() {
        return values;
    }

    public void setPositions(CasedPointArray positions){
        values = positions;
    }

    public TableRows getRows() {
        return values.getRows();
    }

    public boolean pairedPositionCoordinates() {
        return parent.getType().areCoordsInPairs();
    }

    public Mesh getMesh() {
        return mesh;
    }

    /**
     * Only non-null statistics are reset; null entries stay null.
     */
    public void resetStatistics() {
        for (SummaryStatistic statistic : aestheticStats)
            if(statistic != null)
                statistic.reset();
    }

    public double[] getStatisticData() {
        return statisticData;
    }

    /**
     * split is the cell index in this table. Each output slot is one position dimension, limited
     * to the smaller of the parent's position count and the array's dimension count.
     */
    public Object[] getCoordinates(int split, boolean roundedIsDenormalized) {
        PointArray[] multiPoints;
        if(values instanceof CasedMultiPointArray)
            multiPoints = ((CasedMultiPointArray)values).getMultiPoints();
        else
            multiPoints = null;

        Object[] result = new Object[Math.min(parent.getPositionCount(), values.dimensionCount())];

        for (int i = 0; i < result.length; ++i) {
            float value;
            // For line and path geometry the multipoint arrays are read at the split as a start
            // point and an end point. One array gives the start coordinate, two give end minus
            // start, and three or more give NaN.
            if(multiPoints != null && (getType() == GeometryType.AS_LINES || getType() == GeometryType.AS_PATHS)) {
                if (multiPoints.length == 1) {
                    // If there is only one multipoint, its the first point on the line
                    value = multiPoints[0].get(i, split);
                } else if (multiPoints.length == 2) {
                    // If there are two multipoints, its the difference between the two is the extent of the line
                    value = multiPoints[1].get(i, split) - multiPoints[0].get(i, split);
                } else {
                    value = Float.NaN;
                }
            } else if (multiPoints != null) {
                // For other geometry with multipoints, each split has its own PointArray, and the
                // coordinate is the mean of that array along dimension i.
                value = getAverage(multiPoints[split], i);
            } else if (getType().areCoordsInPairs()) {
                // Paired storage keeps two columns per item; for example, split 3 uses columns 6
                // and 7. Normally the second column is returned, but for a range position on
                // dimension min(1, scales-1), when roundedIsDenormalized is set, it returns second
                // minus first.
                if(roundedIsDenormalized && i == Math.min(1, positionScales.length - 1) && positionIsRange) {
                    value = values.get(i, 2 * split + 1) - values.get(i, 2 * split);
                } else {
                    value = values.get(i, 2*split+1);
                }
            } else {
                value = values.get(i, split);
            }

            double valueD;
            // Dimensions with no scale become NaN, which is tested first below, so
            // positionScales[i] is never indexed past its length.
            if (i < positionScales.length) {
                final double d = positionScales[i].fromCanonicalCoordinates(value);
                valueD = positionScales[i].inverseTransformValue(d);
            } else {
                valueD = Double.NaN;
            }

            if(Double.isNaN(valueD))
                result[i] = null;
            else if (positionScales[i].getFormat().isDateFormat())
                result[i] = positionScales[i].getFormat().format(valueD).toString();
            else if(positionScales[i].isCategorical()) {
                // Float.toString keeps only the float's significant digits. For example, 0.1f
                // widened directly is 0.10000000149011612, but going through the string gives 0.1.
                result[i] = positionScales[i].getCanonicalLabel(valueD);
            } else // the position passed through a float canonical coordinate: keep its float digits, not the noise
                result[i] = Double.valueOf(Float.toString((float) valueD));
        }
        return result;
    }

    /**
     * The sum is divided by the point count, so an empty array gives 0/0, which is NaN.
     */
    private float getAverage(PointArray values, int dimension) {
        float result = 0;
        for (int i = 0; i < values.length(); i++)
            result += values.get(dimension, i);
        return result / values.length();
    }


    /**
     * The inverse opperation of {@link #getCoordinates(int, boolean)}.
     * Given a collection of canonical positions it returns, for each position dimension, the major ticks of a
     * categorical scale that lie within the range of the positions, or otherwise the minimum and maximum of that range.
     * @param positions the canonical positions to find the scale position for
     * @return the denormalized positions.
     */
    public Object[][] fromCanonicalToCoordinates(PointArray positions) {
        // positions must have at least positionScales.length dimensions, since each scale index is
        // read as a dimension.
        if(positionScales == null)
            return null;
        // Each dimension starts as Range.EMPTY and grows by union with each denormalized point, so
        // it ends as the min–max of all points.
        Range[] denormalizedPointRanges = new Range[positionScales.length];
        for (int i = 0; i < denormalizedPointRanges.length; i++) {
            denormalizedPointRanges[i] = Range.EMPTY;
        }

        for (int i = 0; i < positions.length(); ++i) {
            for (int j = 0; j < positionScales.length; ++j) {
                double valueD;
                double d = positionScales[j].fromCanonicalCoordinates(positions.get(j, i));
                valueD = positionScales[j].inverseTransformValue(d);
                denormalizedPointRanges[j] = denormalizedPointRanges[j].union(valueD);
            }
        }

        Object[][] result = new Object[positionScales.length][];
        for (int i = 0; i < positionScales.length; i++){
            if(positionScales[i].isCategorical()){
                // Ticks whose scaled value lies outside [min, max] of the covered range are
                // removed through the iterator, so only categories inside the points' span remain.
                List<Tick> ticks = positionScales[i].getMajorTicks(null, 0, null, null);
                for(Iterator<Tick> it = ticks.iterator(); it.hasNext();) {
                    double scaledValue = it.next().getScaledValue();
                    if(scaledValue < denormalizedPointRanges[i].getMin() || scaledValue > denormalizedPointRanges[i].getMax())
                        it.remove();
                }
                result[i] = ticks.toArray();
            } else {
                // With no points the range stays empty and a NaN pair is returned in place of min
                // and max.
                if(denormalizedPointRanges[i].isEmpty())
                    result[i] = new Object[]{ Double.NaN, Double.NaN };
                else {
                    double min = denormalizedPointRanges[i].getMin();
                    double max = denormalizedPointRanges[i].getMax();
                    result[i] = new Object[]{ min, max };
                }
            }
        }

        return result;
    }

    public boolean isSurface() {
        return isSurface;
    }

    /**
     * Fills each null entry with a MEAN statistic, in the shared array itself. After this, every
     * aesthetic takes the summarizing path in getAestheticValue and getAestheticString. Values
     * already in the split caches are not cleared.
     */
    public void setShadersDefaultStatistic() {
        for(int i = 0; i < aestheticStats.length; i++) {
           if (aestheticStats[i] == null ) {
               aestheticStats[i] = SummaryStatistic.getInstance( new SummaryStatisticSpecification(SummaryType.MEAN), true );
           }
        }
    }

    /**
     * weigths is indexed by original row number, not by position in originalRows. Count, Sum and
     * Mean skip NaN values. For example, values 2, NaN, 5 give count 2, sum 7 and mean 3.5; with
     * weights 1, 1, 3 the sum is 17 and the mean is 17/4 = 4.25.
     */
    private double calculateStatisticForAesthetic(SummaryStatistic statistic, int[] originalRows, DataArray array, int tableRow) throws VisualizationException {
        double[] weigths = parent.getWeights();
        if (statistic instanceof Count) {
            double result = 0;
            for (int i: originalRows){
                if(!Double.isNaN(array.getValue(i))){
                    if(weigths == null){
                        result++;
                    } else {
                        result += weigths[i];
                    }
                }
            }
            // For link geometry the count is halved, and the sum below is halved the same way;
            // Mean is not.
            if(parent.getType() == GeometryType.AS_LINKS) result = result / 2;
            return result;
        } else if (statistic instanceof Sum) {
            double result = 0;
            for (int i: originalRows){
                double next = array.getValue(i);
                if (!Double.isNaN(next)) {
                    if(weigths == null){
                        result += next;
                    } else {
                        result += weigths[i] * next;
                    }
                }
            }
            if(parent.getType() == GeometryType.AS_LINKS) result = result / 2;
            return result;
        } else if (statistic instanceof Mean) {
            double result = 0;
            double sumWeights = 0;
            for (int i: originalRows){
                double next = array.getValue(i);
                if (!Double.isNaN(next)) {
                    if(weigths == null){
                        result += next;
                        sumWeights ++;
                    } else {
                        result += weigths[i] * next;
                        sumWeights += weigths[i];
                    }
                }
            }
            // If no row had a value, sumWeights is 0 and the result is 0/0, which is NaN.
            return result / sumWeights;
        } else {
            // For other statistics the values are copied into a local array aligned with
            // originalRows. miniWeights holds the matching weight for each entry, and the full
            // weights array is also passed on.
            double[] data = new double[originalRows.length];
            double[] miniWeights = null;
            if(weigths != null){
                miniWeights = new double[originalRows.length];
            }
            for (int i = 0; i < originalRows.length; i++) {
                if(miniWeights != null){
                    miniWeights[i] = weigths[originalRows[i]];
                }
                // Rows become 0/1 flags: a value counts as 1 when it differs from 1 for
                // categorical arrays, or from 0 otherwise.
                if (statistic instanceof FractionTrue || statistic instanceof CountTrue){
                    final double d;
                    if (array.isCategorical()){
                        d = 1;
                    } else {
                        d = 0;
                    }
                    if (array.getValue(originalRows[i]) != d){
                        data[i] = 1;
                    } else {
                        data[i] = 0;
                    }
                } else {
                    data[i] = array.getValue(originalRows[i]);
                }
            }

            int[] rowsInATableCell = values.getRows().getTableRows(tableRow);
            RepresentativeRow rowType = null;
            if (originalRows.length > 0){
                // The first original row's values stand for the whole cell; with no rows, null is
                // passed.
                rowType = new RepresentativeRow(parent.makeRowValues(originalRows[0]));
            }
            double[] results = statistic.compute(data, miniWeights, rowType, rowsInATableCell, weigths).getValues();
            //some statistics may return 2 values - the difference is returned
            if(results.length == 2) {
                // A two-value result is turned into its absolute difference; for example, [3, 8]
                // gives 5. Zero results fall through to the exception as well.
                return Math.abs(results[1] - results[0]);
            } else if (results.length == 1) {
                return results[0];
            } else {
                throw new IllegalArgumentException("SummaryStatistic must not have 3+ results for an aesthetic");
            }
        }
    }

    TableFilter getFilter() {
        return filter;
    }

    /**
     * Maps a table row of this subtable to the original parent rows it covers; the result may be
     * null or empty.
     */
    private int[] getOriginalRows(int tableRow) {
        TableRows rows = values.getRows();
        return rows.getTableRows(tableRow);
    }

    public int getSplitterIndex(int n) {
        return parent.getInfo().getIndex(Purpose.SPLITTER_AESTHETIC, n);
    }

    public int getShaderIndex(int n) {
        return parent.getInfo().getIndex(Purpose.SHADER_AESTHETIC, n);
    }

    public void resetAesthetics(){
        for (SummaryStatistic summaryStatistic : aestheticStats)
            if(summaryStatistic != null)
                summaryStatistic.reset();
    }

    
}
