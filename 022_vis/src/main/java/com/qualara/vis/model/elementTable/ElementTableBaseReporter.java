package com.qualara.vis.model.elementTable;

import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.statistics.SummaryBaseReporter;
import com.qualara.vis.model.statistics.summary.RepresentativeRow;
import com.qualara.vis.specification.statistic.SummaryBaseType;
import com.qualara.vis.util.IntList;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of a summary over the rows of an element table: all rows, or the rows that share the
 * group's value in one dimension; split into the table's split groups when asked.
 */
public class ElementTableBaseReporter implements SummaryBaseReporter {

    private final ElementTable table;

    private final int column;

    private final boolean bySplit;

    /**
     * @param table the table whose rows form the base
     * @param column the renderer aesthetic the summary belongs to
     * @param bySplit whether a base is one subset per split group rather than one subset
     */
    public ElementTableBaseReporter(ElementTable table, int column, boolean bySplit) {
        this.table = table;
        this.column = column;
        this.bySplit = bySplit;
    }

    public int getColumn() {
        return column;
    }

    /**
     * Returns one subset per group of rows, with scales passed to each.
     */
    public DataSubset[] getDataTables(RepresentativeRow row, Scale[] scales, SummaryBaseType type, Integer appliesTo,
            boolean ignoreNaNsAndVariableLength) {
        List<IntList> groups = new ArrayList<IntList>();
        // A coordinate base needs both appliesTo and row. Without either it falls back to all
        // rows, even for COORDINATE. The split setting is not applied on the coordinate path.
        if (type == SummaryBaseType.COORDINATE && appliesTo != null && row != null) {
            for (IntList rows : table.getFilterRowIndices(new int[] {appliesTo.intValue()}, row)) {
                groups.add(rows);
            }
        } else {
            // Every row index from 0 to the table length minus one, in order. Without split
            // groups, an empty table gives one empty subset.
            IntList all = new IntList(table.getLength());
            for (int i = 0; i < table.getLength(); i++) {
                all.add(i);
            }
            if (bySplit) {
                groups.addAll(table.splitRows(all));
            } else {
                groups.add(all);
            }
        }
        DataSubset[] result = new DataSubset[groups.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = table.makeSubset(groups.get(i), scales);
        }
        return result;
    }

    public double[] makeRow(int index) {
        return table.makeRowValues(index);
    }
}
