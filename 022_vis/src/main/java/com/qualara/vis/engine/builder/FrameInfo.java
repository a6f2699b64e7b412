package com.qualara.vis.engine.builder;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.graphics.geometry.ElementGraphic;
import com.qualara.vis.model.graphics.guides.AxisGraphic;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.task.Progress;

import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Contains information about the assignment of an ElementGraphic to a layout.  Also has a reference to the frame it
 * belongs to for access to helper method(s).
 */
@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: "
                        + "Visualization Designer\r\n\r\n\u00A9 Copyright IBM Corp. 2003, 2011\r\n\r\n"
                        + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "
                        + "GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")

final class FrameInfo {

    /**
     * All three references are fixed at construction. Layout work is delegated to layout, while
     * frame supplies the bounds and style.
     */
    private final Layout layout;
    private final ChartFrame frame;
    private final ElementGraphic graphic;
    
    /**
     * COnstructs a new instance
     * @param layout The layout to store 
     * @param frame The frame to store
     * @param graphic The element graphic to do Layout on
     */
    FrameInfo(Layout layout, ChartFrame frame, ElementGraphic graphic) {
        this.layout = layout;
        this.frame = frame;
        this.graphic = graphic;
    }
    
    /**
     * Gets the frame's layout
     * @return The frame's layout
     */
    Layout getLayout() {
        return layout;
    }
    
    /**
     * Gets the frame this information is about
     * @return the frame this information is about
     */
    ChartFrame getFrame() {
        return frame;
    }
    
    /**
     * Gets the element graphic who's layout is to be set
     * @return the element graphic who's layout is to be set
     */
    ElementGraphic getGraphic() {
        return graphic;
    }
        
    /**
     * Sets up the layout from the stored frame 
     * @param prog The progress reporter
     * @throws VisualizationException Thrown if layout can't be done
     */
    void buildLayout(Progress prog) throws VisualizationException {
        // The box decoration is sized from the smaller side of the frame bounds, and its border is
        // removed before the layout builds, so the layout gets only the inner area.
        Rectangle2D temp = frame.getBounds();
        float radius = (float) Math.min(temp.getWidth(), temp.getHeight());
        temp = frame.getStyle().getBoxDecoration(radius).shrinkByBorder(temp);

       
        layout.build(temp, prog);
    }
    
    /**
     * Gets all the axis graphics in the facet region for this frame
     * @return A list of axis graphics for this frame.
     */
    List<? extends AxisGraphic> getAxisGraphics() {
        // Axes are taken from the element graphic's parent, so every element sharing that parent
        // sees the same axes.
        return graphic.getParent().getChildrenOfType(AxisGraphic.class);
    }
    
    /**
     * Copies the layout information from the frame this element is in to the specified facet. 
     * @param source the facet whose layout is to be copied
     * @throws VisualizationException Thrown if the layout cannot be copied
     */
    void copyLayout(ElementGraphic source) throws VisualizationException {
        layout.copyLayoutFrom(source);
    }

  
}
