/*
 * Drives the format toolbar through fake text items and checks both directions: selecting items
 * fills the font, colour and alignment controls from their style, and changing a control writes
 * the new style into every selected item. Each test gets a fresh bar set up on a new panel and an
 * editor info whose scheduled events are collected in a list.
 */
package com.qualara.charteditor.toolbars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualara.charteditor.EditorInfo;
import com.qualara.charteditor.ISelectedItem;
import com.qualara.charteditor.util.StyleResolver;
import com.qualara.vis.specification.VisualizationSpecification;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import org.junit.Before;
import org.junit.Test;

public class FormatBarTest {

    /** A selected text item whose style lives in a map. */
    static class TextItem implements ISelectedItem, StyleResolver {
        /**
         * Holds the item's style; tests read it directly to see what the bar wrote.
         */
        final Map<String, String> style = new HashMap<String, String>();

        TextItem(String family, String size) {
            style.put("font-family", family);
            style.put("font-size", size);
        }

        public StyleResolver getStyleResolver(VisualizationSpecification spec) { return this; }
        public boolean supportsText() { return true; }
        public boolean supportsHorzAlign() { return true; }
        public boolean supportsFill() { return false; }
        public boolean supportsStroke() { return false; }
        public int getObjectType() { return 1; }

        @SuppressWarnings("unchecked")
        public void getStyleAttributes(HashMap map, boolean text) {
            // Each requested key is filled with the stored value, or an empty string when the item
            // has none; the keys are copied first because the same map is written while they are
            // walked.
            for (Object key : map.keySet().toArray()) {
                String v = style.get(key);
                map.put(key, v == null ? "" : v);
            }
        }

        @SuppressWarnings("unchecked")
        public void setStyleAttributes(HashMap map, boolean text) {
            // Every attribute the bar sends is stored, including keys the item did not start with,
            // such as font-weight.
            style.putAll(map);
        }
    }

    /**
     * Events the editor info hands on for scheduling; a test counts them after its changes.
     */
    private final List<ActionEvent> scheduled = new ArrayList<ActionEvent>();
    private EditorInfo info;
    private FormatBar bar;

    @Before
    public void setUp() {
        // No frame is passed; the third argument adds each scheduled event to the list.
        info = new EditorInfo(null, new VisualizationSpecification(), scheduled::add);
        bar = new FormatBar();
        bar.setupFormatToolbar(new JPanel(), info);
    }

    private void select(ISelectedItem... items) {
        info.getSelection().clear();
        for (ISelectedItem item : items) {
            info.getSelection().add(item);
        }
        // Filling the selection alone does not refresh the bar; the notification with the
        // selection as source makes it read the items' style.
        info.getSelection().Notify(new ActionEvent(info.getSelection(), ActionEvent.ACTION_PERFORMED, "select"));
    }

    @Test
    public void appliesFontToTheSelection() {
        TextItem title = new TextItem("Serif", "10pt");
        select(title);
        assertEquals("Serif", bar.mFontFaceCombo.getSelectedItem());
        // A stored size of 10pt shows as 10 in the size box.
        assertEquals("10", bar.mFontSizeCombo.getSelectedItem());

        bar.mFontFaceCombo.setSelectedItem("Monospaced");
        bar.mFontSizeCombo.setSelectedItem("14");
        bar.mBoldButton.doClick();

        assertEquals("Monospaced", title.style.get("font-family"));
        // Choosing 14 is written back with its unit, as 14pt.
        assertEquals("14pt", title.style.get("font-size"));
        assertEquals("false", title.style.get("text-fit"));
        assertEquals("true", title.style.get("font-weight"));
        // The face, size and bold changes together have scheduled at least three events.
        assertTrue(scheduled.size() >= 3);
    }

    @Test
    public void mixedSelectionShowsNoFaceAndAppliesToAll() {
        TextItem a = new TextItem("Serif", "10pt");
        TextItem b = new TextItem("Dialog", "10pt");
        select(a, b);
        // The two faces differ, so the face box shows an empty entry, while the equal sizes still
        // show as 10.
        assertEquals("", bar.mFontFaceCombo.getSelectedItem());
        assertEquals("10", bar.mFontSizeCombo.getSelectedItem());

        // Choosing a face while both items are selected writes it to each of them.
        bar.mFontFaceCombo.setSelectedItem("SansSerif");
        assertEquals("SansSerif", a.style.get("font-family"));
        assertEquals("SansSerif", b.style.get("font-family"));
    }

    @Test
    public void invalidSizeIsNotApplied() {
        TextItem a = new TextItem("Serif", "10pt");
        select(a);
        // A size that is not a number leaves the item's size as it was, and the box goes back to
        // the item's value.
        bar.mFontSizeCombo.setSelectedItem("big");
        assertEquals("10pt", a.style.get("font-size"));
        assertEquals("10", bar.mFontSizeCombo.getSelectedItem());
    }

    @Test
    public void emptySelectionDisablesTheControls() {
        select();
        // With nothing selected, the controls that write style are disabled.
        assertFalse(bar.mFontFaceCombo.isEnabled());
        assertFalse(bar.mTextColorButton.isEnabled());
    }

    @Test
    public void pickedColorIsAppliedAsText() {
        TextItem a = new TextItem("Serif", "10pt");
        select(a);
        // The text colour is stored under the stroke key as a lowercase hex string; a colour with
        // zero alpha is stored as transparent.
        bar.mTextColorButton.apply(java.awt.Color.RED);
        assertEquals("#ff0000", a.style.get("stroke"));
        bar.mTextColorButton.apply(new java.awt.Color(0, 0, 0, 0));
        assertEquals("transparent", a.style.get("stroke"));
    }

    @Test
    public void sameAlignmentOfTwoItemsSelectsItsButton() {
        TextItem a = new TextItem("Serif", "10pt");
        TextItem b = new TextItem("Serif", "10pt");
        // The two values are separate String objects with the same text, and the center button is
        // still expected selected, so the items' alignments are compared by content.
        a.style.put("labelLocationHorizontal", new String("center"));
        b.style.put("labelLocationHorizontal", new String("center"));
        select(a, b);
        assertTrue(bar.mCenterAlignButton.isSelected());
    }

    @Test
    public void itemWithoutAlignmentClearsTheAlignButtons() {
        TextItem a = new TextItem("Serif", "10pt");
        a.style.put("labelLocationHorizontal", "negative");
        // The value negative selects the left align button.
        select(a);
        assertTrue(bar.mLeftAlignButton.isSelected());
        // An item without an alignment key reports an empty string, which clears the left button.
        select(new TextItem("Serif", "10pt"));
        assertFalse(bar.mLeftAlignButton.isSelected());
    }
}
