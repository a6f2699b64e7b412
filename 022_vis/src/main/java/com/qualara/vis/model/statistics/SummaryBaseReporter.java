package com.qualara.vis.model.statistics;

import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.statistics.summary.RepresentativeRow;
import com.qualara.vis.specification.statistic.SummaryBaseType;

/**
 * Supplies the data a summary's base is computed from: the rows a summarized group is a part of.
 */
public interface SummaryBaseReporter {

    /**
     * @param row the row that stands for the group
     * @param scales the position scales (the data come transformed)
     * @param type GLOBAL (all rows), COORDINATE (rows with the group's value in dimension
     *        appliesTo) or AESTHETIC
     * @param appliesTo the dimension of a COORDINATE base
     * @param ignoreNaNsAndVariableLength whether the subsets may differ in length
     */
    DataSubset[] getDataTables(RepresentativeRow row, Scale[] scales, SummaryBaseType type, Integer appliesTo,
            boolean ignoreNaNsAndVariableLength);

    /** @return the position values of a row of the data */
    double[] makeRow(int index);
}
