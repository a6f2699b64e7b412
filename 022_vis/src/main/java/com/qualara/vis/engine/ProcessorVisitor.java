package com.qualara.vis.engine;

import java.awt.geom.Rectangle2D;
import java.util.List;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.graphics.Graphic;
import com.qualara.vis.model.graphics.Visitor;
import com.qualara.vis.processors.GraphicsProcessor;
import com.qualara.vis.processors.picking.InformationProcessor;

/**
 * Walks a built graphic tree for a processor: each graphic the processor is interested in has its
 * primitives drawn, shapes first and labels after, within the output bounds. The graphic's own clip,
 * text bounds, background and label collision handler are set on the processor around its drawing
 * (by the graphic's start and finish of processing).
 */
public class ProcessorVisitor implements Visitor {

    private final GraphicsProcessor processor;
    private final Rectangle2D bounds;

    public ProcessorVisitor(GraphicsProcessor processor, Rectangle2D bounds) {
        this.processor = processor;
        this.bounds = bounds;
    }

    public boolean isInterested(Graphic graphic, List primitives) {
        return processor.isInterested(graphic, primitives);
    }

    public boolean isInformationProcessor() {
        return processor instanceof InformationProcessor;
    }

    public void visit(Graphic graphic, List primitives) throws VisualizationException {
        // A graphic with no primitives gets neither a start nor a finish of processing.
        if (primitives == null) {
            return;
        }
        // A 3D graphic draws into the processor's 3D layer, which sorts by depth and draws onto the
        // processor when it finishes.
        GraphicsProcessor target = graphic.is3D() ? processor.getGraphics3D() : processor;
        // Outside the try: if starting fails, finish is not called on a graphic that never
        // started.
        graphic.startProcessing(target, bounds);
        try {
            // The graphic's start and finish run its texts through its label collision handler.
            for (Object p : primitives) {
                ((Processable) p).draw(target, bounds);
            }
            // Labels start only after every shape is drawn, so no shape of this graphic covers a
            // label.
            for (Object p : primitives) {
                ((Processable) p).drawLabels(target, bounds);
            }
        } finally {
            // Runs even when a primitive fails, so the clip and other state the graphic set are
            // taken off the processor again.
            graphic.finishProcessing(target);
        }
    }
}
