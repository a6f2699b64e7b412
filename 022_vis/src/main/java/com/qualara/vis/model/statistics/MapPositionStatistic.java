/*
 * Draws map-layer polygons, or multipoints, for the key values found in a data subset. The
 * constructor settles which categories the fixed-category specs force in or out, the layer, the
 * key attribute, whether the whole map is shown, and whether an empty split includes the whole
 * map. initializeForFacet works out the added keys per facet cell, caches them, and stores them in
 * added. getIdArray falls back on added, and getResultRange unions it in, so initialization should
 * run before ranges or geometry are computed. getResultRange turns feature bounds into the x and y
 * domains. compute lays the points of every key into coordinate columns with the key's data,
 * per-polygon point counts and label lines.
 */
package com.qualara.vis.model.statistics;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.exception.VisualizationIOException;
import com.qualara.vis.mapio.LayerNotFoundException;
import com.qualara.vis.mapio.LayerNotSpecifiedException;
import com.qualara.vis.mapio.MapFeature;
import com.qualara.vis.mapio.MapFile;
import com.qualara.vis.mapio.MapFileRegistry;
import com.qualara.vis.mapio.MapKeyNotSpecifiedException;
import com.qualara.vis.mapio.MapLayer;
import com.qualara.vis.mapio.MapLayerType;
import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.scales.ResultDomain;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.subgraph.PolygonSubGraph;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.aesthetic.VisibilityAestheticSpecification;
import com.qualara.vis.specification.domain.FixedCategorySpecification;
import com.qualara.vis.specification.interaction.AnimationSpecification;
import com.qualara.vis.specification.statistic.MapStatisticSpecification;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.ParameterUtil;
import com.qualara.vis.util.Range;

import java.awt.Dimension;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Copyright("\r\n\r\n" +
        "Licensed Materials - Property of IBM\r\n\r\n" +
        "IBM SPSS Products: Visualization Designer\r\n\r\n" +
        "\u00A9 Copyright IBM Corp. 2003, 2011\r\n\r\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" +
        "Schedule Contract with IBM Corp.\r\n\r\n")



/**
 * This implementation of Statistic renders polygons at each point, based on
 * a Map specification.  It selectively renders only the polygons for the
 * relevant category on each sub-chart, if the map statistic is used as a
 * position aethetic within a collection statistic.
 */
public final class MapPositionStatistic extends PositionStatistic {

    private final MapLayer mapLayer;
    private final boolean showAll;
    private final String mapKey;
    private final boolean includeWholeMapForEmptySplit;
    /**
     * Categories the spec forces in, after later fixed-category entries have overridden earlier
     * ones.
     */
    private List<String> addedInSpec;
    /**
     * Added keys cached per facet cell; initialize stores its result under a null cell.
     */
    private Map<Cell, List<String>> categoriesPerCell = new HashMap<Cell, List<String>>();
    /**
     * The added keys of the cell most recently initialized, replaced on every initializeForFacet
     * call.
     */
    private List<String> added = new LinkedList<String>();;
    /**
     * Keys excluded everywhere; initializeForFacet can grow this list, so it also holds data keys
     * of earlier cells.
     */
    private List<String> removed;    
    /**
     * Row array for keys beyond the subset's row count, such as added categories.
     */
    private static final int[] EMPTY_CASES = new int[0];

    public MapPositionStatistic(MapStatisticSpecification spec)
            throws VisualizationException {
        // Note that keys from the data are needed to find map data for a
        // particular coordinate set.
        super (INITIALIZE_DATA, false, false);
        Log.entering(spec);
        FixedCategorySpecification[] fixedCategorySpecs = spec.getFixedCategorySpecifications();
        List<String> specAdded = new LinkedList();
        List<String> specRemoved = new LinkedList();
        // Entries are applied in order, so a later entry overrides an earlier one for the same
        // category: adding A and B and then removing A leaves added [B] and removed [A].
        for (FixedCategorySpecification fixedCategory : fixedCategorySpecs) {
            boolean remove = ParameterUtil.get(fixedCategory.getRemove(), false);
            List<String> categoryList = Arrays.asList(fixedCategory.getCategories());
            if (remove == true) {
                specRemoved.addAll(categoryList);
                specAdded.removeAll(categoryList);
            } else {
                specRemoved.removeAll(categoryList);
                specAdded.addAll(categoryList);
            }
        }
        this.addedInSpec = specAdded;
        this.removed = specRemoved;

        MapFile mapFile = MapFileRegistry.getInstance().get(spec.getSource());
        // The layer must be set before getMapKey, which reads its attribute names.
        mapLayer = this.getMapLayer(spec, mapFile);
        mapKey = getMapKey(spec);
        // Without a key variable the whole map is always shown; otherwise the spec's value
        // applies, defaulting to false.
        this.showAll = spec.getKeyVariable() == null ? true :ParameterUtil.get(spec.getShowAll(), false);
        Specification parent = spec.getParent();
        VisualizationSpecification top = spec.getTop();
        // The whole map is kept for empty splits when the parent has a visibility aesthetic.
        // Failing that, it is kept when any animation in the visualization is not marked as a
        // filter, and an unset flag counts as not a filter.
        if (parent == null) {
            this.includeWholeMapForEmptySplit = false;
        } else {
            if (parent.findDescendantsOfType(VisibilityAestheticSpecification.class).length > 0) {
                includeWholeMapForEmptySplit = true;
            } else {
                boolean hasNonFilters = false;
                for (AnimationSpecification animationSpec : top.findDescendantsOfType(AnimationSpecification.class)) {
                    if (!Boolean.TRUE.equals(animationSpec.getIsFilter())) {
                        hasNonFilters = true;
                    }
                }
                includeWholeMapForEmptySplit = hasNonFilters;
            }
        }
        Log.exiting();
    }

    private String getMapKey(MapStatisticSpecification spec)
            throws VisualizationException, MapKeyNotSpecifiedException {
        String mapKey = spec.getMapKey();
        // With no key in the spec, the sole attribute is used, or the first attribute when there
        // is no key variable. Several attributes plus a key variable is an error, and no
        // attributes plus a key variable leaves the key null.
        if (mapKey == null) {
            List<String> availableKeys = mapLayer.getAttributeNames();
            if (availableKeys.size() == 1 || spec.getKeyVariable() == null) {
                mapKey = availableKeys.get(0);
            }  else if (availableKeys.size() > 1) {
                throw new MapKeyNotSpecifiedException(spec.getSource());
            }
        }
        return mapKey;
    }

    /**
     * @param factor factor not used
     * @param dpi dpi not used
     * @return the preferred display size
     */
    @Override
    public Dimension getPreferredDisplaySizeInPixels(float factor, int dpi) {
        // A fixed 4:3 size; factor and dpi do not change it.
        return new Dimension(700, 525);
    }

    private MapLayer getMapLayer(MapStatisticSpecification spec, MapFile mapFile)
            throws VisualizationException, VisualizationIOException, LayerNotFoundException, LayerNotSpecifiedException {
        MapLayer layer = null;
        // With no layer named, the file must hold exactly one layer; zero or several layers throw.
        if (spec.getLayer() == null) {
            Set<String> layerNames = mapFile.getLayerNames();
            if (layerNames.size() == 1) {
                layer = mapFile.getLayer(layerNames.iterator().next());
            } else {
                throw new LayerNotSpecifiedException(spec.getSource());
            }
        } else {
            layer = mapFile.getLayer(spec.getLayer());
        }
        return layer;
    }

    /**
     * @param subset the data subset
     * @param tolerance ignored
     * @param scales scales not used
     * @return the range of values in the Map polygons.
     * @throws VisualizationException Thrown for all map related errors, see compute and getResultRange in Statistic.
     */
    @Override
    public ResultDomain[] getResultRange(DataSubset subset, double tolerance,
            Scale[] scales) throws VisualizationException {
        Log.entering(subset, tolerance, scales);
        // The superclass ranges are kept, and only the first two entries, horizontal and vertical,
        // are replaced below.
        ResultDomain[] adjustedRanges = super.getResultRange(subset, tolerance, scales);
        Range rangeX;
        Range rangeY;
        try {
            // The keys are the subset's ids plus the added categories, plus every map key when
            // showAll is set. Removal runs last, so removed categories stay out even of the whole
            // map.
            List<String> keys = this.getIdArray(subset);
            keys.addAll(this.added);
            if (this.showAll) {
                keys.addAll(this.mapLayer.getKeyValues(this.mapKey));
            }
            keys.removeAll(this.removed);
            
            MapFeatureGroup xyValueMap = this.makeMapFeatureGroup(keys);
            rangeX = xyValueMap.getXRange();
            // An empty extent, as when no key matches a feature, becomes a null domain.
            rangeX = rangeX.isEmpty() ? null : rangeX;
            rangeY = xyValueMap.getYRange();
            rangeY = rangeY.isEmpty() ? null : rangeY;
        } catch (Exception e) {
            rangeX = null;
            rangeY = null;
        }
        adjustedRanges[0] = new ResultDomain(rangeX, false);
        adjustedRanges[1] = new ResultDomain(rangeY, false);
        Log.exiting(adjustedRanges);
        return adjustedRanges;
    }

    /**
     * @return 2
     */
    @Override
    public int getAddedDimensionCount() {
        return 2;
    }

    /**
     * @return false
     */
    @Override
    public boolean allowsCategoricalOutput() {
        return false;
    }

    /**
     * Empty splits are required if there are any added categories.
     * @return true if there are added categories.
     */
    @Override
    public boolean requiresEmptySplit() {
        // Reflects the cell initialized last.
        return added.size() > 0;
    }

    /**
     * Computes the polygons.  The first two entries in each points array are the
     * horizontal and vertical positions of each point; the remaining entries
     * carry the data of the key the point belongs to.
     *
     * @param subset the data subset to compute values for.
     * @param scales not used.
     * @param angle not used, may be null.
     * @return the points for the polygons
     * @throws VisualizationException Thrown for map related errors.
     */
    @Override
    public PolygonSubGraph compute(DataSubset subset, Scale[] scales, Double angle)
            throws VisualizationException {
        Log.entering(subset, scales, angle);
        double[][] points;
        int[][] polygonTableRows;
        // These are the subset's positive-weight ids, or the added categories when it has none.
        List<String> keys = getIdArray(subset);
        double[][] data = subset.getData();
        // Output keeps the data's dimension count. Rows 0 and 1 get the map coordinates, and rows
        // 2 and up repeat the key's data values for every point of its polygon.
        int nAdded = data.length;
        MapFeatureGroup xyValueMap = this.makeMapFeatureGroup(keys);
        int pointCount = 0;
        int numberOfKeys = 0;
        List<?>[] polyArray = new List<?>[keys.size()];
        for (int i = 0; i < keys.size(); i++) {
            polyArray[i] = xyValueMap.get(keys.get(i));        
            if (polyArray[i] == null) {
                Log.fine("Cannot find " + keys.get(i));
            } else {
                pointCount += polyArray[i].size();
                numberOfKeys++;
            }
        }
        boolean isMultiPoint = mapLayer.getType() == MapLayerType.MULTIPOINT;
        points = new double[nAdded][pointCount];
        polygonTableRows = new int[pointCount][];
        int[] pointCounts = new int[numberOfKeys];
        int currentPoint = 0;
        int currentIndex = 0;
        Line2D[] labelLoc = null;
        int currentLabel = 0;
        if (isMultiPoint) {
            // For multipoints, a key with n points gets n/2 label slots. Keys with 4 and 2 points
            // give 3 slots, labels at slots 0 and 2, and slot 1 is filled later.
            labelLoc = new Line2D[pointCount / 2];
        } else {
            // Otherwise there is one label slot per key, at the key's own index, whether or not
            // its features were found.
            labelLoc = new Line2D[keys.size()];
        }
        for (int i = 0; i < keys.size(); i++) {
            if (polyArray[i] != null) {
                TableRows tableRows = subset.getRows();
                int[] rowArray = EMPTY_CASES;
                // The key's index i selects its table rows and data column, and keys past the
                // subset's length get no cases.
                if (i < tableRows.getLength()) {
                    rowArray = tableRows.getTableRows(i);
                }
                pointCounts[currentIndex] = polyArray[i].size();
                for (Iterator<?> j = polyArray[i].iterator(); j.hasNext(); currentPoint++) {
                    Point2D location = (Point2D)j.next();
                    points[0][currentPoint] = location.getX();
                    points[1][currentPoint] = location.getY();
                    for (int w = 2; w < nAdded; w++) {
                        // Data missing for this dimension or key is written as NaN.
                        if (w < data.length && i < data[0].length) {
                            points[w][currentPoint] = data[w][i];
                        } else {
                            points[w][currentPoint] = Double.NaN;
                        }
                    }
                    // Every point of a key shares that key's row array.
                    polygonTableRows[currentPoint] = rowArray;
                }
                currentIndex++;
            }
            if (isMultiPoint) {
                if (polyArray[i] != null) {
                    labelLoc[currentLabel] = xyValueMap.getLabelLocation(keys.get(i));
                    currentLabel += polyArray[i].size() / 2;
                }
            } else {
                labelLoc[i] = xyValueMap.getLabelLocation(keys.get(i));
            }
        }
        // When no key has a label line, no labels are passed at all.
        if (isEmpty(labelLoc)) {
            labelLoc = null;
        }
        // Multipoint label slots left without a label get an all-NaN line so that each slot holds
        // a value; non-multipoint layers keep their null entries.
        if (labelLoc != null && isMultiPoint) {
            for (int i = 0; i < labelLoc.length; i++) {
                if (labelLoc[i] == null) {
                    labelLoc[i] = new Line2D.Double(Double.NaN, Double.NaN, Double.NaN, Double.NaN);
                }
            }
        }
        // pointCounts lists the vertices of each key whose features were found, in key order, so
        // the subgraph can split the columns into polygons.
        PolygonSubGraph result = new PolygonSubGraph(points, subset.getWeights(),
                subset.getRows().make(polygonTableRows), pointCounts, labelLoc);
        Log.exiting(result);
        return result;
    }

    private boolean isEmpty(Line2D[] labelLoc) {
        Log.entering();
        for (Line2D location : labelLoc) {
            if (location != null) {
                Log.exiting(false);
                return false;
            }
        }
        Log.exiting(true);
        return true;
    }

    public boolean needsInitialize() {
        // Always true, so initialize runs and the added categories are set before computing.
        return true;
    }

    public void initialize(DataSubset subset, Scale[] scales) throws VisualizationException {
        // A call without a cell is cached under the null cell.
        initializeForFacet(subset, scales, null);
    }


    /**
     * Determines the added categories for the given facet cell, computing
     * them once per cell.
     */
    @Override
    public void initializeForFacet(DataSubset subset, Scale[] scales, Cell id)
            throws VisualizationException {
        Log.entering(subset, scales, id);
        // The added list is computed only on a cell's first visit; later visits reuse the cached
        // list.
        List<String> result = categoriesPerCell.get(id);
        if (result == null) {
            // Reset before reading ids so that getIdArray's fallback cannot pull in the previous
            // cell's added keys.
            added = new LinkedList<String>();
            List<String> keys = this.getIdArray(subset);
            result = new LinkedList<String>();
            // With spec categories, every data key of this cell except those categories joins
            // removed, and the added list is exactly the spec categories. Otherwise, with showAll,
            // it is every key of the map.
            if (this.addedInSpec.size() > 0) {
                this.removed.addAll(keys);
                this.removed.removeAll(this.addedInSpec);
                result.addAll(this.addedInSpec);
            } else if (this.showAll){
                keys.addAll(this.addedInSpec);
                result.addAll(this.mapLayer.getKeyValues(this.mapKey));
            }
            // Keys the data already has are dropped from the added list: map keys A, B, C with
            // data key A give added B, C. When the whole map is kept for empty splits, nothing is
            // dropped.
            if (!this.includeWholeMapForEmptySplit) {
                result.removeAll(keys);
            }
            categoriesPerCell.put(id, result);
        }
        this.added = result;
        Log.finer(added);
        Log.exiting();
    }

    private List<String> getIdArray(DataSubset subset)
            throws VisualizationIOException {
        Log.entering();
        if (subset == null) {
            // Without a subset, the added list itself is returned, not a copy.
            return added;
        }
        // Ids come from the last string dimension, and a zero or negative weight excludes a case
        // unless there are no weights.
        String[] ids = subset.getStrings()[subset.getDimensionCount() - 1];
        double[] weights = subset.getWeights();
        List<String> keys = new ArrayList<String>();
        if (ids != null){
        	for (int i = 0; i < ids.length; i++) {
        		if (weights == null || weights[i] > 0d) {
        			keys.add(ids[i]);
        		}
        	}
        }
        // With no weighted ids, the added categories stand in for the data.
        if (keys.size() == 0) {
            keys.addAll(added);
        }
        keys.removeAll(removed);
        Log.exiting();
        return keys;
    }
    
    /*
     * Create all the feature information needed for rendering
     */
    private MapFeatureGroup makeMapFeatureGroup(List<String> rawKeys)
            throws VisualizationException {
        Log.entering(rawKeys);
        List<String> keys;
        // A null key list is treated as empty.
        if (rawKeys == null) {
            keys = new ArrayList<String>();
        } else {
            keys = new ArrayList<String>(rawKeys);
        }
        List<MapFeature> features = new LinkedList<MapFeature>();
        // With no keys the layer is not queried, and the group has no features and empty extents.
        if (keys.isEmpty()){
            return new MapFeatureGroup(features, this.mapKey);
        }
        // The layer returns feature lists grouped by key, which are flattened into one list for
        // the group.
        for (List<MapFeature> featureList : this.mapLayer.getFeatures(this.mapKey, keys).values()) {
            features.addAll(featureList);
        }
        MapFeatureGroup fGroup = new MapFeatureGroup(features, this.mapKey);
        Log.exiting(fGroup);
        return fGroup;
    }
}
