package com.qualara.vis.util.stats;

import com.qualara.vis.model.TableRows;

/**
 * The input of a statistic: values by column (data[column][row]) and optional case weights. The
 * table rows behind the data rows are given but not needed by the statistics here.
 */
public class StatisticData {

    private final double[][] data;
    private final double[] weight;

    /**
     * rows is not kept, and the arrays are kept as given.
     */
    public StatisticData(double[][] data, double[] weight, TableRows rows) {
        this.data = data;
        this.weight = weight;
    }

    public double[][] getData() {
        return data;
    }

    /** @return the case weights; null when every case counts once */
    public double[] getWeight() {
        return weight;
    }
}
