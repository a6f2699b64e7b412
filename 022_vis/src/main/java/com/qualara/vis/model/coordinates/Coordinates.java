package com.qualara.vis.model.coordinates;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.coordinate.CoordinateTransformSpecification;
import com.qualara.vis.specification.coordinate.FishEyeTransformSpecification;
import com.qualara.vis.specification.coordinate.FunctionalTransformSpecification;
import com.qualara.vis.specification.coordinate.InsetTransformSpecification;
import com.qualara.vis.specification.coordinate.MapProjectionSpecification;
import com.qualara.vis.specification.coordinate.ObliqueCoordinateSpecification;
import com.qualara.vis.specification.coordinate.ParallelCoordinatesSpecification;
import com.qualara.vis.specification.coordinate.PolarTransformSpecification;
import com.qualara.vis.specification.coordinate.RectangularCoordinateSpecification;
import com.qualara.vis.specification.coordinate.ReflectionCoordinateSpecification;
import com.qualara.vis.specification.coordinate.RotationTransformSpecification;
import com.qualara.vis.specification.coordinate.SameRatioCoordinateSpecification;
import com.qualara.vis.specification.coordinate.TransposeCoordinateSpecification;
import com.qualara.vis.util.Range;
import com.qualara.vis.view.transform.OurAffineTransform;
import com.qualara.vis.view.transform.Transform;

import java.awt.geom.Dimension2D;

/**
 * Interface for various coordinates used in visualizations.
 * The analogy is an onion whose common core is the base coordinates and
 * whose outer skin is the last-specified coordinates.
 */
public abstract class Coordinates {

	/**
	 * Create a new {@link Coordinates} instance chained to another.
	 * @param c coordinates to chain to
	 * @param spec specification to use to create coordinates instance
	 * @param reversePoints whether points have been reversed ( -x, <i>etc</i> )
	 * @return the newly-created, chained coordinates
	 * @throws VisualizationException 
	 */
	public static Coordinates makeChainedCoordinates(Coordinates c, CoordinateTransformSpecification spec, boolean reversePoints) throws VisualizationException {
		// A null link would fail later inside the delegating getters, not here, so the assertion
		// catches it at construction.
		assert c != null;
		// Each specification type is matched to exactly one coordinates class, so the order of
		// these tests matters only if one specification class extends another.
		if ( spec instanceof TransposeCoordinateSpecification )
			return new TransposeCoordinates(c, (TransposeCoordinateSpecification)spec);
		if ( spec instanceof PolarTransformSpecification )
			return new PolarCoordinates(c, (PolarTransformSpecification)spec);
		if ( spec instanceof ReflectionCoordinateSpecification )
			return new ReflectCoordinates(c, (ReflectionCoordinateSpecification)spec, reversePoints );
		if ( spec instanceof RotationTransformSpecification )
			return new RotateCoordinates(c, (RotationTransformSpecification)spec);
		if ( spec instanceof InsetTransformSpecification )
			return new InsetCoordinates(c, (InsetTransformSpecification)spec);
		if ( spec instanceof ObliqueCoordinateSpecification )
			return new ObliqueCoordinates(c, (ObliqueCoordinateSpecification)spec);
		if ( spec instanceof RectangularCoordinateSpecification )
			return new RectangularCoordinates(c, (RectangularCoordinateSpecification)spec);
		if ( spec instanceof FishEyeTransformSpecification )
			return new FishEyeCoordinates(c, (FishEyeTransformSpecification)spec);
		if ( spec instanceof FunctionalTransformSpecification )
			return new FunctionalCoordinates(c, (FunctionalTransformSpecification)spec);
		if ( spec instanceof MapProjectionSpecification )
			return new MapCoordinates(c, (MapProjectionSpecification)spec);
		// The parallel coordinates are built from the chained coordinates alone; their
		// specification is not passed on.
		if ( spec instanceof ParallelCoordinatesSpecification )
			return new ParallelCoordinates(c);
		if ( spec instanceof SameRatioCoordinateSpecification )
			return new SameRatioCoordinates(c, (SameRatioCoordinateSpecification)spec);

		// A specification type with no branch above reaches this point and fails at run time, so
		// each new type needs its own branch.
		throw new IllegalStateException("Unimplemented transformation: "+spec);
	}
	
	public static Coordinates makeNestedCoordinates(int dim1, int dim2, Coordinates c, float radius1, float radius2, float separation) {
		return new NestedDimensionCoordinates(c, dim1, dim2, radius1, radius2, separation);
	}

	/**
	 * the chained {@link Coordinates} that we are modifying
	 */
	private final Coordinates chained;
	
	/**
	 * A null link is legal only for the base coordinates, which override every delegating method.
	 */
	protected Coordinates(Coordinates c) {
		chained = c;
	}
	
	public final Coordinates getChained() {
		return chained;
	}
	
	/**
	 * Returns the transform for this set of coordinates, chaining
	 * in any parent transform if there is one.
	 * This implementation provides for chaining; subclasses
	 * should implement {@link #getBaseTransform}.
	 * @param panelDimension Size of the drawing (in pixels)
	 * @param xRange range of values of data used by x axis; null if x axis is categorical
	 * @param yRange range of values of data used by y axis; null if y axis is categorical
	 * @param alternatingContext context for alternating coordinates (e.g., parallel coordinates)
	 * @return transform to apply to data to transform, say, from (x,y) to ( R*cos(theta) , R*sin(theta) )
	 */
	public Transform getTransform(Dimension2D panelDimension, Range xRange, Range yRange, AlternatingContext alternatingContext) {
		// The inner transform is computed first, even when this layer is skipped, so the inner
		// layers still apply for alternating series.
		Transform chainedTransform = getChainedTransform(panelDimension, xRange, yRange, alternatingContext);
		if (skipBecauseAlternating(alternatingContext)) {
			// If the inner layers give nothing, an identity transform is returned, so callers
			// never get null when this layer is skipped.
			return chainedTransform != null ? chainedTransform : new OurAffineTransform();
		}

		final Transform baseTransform = getBaseTransform(panelDimension, xRange, yRange);
		
		if ( chainedTransform != null )
			return baseTransform.chain(chainedTransform);
		return baseTransform;
	}

	/**
	 * Some transformations, e.g., parallel coordinates, create series for each
	 * dimension.  Transformations which proceed down the hierarchy of coordinates
	 * must indicate that they should be skipped for those series.
	 * @param alternatingContext
	 * @return whether this transformation is skipped in the given context
	 */
	protected boolean skipBecauseAlternating(AlternatingContext alternatingContext) {
		// By default no layer is skipped; layers that make per-dimension series override this.
		return false;
	}

	/**
	 * Returns the transform of the chained coordinates.
	 */
	Transform getChainedTransform(Dimension2D panelDimension, Range xRange,
			Range yRange, AlternatingContext alternatingContext) {
		
		// This recursion walks inward until it reaches the base coordinates.
		return getChained().getTransform(panelDimension, xRange, yRange, alternatingContext);
	}
	
	/**
	 * Returns the base transform for this set of coordinates; overriding methods
	 * should not apply the transform from the chained Coordinates.
	 */
	protected abstract Transform getBaseTransform(Dimension2D panelDimension, Range xRange, Range yRange);
	
	/**
	 * @return whether the coordinate system keeps the same scaling factor for x,y and z
	 */
	public boolean keepSquare() {
		// Like the other delegating getters, this asks the inner layer, so the answer comes from
		// the nearest layer that overrides it.
		return chained.keepSquare();
	}
	
	/**
	 * @return the number of dimensions of the coordinate system
	 */
	public int getNumDimensions() {
		return chained.getNumDimensions();
	}
	
	/**
	 * @return whether the coordinate system transposes x and y
	 */
	public boolean isXYTransposed() {
		return chained.isXYTransposed();
	}
	
	/**
	 * @return the preferred aspect ratio of the visualization relative to the panel.
	 */
	public Double getPreferredAspectRatio(double panelWidth, double panelHeight) {
		return chained.getPreferredAspectRatio(panelWidth, panelHeight);
	}

	/**
	 * @return whether the coordinate system requires a force to fit inside the axes
	 */
	public boolean requiresInsideAxes() {
		return chained.requiresInsideAxes();
	}
	
	/**
	 * Number of units which should be wrapped on cyclical displays
	 * (e.g., polar coordinates).
	 * @return 1 for linear scales, N for cyclical scales with N units
	 */
	public int getWrappingUnits() {
		return chained.getWrappingUnits();
	}

	/**
	 * @return false for most coordinates; true only for the base of the chain.
	 */
	public boolean isBaseCoordinates() {
		// This is not delegated: only a class that overrides it, like the base, answers true.
		return false;
	}

	/**
	 * Whether coordinates end up with projection down to 2D from an arbitrary (or 3D) space.
	 */
	public boolean projectsInto2D() {
		return chained.projectsInto2D();
	}
	
	/**
	 * @return whether the coordinates treat a point as a point OR if they 
	 * "explode" it into many points, e.g., ribbon-type representation.
	 */
	public boolean keepsPointsAsPoints() {
		return chained.keepsPointsAsPoints();
	}

}
