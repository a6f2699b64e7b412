package com.qualara.vis.model.graphics.actionList;

import com.qualara.vis.model.facets.CellKey;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.facet.PageBreakType;
import com.qualara.vis.specification.facet.SetCellPropertiesSpecification;
import com.qualara.vis.specification.facet.SetPageBreakSpecification;
import com.qualara.vis.specification.style.CellPropertySpecification;
import com.qualara.vis.specification.style.SetFormatSpecification;
import com.qualara.vis.specification.style.SetFrameStyleSpecification;
import com.qualara.vis.specification.style.SetMetaDataSpecification;
import com.qualara.vis.specification.style.SetStyleSpecification;
import com.qualara.vis.util.format.Format;
import com.qualara.vis.view.styles.Style;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The cell properties (styles, frame styles, formats, meta data and page breaks) set on one target
 * by set-cell-properties statements, each with the rule that says which cells it applies to.
 * Properties are kept in the order they were added; for a cell, later properties override earlier
 * ones.
 */
public class ActionList {

    /** Meta data key under which page breaks are reported (read by the page layout). */
    public static final String PAGE_BREAK_KEY = "PageBreakType";
    /** Meta data key under which the ids of the statements that set the meta data are reported. */
    public static final String SET_CELL_PROPERTIES_KEY = "setCellProperties";

    /**
     * The payload is a Style for style entries and a Format, possibly null, for format entries.
     * For meta data entries it is a page break name, or null when the entry only reports its
     * statement.
     */
    private static final class Action {
        final CellPropertySpecification spec;
        final ActionListRule rule;
        final Object payload;

        Action(CellPropertySpecification spec, ActionListRule rule, Object payload) {
            this.spec = spec;
            this.rule = rule;
            this.payload = payload;
        }

        boolean appliesTo(CellKey key) {
            // A null rule applies to every cell.
            if (rule == null) {
                return true;
            }
            // A null key stands for no particular cell. Only a rule that holds for every cell
            // matches it.
            return key == null ? rule.isAlwaysTrue() : rule.appliesTo(key);
        }

        boolean isGlobal() {
            // Agrees with appliesTo(null), so global styles are exactly the ones applied when
            // there is no cell key.
            return rule == null || rule.isAlwaysTrue();
        }
    }

    private final List<Action> styles = new ArrayList<Action>();
    private final List<Action> formats = new ArrayList<Action>();
    private final List<Action> metaData = new ArrayList<Action>();

    public ActionList() {
    }

    public void addSetStyleSpecification(SetStyleSpecification spec, ActionListRule rule, Style style) {
        // A null style is dropped, so the readers can cast the payload to Style without a null
        // check.
        if (style != null) {
            styles.add(new Action(spec, rule, style));
        }
    }

    public void addSetFrameStyleSpecification(SetFrameStyleSpecification spec, ActionListRule rule, Style style) {
        // Frame styles share the list with ordinary styles, so the two kinds override each other
        // purely by the order they were added.
        if (style != null) {
            styles.add(new Action(spec, rule, style));
        }
    }

    public void addSetFormatSpecification(SetFormatSpecification spec, ActionListRule rule, Format format) {
        // A null format is kept here but skipped by getFormat.
        formats.add(new Action(spec, rule, format));
    }

    public void addMetaDataSpecification(SetMetaDataSpecification spec, ActionListRule rule) {
        // No payload: this entry only adds its statement id to the meta data.
        metaData.add(new Action(spec, rule, null));
    }

    public void addPageBreakSpecification(SetPageBreakSpecification spec, ActionListRule rule) {
        // Every page break is recorded as BELOW.
        metaData.add(new Action(spec, rule, PageBreakType.BELOW.toString()));
    }

    /** @return true when no property has been added */
    public boolean isEmpty() {
        return styles.isEmpty() && formats.isEmpty() && metaData.isEmpty();
    }

    /**
     * @param key the cell
     * @param base the style used where no property applies
     * @return the base style with the overrides of every style property that applies to the cell
     */
    public Style getStyle(CellKey key, Style base) {
        Style result = base;
        for (Action action : styles) {
            if (action.appliesTo(key)) {
                // Each applying style is chained on top of the result so far, so later ones win.
                // Example: with A and C applying and B not, the result is Style(Style(base, A),
                // C).
                result = new Style(result, ((Style) action.payload).getOverrides());
            }
        }
        return result;
    }

    /**
     * Folds the properties that apply to every cell into a style; used before primitives are made.
     */
    public Style modifyStyleForGlobals(Style base) {
        Style result = base;
        for (Action action : styles) {
            if (action.isGlobal()) {
                result = new Style(result, ((Style) action.payload).getOverrides());
            }
        }
        return result;
    }

    /**
     * @return the format of the last format property that applies to the cell, else the given one
     */
    public Format getFormat(CellKey key, Format base) {
        Format result = base;
        for (Action action : formats) {
            // The last applying non-null format wins; if none applies, base is returned unchanged.
            if (action.payload != null && action.appliesTo(key)) {
                result = (Format) action.payload;
            }
        }
        return result;
    }

    /**
     * @return the meta data of the cell: the page breaks under {@link #PAGE_BREAK_KEY} and the ids of
     *         the statements that set them under {@link #SET_CELL_PROPERTIES_KEY}; null when none
     */
    public Map<String, String[]> getMetaData(CellKey key) {
        // Insertion-ordered sets drop duplicates and keep the order of first addition.
        Set<String> breaks = new LinkedHashSet<String>();
        Set<String> statements = new LinkedHashSet<String>();
        for (Action action : metaData) {
            if (!action.appliesTo(key)) {
                continue;
            }
            if (action.payload != null) {
                breaks.add((String) action.payload);
            }
            // The reported id is the one on the enclosing set-cell-properties statement, not on
            // the property itself.
            Specification statement = action.spec == null ? null
                    : action.spec.findAncestorOfType(SetCellPropertiesSpecification.class);
            if (statement != null && statement.getId() != null) {
                statements.add(statement.getId());
            }
        }
        // Returns null rather than an empty map when nothing applies.
        if (breaks.isEmpty() && statements.isEmpty()) {
            return null;
        }
        Map<String, String[]> result = new LinkedHashMap<String, String[]>();
        if (!breaks.isEmpty()) {
            result.put(PAGE_BREAK_KEY, breaks.toArray(new String[breaks.size()]));
        }
        // Whenever a map is returned, this key is present, possibly with an empty array when only
        // page breaks applied.
        result.put(SET_CELL_PROPERTIES_KEY, statements.toArray(new String[statements.size()]));
        return result;
    }

    /** @return the cell width set by the last style property that applies to the cell, or null */
    public Length getWidth(CellKey key) {
        return getLength(key, "width");
    }

    /** @return the cell height set by the last style property that applies to the cell, or null */
    public Length getHeight(CellKey key) {
        return getLength(key, "height");
    }

    private Length getLength(CellKey key, String property) {
        Length result = null;
        for (Action action : styles) {
            if (action.appliesTo(key)) {
                // A style that lacks the property leaves the earlier result in place, so the last
                // style that sets it wins.
                String value = find((Style) action.payload, property);
                if (value != null) {
                    result = new Length(value);
                }
            }
        }
        return result;
    }

    private static String find(Style style, String property) {
        // The style's own overrides come before its chained styles, so the nearest value wins.
        for (Style s = style; s != null; s = s.getChained()) {
            String value = s.getOverrides().get(property);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /**
     * The action list of an object with two parts that can be targeted separately, such as an axis
     * and its tick labels: properties naming the object's own id go to one list, all others (those
     * naming a part such as the major ticks) to the other.
     */
    public static class TwinActionList extends ActionList {

        private final String id;
        private final ActionList forId = new ActionList();
        private final ActionList forOther = new ActionList();

        public TwinActionList(String id) {
            this.id = id;
        }

        public ActionList getActionListForId() {
            return forId;
        }

        public ActionList getActionListForOther() {
            return forOther;
        }

        private ActionList select(CellPropertySpecification spec) {
            Specification target = spec == null ? null : spec.getTarget();
            // A spec without a target, or a target without an id, goes to forOther.
            return target != null && target.getId() != null && target.getId().equals(id) ? forId : forOther;
        }

        @Override
        public void addSetStyleSpecification(SetStyleSpecification spec, ActionListRule rule, Style style) {
            select(spec).addSetStyleSpecification(spec, rule, style);
        }

        @Override
        public void addSetFrameStyleSpecification(SetFrameStyleSpecification spec, ActionListRule rule, Style style) {
            select(spec).addSetFrameStyleSpecification(spec, rule, style);
        }

        @Override
        public void addSetFormatSpecification(SetFormatSpecification spec, ActionListRule rule, Format format) {
            select(spec).addSetFormatSpecification(spec, rule, format);
        }

        @Override
        public void addMetaDataSpecification(SetMetaDataSpecification spec, ActionListRule rule) {
            select(spec).addMetaDataSpecification(spec, rule);
        }

        @Override
        public void addPageBreakSpecification(SetPageBreakSpecification spec, ActionListRule rule) {
            select(spec).addPageBreakSpecification(spec, rule);
        }

        @Override
        public boolean isEmpty() {
            // Every add is overridden, so the inherited lists stay empty and only the two inner
            // lists count.
            return forId.isEmpty() && forOther.isEmpty();
        }

        /** The object's own style follows the properties naming its id. */
        @Override
        public Style getStyle(CellKey key, Style base) {
            // Style, global style, width and height come from the properties naming the id. Format
            // and meta data come from the others.
            return forId.getStyle(key, base);
        }

        @Override
        public Style modifyStyleForGlobals(Style base) {
            return forId.modifyStyleForGlobals(base);
        }

        @Override
        public Format getFormat(CellKey key, Format base) {
            return forOther.getFormat(key, base);
        }

        @Override
        public Map<String, String[]> getMetaData(CellKey key) {
            return forOther.getMetaData(key);
        }

        @Override
        public Length getWidth(CellKey key) {
            return forId.getWidth(key);
        }

        @Override
        public Length getHeight(CellKey key) {
            return forId.getHeight(key);
        }
    }
}
