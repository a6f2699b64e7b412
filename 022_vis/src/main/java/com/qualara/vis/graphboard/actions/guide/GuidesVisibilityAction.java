/*
 * Turns one brushing tool of the chart on or off by rewriting the visualization's interactions.
 * BrushType ties each tool to its interaction class. SetGuides uses that class to remove existing
 * instances of the tool and, when turning on, asks the type to build a fresh interaction. The
 * toggle's selected state changes only when ActionSupport.apply returns true, so a failed apply
 * leaves the button as it was.
 */
package com.qualara.vis.graphboard.actions.guide;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.actions.ActionSupport;
import com.qualara.vis.graphboard.actions.StatefulAction;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.interaction.BrushingSpecification;
import com.qualara.vis.specification.interaction.InteractionSpecification;
import com.qualara.vis.specification.interaction.LineGuideControllerSpecification;
import com.qualara.vis.specification.interaction.RectangleGuideControllerSpecification;
import com.qualara.vis.specification.interaction.SelectionModeType;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Turns one of the chart's brushing tools on or off: reference rectangles, reference lines (bands)
 * or the free (lasso) brush. It is on while the chart has that tool.
 */
public class GuidesVisibilityAction extends StatefulAction {

    /** The tools. */
    public enum BrushType {
        LASSO(BrushingSpecification.class),
        LINE(LineGuideControllerSpecification.class),
        RECTANGLE(RectangleGuideControllerSpecification.class);

        /**
         * This class is what SetGuides searches for, so removal matches every interaction of the
         * tool by type.
         */
        final Class<? extends InteractionSpecification> interaction;

        BrushType(Class<? extends InteractionSpecification> interaction) {
            this.interaction = interaction;
        }

        /** @return the tool's interaction for the chart; the brush (replacing what was brushed) brushes the chart's first data source */
        InteractionSpecification make(VisualizationSpecification vis) {
            switch (this) {
            case LINE:
                return new LineGuideControllerSpecification();
            case RECTANGLE:
                return new RectangleGuideControllerSpecification();
            default:
                BrushingSpecification brushing = new BrushingSpecification();
                // This reads index 0 of the data specifications, so at least one must exist;
                // SetGuides checks this before calling make for the lasso.
                brushing.setSource(vis.getDataSpecifications()[0]);
                brushing.setSelectionMode(SelectionModeType.REPLACE);
                return brushing;
            }
        }
    }

    /** Adds the tool's interaction, or removes all of them. */
    static class SetGuides extends SpecificationAction {
        private final BrushType type;
        private final boolean on;

        SetGuides(BrushType type, boolean on) {
            super(ACTS_ON_WHOLE);
            this.type = type;
            this.on = on;
        }

        public Specification modifyWhole(VisualizationSpecification vis) {
            // Every interaction of the tool is removed first, even when turning on, so repeated
            // use never stacks duplicates; turning off is just this removal.
            for (InteractionSpecification interaction : vis.findDescendantsOfType(type.interaction)) {
                vis.remove(interaction);
            }
            // The lasso is added only when the chart has a data source. With none, turning it on
            // just removes old brushes and still returns vis.
            if (on && (type != BrushType.LASSO || vis.getDataSpecifications().length > 0)) {
                vis.addInteraction(type.make(vis));
            }
            return vis;
        }
    }

    private final Graphboard graphboard;
    private final BrushType type;

    public GuidesVisibilityAction(Graphboard graphboard, BrushType type, Icon icon) {
        // Rectangles and lines use message constants, while the lasso label uses the literal key
        // lassoBrush.
        super(ActionInternationalization.getLocalizedMessage(type == BrushType.RECTANGLE ? ActionInternationalization.REF_RECTANGLES
                : type == BrushType.LINE ? ActionInternationalization.REF_LINES : "lassoBrush"), icon);
        this.graphboard = graphboard;
        this.type = type;
    }

    public void actionPerformed(ActionEvent e) {
        // The requested state is the opposite of the toggle; it is stored only after the apply
        // succeeds.
        boolean on = !isSelected();
        if (ActionSupport.apply(graphboard, new SetGuides(type, on))) {
            setSelected(on);
        }
    }
}
