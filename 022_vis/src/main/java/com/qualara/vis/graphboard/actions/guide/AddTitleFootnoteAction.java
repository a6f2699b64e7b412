/*
 * Asks the user for a text and writes it into the chart specification as a title or footnote
 * label. The two flags set at construction pick the menu name, the prompt and the label purpose.
 * Page labels go through SetPageTitleAction and graph labels through the nested SetGraphTitle, and
 * both end in SetPageTitleAction.setLabel on a container frame. ActionSupport.apply runs the
 * chosen specification action on the graphboard.
 */
package com.qualara.vis.graphboard.actions.guide;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.action.guide.SetPageTitleAction;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.actions.ActionSupport;
import com.qualara.vis.specification.ContainerFrameSpecification;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.LabelPurposeType;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Sets the title or the footnote of the graph or of the page to the text the user types; an
 * existing one is replaced.
 */
public class AddTitleFootnoteAction extends AbstractAction {

    /** Sets the title or footnote of the frame that holds the graph (the page when none does). */
    static class SetGraphTitle extends SpecificationAction {
        private final String text;
        private final LabelPurposeType purpose;

        SetGraphTitle(String text, LabelPurposeType purpose) {
            // Acts on a single graph, so modifyGraph receives one graph at a time.
            super(ACTS_ON_SINGLE_GRAPH);
            this.text = text;
            this.purpose = purpose;
        }

        public Specification modifyGraph(GraphSpecification graph, VisualizationSpecification vis) {
            // A graph nested in a container frame gets the label on that frame; a graph with any
            // other parent falls back to the whole visualization, which is then labelled the same
            // way as the page.
            ContainerFrameSpecification container = graph.getParent() instanceof ContainerFrameSpecification
                    ? (ContainerFrameSpecification) graph.getParent() : vis;
            return SetPageTitleAction.setLabel(container, text, purpose);
        }
    }

    private final Graphboard graphboard;
    private final boolean footnote;
    private final boolean page;

    public AddTitleFootnoteAction(Graphboard graphboard, boolean footnote, boolean page) {
        // The name is one of four messages: page and footnote both true gives PAGE_FOOTNOTE, and
        // both false gives GRAPH_TITLE.
        super(ActionInternationalization.getLocalizedMessage(page
                ? (footnote ? ActionInternationalization.PAGE_FOOTNOTE : ActionInternationalization.PAGE_TITLE)
                : (footnote ? ActionInternationalization.GRAPH_FOOTNOTE : ActionInternationalization.GRAPH_TITLE)));
        this.graphboard = graphboard;
        this.footnote = footnote;
        this.page = page;
    }

    public void actionPerformed(ActionEvent e) {
        // The action's own name is used as the dialog title, and the prompt names either a title
        // or a footnote.
        String text = ActionSupport.ask(graphboard, (String) getValue(NAME), ActionInternationalization.getLocalizedMessage(
                footnote ? ActionInternationalization.FOOTNOTE_STRING : ActionInternationalization.TITLE_STRING), null);
        // A null or empty answer returns before any specification action is built, so the chart is
        // not changed.
        if (text == null || text.length() == 0) {
            return;
        }
        LabelPurposeType purpose = footnote ? LabelPurposeType.FOOTNOTE : LabelPurposeType.TITLE;
        // The page flag alone picks the action; the purpose passed to it is the same in both
        // cases.
        ActionSupport.apply(graphboard, page ? new SetPageTitleAction(text, purpose) : new SetGraphTitle(text, purpose));
    }
}
