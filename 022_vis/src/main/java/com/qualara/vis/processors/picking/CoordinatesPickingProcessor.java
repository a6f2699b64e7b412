/*
 * Picking processor that finds the coordinates under one point. It lets cell and container
 * graphics through and asks each coordinate-system graphic for the point's coordinates. It keeps
 * the first non-null answer together with that graphic's identifier. getItems reports that single
 * result, or an empty array if none was found.
 */
package com.qualara.vis.processors.picking;

import com.qualara.vis.Identifier;
import com.qualara.vis.ItemInfo;
import com.qualara.vis.model.graphics.Graphic;
import com.qualara.vis.model.graphics.frames.CellGraphic;
import com.qualara.vis.model.graphics.frames.ContainerGraphic;
import com.qualara.vis.model.graphics.geometry.CoordinateSystemDependentGraphic;

import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.List;

class CoordinatesPickingProcessor extends InformationProcessor {
    private final Point2D point;
    private Object[] coords;
    private Identifier identifier;
    private boolean isOkOutsideZeroOne;
    
    CoordinatesPickingProcessor(Point2D point, boolean isOkOutsideZeroOne) {
        // No filtering beyond the superclass checks; the point alone decides the result.
        super(new NullFilter(), null);
        this.point = point;
        coords = null;
        this.isOkOutsideZeroOne = isOkOutsideZeroOne;
    }
    
    public ItemInfo[] getItems() {
        if (coords == null) {
            return new ItemInfo[0];
        }
        return new ItemInfo[] { ItemInfo.makeItemInfo(identifier, ItemInfo.COORDINATES_KEY, coords) };
    }
    
    public boolean isInterested(Graphic g, List nestedGraphs) {
        if (!super.isInterested(g, nestedGraphs)) {
            return false;
        }
        // Once coordinates are found, every later graphic is accepted and no further lookup can
        // replace them.
        if (coords != null) {
            return true;
        }
        if (g instanceof CellGraphic) {
            return true;
        }
        if (g instanceof ContainerGraphic) {
            return true;
        }
        if (g instanceof CoordinateSystemDependentGraphic) {
            CoordinateSystemDependentGraphic coordinateSystemDepedentGraphic = (CoordinateSystemDependentGraphic) g;
            try {
                coords = coordinateSystemDepedentGraphic.getCoordinates(point, isOkOutsideZeroOne);
                if(coords != null){
                	identifier = coordinateSystemDepedentGraphic.getIdentifier();
                }
            } catch (NoninvertibleTransformException e) {
                /* don't care */
            }
        }
        // Coordinate-system graphics are never accepted themselves, even when they supplied the
        // coordinates.
        return false;
    }
}
