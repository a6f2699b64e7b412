/*
 * Menu action that gives every graph frame of the chart the whole page. Maximize runs on the whole
 * chart: for each GraphSpecification frame it removes the RIGHT and BOTTOM locations, sets LEFT
 * and TOP to zero percent, and sets WIDTH and HEIGHT to 100 percent. Frames that are not
 * GraphSpecifications are left as they were.
 */
package com.qualara.vis.graphboard.actions.edit;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionSupport;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.specification.FrameSpecification;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.layout.LocationPartType;
import com.qualara.vis.specification.layout.LocationSpecification;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Makes the graphs of the chart fill the page: each graph frame is placed at the top left corner
 * with the whole width and height.
 */
public class MaximizeSizeAction extends AbstractAction {

    /** Gives each graph frame the full page. */
    static class Maximize extends SpecificationAction {
        Maximize() {
            super(ACTS_ON_WHOLE);
        }

        public Specification modifyWhole(VisualizationSpecification vis) {
            GraphSpecification last = null;
            for (FrameSpecification frame : vis.getFrameSpecifications()) {
                if (frame instanceof GraphSpecification) {
                    // Right and bottom are dropped so that the frame's place is set only by left,
                    // top, width and height.
                    frame.remove(frame.getLocation(LocationPartType.RIGHT));
                    frame.remove(frame.getLocation(LocationPartType.BOTTOM));
                    // Zero percent for left and top, with 100 percent width and height, puts the
                    // frame at the top left corner and makes it as large as the page.
                    frame.addLocation(new LocationSpecification(LocationPartType.LEFT, Length.PERCENT_ZERO));
                    frame.addLocation(new LocationSpecification(LocationPartType.TOP, Length.PERCENT_ZERO));
                    frame.addLocation(new LocationSpecification(LocationPartType.WIDTH, Length.PERCENT_100));
                    frame.addLocation(new LocationSpecification(LocationPartType.HEIGHT, Length.PERCENT_100));
                    last = (GraphSpecification) frame;
                }
            }
            // The last graph frame changed is returned, or null when the chart has no graph frame.
            return last;
        }
    }

    private final Graphboard graphboard;

    public MaximizeSizeAction(Graphboard graphboard) {
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.MAXIMIZE_GRAPH));
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        ActionSupport.apply(graphboard, new Maximize());
    }
}
