/*
 * MapCoordinates fixes one cartographic projection type when it is built, then builds a matching
 * projection transform from the panel size and axis ranges whenever a base transform is requested.
 * Coordinates.getTransform chains that transform with those of the inner coordinates. When the
 * specification leaves the type unset, the constructor looks at every map statistic in the
 * enclosing graph and takes the projection registered for its map source, falling back to LOCAL.
 * The resolved type also decides whether the drawing must fit inside the axes, whether scales stay
 * square, and the preferred aspect ratio.
 */
package com.qualara.vis.model.coordinates;

import static com.qualara.vis.specification.coordinate.MapProjectionType.LAMBERT;
import static com.qualara.vis.specification.coordinate.MapProjectionType.LOCAL;
import static com.qualara.vis.specification.coordinate.MapProjectionType.MERCATOR;
import static com.qualara.vis.specification.coordinate.MapProjectionType.ORTHOGRAPHIC;
import static com.qualara.vis.specification.coordinate.MapProjectionType.TRANSVERSE_MERCATOR;
import static com.qualara.vis.specification.coordinate.MapProjectionType.WINKEL_TRIPEL;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.mapio.MapFileRegistry;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.coordinate.MapProjectionSpecification;
import com.qualara.vis.specification.coordinate.MapProjectionType;
import com.qualara.vis.specification.statistic.MapStatisticSpecification;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.Range;
import com.qualara.vis.view.transform.IdentityTransform;
import com.qualara.vis.view.transform.LambertConicConformalProjection;
import com.qualara.vis.view.transform.MercatorProjection;
import com.qualara.vis.view.transform.OrthographicTransform;
import com.qualara.vis.view.transform.SameRatioTransform;
import com.qualara.vis.view.transform.Transform;
import com.qualara.vis.view.transform.TransverseMercatorProjection;
import com.qualara.vis.view.transform.WinkelTripelProjection;

import java.awt.geom.Dimension2D;

/**
 * {@link Coordinates} for some cartographic projections.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\nExample Products: Visualization Designer\r\n\r\n\u00a9 Copyright Example Vendor Corp. 2004, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Vendor Corp.\r\n\r\n")
public final class MapCoordinates extends Coordinates {

	/**
	 * The type of projection
	 */
	private final MapProjectionType type;

	public MapCoordinates(Coordinates c,
			MapProjectionSpecification spec) throws VisualizationException {
		super(c);
		MapProjectionType type = spec.getType();
		// A null type means the projection is chosen automatically from the maps the graph draws.
		if ( type == null ) { //Auto
			MapStatisticSpecification[] maps = spec.findAncestorOfType(GraphSpecification.class).findDescendantsOfType(MapStatisticSpecification.class);	
			for (MapStatisticSpecification map : maps) {
				String mapName = map.getSource();
				MapProjectionType mappedProjection = MapFileRegistry.getInstance().get(mapName).getProjection();
				// The first non-null registered projection is adopted. A map whose projection is
				// null changes nothing.
				if (type == null) {
					type = mappedProjection;
				}
				// Conflicting projections collapse to LOCAL, which later maps cannot undo. For
				// example, MERCATOR then LAMBERT gives LOCAL, while MERCATOR then MERCATOR keeps
				// MERCATOR.
				if (mappedProjection != null && type != mappedProjection) {
					type = LOCAL;
				}
			}
			// Reached when the graph has no map statistics or none of their sources registers a
			// projection.
			if ( type == null ) {
				type = LOCAL;
			}
		}
		this.type = type;
	}

	@Override
	public Transform getBaseTransform(Dimension2D panelDimension, Range xRange, Range yRange) {
		if ( type == LAMBERT ) {
			return new LambertConicConformalProjection(panelDimension, xRange, yRange);
		}
		if ( type == ORTHOGRAPHIC ) {
			return new OrthographicTransform(xRange,yRange);
		}
		if (type == MERCATOR || type == null)
		{
			return new MercatorProjection( panelDimension, xRange, yRange );
		}
		if (type == TRANSVERSE_MERCATOR)
		{
			return new TransverseMercatorProjection( panelDimension, xRange, yRange );
		}
		if (type == WINKEL_TRIPEL){
			return new WinkelTripelProjection(panelDimension, xRange, yRange);
		}
		if ( type == LOCAL )
		{
			// A categorical axis arrives with a null range, so no scaling can be computed and the
			// identity is used.
			if ( xRange == null || yRange == null )
				return IdentityTransform.IDENTITY;
			// The final true asks the transform to center both ranges.
			return new SameRatioTransform(panelDimension, xRange.getRange(), yRange.getRange(), true);
		}
		
		// Only reachable if MapProjectionType gains a value with no branch above.
		assert false : "Need to add a case for the new projection "+type;
		throw new UnsupportedOperationException("Not a known map coordinate system: "+type);
	}

	/**
	 * @see com.qualara.vis.model.coordinates.Coordinates#requiresInsideAxes()
	 */
	public boolean requiresInsideAxes() {
		// These three projections force the drawing inside the axes. Other types defer to the
		// inner coordinates.
		return type == ORTHOGRAPHIC || type == WINKEL_TRIPEL || type == LAMBERT || super.requiresInsideAxes();
	}

	/**
	 * @return true for all but LOCAL
	 */
	public boolean keepSquare() {
		// Transverse mercator does keep square.
		return type != LOCAL;
	}
	
	public Double getPreferredAspectRatio(double panelWidth, double panelHeight) {
		// LOCAL asks for the panel's own shape. For example, an 800-wide, 600-high panel gives
		// 0.75.
		if (type == LOCAL)
			return panelHeight / panelWidth;
		return super.getPreferredAspectRatio(panelWidth, panelHeight);
	}

}
