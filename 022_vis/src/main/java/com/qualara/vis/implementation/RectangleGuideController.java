package com.qualara.vis.implementation;

import com.qualara.vis.component.VisualizationComponent;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.guide.RectangleGuideSpecification;
import com.qualara.vis.specification.interaction.RectangleGuideControllerSpecification;

/**
 * Lets the user drag a rectangle guide (a reference band) to another place; on release its
 * corners move by the distance dragged, in data units.
 */
public class RectangleGuideController extends LineGuideController {

    public RectangleGuideController(VisualizationComponent component, RectangleGuideControllerSpecification spec) {
        // Only guides of RectangleGuideSpecification class are dragged.
        super(component, RectangleGuideSpecification.class);
    }

    @Override
    protected void move(Specification guide, double dx, double dy) {
        RectangleGuideSpecification rect = (RectangleGuideSpecification) guide;
        // Both x corners move by dx and both y corners by dy, so the band keeps its size.
        rect.setX1(shift(rect.getX1(), dx));
        rect.setX2(shift(rect.getX2(), dx));
        rect.setY1(shift(rect.getY1(), dy));
        rect.setY2(shift(rect.getY2(), dy));
    }
}
