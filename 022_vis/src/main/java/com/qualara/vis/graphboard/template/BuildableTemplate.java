/*
 * Pairs a Template with what the builder chose for it: variables for single slots keyed by
 * template variable, one list for templates with equal slots, option variables keyed by name, a
 * summary statistic and the chart titles. A MapStatisticInfo is made for each of the template's
 * map statistics at construction. The other choices are replaced all at once by populate, and
 * getOrderedSelectedVariables flattens them into one array.
 */
package com.qualara.vis.graphboard.template;

import com.qualara.vis.graphboard.zone.model.ZoneVariable;
import com.qualara.vis.specification.LabelPurposeType;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.specification.label.TextSpecification;
import com.qualara.vis.specification.statistic.SummaryType;
import com.qualara.vis.template.MapStatistic;
import com.qualara.vis.template.Template;
import com.qualara.vis.template.TemplateVariable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A template the template builder fills: which variables went into its zones, the options
 * (aesthetics, panels, animation), the summary statistic and the titles. The variables of a
 * template with several equal slots form one list.
 */
public class BuildableTemplate {

    /** The title, subtitle and footnote of a chart. */
    public static class Titles {
        private final String title;
        private final String subTitle;
        private final String footnote;

        public Titles(String title, String subTitle, String footnote) {
            this.title = title;
            this.subTitle = subTitle;
            this.footnote = footnote;
        }

        /** Reads the labels of the chart that have the title, subtitle and footnote purpose. */
        public Titles(VisualizationSpecification spec) {
            this(text(spec, LabelPurposeType.TITLE), text(spec, LabelPurposeType.SUB_TITLE),
                    text(spec, LabelPurposeType.FOOTNOTE));
        }

        /**
         * Returns the joined texts of the first label found with the purpose, null when no label
         * has it, and an empty string when that label has no texts.
         */
        private static String text(VisualizationSpecification spec, LabelPurposeType purpose) {
            for (LabelSpecification label : spec.findDescendantsOfType(LabelSpecification.class)) {
                if (purpose.equals(label.getLabelPurpose())) {
                    StringBuilder b = new StringBuilder();
                    for (TextSpecification t : label.getTextSpecifications()) {
                        b.append(t.getText());
                    }
                    return b.toString();
                }
            }
            return null;
        }

        public boolean isSameTitles(Titles other) {
            // Objects.equals lets two missing titles match; a null argument never matches.
            return other != null && Objects.equals(title, other.title) && Objects.equals(subTitle, other.subTitle)
                    && Objects.equals(footnote, other.footnote);
        }
    }

    private final Template template;
    private final MapStatisticInfo[] mapStatisticInfos;
    /**
     * The collections start empty, so getOrderedSelectedVariables works before populate is called.
     */
    private Map<TemplateVariable, ZoneVariable> singleVariables = Collections.emptyMap();
    private List<ZoneVariable> multiVariables = Collections.emptyList();
    private Map<String, ZoneVariable> options = Collections.emptyMap();
    private SummaryType summary;
    /**
     * The titles start as all null until populate supplies some.
     */
    private Titles titles = new Titles(null, null, null);

    public BuildableTemplate(Template template) {
        this.template = template;
        MapStatistic[] maps = template.getMapStatistics();
        // A template without map statistics keeps null rather than an empty array, so callers of
        // getMapStatisticInfos must check for it.
        if (maps == null) {
            mapStatisticInfos = null;
        } else {
            mapStatisticInfos = new MapStatisticInfo[maps.length];
            for (int i = 0; i < maps.length; i++) {
                mapStatisticInfos[i] = new MapStatisticInfo(maps[i]);
            }
        }
    }

    public Template getTemplate() {
        return template;
    }

    public String getId() {
        return template.getUniqueID();
    }

    public MapStatisticInfo[] getMapStatisticInfos() {
        return mapStatisticInfos;
    }

    public Titles getTitles() {
        return titles;
    }

    /** Fills the zones; null titles keep the current ones. */
    public void populate(Map<TemplateVariable, ZoneVariable> singleVariables, List<ZoneVariable> multiVariables,
            Map<String, ZoneVariable> options, SummaryType summary, Titles titles) {
        // A null collection is replaced by an empty one, so the getters never meet null.
        this.singleVariables = singleVariables != null ? singleVariables : Collections.<TemplateVariable, ZoneVariable>emptyMap();
        this.multiVariables = multiVariables != null ? multiVariables : Collections.<ZoneVariable>emptyList();
        this.options = options != null ? options : Collections.<String, ZoneVariable>emptyMap();
        this.summary = summary;
        // Unlike the collections, null titles keep the earlier titles instead of clearing them.
        if (titles != null) {
            this.titles = titles;
        }
    }

    public SummaryType getSummary() {
        return summary;
    }

    /** @return the variables in the template's slot order, then the options' variables */
    public ZoneVariable[] getOrderedSelectedVariables() {
        List<ZoneVariable> result = new ArrayList<ZoneVariable>();
        // Only required variables are read, in the template's order, and unfilled ones are
        // skipped. With required a, b and c where only b and c are filled, multi list [m] and
        // option x, the result is [b, c, m, x].
        for (TemplateVariable v : template.getRequiredVariables()) {
            ZoneVariable z = singleVariables.get(v);
            if (z != null) {
                result.add(z);
            }
        }
        result.addAll(multiVariables);
        // Option variables follow the iteration order of the map that was passed in.
        result.addAll(options.values());
        return result.toArray(new ZoneVariable[result.size()]);
    }
}
