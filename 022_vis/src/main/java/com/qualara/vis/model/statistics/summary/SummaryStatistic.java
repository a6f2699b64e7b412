package com.qualara.vis.model.statistics.summary;

import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.statistics.SummaryBaseReporter;
import com.qualara.vis.model.statistics.SummaryStatisticResult;
import com.qualara.vis.specification.data.MeasurementLevel;
import com.qualara.vis.specification.statistic.AugmentType;
import com.qualara.vis.specification.statistic.SummaryBaseType;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryType;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.stats.SSort;

/**
 * A summary of the values of a group of cases (count, sum, mean, fraction, ...). Values and
 * weights are parallel arrays; a NaN value is missing and does not count; a null weights array
 * weighs every case 1.
 */
public abstract class SummaryStatistic {

    private final AugmentType augment;

    private SummaryBaseReporter baseReporter;

    protected SummaryStatistic(AugmentType augment) {
        this.augment = augment;
    }

    /**
     * @param spec the summary the specification asks for
     * @param forceSingleValue whether an interval summary (range) gives its width instead of its ends
     */
    public static SummaryStatistic getInstance(SummaryStatisticSpecification spec, boolean forceSingleValue) {
        SummaryType type = spec.getMethod();
        AugmentType augment = spec.getAugment();
        // Boolean.TRUE.equals treats an absent (null) flag as false.
        boolean single = forceSingleValue || Boolean.TRUE.equals(spec.getConvertIntervalToSingleValue());
        // A method left unset counts.
        if (type == null || type == SummaryType.COUNT) {
            return new Count(augment);
        } else if (type == SummaryType.PERCENT_COUNT) {
            return new Fraction(augment, true, 100);
        } else if (type == SummaryType.CUMULATIVE_COUNT) {
            return new CumulativeCount(augment, true);
        } else if (type == SummaryType.CUMULATIVE_FRACTION_COUNT) {
            return new CumulativeFraction(augment, true, 1);
        } else if (type == SummaryType.CUMULATIVE_PERCENT_COUNT) {
            return new CumulativeFraction(augment, true, 100);
        } else if (type == SummaryType.SUM) {
            return new Sum(augment);
        } else if (type == SummaryType.PERCENT) {
            return new Fraction(augment, false, 100);
        } else if (type == SummaryType.FRACTION) {
            return new Fraction(augment, false, 1);
        } else if (type == SummaryType.CUMULATIVE_SUM) {
            return new CumulativeCount(augment, false);
        } else if (type == SummaryType.CUMULATIVE_PERCENT) {
            return new CumulativeFraction(augment, false, 100);
        } else if (type == SummaryType.CUMULATIVE_FRACTION) {
            return new CumulativeFraction(augment, false, 1);
        } else if (type == SummaryType.MEAN) {
            return new Mean(augment);
        }
        // Every other method depends on the order of the values and falls to Order.
        return new Order(augment, type, single);
    }

    public AugmentType getAugment() {
        return augment;
    }

    public void setBaseReporter(SummaryBaseReporter baseReporter) {
        this.baseReporter = baseReporter;
    }

    /**
     * @param values the values of the group
     * @param weights their weights, or null
     * @param row the row that stands for the group, or null
     * @param base the rows of the base the group is a part of (for fractions)
     * @param baseValues the weights of all rows, indexed by the base rows, or null
     */
    public abstract SummaryStatisticResult compute(double[] values, double[] weights, RepresentativeRow row,
            int[] base, double[] baseValues);

    /** @return the range of the summary of no cases */
    public abstract Range getDefaultEmptyRange();

    /** @return whether the summary gives the two ends of an interval */
    public abstract boolean isInterval();

    /** @return whether the result is in the units (and format) of the summarized variable */
    public abstract boolean formatAsVariable(MeasurementLevel type);

    /** Forgets what earlier groups left (running totals). */
    public abstract void reset();

    /** @return whether the summary needs the base of the group */
    public abstract boolean needsBase();

    /** @return whether the result can be a category of a categorical variable */
    public boolean allowsCategoricalOutput() {
        return false;
    }

    /** @return whether the summary counts cases (and so adds a dimension to the data) */
    public boolean countsCases() {
        return false;
    }

    /** @return the weighted count of the valid values */
    static double weightedCount(double[] values, double[] weights) {
        double count = 0;
        for (int i = 0; i < values.length; i++) {
            if (!Double.isNaN(values[i])) {
                // Only NaN values are skipped; zero and negative weights are added as they are.
                count += weights == null ? 1 : weights[i];
            }
        }
        return count;
    }

    /** @return the weighted sum of the valid values */
    static double weightedSum(double[] values, double[] weights) {
        double sum = 0;
        for (int i = 0; i < values.length; i++) {
            if (!Double.isNaN(values[i])) {
                sum += (weights == null ? 1 : weights[i]) * values[i];
            }
        }
        return sum;
    }

    /**
     * @return the total weight of the base rows (their number when baseValues is null); without
     *         base rows, the total weight of the rows of the global base the reporter gives
     */
    double baseTotal(RepresentativeRow row, int[] base, double[] baseValues) {
        // Without base rows the total comes from the reporter's global base; without a reporter it
        // is NaN, which makes a Fraction NaN as well.
        if (base == null) {
            if (baseReporter == null) {
                return Double.NaN;
            }
            double total = 0;
            for (DataSubset subset : baseReporter.getDataTables(row, null, SummaryBaseType.GLOBAL, null, false)) {
                double[] weights = subset.getWeights();
                // A subset without weights counts each of its rows as 1.
                for (int i = 0; i < subset.getLength(); i++) {
                    total += weights == null ? 1 : weights[i];
                }
            }
            return total;
        }
        if (baseValues == null) {
            // Without weights every base row weighs 1.
            return base.length;
        }
        double total = 0;
        // baseValues is indexed by row number, not by position in base. Example: base {0, 2},
        // baseValues {0.5, 1, 2} gives 2.5.
        for (int r : base) {
            total += baseValues[r];
        }
        return total;
    }

    /**
     * Median, mode, minimum, maximum and range: summaries that depend on the order of the values.
     */
    private static final class Order extends SummaryStatistic {

        private final SummaryType type;

        private final boolean single;

        Order(AugmentType augment, SummaryType type, boolean single) {
            super(augment);
            this.type = type;
            this.single = single;
        }

        public SummaryStatisticResult compute(double[] values, double[] weights, RepresentativeRow row, int[] base,
                double[] baseValues) {
            int n = 0;
            double[] sorted = new double[values.length];
            double[] sortedWeights = new double[values.length];
            // Relies on the indices coming in ascending order of value, so sorted stays in order
            // after the filtering.
            for (int i : SSort.indexedDoubleArraySort(values)) {
                double w = weights == null ? 1 : weights[i];
                // Unlike weightedCount, rows of zero or negative weight are dropped here, so they
                // take no part in minimum, maximum, range, mode or median.
                if (!Double.isNaN(values[i]) && w > 0) {
                    sorted[n] = values[i];
                    sortedWeights[n++] = w;
                }
            }
            if (n == 0) {
                // An interval result keeps both of its slots even when there is nothing to
                // summarize.
                return isInterval() ? new SummaryStatisticResult(Double.NaN, Double.NaN)
                        : new SummaryStatisticResult(Double.NaN);
            }
            if (type == SummaryType.MIN) {
                return new SummaryStatisticResult(sorted[0]);
            } else if (type == SummaryType.MAX) {
                return new SummaryStatisticResult(sorted[n - 1]);
            } else if (type == SummaryType.RANGE) {
                // single gives the width, e.g. ends 2 and 7 give 5; otherwise the two ends.
                return single ? new SummaryStatisticResult(sorted[n - 1] - sorted[0])
                        : new SummaryStatisticResult(sorted[0], sorted[n - 1]);
            } else if (type == SummaryType.MODE) {
                double best = sorted[0];
                double bestWeight = 0;
                // i jumps to the end of each run of equal values, so each distinct value is
                // weighed once.
                for (int i = 0; i < n;) {
                    double w = 0;
                    int j = i;
                    while (j < n && sorted[j] == sorted[i]) {
                        w += sortedWeights[j++];
                    }
                    // Strict >: on a tie the smaller value, found first, stays the mode.
                    if (w > bestWeight) {
                        best = sorted[i];
                        bestWeight = w;
                    }
                    i = j;
                }
                return new SummaryStatisticResult(best);
            }
            // median: the value where the cumulative weight reaches half; halfway between two
            // values when it lands exactly on the boundary
            double total = 0;
            for (int i = 0; i < n; i++) {
                total += sortedWeights[i];
            }
            double cumulative = 0;
            for (int i = 0; i < n; i++) {
                cumulative += sortedWeights[i];
                // The relative tolerance lets rounding in the sums still hit the exact half.
                // Example: values {3, 5}, weights 1 each: cumulative 1 is half of 2, giving 4. The
                // last value has no successor, so it is never averaged.
                if (Math.abs(cumulative - total / 2) < 1e-9 * total && i + 1 < n) {
                    return new SummaryStatisticResult((sorted[i] + sorted[i + 1]) / 2);
                }
                // Example: values {1, 2, 3}, weights 1 each: half is 1.5, first passed at value 2.
                if (cumulative > total / 2) {
                    return new SummaryStatisticResult(sorted[i]);
                }
            }
            // Reached only if rounding keeps the running sum from passing half.
            return new SummaryStatisticResult(sorted[n - 1]);
        }

        public Range getDefaultEmptyRange() {
            return Range.EMPTY;
        }

        public boolean isInterval() {
            // Only a range not converted to its width gives two ends.
            return type == SummaryType.RANGE && !single;
        }

        public boolean formatAsVariable(MeasurementLevel level) {
            return true;
        }

        public boolean allowsCategoricalOutput() {
            // Minimum, maximum, mode and median are values of the variable; a range is not.
            return type != SummaryType.RANGE;
        }

        public void reset() {
        }

        public boolean needsBase() {
            return false;
        }
    }
}
