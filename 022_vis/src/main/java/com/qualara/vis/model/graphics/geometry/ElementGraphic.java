/*
 * Base class for chart marks: it splits its element table into per-cell sub-tables, registers
 * position scales and areas with the shared scale-system manager, and turns each sub-table into
 * primitives through the subclass's createPrimitive. A typical pass runs initialize to prime the
 * position statistic, then addAreasTo and addScalesTo to feed the manager, then createPrimitives.
 * createPrimitives builds the sub-tables, applies the position modifier, sizes items from the cell
 * or a mesh, and unions renderer output domains into shared renderer scales. setModifier fixes
 * dodgeGroupCount from PositionKey groups, and primitives later receive that count when dodging.
 * Attachment support fills per-position, per-case locations while tables are split and serves them
 * by key through getAttachPositions, while the descriptions collected during primitive creation
 * back describe and getItemCount.
 */
package com.qualara.vis.model.graphics.geometry;

import com.qualara.vis.ItemInfo;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.labels.Describable;
import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.aesthetics.Aesthetics;
import com.qualara.vis.model.aesthetics.PositionAesthetic;
import com.qualara.vis.model.aesthetics.RendererAesthetic;
import com.qualara.vis.model.algebra.Purpose;
import com.qualara.vis.model.algebra.TableInfo;
import com.qualara.vis.model.algebra.dataArray.DataArray;
import com.qualara.vis.model.elementTable.ElementSubTable;
import com.qualara.vis.model.elementTable.ElementTable;
import com.qualara.vis.model.elementTable.ElementTableBaseReporter;
import com.qualara.vis.model.elementTable.GeometryTable;
import com.qualara.vis.model.elementTable.GeometryType;
import com.qualara.vis.model.elementTable.PositionModifier;
import com.qualara.vis.model.elementTable.TableComparator;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.facets.InteriorCell;
import com.qualara.vis.model.facets.LeafCell;
import com.qualara.vis.model.graphics.Graphic;
import com.qualara.vis.model.graphics.Visitor;
import com.qualara.vis.model.scales.ResultDomain;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.scales.ScaleSystem;
import com.qualara.vis.model.scales.ScaleSystemManager;
import com.qualara.vis.model.scales.ScaleSystemModifier;
import com.qualara.vis.model.statistics.Identity;
import com.qualara.vis.model.statistics.PositionStatistic;
import com.qualara.vis.model.statistics.summary.SummaryStatistic;
import com.qualara.vis.model.subgraph.Mesh;
import com.qualara.vis.model.subgraph.SubGraph;
import com.qualara.vis.processors.Graphics3D;
import com.qualara.vis.processors.GraphicsProcessor;
import com.qualara.vis.processors.PickFilter;
import com.qualara.vis.processors.Shape3D;
import com.qualara.vis.processors.picking.InformationProcessor;
import com.qualara.vis.processors.picking.InformationProcessorFilter;
import com.qualara.vis.specification.element.AttachType;
import com.qualara.vis.specification.element.BreakRepresentationType;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.BoxDecoration;
import com.qualara.vis.util.DoubleDimension2D;
import com.qualara.vis.util.IntList;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.RectangleUtilities;
import com.qualara.vis.util.Utilities;
import com.qualara.vis.util.format.Format;
import com.qualara.vis.util.format.Formatable;
import com.qualara.vis.util.task.Progress;
import com.qualara.vis.view.primitives.ElementPrimitive;
import com.qualara.vis.view.primitives.Primitive;
import com.qualara.vis.view.primitives.ShapeUtilities;
import com.qualara.vis.view.renderers.Renderer;
import com.qualara.vis.view.styles.Style;
import com.qualara.vis.view.transform.Transform;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Most mappable objects in a visualization derive from element graphic.  It
 * provides a common code for 2D or 3D objects such as points, lines, and
 * shapes.  This class encapsulates some of the common transformations of these
 * types of graphic such as: dodging statistics, attachments, and styleing.
 */
public abstract class ElementGraphic extends CoordinateSystemDependentGraphic implements Describable, ScaleSystemModifier {
    /**
     * Size spec given to points whose style has no size; makeSizeSpec hands it to Style unchanged
     * as the "size" entry.
     */
    static final String DEFAULT_POINT_SIZE = "2.25%;5px;0.5cm";
    /**
     * Size spec given to line, path and link graphics whose style has no size or width.
     */
    static final String DEFAULT_LINE_SIZE = "1px";

    private final String name;
    /**
     * One description map per split that produced at least one visible primitive, in creation
     * order; describe and getItemCount index into this list.
     */
    private final List descriptions = new ArrayList();
    /**
     * Styles keyed by part name; getPartStyle also looks up the name with "Style" appended.
     */
    private final Map<String, Style> partStyles = new HashMap<String, Style>();

    /**
     * Source rows for every split; setElementTable replaces it and drops the cached sub-tables and
     * primitives.
     */
    private ElementTable elementTable;

    protected PositionModifier modifier = PositionModifier.NONE;
    /**
     * Set in the constructor from the geometry type; setLocation on position 1 upgrades unknown to
     * available, and modifier.apply receives it.
     */
    private PositionModifier.YDimensionStatus yDimStatus;

    private BreakRepresentationType breakRepresentation;

    private boolean respectDiscontinuity;

    private boolean attached;
    /**
     * Attach coordinates indexed [position][case]; makeElementSubTables allocates it when attached
     * and passes it to getSplitTables, and getAttachPositions reads from it.
     */
    private double[][] attachLocations;
    /**
     * Cache of split tables per leaf cell; only kept when attached or 3D, otherwise every request
     * builds a new map.
     */
    private Map<Cell, ElementSubTable[]> elementSubTables;
    private Style cellStyle = Style.getDefaultStyle();
    protected Range progressReportRange;
    protected Progress progress;
    private TableInfo info;
    /**
     * Largest number of rows sharing a PositionKey with distinct splitter values; set by
     * setModifier and given to primitives when dodging.
     */
    private int dodgeGroupCount;
    protected String[] attachKeys;
    protected boolean attachsAffectsVisibility;
    private AttachType attachType;
    private boolean attachOnPostionSpec;

    /**
     * Returns the cache when present; otherwise builds through makeElementSubTables, which stores
     * the result only when attached or 3D, so in other cases each call returns a freshly built
     * map.
     */
    public Map<Cell, ElementSubTable[]> getElementSubTables() throws VisualizationException {
        if (elementSubTables == null) {
            return makeElementSubTables();
        } else {
            return elementSubTables;
        }
    }

    /**
     * The progress range is reused by accept and by addPrimitivesForCell; only the position
     * statistic gets the Progress object here, and it is skipped when that statistic is null.
     */
    public void setProgress(Progress progress, Range progressReportRange) {
        this.progress = progress;
        this.progressReportRange = progressReportRange;
        PositionStatistic positionStatistic = getAesthetics().getPosition().getStatistic();
        if (positionStatistic != null) {
            positionStatistic.setProgress(progress);
        }
    }

    /**
     * Registers itself with the scale-system manager when one is given so scales and areas can
     * later be recorded for its cells.
     */
    protected ElementGraphic(String name, ElementTable elementTable, TableInfo info, ScaleSystemManager scaleSystemManager) {
        super(scaleSystemManager);
        this.info = info;
        this.name = name;
        expandedBounds = true;
        this.elementTable = elementTable;

        if (scaleSystemManager != null) {
            scaleSystemManager.addGraphic(this);
        }

        GeometryType geometryType = elementTable.getType();
        // Areas, intervals and schemas start as unavailable, which setLocation never changes;
        // every other type starts as unknown until a y location is set.
        yDimStatus = geometryType != GeometryType.AS_AREAS && geometryType != GeometryType.AS_INTERVALS &&
                geometryType != GeometryType.AS_SCHEMA ? PositionModifier.YDimensionStatus.unknown : PositionModifier.YDimensionStatus.unavailable;
    }


    public Color getBackgroundColor() {
        return this.getParentBackgroundColor();
    }

    /**
     * Get Style for cell
     *
     * @return cell Style
     */
    public Style getCellStyle() {
        return cellStyle;
    }

    /**
     * Set Style for cell lines
     *
     * @param cellStyle Style
     */
    public void setCellStyle(Style cellStyle) {
        this.cellStyle = cellStyle;
    }

    public Style getLegendStyle() {
        return getStyle();
    }

    public String getName() {
        return name;
    }

    public TableInfo getInfo() {
        return info;
    }

    public abstract boolean isFillable();

    /**
     * Returns true if geometry is line or interval
     *
     * @return true if geometry is line or interval
     */
    public boolean isLine() {
        // When true, addPrimitivesForCell does not install a default size spec into the style.
        return false;
    }

    public void setModifier(PositionModifier modifier) {
        this.modifier = modifier;
        // Starts at one so a non-dodging modifier, or a table with no rows, still reports a single
        // group.
        this.dodgeGroupCount = 1;

        if (modifier.isDodging()) {
            // Rows are grouped by PositionKey, whose equals and hashCode read the live element
            // table, so the map is only valid inside this loop.
            Map cases = new LinkedHashMap();
            for (int i = 0; i < elementTable.getLength(); i++) {
                PositionKey key = this.new PositionKey(i);
                IntList indices = (IntList) cases.get(key);
                if (indices == null) {
                    indices = new IntList();
                    cases.put(key, indices);
                }
                // A row joins its group only if its splitter values differ from every row already
                // listed. Example: rows 0, 1, 2 with equal facets and x and splitters A, B, A give
                // the list [0, 1], since row 2 matches row 0, so dodgeGroupCount becomes 2.
                if (key.differentSplitter(indices)) {
                    indices.add(i);
                }

                dodgeGroupCount = Math.max(dodgeGroupCount, indices.size());
            }
        }
    }

    /**
     * Callers must have set attachKeys first. Each key is matched to the first row holding it in
     * attachColumn, and the result is indexed [position][key]. Example: keys {"a", "z"}, where "a"
     * first appears in row 3 and "z" is absent, give attachMap {3, -1} and result[j] =
     * {attachLocations[j][3], NaN}.
     */
    public double[][] getAttachPositions(String[] keys, String attachColumn, AttachType type) throws VisualizationException {
        if (!attached) {
            throw new IllegalStateException("Should never call 'getAttachPositions' when 'attached' is false");
        }

        if (attachLocations == null) {
            // Building the split tables allocates attachLocations when attached and passes it to
            // getSplitTables, which is where it gets filled.
            makeElementSubTables();
        }
        if (this.isAttachForMinicharts()) {
            // For minicharts the split values are replaced by the centres of the transformed
            // attach shapes.
            this.assignValueToAttachLocations(type);
        }

        int[] attachMap = getMatchingRows(keys, attachColumn);

        // One row per position dimension and one column per requested key.
        double[][] result = new double[attachLocations.length][attachMap.length];
        for (int j = 0; j < result.length; j++) {
            for (int i = 0; i < result[j].length; i++)
                result[j][i] = attachMap[i] < 0 ? Double.NaN : attachLocations[j][attachMap[i]];
        }
        return result;
    }

    private boolean isAttachForMinicharts() {
        // Minicharts are detected by the element table carrying separate position data for
        // attaching.
        return (this.getElementTable().getPositionDataForAttach() != null);
    }

    /**
     * Clears every location to NaN, then writes the centre of each unique attach shape h into all
     * rows listed by getAttachLocationIndex(h).get(0). Only position rows 0 and 1 are written, and
     * the clearing loop sizes its columns from row 0.
     */
    private void assignValueToAttachLocations(AttachType type) {
        double pointAttach[][] = getUniqueTransformedAttachPositions(type);

        // No attach shapes: the locations keep their split-table values.
        if (pointAttach == null)
            return;

        for (int i = 0; i < attachLocations.length; i++) {
            for (int j = 0; j < attachLocations[0].length; j++) {
                attachLocations[i][j] = Double.NaN;
                attachLocations[i][j] = Double.NaN;
            }
        }

        for (int h = 0; h < pointAttach[0].length; h++) {
            // Shapes without a row index are skipped, so their rows stay NaN.
            if (this.getElementTable().getAttachLocationIndex(h) != null) {
                int[] Rows = this.getElementTable().getAttachLocationIndex(h).get(0);
                for (int k = 0; k < Rows.length; k++) {
                    attachLocations[0][Rows[k]] = pointAttach[0][h];
                    attachLocations[1][Rows[k]] = pointAttach[1][h];
                }
            }
        }
    }

    /**
     * Returns a 2 x n array holding the transformed x and y centre of each of the n attach shapes,
     * or null when there are none.
     */
    public double[][] getUniqueTransformedAttachPositions(AttachType type) {
        PointArray[] pointAttach = this.getElementTable().getPositionDataForAttach();

        // nothing to attach to
        if (pointAttach == null || pointAttach.length == 0)
            return null;

        double[][] resultantAttach = new double[2][pointAttach.length];
        Cell rootCell = getRootCell();
        // An interior root uses the combined transform of its first child cell, so every shape is
        // placed with one cell's transform.
        Transform trans = rootCell instanceof InteriorCell ? getCombinedTransform((((InteriorCell) rootCell).getChildren().get(0))) : getCombinedTransform(rootCell);

        for (int i = 0; i < pointAttach.length; i++) {
            PointArray attachLoc = pointAttach[i];
            // Transforms a copy so the table's stored shape stays as it is, even if transform
            // writes into its argument.
            PointArray transformedAttachLoc = (PointArray) attachLoc.clone();
            transformedAttachLoc = trans.transform(transformedAttachLoc, true, true);
            resultantAttach[0][i] = this.getCenterOfShape(transformedAttachLoc, 0, type);
            resultantAttach[1][i] = this.getCenterOfShape(transformedAttachLoc, 1, type);
        }
        return resultantAttach;
    }

    /**
     * With at least two entries in column 0, the points become a polygon and its largest inner
     * polygon is found. AttachType.SHAPE takes that polygon's bounding-box centre, and any other
     * type takes the centre of the maximal rectangle inside it. With fewer entries, or when no
     * inner polygon is found, the mean of the points is used instead.
     */
    private double getCenterOfShape(PointArray in, int index, AttachType type) {
        if (in.getColumn(0).length >= 2) {
            Shape3D shap3d = Shape3D.makePolygon(in, in);
            Shape shape = shap3d.getFillShape();
            Shape firstPolygon = ShapeUtilities.getLargestInnerPolygon(shape, 1);
            if (firstPolygon == null)
                return getCenterOfPoints(in, index);

            else {
                Rectangle2D largestInnerBound = RectangleUtilities.getMaximalRectangleInside(firstPolygon);
                if (index == 0) {
                    if (type == AttachType.SHAPE) {
                        return firstPolygon.getBounds2D().getCenterX();
                    } else
                        return largestInnerBound.getCenterX();
                } else {
                    if (type == AttachType.SHAPE) {
                        return firstPolygon.getBounds2D().getCenterY();
                    } else
                        return largestInnerBound.getCenterY();
                }
            }
        } else
            return getCenterOfPoints(in, index);
    }

    // mean of the non-missing values in the given column
    private double getCenterOfPoints(PointArray in, int index) {
        double value = 0;
        int size = 0;
        for (int i = 0; i < in.length(); i++) {
            float val = in.get(index, i);
            if (!Float.isNaN(val)) {
                value += val;
                size++;
            }
        }

        // When every value is NaN, size stays zero and 0/0 yields NaN.
        return value / size;
    }

    /**
     * Answers from the parent, so the search covers the parent's children rather than anything
     * below this graphic, and a graphic with no parent gets an empty list.
     */
    @Override
    public <T extends Graphic> List<T> getChildrenOfType(Class<T> aClass) {
        if (this.getParent() == null) {
            return Collections.emptyList();
        } else {
            return getParent().getChildrenOfType(aClass);
        }
    }

    /**
     * Every attach key gets the same dimension, computed once from the style with scale as the
     * base.
     */
    public Dimension2D[] getSizesForAttach(float scale, String[] attachKeys) {

        Style style = getStyle();
        // A style without a size is wrapped with the non-mesh default spec from makeSizeSpec; the
        // graphic's own style is left unchanged here.
        if (needsSize(style)) {
            Map defaultError = Collections.singletonMap("size", makeSizeSpec(false));
            style = new Style(style, defaultError);
        }

        float width = style.getWidth(scale);
        float height = style.getWidth(scale);
        Dimension2D[] sizes = new Dimension2D[attachKeys.length];
        for (int i = 0; i < sizes.length; i++) {
            sizes[i] = new DoubleDimension2D(width, height);
        }
        return sizes;
    }

    /**
     * Initialize the position statistics for a graphic.  This mutates the
     * original statistics (added during the construction of the element tree)
     * so that it has information that can be calculated only at this point.
     */
    public void initialize() throws VisualizationException {
        Log.fine("Initializing position statistics");
        PositionAesthetic pAest = getAesthetics().getPosition();
        PositionStatistic pStat = pAest.getStatistic();
        //need to provide pstatistics with a yDim
        pStat.setBaseReporter(new ElementTableBaseReporter(elementTable, pStat.getYDim(), true));
        // Scales and data are fetched only when the statistic asks for them; otherwise null is
        // passed to initialize.
        Scale[] scales = pStat.needsScales() ? pAest.getScalesForStatistic(info, getRootCell()) : null;
        DataSubset dataTable = pStat.needsData() ? elementTable.makeSubsetUnTransformed() : null;

        // Categorical values are recomputed through the scales before the statistic sees the data;
        // this is skipped when no scales were fetched.
        recalcalculateDataForCategoricalScales(dataTable, scales);

        pStat.initialize(dataTable, scales);

        Log.fine("Setting renderer base reporters");
        ListIterator rendAeIterator = getAesthetics().getRendererAesthetics().listIterator();
        while (rendAeIterator.hasNext()) {
            RendererAesthetic rAest = (RendererAesthetic) rendAeIterator.next();
            SummaryStatistic stat = rAest.getStatistic();
            if (stat != null) {
                // previousIndex is the index of the aesthetic just returned by next, so each
                // renderer statistic reports against its own aesthetic's slot.
                stat.setBaseReporter(new ElementTableBaseReporter(elementTable, rendAeIterator.previousIndex(), false));
            }
        }
        Log.fine("Finished Initializing");

    }

    /**
     * Moves the visualization to a new location from its current location.  The
     * offset corresponds to the offset for a normal 2D graphic within a
     * visualization.
     *
     * @param xAmount The 'x' value to move the graphic
     * @param yAmount The 'y' value to move the graphic
     */
    public void offset(double xAmount, double yAmount) {
        super.offset(xAmount, yAmount);
        // The root cell is moved too, so cell bounds used for clipping and picking follow the
        // graphic.
        getRootCell().offset(xAmount, yAmount);
    }

    /**
     * Marks the graphic attached; attachLocations is allocated on the next sub-table build, and
     * already cached tables keep their locations.
     */
    public void setAttachKeys(String[] strings, AttachType type, boolean attachonoverAll, boolean attachsAffectsVisibility) {
        attached = true;
        attachKeys = strings;
        attachType = type;
        attachOnPostionSpec = attachonoverAll;
        this.attachsAffectsVisibility = attachsAffectsVisibility;
        //Dont't reset element sub table here
    }

    /**
     * Maps each view-point index to a key by integer division by the number of cells with
     * sub-tables. Example: with 3 cells, view points {0, 4, 7} map to keys 0, 1 and 2. An empty
     * view point or null keys returns attachKeys itself.
     */
    protected String[] getAttachKeys(int[] viewPoint) throws VisualizationException {
        if (viewPoint.length == 0 || attachKeys == null)
            return attachKeys;

        String[] validAttachKeys = new String[viewPoint.length];
        for (int i = 0; i < viewPoint.length; i++) {
            validAttachKeys[i] = attachKeys[viewPoint[i] / getElementSubTables().size()];
        }

        return validAttachKeys;
    }

    /**
     * A null value places the item at 0.5.
     */
    public void setLocation(int location, Double value) {
        if (value != null)
            elementTable.setLocation(location, value.floatValue());
        else
            elementTable.setLocation(location, 0.5f);

        // if yDimStatus was initialized to unknown and a y-position became available
        if (location == 1 && (yDimStatus == PositionModifier.YDimensionStatus.unknown)) {
            yDimStatus = PositionModifier.YDimensionStatus.available;
        }
    }

    public void setPartStyle(String name, Style style) {
        partStyles.put(name, style);
    }

    @Override
    public void startProcessing(GraphicsProcessor processor, Rectangle2D dataSpace) {
        super.startProcessing(processor, dataSpace);
        // Runs after the base setup so coordinate and cell information is attached for information
        // processors.
        addCoordinateInfo(processor);
    }

    public abstract Shape[] getGlyphs(Style style, Style style1);

    /**
     * index counts descriptions of splits that drew something visible; an index past the list
     * makes List.get throw. A missing Format is built from the locale, and a missing role returns
     * null.
     */
    public AString describe(String role, int index, Format format) {
        Map description = (Map) descriptions.get(index);
        if (format == null) {
            format = new Format(getLocale(), null);
        }

        Object value = description.get(role);
        if (value == null) {
            return null;
        } else if (value instanceof Number) {
            double v = ((Number) value).doubleValue();
            // Numbers are formatted with the Format's range collapsed to the value itself.
            format.setRange(new Range(v, v));
            return format.format(v);
        } else if (value instanceof Formatable) {
            return ((Formatable) value).format(format);
        } else {
            return format.format(value.toString());
        }
    }

    /**
     * Builds primitives on demand when no descriptions exist yet; if nothing visible was drawn,
     * the build repeats on every call.
     */
    public int getItemCount() throws VisualizationException {
        if (descriptions.size() == 0) {
            createPrimitives();
        }
        return descriptions.size();
    }

    public void addScalesTo() throws VisualizationException {
        PositionAesthetic posAes = getAesthetics().getPosition();
        // A position with no output dimensions adds no scales.
        if (posAes.getOutputDimensions() == 0) {
            return;
        }

        Log.finer("Start");

        // Simple scales are computed per leaf cell with an area of 0; otherwise
        // addScalesForEachCell passes the manager's area under curve.
        if (posAes.hasSimpleScales()) {
            Iterator cellIterator = getRootCell().getLeafIterator();
            while (cellIterator.hasNext()) {
                LeafCell cell = (LeafCell) cellIterator.next();
                Scale[] scales = posAes.getScales(cell, 0.0d);
                scaleSystemManager.addScales(cell, scales, posAes.getSharing());

            }
        } else {
            addScalesForEachCell(posAes);
        }

        Log.finer("End");
    }

    public void addAreasTo() throws VisualizationException {
        Log.finer("Start");

        PositionAesthetic posAes = getAesthetics().getPosition();
        PositionStatistic posStat = posAes.getStatistic();

        // Only statistics that calculate areas contribute; for the rest no area reaches the
        // manager.
        if (!posStat.calculatesAreas()) {
            return;
        }

        //set area under the curve for all cells
        Cell rootCell = getRootCell();
        ElementTable cases = rootCell.getOverallElementTable();
        cases.getCases();

        Iterator it = rootCell.getLeafIterator();
        while (it.hasNext()) {
            LeafCell cell = (LeafCell) it.next();
            ElementTable et = cell.getOverallElementTable();
            // Cells with no rows add no area.
            if (et.getLength() > 0) {
                Scale[] scales = posAes.getScales(cell, 0.0d);
                // Each cell's rows are filtered by its cell filter and transformed by its scales
                // before the statistic computes the curve.
                DataSubset subset = et.makeSubset(cell.getCellFilter(), scales);
                subset.ensureTransformed(scales);
                SubGraph subGraph = posStat.compute(subset, scales, null);
                scaleSystemManager.addArea(cell, subGraph.getAreaUnderCurve());

            }
        }

        Log.finer("End");
    }


    /**
     * Returns null when the table has no facet dimensions, so callers must handle the unfaceted
     * case.
     */
    public boolean[] getCoordinateDimensionNested() throws VisualizationException {
        if (info.getPurposeCount(Purpose.FACET, false) == 0) {
            return null;
        }
        return info.getCoordinateDimensionsNested();
    }

    /**
     * False whenever aesthetics, position or statistic is missing; otherwise the statistic
     * decides.
     */
    public boolean needsAreas() {
        Aesthetics aest = getAesthetics();
        if (aest == null) {
            return false;
        }
        PositionAesthetic posAest = aest.getPosition();
        if (posAest == null) {
            return false;
        }
        PositionStatistic stat = posAest.getStatistic();
        if (stat == null) {
            return false;
        }
        return stat.needsAreasForCompute();
    }

    public void accept(Visitor visitor) throws VisualizationException {
        // Progress moves to the range's minimum before visiting and to its maximum after, only
        // when both a Progress and a non-empty range were set.
        if (progress != null && !progressReportRange.isEmpty()) {
            Utilities.progress(progress, progressReportRange.getMin());
        }

        super.accept(visitor);

        if (progress != null && !progressReportRange.isEmpty()) {
            Utilities.progress(progress, progressReportRange.getMax());
        }
    }

    /**
     * Builds or reuses the split tables, resets renderer domains, assigns renderer scales, creates
     * primitives per cell, then unions renderer outputs into shared scales. Descriptions are
     * rebuilt from scratch on each call.
     */
    protected List<? extends Primitive> createPrimitives() throws VisualizationException {
        Log.fine("start");
        Map<Cell, ElementSubTable[]> subTableMap = makeElementSubTables();
        descriptions.clear();
        if (subTableMap.size() == 0) {
            return Collections.emptyList();
        }
        Iterator rendAesIter = getAesthetics().getRendererAesthetics().iterator();
        while (rendAesIter.hasNext()) {
            RendererAesthetic rendererAest = (RendererAesthetic) rendAesIter.next();
            // Clears each renderer's result domain before assignRendererScales runs.
            rendererAest.setResultDomain(null);
        }

        getAesthetics().assignRendererScales(info, getRootCell());

        List<ElementPrimitive> vOrderPrims = new LinkedList();

        Log.fine("begin creating primitives from sub tables");
        for (Cell cell : subTableMap.keySet()) {
            Rectangle2D bounds = cell.getInnerBounds();
            // Cells narrower or shorter than one unit get no primitives and add no descriptions.
            if (bounds.getWidth() < 1 || bounds.getHeight() < 1) {
                continue;
            }

            ScaleSystem ss = scaleSystemManager.get(cell);
            ElementSubTable[] subTables = subTableMap.get(cell);
            // Sorts in place with TableComparator over the renderer aesthetics, so this order sets
            // the order of primitives and descriptions; with cached sub-tables the cached array
            // itself is reordered.
            Arrays.sort(subTables, new TableComparator(getAesthetics().getRendererAesthetics()));

            if (subTables.length > 0) {


                Log.finer("iterating cell " + cell.getCellKey());
                vOrderPrims.addAll(addPrimitivesForCell(cell, subTables, ss));

            }
        }
        //set style for each primitive from graphics
        for (Primitive vo : vOrderPrims) {
            // Every primitive carries the graphic's cell style.
            vo.setCellStyle(cellStyle);
        }


        SummaryStatistic[] sumStats = getAesthetics().getAestheticRendererStatistics();

        Log.fine("setting renderer changes");
        // Statistics are reset and a shared renderer domain is built only when some primitive
        // exists; with none, the renderer scales are left as assigned above.
        if (!vOrderPrims.isEmpty()) {
            for (int i = 0; i < sumStats.length; i++) {
                if (sumStats[i] != null) {
                    sumStats[i].reset();
                }
            }

            setRendererOutputDomain(vOrderPrims);
        }
        Log.fine("finished");
        return vOrderPrims;
    }

    /**
     * The clip border comes from the cell style's box decoration, sized by the cell's smaller
     * side; without a cell style the cell bounds are used unchanged.
     */
    protected Rectangle2D getExpandedClipBounds(Rectangle2D cellBounds) {
        if (cellStyle == null) {
            return cellBounds;
        }
        BoxDecoration deco = cellStyle.getBoxDecoration(ShapeUtilities.getMinimumDimension(cellBounds));
        return deco.getClipBorder(cellBounds);
    }

    /**
     * Called once per non-empty split with newly made renderers; the returned primitives get their
     * parameters, facet and dodge count in addPrimitivesForCell.
     */
    protected abstract List<? extends Primitive> createPrimitive(Cell cell, Renderer[] renderers, GeometryTable split) throws VisualizationException;

    BreakRepresentationType getBreakRepresentation() {
        return breakRepresentation;
    }

    public void setBreakRepresentation(BreakRepresentationType breakRepresentation) {
        this.breakRepresentation = breakRepresentation;
    }

    /**
     * Tries the exact part name, then the name with "Style" appended, then the given default.
     * Example: "median" is looked up as "median", then "medianStyle".
     */
    Style getPartStyle(String partName, Style defaultStyle) {
        Style s = partStyles.get(partName);
        if (s != null) {
            return s;
        }
        s = partStyles.get(partName + "Style");
        return s == null ? defaultStyle : s;
    }

    boolean getRespectDiscontinuity() {
        return respectDiscontinuity;
    }

    public void setRespectDiscontinuity(boolean value) {
        this.respectDiscontinuity = value;
    }

    /**
     * For each dimension i with a non-zero mesh step, builds two canonical points that both sit at
     * every scale's data minimum, except that dimension i of the second point is moved by the
     * step. It then transforms both points and measures how far they end up apart. The smallest
     * such distance over all dimensions is the 100% size.
     */
    float getSize100PercentUsingMesh(Scale[] scales, double[] mesh, Transform trans) {
        //determine the 100% size from the smallest transformed mesh step
        float ans = Float.POSITIVE_INFINITY;

        for (int i = 0; i < scales.length && i < mesh.length; i++) {

            if (mesh[i] != 0) {

                // At least two coordinate rows, so dest.get(1, ...) exists even with a single
                // scale; the two columns are the start and end points.
                PointArray source = new PointArray(Math.max(2, scales.length), 2);

                for (int j = 0; j < scales.length; j++) {
                    Scale scale = scales[j];

                    Range bounds = scale.getDataRange();

                    if (!bounds.isEmpty()) {
                        //obtain 0 in canonical form
                        float h = scales[j].toCanonicalCoordinates(bounds.getMin());
                        source.set(j, 0, h);

                        if (i == j) {
                            //have the mesh change for this scale
                            h = scales[j].toCanonicalCoordinates(bounds.getMin() + mesh[i]);
                            source.set(j, 1, h);
                        } else {
                            //have the mesh remain
                            //obtain the same point
                            source.set(j, 1, h);
                        }
                    } else {
                        //empty data range
                        return Float.NaN;
                    }
                }

                //now transform it to scaleSpace

                //crucial here that transforms do not mutate their argument (even clones are fine...
                PointArray dest = trans.transform(((PointArray) source.clone()), false, false);

                //find difference between transformed points
                float largestSize = Math.min(Math.abs(dest.get(0, 1) - dest.get(0, 0)), Math.abs(dest.get(1, 1) - dest.get(1, 0)));

                //handle vertical and/or horizontal by using max value
                if (largestSize < 1e-6) {
                    // An axis-aligned step leaves one displacement near zero, so the other is
                    // used. Example: a transformed step of (12, 0) gives min 0, then max 12, so 12
                    // is the candidate.
                    largestSize = Math.max(Math.abs(dest.get(0, 1) - dest.get(0, 0)), Math.abs(dest.get(1, 1) - dest.get(1, 0)));
                }

                if (largestSize > 1e-6f) {
                    ans = Math.min(ans, largestSize);
                } else {
                    // The transform collapsed the step, so the untransformed canonical distance is
                    // measured the same way and scaled by 1000.
                    float largestSizeInd = Math.min(Math.abs(source.get(0, 1) - source.get(0, 0)), Math.abs(source.get(1, 1) - source.get(1, 0)));
                    if (largestSizeInd < 1e-6) {
                        largestSizeInd = Math.max(Math.abs(source.get(0, 1) - source.get(0, 0)), Math.abs(source.get(1, 1) - source.get(1, 0)));
                    }

                    if (largestSizeInd > 1e-6f) {
                        //much larger than the pane... 100% could go way way over
                        ans = Math.min(ans, 1000.0f * largestSizeInd);
                    }

                }
            }
        }

        //the mesh is probably too small. just set it to a reasonable size for default
        ans = ans > 1e4f ? 500.0f : ans;

        return ans;
    }

    /**
     * True when ScaleSystem reports the y dimension at index 0; with no scales the answer is
     * false.
     */
    boolean isYdirectionHorizontal(Scale[] scales) {
        if (scales.length == 0) {
            return false;
        } else {
            return ScaleSystem.getYDimension(scales) == 0;
        }
    }

    private void addCoordinateInfo(GraphicsProcessor processor) {
        // A 3D processor is unwrapped to its base so the check below sees the underlying
        // information processor.
        if (processor instanceof Graphics3D) {
            processor = ((Graphics3D) processor).getBase();
        }
        if (processor instanceof InformationProcessor) {
            InformationProcessor info = (InformationProcessor) processor;
            InformationProcessorFilter filter = info.getFilter();
            // The item info carries the coordinates under the focus point, if any, and the inner
            // bounds of every leaf cell; it is tagged with the scale-system manager's identifier.
            Map infoMap = new HashMap(2);
            addCoordinatesToMap(filter, infoMap);
            Shape[] cellBoundaries = getCellBoundaries();
            infoMap.put(ItemInfo.SHAPE_KEY, cellBoundaries);

            processor.setInfo(ItemInfo.makeItemInfo(getScaleSystemManager().getIdentifier(), infoMap));
            // Each cell boundary is drawn through the processor after its info is set.
            for (int i = 0; i < cellBoundaries.length; i++) {
                info.draw(cellBoundaries[i]);
            }

        }
    }

    private void addCoordinatesToMap(InformationProcessorFilter filter, Map<ItemInfo.Key, Object> infoMap) {
        // Only pick filters supply a focus point; a noninvertible transform leaves the map without
        // coordinates.
        if (filter instanceof PickFilter) {
            PickFilter pickFilter = (PickFilter) filter;
            try {
                Object[] coords = this.getCoordinates(pickFilter.getFocusPoint(), false);
                if (coords != null) {
                    infoMap.put(ItemInfo.COORDINATES_KEY, coords);
                }
            } catch (NoninvertibleTransformException e) {
                //Don't worry about it
            }
        }
    }

    /**
     * Works out the cell size, installs a default size spec when the style has none, computes the
     * item size, lets the modifier place the splits, then creates primitives for each non-empty
     * split. Callers pass at least one sub-table, since the mesh is taken from the first.
     */
    private List addPrimitivesForCell(Cell cell, ElementSubTable[] subTables, ScaleSystem scaleSystem) throws VisualizationException {
        List retval = new LinkedList();
        Log.finest("Setting styles");

        DoubleDimension2D cellDimension;
        //set default styles size, based on cell bounds
        Rectangle2D bounds = cell.getInnerBounds();
        double baseDimension1 = bounds.getWidth();
        double baseDimension2 = bounds.getHeight();

        Aesthetics aest = getAesthetics();
        boolean transposed = aest.getCoordinates().isXYTransposed();
        // Width and height are swapped when x and y are transposed, so sizes follow the data axes
        // rather than the screen.
        if (transposed) {
            cellDimension = new DoubleDimension2D(baseDimension2, baseDimension1);
        } else {
            cellDimension = new DoubleDimension2D(baseDimension1, baseDimension2);
        }

        Mesh mesh = subTables[0].getMesh();

        if (!isLine() && needsSize(getStyle())) {
            boolean meshUsed = Mesh.isValid(mesh);
            Map defaultError = Collections.singletonMap("size", makeSizeSpec(meshUsed));
            // The default spec is written into the graphic's own style, so later cells and later
            // calls find a size and skip this step.
            setStyle(new Style(getStyle(), defaultError));
        }

        Dimension2D size2D = getItemSize(cellDimension, mesh, scaleSystem.getScales(), cell, dodgeGroupCount);

        // The modifier gets the cell and item sizes before apply, which places the splits using
        // the scales and y-dimension status.
        modifier.setAppearanceInformation(cellDimension, size2D);

        modifier.apply(subTables, scaleSystem.getScales(), yDimStatus, aest);
        Log.finer("Number of splits = " + subTables.length);
        for (ElementSubTable split : subTables) {
            if (split.getRows().getLength() != 0) {
                //creates graphics for all data points
                boolean vis = false;
                Map description = split.getDescription();
                // Each split gets its own renderers from makeRenderers.
                List newPrimitives = createPrimitive(cell, getAesthetics().makeRenderers(), split);
                for (Object vObj : newPrimitives) {
                    Primitive vo = (Primitive) vObj;
                    vo.setParameters(description);
                    vo.setFacet(cell.getCellKey());
                    if (modifier.isDodging()) {
                        vo.setGroupCountForDodge(dodgeGroupCount);
                    }
                    retval.add(vo);
                    // A description is kept only if at least one of the split's primitives is
                    // visible, so describe indices count visible splits only.
                    vis |= vo.isVisible();
                    // Progress is handed on only when a split yields exactly one element
                    // primitive.
                    if (newPrimitives.size() == 1 && vo instanceof ElementPrimitive) {
                        ((ElementPrimitive) vo).setProgress(progress, progressReportRange);
                    }
                }
                if (vis) {
                    descriptions.add(description);
                }
            }
        }

        return retval;
    }

    /**
     * The base is the mesh's 100% size in both directions when the mesh is valid, otherwise the
     * cell's width and height. The style's width and height are evaluated against that base. A NaN
     * from the style falls back to the full base; for example, a 200 by 100 cell with no width in
     * the style gives size1 = 200.
     */
    protected Dimension2D getItemSize(DoubleDimension2D cellDimension, Mesh mesh, Scale[] scales, Cell cell, int groupCount) {
        float base1;
        float base2;
        if (Mesh.isValid(mesh)) {
            float fSize = getSize100PercentUsingMesh(scales, mesh.getSpacing(), getCombinedTransform(cell));
            base1 = fSize;
            base2 = fSize;
        } else {
            base1 = (float) cellDimension.getWidth();
            base2 = (float) cellDimension.getHeight();
        }
        Style style = getStyle();
        double size1 = style.getWidth(base1);
        double size2 = style.getHeight(base2);
        if (Double.isNaN(size1)) {
            size1 = base1;
        }
        if (Double.isNaN(size2)) {
            size2 = base2;
        }
        return new DoubleDimension2D(size1, size2);
    }


    /**
     * Does nothing without a root cell. The manager's area under curve, or NaN when it has none,
     * is read for each leaf cell and passed to getScales together with it.
     */
    private void addScalesForEachCell(PositionAesthetic posAes) throws VisualizationException {
        Cell rootCell = getRootCell();
        if (rootCell == null) {
            return;
        }

        Iterator cellIterator = getRootCell().getLeafIterator();
        while (cellIterator.hasNext()) {
            LeafCell cell = (LeafCell) cellIterator.next();
            double areaUnderCurve = Double.NaN;
            Double val = scaleSystemManager.getAreaUnderCurve();
            if (val != null) {
                areaUnderCurve = val;
            }
            Log.finer("Getting scales for cell: " + cell.toString());
            Scale[] scales = posAes.getScales(cell, areaUnderCurve);


            Log.finer("Setting Positions for cell: " + cell.toString());
            scaleSystemManager.addScales(cell, scales, posAes.getSharing());
        }
    }


    /**
     * Inner bounds of each leaf cell, in leaf-iterator order.
     */
    private Shape[] getCellBoundaries() {
        Iterator iter = getRootCell().getLeafIterator();

        List shapes = new LinkedList();

        while (iter.hasNext()) {
            Cell cell = (Cell) iter.next();
            shapes.add(cell.getInnerBounds());
        }

        return (Shape[]) shapes.toArray(new Shape[shapes.size()]);
    }

    /**
     * Finds the dimension named attachColumn in the table info; if several match, the last one
     * wins, and its index is used as the element-table column. Each value then maps to the first
     * row holding it, and every key gets that row or -1 when absent.
     */
    private int[] getMatchingRows(String[] keys, String attachColumn) {
        int k = -1;

        for (int i = 0; i < info.getDimensionCount(); i++) {
            if (attachColumn.equals(this.info.getDimensionData(i).getName()))
                k = i;
        }

        //Map each unique value to the first row holding it
        Map uniqueValueToRow = new HashMap();
        DataArray IDArray = this.elementTable.getColumn(k);
        for (int i = 0; i < IDArray.size(); i++) {
            String val = IDArray.getString(i);
            if (!uniqueValueToRow.containsKey(val)) {
                uniqueValueToRow.put(val, i);
            }
        }

        int result[] = new int[keys.length];
        for (int i = 0; i < keys.length; i++) {
            String currKey = keys[i];
            Integer rowIdx = (Integer) uniqueValueToRow.get(currKey);
            if (rowIdx != null) {
                result[i] = rowIdx.intValue();
            } else {
                result[i] = -1;
            }
        }
        return result;
    }

    /**
     * Returns the cache when present. Otherwise it allocates attachLocations as positions by cases
     * when attached, and asks the element table for the split tables of each leaf cell. Each
     * request passes the position statistic, the renderer statistics, the cell's scale system, the
     * attach settings and the manager's area.
     */
    private Map<Cell, ElementSubTable[]> makeElementSubTables() throws VisualizationException {
        if (elementSubTables != null) {
            return elementSubTables;
        }

        PositionAesthetic posAest = getAesthetics().getPosition();
        PositionStatistic stat = posAest.getStatistic();

        SummaryStatistic[] statistics = getAesthetics().getAestheticRendererStatistics();

        if (attached && attachLocations == null) {
            attachLocations = new double[elementTable.getPositionCount()][elementTable.getCases().getItemCount()];
        }
        Log.finer("making ElementSubTables");
        Map map = new HashMap();

        Cell rootCell = getRootCell();
        if (rootCell == null) {
            // Without a root cell the result is an empty map, and it is not cached.
            return map;
        }

        Iterator it = rootCell.getLeafIterator();
        while (it.hasNext()) {
            Cell cell = (Cell) it.next();

            ScaleSystem scaleSystem = scaleSystemManager.get(cell);
            Double val = scaleSystemManager.getAreaUnderCurve();
            ElementSubTable[] array = elementTable.getSplitTables(
                    cell, stat, statistics, scaleSystem, attachLocations, attachType, attachOnPostionSpec, val);

            map.put(cell, array);
        }

        // Only attached or 3D graphics keep the map, so later calls reuse the same tables and the
        // attach locations filled while they were built.
        if (attached || is3D()) {
            elementSubTables = map;

        }

        Log.finer("done");

        return map;
    }

    /**
     * A valid mesh always gives "100%"; points and lines get their defaults. Other marks take full
     * size when output dimensions differ from the coordinate count or are fewer than 2. When the
     * counts differ, fewer inputs than outputs keep full size, and otherwise the first
     * coordinate's isSpecial decides. Example: 2 outputs and 2 coordinates give "80%;1px;2cm"; 1
     * output and 1 coordinate give "100%".
     */
    private String makeSizeSpec(boolean refMesh) {
        if (refMesh) {
            return "100%";
        }
        if (this instanceof PointGraphic) {
            return DEFAULT_POINT_SIZE;
        } else if (this instanceof LineGraphic || this instanceof PathGraphic || this instanceof LinkGraphic) {
            return DEFAULT_LINE_SIZE;
        } else {
            boolean fullSize;
            PositionAesthetic posAes = getAesthetics().getPosition();
            int outDim = posAes.getOutputDimensions();
            int coordCount = info.getPurposeCount(Purpose.COORDINATE, false);
            fullSize = outDim != coordCount || outDim < 2;
            if (outDim != coordCount) {
                if (getAesthetics().getPosition().getInputDimensions() < outDim) {
                    fullSize = true;
                } else {
                    int index = info.getIndex(Purpose.COORDINATE, 0);
                    fullSize = info.getDimensionData(index).isSpecial();
                }
            }
            if (fullSize) {
                return "100%";
            } else {
                return "80%;1px;2cm";
            }
        }
    }

    /**
     * Size and width are evaluated against a base of 100; points need only a missing size, other
     * marks need both size and width missing.
     */
    private boolean needsSize(Style style) {
        boolean nosize = Float.isNaN(style.getSize(100.0f));
        if (this instanceof PointGraphic) {
            return nosize;
        }
        return nosize && Float.isNaN(style.getWidth(100.0f));
    }

    /**
     * For each categorical scale that is not special, overwrites that column of the array returned
     * by getData with the scale's transformed value of each row's string; numeric scales leave
     * their columns as they are.
     */
    private void recalcalculateDataForCategoricalScales(DataSubset dataTable, Scale[] scales) {
        if (scales == null) {
            return;
        }

        for (int i = 0; i < scales.length; i++) {
            Scale scale = scales[i];
            if (scale.isCategorical() && !scale.isSpecial()) {
                String[] strs = dataTable.getStrings()[i];
                double[] d = dataTable.getData()[i];
                for (int row = 0; row < strs.length; row++) {
                    d[row] = scale.transformStringValue(strs[row]);
                }

            }
        }
    }

    /**
     * Given a list of element primitives, use the union over all their renderer
     * ranges to create a shared renderer scale.
     */
    private void setRendererOutputDomain(List<ElementPrimitive> list) throws VisualizationException {
        Log.finer("Creating union of ranges");
        // Stays null when the list is empty, and getRendererScales then receives null.
        ResultDomain[] domains = null;

        //domain is defined in output space
        for (ElementPrimitive prim : list) {
            ResultDomain[] resultDomains = prim.getRendererOutput();
            if (domains == null) {
                // The first primitive's returned array becomes the accumulator, so later unions
                // are written into it.
                domains = resultDomains;
            } else {
                for (int i = 0; i < resultDomains.length; i++) {
                    domains[i] = domains[i].union(resultDomains[i]);
                }
            }
        }
        Log.finer("Setting primitive scales");
        Scale[] rendererOutputs = getAesthetics().getRendererScales(info, getRootCell(), domains);
        for (ElementPrimitive prim : list) {
            prim.setRendererScales(rendererOutputs);
        }
        for (ElementPrimitive prim : list) {
            // Each renderer gets as input scale the prototype scale of the renderer aesthetic at
            // the same index, so a primitive must not have more renderers than there are
            // aesthetics.
            for (int i = 0; i < prim.getRenderers().length; i++) {
                RendererAesthetic rAes = getAesthetics().getRendererAesthetics().get(i);
                Scale scale = rAes.getRendererPrototype().getScale();
                //actually sets the scale.
                prim.getRenderers()[i].setInputScale(scale);
            }
        }
        Log.finer("finished");
    }

    /**
     * Return the default or recommended Size of this Graphic
     *
     * @return the Size for this Graphic
     */

    public Dimension getPreferredSize() {
        // Without coordinate dimensions the answer is a fixed 30 by 20.
        int numDimensions = getAesthetics().getCoordinates().getNumDimensions();
        if (numDimensions == 0) {
            return new Dimension(30, 20);
        }
        PositionStatistic posStat = getAesthetics().getPosition().getStatistic();
        if (posStat == null) {
            posStat = Identity.INSTANCE;
        }
        // Extra room is the style size against a base of 400 plus the larger of the decoration's
        // vertical and horizontal margin totals; a missing statistic counts as Identity.
        float extraBounds = getStyle().getSize(400.0f);
        BoxDecoration deco = getStyle().getBoxDecoration(Float.NaN);
        extraBounds += Math.max(deco.getTotalVerticalSizeToMargin(), deco.getTotalHorizontalSizeToMargin());
        Dimension dim = posStat.getPreferredDisplaySizeInPixels(extraBounds, numDimensions);

        if (cellStyle == null) {
            return dim;
        }

        deco = cellStyle.getBoxDecoration(Float.NaN);
        // The cell style's decoration grows the size out to its border; the int casts truncate any
        // fractional width or height.
        Rectangle2D bounds = deco.expandToBorder(new Rectangle(0, 0, dim.width, dim.height));
        return new Dimension((int) bounds.getWidth(), (int) bounds.getHeight());
    }

    public boolean needsShadows() {
        // Also true when any part style has a shadow color.
        if (super.needsShadows()) {
            return true;
        }
        for (Iterator iterator = partStyles.values().iterator(); iterator.hasNext(); ) {
            Style style = (Style) iterator.next();
            if (style.getShadowColor() != null) {
                return true;
            }
        }
        return false;
    }

    public ElementTable getElementTable() {
        return elementTable;
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    public void prepareAttachments() {
    }

    public boolean containsIdentifier(String id) {
        // Matches either this graphic's own identifier or its scale-system manager's.
        return id.equals(getIdentifier().getId()) || id.equals(getScaleSystemManager().getIdentifier().getId());
    }

    public void setElementTable(ElementTable elementTable, TableInfo info) {
        this.elementTable = elementTable;
        this.info = info;

        // The cached sub-tables and primitives are dropped, so the next request rebuilds them from
        // the new table.
        elementSubTables = null;
        primitives = null;
    }

    public Style getDefaultStyle(String role) {
        return Style.getDefaultStyle();
    }

    public boolean isVisible(Cell cell) {
        // The cell's style comes from the action list keyed by the cell key, with the graphic's
        // style as fallback.
        Style style = actionList.getStyle(cell.getCellKey(), getStyle());
        return style.isVisible();
    }

    /**
     * Returns two widths in canonical units, both starting at 1. With a valid mesh, a width is the
     * canonical span of one mesh step, taken as the difference of the canonical positions of the
     * spacing and of 0. Without a mesh, it is each non-y scale's full interval width. The second
     * value is only set when there are three or more scales.
     */
    public float[] getFullIntervalWidth(Scale[] scales, Mesh mesh) {

        float[] result = new float[]{1f, 1f};
        if (scales == null || scales.length == 0) {
            return result;
        }
        int yDim = ScaleSystem.getYDimension(scales);

        if (Mesh.isValid(mesh)) {
            if (scales.length == 1) {
                result[0] = scales[0].toCanonicalCoordinates(mesh.getSpacing()[0]) - scales[0].toCanonicalCoordinates(0);
            } else if (scales.length == 2) {
                if (yDim == 0) {
                    result[0] = scales[1].toCanonicalCoordinates(mesh.getSpacing()[1]) - scales[1].toCanonicalCoordinates(0);
                } else {
                    result[0] = scales[0].toCanonicalCoordinates(mesh.getSpacing()[0]) - scales[0].toCanonicalCoordinates(0);
                }
            } else {
                // With three or more scales the first width comes from whichever of scales 0 and 1
                // is not y, and the second from scale 2; a NaN spacing falls back to the scale's
                // full interval width.
                int xIndex = yDim == 0 ? 1 : 0;
                int zIndex = 2;
                double xSpacing = mesh.getSpacing()[xIndex];
                if (Double.isNaN(xSpacing)) {
                    result[0] = scales[xIndex].getFullIntervalWidth();
                } else {
                    result[0] = scales[xIndex].toCanonicalCoordinates(xSpacing) - scales[xIndex].toCanonicalCoordinates(0);
                }
                double zSpacing = mesh.getSpacing()[zIndex];
                if (Double.isNaN(zSpacing)) {
                    result[1] = scales[zIndex].getFullIntervalWidth();
                } else {
                    result[1] = scales[zIndex].toCanonicalCoordinates(zSpacing) - scales[zIndex].toCanonicalCoordinates(0);
                }
            }
        } else if (scales.length == 1) {
            // A single scale that is the y dimension keeps the width at 1.
            if (yDim != 0) {
                result[0] = scales[0].getFullIntervalWidth();
            }
        } else if (scales.length == 2) {
            // With two scales the non-y one supplies the width. Example: yDim 1 uses scales[0],
            // and result[1] stays 1.
            result[0] = scales[1 - yDim].getFullIntervalWidth();
        } else {
            if (yDim == 0) {
                result = new float[]{scales[1].getFullIntervalWidth(), scales[2].getFullIntervalWidth()};
            } else if (yDim == 1) {
                result = new float[]{scales[0].getFullIntervalWidth(), scales[2].getFullIntervalWidth()};
                // Interval graphics on a clustered categorical x report it through
                // setClusterScaleUsedInIntervalWidth.
                if (this instanceof IntervalGraphic && scales[0].isCategorical()) {
                    if (scales[0].isClustered()) {
                        setClusterScaleUsedInIntervalWidth(true);
                    }
                }

            } else {
                result = new float[]{scales[0].getFullIntervalWidth(), scales[1].getFullIntervalWidth()};
            }
        }


        // Widths are made positive, since a reversed scale gives a negative canonical difference.
        for (int i = 0; i < result.length; i++) {
            if (result[i] < 0) {
                result[i] = -result[i];
            }
        }
        return result;
    }

    /**
     * Does nothing here; interval graphics can override it to learn that a clustered scale set the
     * width.
     */
    protected void setClusterScaleUsedInIntervalWidth(boolean clusterUsed) {
    }

    /**
     * Hash key that groups element-table rows for dodging: two rows are equal when every facet
     * value and every position value except the values' position (valueDimension: y, or x for bars
     * across) compare equal. Equality is decided by the live element table, so keys must not outlive
     * a change of table.
     */
    private final class PositionKey {
        /**
         * Row of the element table this key stands for.
         */
        private final int row;

        private PositionKey(int row) {
            this.row = row;
        }

        /** @return the position the values run along: x for bars across the cell (a categorical y), else y */
        private int valueDimension() {
            // Example: a numeric x with a categorical y gives 0, so bars across group on y. Every
            // other case gives 1; a table with a single position then never skips anything, since
            // its only index is 0.
            return elementTable.getPositionCount() > 1 && elementTable.getPositionData(1).isCategorical()
                    && !elementTable.getPositionData(0).isCategorical() ? 0 : 1;
        }

        /**
         * Same row is always equal; otherwise any differing facet or position other than the values'
         * makes the keys unequal. Casts without a type check, so comparing with a non-PositionKey throws
         * ClassCastException.
         */
        public boolean equals(Object obj) {
            PositionKey oKey = (PositionKey) obj;
            if (oKey.row == row) {
                return true;
            }

            for (int i = 0; i < elementTable.getFacetCount(); i++) {
                DataArray facet = elementTable.getFacetData(i);
                if (facet.compare(row, oKey.row) != 0) {
                    return false;
                }
            }

            for (int i = 0; i < elementTable.getPositionCount(); i++) {
                if (i == valueDimension()) {
                    continue;//skip the values' position, group on everything else
                }
                DataArray pos = elementTable.getPositionData(i);
                if (pos.compare(row, oKey.row) != 0) {
                    return false;
                }

            }

            return true;
        }


        /**
         * Must stay consistent with equals: it mixes in the same facets and positions other than the
         * values', multiplying by 67 before each term. Null facet strings and missing positions are
         * skipped, so they add nothing to the hash.
         */
        public int hashCode() {
            String str;
            double d;
            long hashValue = 0;
            for (int i = 0; i < elementTable.getFacetCount(); i++) {
                DataArray facet = elementTable.getFacetData(i);
                str = facet.getString(row);
                if (str != null) {
                    hashValue *= 67;
                    hashValue += str.hashCode();
                }
            }
            for (int i = 0; i < elementTable.getPositionCount(); i++) {
                DataArray pos = elementTable.getPositionData(i);
                // The values' skip sits inside the missing check, so a missing value is skipped either
                // way and the hash still ignores the values' position, as equals does.
                if (!pos.isMissing(row)) {
                    if (i == valueDimension()) {
                        continue;//skip the values' position, group on everything else
                    }

                    if (pos.isCategorical()) {
                        hashValue *= 67;
                        str = pos.getString(row);
                        hashValue += str.hashCode();
                    } else {
                        hashValue *= 67;
                        d = pos.getValue(row);
                        hashValue += Double.doubleToLongBits(d);
                    }
                }
            }

            return (int) hashValue;
        }

        /**
         * True when the row differs in at least one splitter from every row in the list; an empty
         * list gives true. With no splitters, any listed row counts as equal, so only the first
         * row of a group is kept.
         */
        public boolean differentSplitter(IntList indices) {
            for (int i = 0; i < indices.size(); i++) {
                boolean different = false;
                for (int j = 0; j < elementTable.getSplitterCount(); j++) {
                    if (elementTable.getSplitData(j).compare(indices.get(i), row) != 0) {
                        different = true;
                        break;
                    }
                }

                if (!different) {
                    return false;//this row is "equal" to an already considered row (for dodging)
                }
            }
            return true;
        }
    }
}
