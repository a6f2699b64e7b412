/*
 * Lists the facet values, then the tick values, of the hit item as plain strings in edit mode. The
 * palette registers with the Graphboard model in its constructor and refills the list on each hit
 * change; build adds the view and fills it once with the current hit item.
 */
package com.qualara.vis.graphboard.palette.categories;

import com.qualara.vis.component.hit.HitInfo;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.palette.Palette;
import com.qualara.vis.graphboard.vismodel.NviznModelEvent;
import com.qualara.vis.graphboard.vismodel.NviznModelEventListener;

import java.awt.Dimension;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * The categories of the selected item: the panel (facet) values and the axis category it stands
 * in. Double clicking an item in edit mode shows this palette.
 */
public class CategoriesPalette extends Palette implements NviznModelEventListener {

    private static final String[] VALID_ORIENTATIONS = {"East", "West"};

    private final DefaultListModel<String> categories = new DefaultListModel<String>();

    public CategoriesPalette(Graphboard graphboard) {
        super("categories", graphboard, Behavior.ONLY_IN_EDIT_MODE);
        graphboard.getModel().addListener(this);
        setHelpId("graphboard_categories");
    }

    public String[] getValidOrientation() {
        return VALID_ORIENTATIONS;
    }

    protected void build(Graphboard graphboard) {
        JScrollPane scroll = new JScrollPane(new JList<String>(categories));
        scroll.setPreferredSize(new Dimension(120, 150));
        add(scroll);
        setName(getInternationalizedString("categoriesPalette"));
        show(graphboard.getModel().getHitItem());
    }

    public void modelChanged(NviznModelEvent event) {
        // Only a hit change refills the list; a specification change alone leaves it as it is.
        if (event.getType() == NviznModelEvent.HIT_CHANGE) {
            show(graphboard.getModel().getHitItem());
        }
    }

    void show(HitInfo hit) {
        // The list is cleared before the checks, so no selection or a hit without facets and ticks
        // shows an empty list.
        categories.clear();
        if (hit == null || hit.getFacetsAndTick() == null) {
            return;
        }
        // Either array may be null and null entries are skipped: facets {"A", null} and ticks
        // {"x"} list "A" then "x".
        for (String[] values : new String[][] {hit.getFacetsAndTick().getFacets(), hit.getFacetsAndTick().getTicks()}) {
            for (int i = 0; values != null && i < values.length; i++) {
                if (values[i] != null) {
                    categories.addElement(values[i]);
                }
            }
        }
    }
}
