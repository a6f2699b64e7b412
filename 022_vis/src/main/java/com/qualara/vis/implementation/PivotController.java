/*
 * Pivots a chart when the user double-clicks it with the left mouse button. The first graph under
 * the mouse that has coordinates gets a transpose added to its first coordinates, or has its
 * existing transpose removed, so repeated double-clicks flip it back and forth.
 */
package com.qualara.vis.implementation;

import com.qualara.vis.component.VisualizationComponent;
import com.qualara.vis.component.hit.HitInfo;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.SpecificationChangeEvent;
import com.qualara.vis.specification.coordinate.CoordinateTransformSpecification;
import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.coordinate.TransposeCoordinateSpecification;

import java.awt.event.MouseEvent;

/**
 * Pivots a chart: double-clicking a graph swaps its x and y dimensions (it adds a transpose to the
 * graph's coordinates, or takes the transpose away again).
 */
public class PivotController extends AbstractController {

    public PivotController(VisualizationComponent component) {
        super(component, 7000);
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        // Ignores every event except a double-click of the left button. A triple-click has a count
        // of 3, so it is ignored too.
        if (!isReadyForEvent() || event.getButton() != MouseEvent.BUTTON1 || event.getClickCount() != 2) {
            return;
        }
        // Only the first hit in a graph with coordinates is pivoted; the return below stops the
        // loop, so graphs nested or overlapping under the point stay as they are.
        for (HitInfo hit : getHits(event)) {
            GraphSpecification graph = hit.getContainingGraph();
            if (graph == null || graph.getCoordinatesSpecifications().length == 0) {
                continue;
            }
            saveVisualization();
            toggleTranspose(graph.getCoordinatesSpecifications()[0]);
            graph.getTop().fireSpecificationChangedEvent(new SpecificationChangeEvent(this, "pivot"));
            notifyChanged(false);
            event.consume();
            return;
        }
    }

    /** Takes the coordinates' transpose away, or adds one when they have none. */
    static void toggleTranspose(CoordinatesSpecification coordinates) {
        // Only the first transpose found is removed.
        for (CoordinateTransformSpecification transform : coordinates.getCoordinateTransformSpecifications()) {
            if (transform instanceof TransposeCoordinateSpecification) {
                coordinates.remove(transform);
                return;
            }
        }
        coordinates.addCoordinateTransform(new TransposeCoordinateSpecification());
    }
}
