package com.qualara.vis.model.graphics.actionList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.qualara.vis.model.facets.CellKey;
import com.qualara.vis.specification.facet.SetPageBreakSpecification;
import com.qualara.vis.specification.style.SetStyleSpecification;
import com.qualara.vis.view.styles.Style;

import org.junit.Test;

/**
 * How the cell properties set on a target change its cells: styles and sizes where their rule
 * holds, later ones over earlier ones, page breaks as meta data, and the twin list of an axis.
 */
public class ActionListTest {

    private static final CellKey CELL = new CellKey("2011", "west");

    private static ActionListRule always() throws Exception {
        // A rule made with TRUE holds for every cell. never() makes one with FALSE that holds for
        // none.
        return ActionListRule.makeRule(null, Boolean.TRUE, null);
    }

    private static ActionListRule never() throws Exception {
        return ActionListRule.makeRule(null, Boolean.FALSE, null);
    }

    @Test
    public void stylesAndSizesApplyWhereTheirRuleHolds() throws Exception {
        ActionList list = new ActionList();
        assertTrue(list.isEmpty());
        Style base = Style.getDefaultStyle();
        // With nothing set, the base style itself comes back.
        assertSame(base, list.getStyle(CELL, base));

        list.addSetStyleSpecification(new SetStyleSpecification(), always(), new Style("width", "40px"));
        list.addSetStyleSpecification(new SetStyleSpecification(), never(), new Style("height", "10px"));
        // The order of adding decides, and this 60px width comes after the 40px one.
        list.addSetStyleSpecification(new SetStyleSpecification(), always(), new Style("width", "60px"));
        assertFalse(list.isEmpty());

        // The later property wins; the one whose rule does not hold changes nothing.
        assertEquals(60f, list.getStyle(CELL, base).getWidth(100), 0f);
        // 60px is 60 whatever the reference size.
        assertEquals(60f, list.getWidth(CELL).getValueInPixels(100), 0f);
        assertNull(list.getHeight(CELL));
        // The height was set only under a rule that never holds, so it stays unset (NaN).
        assertTrue(Float.isNaN(list.getStyle(CELL, base).getHeight(100)));
        // Properties that hold everywhere are the globals folded into a graphic's own style.
        assertEquals(60f, list.modifyStyleForGlobals(base).getWidth(100), 0f);
        // Nothing here sets a format, so there is none.
        assertNull(list.getFormat(CELL, null));
    }

    @Test
    public void pageBreaksAreReportedAsMetaData() throws Exception {
        ActionList list = new ActionList();
        // A page break whose rule fails adds no meta data.
        list.addPageBreakSpecification(new SetPageBreakSpecification(), never());
        assertNull(list.getMetaData(CELL));
        list.addPageBreakSpecification(new SetPageBreakSpecification(), always());
        // A page break whose rule holds is reported under PAGE_BREAK_KEY as below.
        assertArrayEquals(new String[] {"below"}, list.getMetaData(CELL).get(ActionList.PAGE_BREAK_KEY));
    }

    @Test
    public void twinListKeepsPropertiesOfOtherTargetsApart() throws Exception {
        ActionList.TwinActionList twin = new ActionList.TwinActionList("axis");
        // A property without a target naming the axis goes to the other part (the ticks).
        twin.addSetStyleSpecification(new SetStyleSpecification(), always(), new Style("width", "5px"));
        assertTrue(twin.getActionListForId().isEmpty());
        assertFalse(twin.getActionListForOther().isEmpty());
        assertFalse(twin.isEmpty());
        Style base = Style.getDefaultStyle();
        // The twin's id part is empty, so getStyle on the twin returns the base itself.
        assertSame(base, twin.getStyle(CELL, base));
        assertEquals(5f, twin.getActionListForOther().getStyle(CELL, base).getWidth(100), 0f);
    }
}
