package com.qualara.vis.graphboard.template;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualara.commoncode.fieldchooser.util.FieldFilter;
import com.qualara.vis.graphboard.zone.model.DummyZoneValue;
import com.qualara.vis.graphboard.zone.model.StatisticZoneValue;
import com.qualara.vis.graphboard.zone.model.ZoneVariableV;
import com.qualara.vis.model.data.source.VariableType;

import org.junit.Test;

public class TemplateHelperTest {

    @Test
    public void fieldFiltersOfferOnlyFittingVariables() {
        // This filter takes set-typed variables only; a number variable and a dummy value are left
        // out.
        FieldFilter categorical = TemplateHelper.getCategoricalFieldFilter();
        assertTrue(categorical.include(new ZoneVariableV("region", VariableType.SET, false)));
        assertFalse(categorical.include(new ZoneVariableV("sales", VariableType.NUMBER, false)));
        assertFalse(categorical.include(new DummyZoneValue("unknown")));

        // This filter keeps a plain number variable but drops a variable built with true as its
        // third argument, and statistic values.
        FieldFilter plain = TemplateHelper.getNonMrAndNonStatisticFieldFilter();
        assertTrue(plain.include(new ZoneVariableV("sales", VariableType.NUMBER, false)));
        assertFalse(plain.include(new ZoneVariableV("answers", VariableType.SET, true)));
        assertFalse(plain.include(new StatisticZoneValue("count")));
    }
}
