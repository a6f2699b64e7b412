/*
 * Checks the TemplateHelper field filters, and checks that ModelData, when it rebuilds templates
 * from a saved chart, takes a map statistic's layer from the chart rather than from the template.
 */
package com.qualara.vis.graphboard.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualara.commoncode.fieldchooser.util.FieldFilter;
import com.qualara.vis.graphboard.zone.model.DummyZoneValue;
import com.qualara.vis.graphboard.zone.model.StatisticZoneValue;
import com.qualara.vis.graphboard.zone.model.ZoneVariableV;
import com.qualara.vis.model.data.source.VariableType;
import com.qualara.vis.processors.ChartOutputTest;
import com.qualara.vis.specification.ExtensionSpecification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.template.MapStatistic;
import com.qualara.vis.template.Template;
import com.qualara.vis.template.TemplateVariable;

import java.lang.reflect.Proxy;
import java.util.Collections;

import org.junit.Test;

public class TemplateHelperTest {

    @Test
    public void fieldFiltersOfferOnlyFittingVariables() {
        FieldFilter categorical = TemplateHelper.getCategoricalFieldFilter();
        // A SET variable passes the categorical filter; a NUMBER variable and a DummyZoneValue do
        // not.
        assertTrue(categorical.include(new ZoneVariableV("region", VariableType.SET, false)));
        assertFalse(categorical.include(new ZoneVariableV("sales", VariableType.NUMBER, false)));
        assertFalse(categorical.include(new DummyZoneValue("unknown")));

        FieldFilter plain = TemplateHelper.getNonMrAndNonStatisticFieldFilter();
        assertTrue(plain.include(new ZoneVariableV("sales", VariableType.NUMBER, false)));
        // The second filter rejects a variable with its third flag set, and rejects statistic
        // values.
        assertFalse(plain.include(new ZoneVariableV("answers", VariableType.SET, true)));
        assertFalse(plain.include(new StatisticZoneValue("count")));
    }

    @Test
    public void resetFromASpecKeepsItsMapLayer() throws Exception {
        // The Template is a dynamic proxy: it answers getName with "t", getRequiredVariables with
        // an empty array and getMapStatistics with one statistic on layer "states", and null for
        // every other method.
        Template t = (Template) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Template.class},
                (proxy, method, args) -> method.getName().equals("getName") ? "t"
                        : method.getName().equals("getRequiredVariables") ? new TemplateVariable[0]
                        : method.getName().equals("getMapStatistics")
                                ? new MapStatistic[] {new MapStatistic(0, "NAME", "states", "key", "us.smz", false)}
                        : null);
        // The chart's own map statistic uses layer "counties".
        VisualizationSpecification vis = ChartOutputTest.chart("Ohio,1\n",
                "<interval x=\"region\"><mapStatistic layer=\"counties\" dataKey=\"region\"/></interval>");
        // The extension with creator "vistemplate" and template "t" ties the chart to the template
        // named t.
        ExtensionSpecification ext = new ExtensionSpecification();
        ext.put("creator", "vistemplate");
        ext.put("template", "t");
        vis.addExtension(ext);
        BuildableTemplate template = new SingleVarTemplate(t);
        ModelData.populateModelFromVisualizationSpecification(vis, Collections.<ZoneVariableV>emptyList(),
                Collections.singletonList(template), false);
        // "counties" and not "states" shows the layer read from the chart replaced the template's.
        assertEquals("counties", template.getMapStatisticInfos()[0].getLayer());
    }
}
