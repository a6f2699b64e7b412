package com.qualara.vis.implementation;

import com.qualara.vis.component.BuildReporter;
import com.qualara.vis.component.hit.HitInfo;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.SpecificationChangeEvent;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.coordinate.ObliqueCoordinateSpecification;
import com.qualara.vis.specification.coordinate.ParallelCoordinatesSpecification;
import com.qualara.vis.specification.coordinate.RectangularCoordinateSpecification;
import com.qualara.vis.util.Log;
import com.qualara.vis.view.transform.MatrixTransform;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.util.Collection;

/**
 * Provides a controller implementation for interactive 3D rotation.
 */
public class Interactive3dRotationController extends AbstractController implements MouseMotionListener, BuildReporter {

    /**
     * A single shared Cursor instance is kept so fixAppearance can compare by reference and only
     * restore the cursor it set itself.
     */
    private final Cursor SPECIAL_CURSOR = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
    private Point lastMouse; // Note that this is ALWAYS in screen coordinates.
    private MatrixTransform projection;
    private GraphSpecification graphSpec;
    private boolean isInGraph = true;
    /**
     * Non-null only between startingBuild and finishedBuild; it then holds the active state to
     * restore, and setActive/isActive redirect to it.
     */
    private Boolean activeBuild;

    /**
     * Constructor
     * @param component the VisualizationComponent to which this controller will be attached
     */
    Interactive3dRotationController(VisualizationComponentImpl component) {
        // Unlike PanAndZoomController, this controller starts active; makeInitialProjection below
        // switches it off if no rotatable coordinate spec exists.
        super(component, 400);
        component.addListener(this);
        active = true;

        // Builds the projection and graphSpec before build notifications can arrive, so the first
        // press already has a projection to test against.
        specificationWasReplaced();

        component.addBuildListener(this);
    }

    /** 
     * Handles mouse presses. Records whether the press is within the graph so
     * a following drag can rotate it. The event is consumed to prevent the
     * point from being selected.
     * @param event the details of the event as received
     */
    public void mousePressed(MouseEvent event) {
        if (!isReadyForEvent()) {
            return;
        }

        // Without a projection there is nothing to rotate, so the press is left for other
        // controllers such as selection.
        if (projection != null) {

            // Check the bounds of the graph to see if the click was within the
            // limits of the graphing area.
            isInGraph = isInGraph(event);
            // Consuming only in-graph presses lets presses outside the graph reach other
            // listeners; the flag also gates the following drag and release.
            if (isInGraph) {
                event.consume();
            }
        }
    }

    /**
     * Overridden to handle cases where other controllers call this during a build.
     * @see com.qualara.vis.implementation.AbstractController#setActive(boolean)
     */
    public void setActive(boolean isActive) {
        // During a build, requests from other controllers only change the value finishedBuild will
        // restore, so the build cannot be re-enabled midway.
        if (activeBuild != null) {
            activeBuild = isActive;
        } else {
            this.active = isActive;
        }
    }

    /**
     * Overridden to handle cases where other controllers call this during a build.
     * @see com.qualara.vis.implementation.AbstractController#isActive()
     */
    public boolean isActive() {
        if (activeBuild != null) {
            return activeBuild.booleanValue();
        } else {
            return active;
        }
    }

    /** Determines whether or not the mouse is within the bounds of the first
     * shape found for the graph. If no shape is found, the mouse is treated
     * as being in the graph.
     * 
     * @param event the mouse event that we will check.
     * 
     * @return true if the click is in the graph, false if not.
     */
    private boolean isInGraph(MouseEvent event) {
    	HitInfo info = HitInfo.makeSimple(graphSpec);
    	// Only the first shape returned is used as the graph bounds; its bounds are in vis
    	// coordinates and converted to screen coordinates before the test.
    	Collection allShapes = component.getHitDetector().getAllShapesFor(info, true);
    	
    	if (!allShapes.isEmpty()) {
    		Shape bounds = (Shape)allShapes.iterator().next();
    		ComponentNavigation navigation = component.getNavigation();

    		return navigation.fromVisToScreen(bounds.getBounds()).contains(event.getPoint());
    	} 
    	
       // With no shape to test against, every press counts as in the graph so rotation still
       // works.
       return true;
    }

    /**
     * Called at the start of a drag operation. 
     * @param event the details of the event as received.
     */
    private void start(MouseEvent event) {
    	// we're in business...
    	lastMouse = event.getPoint();
    	
    	// State is saved before the first rotation so the drag begins from a recorded
    	// visualization.
    	saveVisualization();
    	
    	// make it look like we mean business...
    	fixAppearance();
    }

    /** 
     * Nothing special here. Just creates the projection initially and otherwise
     * does not touch it.
     */
    private void makeInitialProjection() {
    	RectangularCoordinateSpecification rotateSpec = getRotateSpec();
    	// Goes through setActive, so during a build only the saved state is changed.
    	setActive(rotateSpec != null);
    	
    	// The graph spec is taken as the grandparent of the rotation spec; a null rotation spec
    	// clears it and leaves any old projection unchanged.
    	graphSpec = rotateSpec == null ? null : (GraphSpecification)rotateSpec.getParent().getParent();
    	if (rotateSpec == null) return;
    	
    	// Null angles count as zero; the spec stores degrees while the camera view takes radians.
    	projection = MatrixTransform.makeCameraView(
    			Math.toRadians(rotateSpec.getPhi() == null ? 0 : rotateSpec.getPhi().doubleValue()),
    			Math.toRadians(rotateSpec.getTheta() == null ? 0 : rotateSpec.getTheta().doubleValue()),
    			Math.toRadians(rotateSpec.getZeta() == null ? 0 : rotateSpec.getZeta().doubleValue()),
    			1,1,1,1,Double.POSITIVE_INFINITY);
    }
    
	/**
	 * Disable interactive rotation during a build. Build notifications may
	 * nest; only the first one saves the active state.
	 */
	public void startingBuild() {

		// Only the outermost nested build saves the state, so inner builds do not overwrite it
		// with the already forced false.
		if (activeBuild == null) {
			activeBuild = active;
		}
		active = false;
	}

	/**
	 * Restore interactive rotation after changes to the visualization.
	 */
	public void finishedBuild() {
		// Nothing was saved, so there is nothing to restore.
		if (activeBuild == null) return;
		// Writes the field directly, because setActive would redirect to activeBuild while it is
		// still non-null.
		active = activeBuild;
		activeBuild = null;
	}

    /**
     * Adjust the projection in response to the mouse drag and reproject shapes.
     * @param event the details of the event as received.
     */
    public void mouseDragged(MouseEvent event) {
        if (!isReadyForEvent()) {
            return;
        }

        if (projection != null && isInGraph) {
            // The first drag event sets the start point and does not rotate, so there is no jump
            // from a stale position.
            if (lastMouse == null) {
                // The first drag event only records the starting point.
                start(event); // save the initial state
                return;
            }
            // Rotates by the change since the previous event, not since the press, so each step is
            // incremental.
            rotate(lastMouse, event.getPoint(), 1.0);
            // Save the changes.
            RectangularCoordinateSpecification rotateSpec = getRotateSpec();
            // getRotateSpec can add a new rotation spec here; the angles below are written back in
            // degrees so the spec stays in sync with the projection.
            graphSpec = rotateSpec == null ? null : (GraphSpecification)rotateSpec.getParent().getParent();
            // convert to degrees
            rotateSpec.setPhi(projection.getPhi()*180.0/Math.PI);
            rotateSpec.setTheta(projection.getTheta()*180.0/Math.PI);
            rotateSpec.setZeta(projection.getZeta()*180.0/Math.PI);
            try {
            ((VisualizationComponentImpl)component).displayTransitoryChange();
            } catch (VisualizationException e) {
            	// A failed transitory redraw is logged rather than rethrown so the drag continues.
            	Log.severe("Rotation caused exception: "+e);
            }
            // Record where we are now so we can restart without extra jumps.
            lastMouse = event.getPoint();
            event.consume();
        }
    }

    /** 
     * Fired at the end of a rotation. Resets the mouse cursor and fires a
     * single specification change event to capture all of the state.
     * @param event the details of the event as received.
     */
    public void mouseReleased(MouseEvent event) {
        if (!isReadyForEvent()) {
            return;
        }
        
        
        // Only releases that end a drag started in the graph are handled; other releases pass
        // through unconsumed.
        if ((projection == null) || !isInGraph) {
            return;
        }
          
        if (lastMouse == null) {
            // We didn't handle this, so we won't consume the event.
            return;
        }
        
        // Cleared before fixAppearance so the move cursor is taken down.
        lastMouse = null;
        
        fixAppearance();
        // Listeners get one change event per drag instead of one per mouse move.
        component.getVisualization().getSpecification().fireSpecificationChangedEvent(
            new SpecificationChangeEvent(this, "controller"));
        // Tell anyone we have a brand new graphic so they can update.
        notifyChanged(false); 
        event.consume(); 

    }

    /**
     * Refresh our internal state in response to a chart or other change.
     * @param event details of the event as received.
     */
    public void specificationChanged(SpecificationChangeEvent event) {
        // Any spec change ends a drag in progress and rebuilds the projection from the stored
        // angles.
        lastMouse = null;
        makeInitialProjection();
        fixAppearance();
    }

	/**
	 * Performs the same reset as specificationChanged, for a specification that has been replaced
	 * entirely.
	 */
	public void specificationWasReplaced() {
		lastMouse = null;
		makeInitialProjection();
		fixAppearance();
	}

    /**
     * Gets the specification describing the 3D rotation. If a rotation spec
     * isn't in our graphic we need to add one. Otherwise we will just modify
     * the existing one instead. There are three cases:
     * 
     * 1. There's an existing rotation spec. Just return it.
     * 2. There's no rotation spec but we have a coordinate spec. Add a new
     *    rotation spec to the coordinate spec and return it.
     * 3. There's no coordinate spec. Punt.
     * @return the rotation spec to be used.
     */
    private RectangularCoordinateSpecification getRotateSpec() {
        // Calling this has a side effect: if no rotation spec exists but a suitable coordinate
        // spec does, a new one is attached to the specification.
        VisualizationSpecification visSpec =
            component.getVisualization().getSpecification();
        // look for it in spec
        Specification[] specs = visSpec.findDescendantsOfType(
            RectangularCoordinateSpecification.class);
        // An existing rectangular spec wins; only the first one found is used.
        if (specs.length == 0) {
            // There's none, so go looking for a coordinate spec that can be
            // rotated.
            specs = visSpec.findDescendantsOfType(CoordinatesSpecification.class);
            for (int index = 0; index < specs.length; index++) {
               CoordinatesSpecification spec = (CoordinatesSpecification)specs[index];
               // Make sure we have enough elements for 3D rotation. Also make
               // certain we don't have any incompatible coordinate systems.
               if (spec.getDimensionSpecifications().length > 2 && 
                   (spec.findDescendantsOfType(ParallelCoordinatesSpecification.class)).length == 0 &&
                   (spec.findDescendantsOfType(ObliqueCoordinateSpecification.class)).length == 0) {
                   // It's valid, so add a rotation spec and return it.
                   RectangularCoordinateSpecification rect = new RectangularCoordinateSpecification();
                   // Only the first suitable coordinate spec (over two dimensions, with no
                   // parallel or oblique transform) gets a rotation spec.
                   spec.addCoordinateTransform(rect);
                   return rect;                         
               }
            }
            // We are stuck. No spec to be had, so return null.
            return null;
        } else {
            // We have one.
            return (RectangularCoordinateSpecification)specs[0];
        }
    }

    /** 
     * Sets the cursor to reflect whether a rotation is in progress.
     */
    private void fixAppearance() {
        // With rotation disabled or impossible, any drag state is dropped so the cursor cannot
        // stay stuck on move.
        if (!active || projection == null) {
            lastMouse = null;
        }
        
        VisualizationComponentImpl component = (VisualizationComponentImpl)this.component; 
        if (lastMouse != null) {
            if (component.getCursor() != SPECIAL_CURSOR) {
                component.setCursor(SPECIAL_CURSOR);
            }
        } else {
            // Only a cursor this controller set is reset, so cursors set by other controllers are
            // left alone.
            if (component.getCursor() == SPECIAL_CURSOR) {
                component.setCursor(null);
            }
        }
    }

    /**
     * Change the matrix transform in response to movement.
     * 
     * @param start The starting point in screen coordinates.
     * @param end The ending point in screen coordinates.
     * @param scale A scale factor to incorporate into the rotation.
     */
    private void rotate(Point2D start, Point2D end, double scale) {
        // 300 pixels of movement gives pi radians (180 degrees); vertical motion changes theta,
        // horizontal changes phi, and zeta stays fixed.
        double dtheta = scale*Math.PI*(end.getY()-start.getY())/300.0;
        final double phi = scale*Math.PI*(end.getX()-start.getX())/300.0;
        final double zeta = 0;
        projection.rotate(phi, dtheta, zeta);    
    }

}
