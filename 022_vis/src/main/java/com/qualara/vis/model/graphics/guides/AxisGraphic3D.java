package com.qualara.vis.model.graphics.guides;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.axes.AxisModel;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.scales.ScaleSystemManager;

import java.awt.font.FontRenderContext;

/**
 * An axis of a 3D coordinate system: it lies on an edge of the coordinate box, so it takes part in
 * the depth sorting of the 3D output and its ticks are laid out for a projected baseline.
 */
public class AxisGraphic3D extends AxisGraphic {

    public AxisGraphic3D(AxisModel model, ScaleSystemManager scaleManager, Cell cell, boolean axesOutside,
            FontRenderContext frc) throws VisualizationException {
        super(model, scaleManager, cell, axesOutside, frc);
    }

    @Override
    public boolean is3D() {
        return true;
    }
}
