/*
 * Gathers map features into its own list and fixes their combined extents and label positions when
 * it is built. The constructor records one label line per key value, from anchor to label
 * location, and grows x and y ranges from each feature's bounding box. Lookups by key then
 * concatenate the point lists of all features whose key attribute matches. They also return the
 * stored label line. The extents never change afterwards.
 */
package com.qualara.vis.model.statistics;

import com.qualara.vis.mapio.MapFeature;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.Range;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@Copyright("\r\n\r\n" +
        "Licensed Materials - Property of IBM\r\n\r\n" +
        "IBM SPSS Products: Visualization Designer\r\n\r\n" +
        "\u00A9 Copyright IBM Corp. 2003, 2011\r\n\r\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" +
        "Schedule Contract with IBM Corp.\r\n\r\n")



/**
 * Represents a group of map features.  It is a list of polygons for
 * use in rendering, and has the extents of the polygons known for the
 * purposes of determining the scales of the map. 
 */

class MapFeatureGroup {

    private final List<MapFeature> features;
    private final String mapKey;
    private final Map<String, Line2D> labelLocations;
    private final Range xRange;
    private final Range yRange;

    MapFeatureGroup(List<MapFeature> features, String mapKey){
        this.mapKey = mapKey;
        // A copy, so later changes to the caller's list leave this group unchanged.
        this.features = new ArrayList(features);
        labelLocations = new HashMap();
        Range newXRange = Range.EMPTY;
        Range newYRange = Range.EMPTY;
        for (MapFeature feature : features) {
            // Only a feature marked as the preferred label can supply a label, and the first such
            // feature for a key value wins.
            if (!labelLocations.containsKey(feature.getAttribute(mapKey))
                    && feature.isPreferredLabel()) {
                Point2D anchor = feature.getLabelAnchor();
                Point2D shape = feature.getLabelLocation();
                labelLocations.put(feature.getAttribute(mapKey),
                        new Line2D.Double(anchor, shape));
            }
            Rectangle2D bounds = feature.getBounds();
            // Starting from an empty range, each feature widens the extents by its bounds' minimum
            // and maximum, so a group with no features keeps empty ranges.
            newXRange = newXRange.union(bounds.getMinX()).union(bounds.getMaxX());
            newYRange = newYRange.union(bounds.getMinY()).union(bounds.getMaxY());
        }
        xRange = newXRange;
        yRange = newYRange;
    }

    List<Point2D> get(String key) {
        List<Point2D> points = new LinkedList();
        for (MapFeature feature : features) {
            // Several features can share a key value, and their points are joined in feature
            // order.
            if (feature.getAttribute(mapKey).equals(key)) {
                points.addAll(feature.getPointList());
            }
        }
        // A read-only list, which is empty rather than null when no feature matches.
        return Collections.unmodifiableList(points);
    }

    Line2D getLabelLocation(String key) {
        // Null when no preferred-label feature carried this key.
        return labelLocations.get(key);
    }

    Range getXRange() {
        return this.xRange;
    }

    Range getYRange() {
        return this.yRange;
    }
}
