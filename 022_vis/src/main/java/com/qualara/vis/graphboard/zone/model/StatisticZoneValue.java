package com.qualara.vis.graphboard.zone.model;

import com.qualara.vis.model.data.source.VariableType;

/**
 * A summary statistic (such as "count") offered as a variable.
 */
public class StatisticZoneValue extends ZoneVariable {

    private final String statName;

    public StatisticZoneValue(String statName) {
        // The statistic's name is also the variable's name. A statistic is always typed NUMBER.
        super(statName, VariableType.NUMBER);
        this.statName = statName;
    }

    public String getStatName() {
        return statName;
    }
}
