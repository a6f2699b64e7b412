package com.qualara.vis.model.statistics;

import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.Range;

import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Copyright("\r\n\r\n" +
        "Licensed Materials - Property of IBM\r\n\r\n" +
        "IBM SPSS Products: Visualization Designer\r\n\r\n" +
        "\u00A9 Copyright IBM Corp. 2003, 2011\r\n\r\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" +
        "Schedule Contract with IBM Corp.\r\n\r\n")



/**
 * This class represents the information needed to render all of the polygons for a
 * particular Map.  The polygons are represented by a Map from String ID's to
 * List's of Point2D's.
 */

class MapPolygonData {

    private final Map<String,List<Point2D>> idToPolygons = new HashMap<String,List<Point2D>>();

    /**
     * The entries are copied into a new map, but the point lists themselves are shared with the
     * caller.
     */
    MapPolygonData(Map<String,List<Point2D>> idToPolygons) {
        this.idToPolygons.putAll(idToPolygons);
    }

    int getTotalPointCount() {
        int totalPoints = 0;
        for (List<Point2D> points : idToPolygons.values()){
            totalPoints += points.size();
        }
        return totalPoints;
    }

    /**
     * Returns null for an unknown key, unlike the read-only view returned for a known one.
     */
    List<Point2D> get(String key) {
        List<Point2D> points = idToPolygons.get(key);
        if (points == null){
            return null;
        }
        return Collections.unmodifiableList(points);
    }

    /*
     * Note that this value is computed every time it is requested.
     */
    Range getXRange() {
        Range xRange = Range.EMPTY;
        for (List<Point2D> polygon : idToPolygons.values()) {
            for (Point2D point : polygon) {
                xRange = xRange.union(point.getX());
            }
        }
        return xRange;
    }

    /*
     * Note that this value is computed every time it is requested.
     */
    Range getYRange() {
        Range yRange = Range.EMPTY;
        for (List<Point2D> polygon : idToPolygons.values()) {
            for (Point2D point : polygon) {
                yRange = yRange.union(point.getY());
            }
        }
        return yRange;
    }

    Collection<String> getAllIDs() {
        return Collections.unmodifiableCollection(idToPolygons.keySet());
    }
}
