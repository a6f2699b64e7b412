/*
 * Toggles a fisheye transform on a graph with a shift double-click. The first hit whose containing
 * graph has coordinate specifications gets a fisheye on that graph's first coordinates: an
 * existing fisheye is removed, otherwise a new one is added. The state is saved before the change,
 * a change event is fired on the top specification afterwards, and the application is notified.
 */
package com.qualara.vis.implementation;

import com.qualara.vis.component.VisualizationComponent;
import com.qualara.vis.component.hit.HitInfo;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.SpecificationChangeEvent;
import com.qualara.vis.specification.coordinate.CoordinateTransformSpecification;
import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.coordinate.FishEyeTransformSpecification;

import java.awt.event.MouseEvent;

/**
 * Experimental: a shift-double-click on a graph magnifies its coordinates around the focus with a
 * fisheye transform, and takes the fisheye away again on the next one.
 */
public class FisheyeController extends AbstractController {

    public FisheyeController(VisualizationComponent component) {
        super(component, 7500);
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        // Only the Shift key and exactly two clicks are checked; the mouse button is not.
        if (!isReadyForEvent() || !event.isShiftDown() || event.getClickCount() != 2) {
            return;
        }
        for (HitInfo hit : getHits(event)) {
            GraphSpecification graph = hit.getContainingGraph();
            // Hits without a graph or without coordinates are skipped and the next hit is tried.
            if (graph == null || graph.getCoordinatesSpecifications().length == 0) {
                continue;
            }
            saveVisualization();
            CoordinatesSpecification coordinates = graph.getCoordinatesSpecifications()[0];
            CoordinateTransformSpecification fisheye = null;
            // If there are several fisheye transforms, the last one found is the only one removed.
            for (CoordinateTransformSpecification t : coordinates.getCoordinateTransformSpecifications()) {
                if (t instanceof FishEyeTransformSpecification) {
                    fisheye = t;
                }
            }
            if (fisheye != null) {
                coordinates.remove(fisheye);
            } else {
                coordinates.addCoordinateTransform(new FishEyeTransformSpecification());
            }
            graph.getTop().fireSpecificationChangedEvent(new SpecificationChangeEvent(this, "fisheye"));
            // Passes false because only coordinates changed, not styles.
            notifyChanged(false);
            event.consume();
            // Only the first usable hit is acted on.
            return;
        }
    }
}
