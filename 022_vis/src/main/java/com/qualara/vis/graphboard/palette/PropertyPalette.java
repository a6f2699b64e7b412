/*
 * Shows the hit item's specification as a read-only table with two columns, property and value,
 * headed by the element's tag name. The palette registers with the Graphboard model in its
 * constructor and rebuilds the table whenever the hit item or a specification changes; build adds
 * the view and fills it once with the current hit item. The table model is created with the field,
 * so show works before the view exists.
 */
package com.qualara.vis.graphboard.palette;

import com.qualara.vis.component.hit.HitInfo;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.vismodel.NviznModelEvent;
import com.qualara.vis.graphboard.vismodel.NviznModelEventListener;
import com.qualara.vis.specification.AbstractSpecification;

import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * The properties of the selected item: each attribute of its specification with its value. Double
 * clicking an item in edit mode shows this palette.
 */
public class PropertyPalette extends Palette implements NviznModelEventListener {

    private static final String[] VALID_ORIENTATIONS = {"East", "West"};

    /**
     * Every cell refuses edits, so the table only reflects the specification and never writes back
     * to it.
     */
    private final DefaultTableModel table = new DefaultTableModel(0, 2) {
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };

    public PropertyPalette(Graphboard graphboard) {
        super("property", graphboard, Behavior.ONLY_IN_EDIT_MODE);
        // Header texts are localized once, in the constructor.
        table.setColumnIdentifiers(new Object[] {getInternationalizedString("property"), getInternationalizedString("value")});
        graphboard.getModel().addListener(this);
        setHelpId("graphboard_property");
    }

    public String[] getValidOrientation() {
        return VALID_ORIENTATIONS;
    }

    protected void build(Graphboard graphboard) {
        JScrollPane scroll = new JScrollPane(new JTable(table));
        scroll.setPreferredSize(new Dimension(180, 150));
        add(scroll);
        setName(getInternationalizedString("propertyPalette"));
        show(graphboard.getModel().getHitItem());
    }

    public void modelChanged(NviznModelEvent event) {
        // All other event types are ignored. A specification change re-reads the same hit item
        // because its attributes may now differ.
        if (event.getType() == NviznModelEvent.HIT_CHANGE || event.getType() == NviznModelEvent.SPECIFICATION_CHANGED) {
            show(graphboard.getModel().getHitItem());
        }
    }

    /** Lists the attributes of the hit item's specification (none for no selection). */
    void show(HitInfo hit) {
        // Clearing comes before the checks, so no selection, or a specification that is not an
        // AbstractSpecification, leaves an empty table instead of stale rows.
        table.setRowCount(0);
        if (hit == null || !(hit.getSpecification() instanceof AbstractSpecification)) {
            return;
        }
        Element element = ((AbstractSpecification) hit.getSpecification()).toXmlElement();
        NamedNodeMap attributes = element.getAttributes();
        // The first row has a blank name and the tag as its value; an element with tag T and
        // attributes a="1" and b="2" gives rows ("", T), (a, 1), (b, 2).
        table.addRow(new Object[] {"", element.getTagName()});
        for (int i = 0; i < attributes.getLength(); i++) {
            table.addRow(new Object[] {attributes.item(i).getNodeName(), attributes.item(i).getNodeValue()});
        }
    }
}
