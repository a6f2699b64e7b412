/*
 * Reduces the subset's rows to at most ten weighted points by k-means clustering. Rows with a NaN
 * in any dimension are set aside first. Farthest-first seeding picks the starting centres, and
 * then rounds alternate between assigning rows to their nearest centre and moving each centre to
 * the weighted mean of its rows. Clusters that end up empty are dropped. Each surviving cluster
 * becomes one point carrying the summed weight and the merged table rows of its members. The
 * helpers work on dimension-major data, data[dimension][row], and the points they return are laid
 * out the same way.
 */
package com.qualara.vis.model.statistics;

import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.subgraph.PointSubGraph;
import com.qualara.vis.model.subgraph.SubGraph;

import java.util.ArrayList;
import java.util.List;

/**
 * K-means clustering of the rows over all dimensions: k is the square root of half the number of
 * rows (at least 1, at most 10). The first centre is the first row; each next one the row furthest
 * from the centres so far. Rows then move to their nearest centre until nothing changes (at most 100
 * rounds). Each cluster is one point at its weighted centre, whose weight is the cluster's and which
 * stands for the rows of the cluster.
 */
public class ClusteringStatistic extends PositionStatistic {

    /**
     * Upper bound on k, whatever the row count.
     */
    private static final int MAX_CLUSTERS = 10;

    /**
     * Bounds the assign-and-update loop when assignments keep changing.
     */
    private static final int MAX_ROUNDS = 100;

    public ClusteringStatistic() {
        super(INITIALIZE_NONE, false, false);
    }

    public boolean allowsCategoricalOutput() {
        return false;
    }

    protected boolean reportsMatchedCases() {
        return true;
    }

    public SubGraph compute(DataSubset subset, Scale[] scales, Double width) {
        double[][] data = subset.getData();
        double[] weights = subset.getWeights();
        TableRows rows = subset.getRows();
        // A row with a NaN in any dimension is in no cluster, so it is absent from the output.
        List<Integer> valid = new ArrayList<Integer>();
        for (int i = 0; i < rows.getLength(); i++) {
            boolean ok = true;
            for (double[] dim : data) {
                ok &= !Double.isNaN(dim[i]);
            }
            if (ok) {
                valid.add(i);
            }
        }
        // For 50 valid rows, sqrt(25) = 5 gives k = 5; 300 rows give round(sqrt(150)) = 12, which
        // is capped to 10; 0 rows give 0, raised to 1 here.
        int k = Math.max(1, Math.min(MAX_CLUSTERS, (int) Math.round(Math.sqrt(valid.size() / 2.0))));
        // No more centres than valid rows; with no valid rows k is 0, every later loop is skipped,
        // and the result has no points.
        k = Math.min(k, valid.size());
        double[][] centres = new double[k][];
        if (k > 0) {
            centres[0] = row(data, valid.get(0));
        }
        for (int c = 1; c < k; c++) {
            int furthest = valid.get(0);
            // Starting below zero means a row at distance 0 can still be chosen, so every centre
            // slot is filled; a centre that copies an earlier one loses every tie in nearest and
            // ends up empty.
            double best = -1;
            for (int row : valid) {
                double d = nearest(centres, c, row(data, row))[1];
                if (d > best) {
                    best = d;
                    furthest = row;
                }
            }
            centres[c] = row(data, furthest);
        }
        // Every row starts in cluster 0; round 0 overwrites any entry whose nearest centre
        // differs.
        int[] assignment = new int[valid.size()];
        for (int round = 0; round < MAX_ROUNDS && k > 0; round++) {
            // Round 0 counts as changed even if every row is nearest to centre 0, so a second
            // round reassigns rows against the centres moved by the first update.
            boolean changed = round == 0;
            for (int i = 0; i < valid.size(); i++) {
                int c = (int) nearest(centres, k, row(data, valid.get(i)))[0];
                if (c != assignment[i]) {
                    assignment[i] = c;
                    changed = true;
                }
            }
            double[][] sums = new double[k][data.length];
            double[] totals = new double[k];
            for (int i = 0; i < valid.size(); i++) {
                int row = valid.get(i);
                double w = StatisticGroups.weight(weights, row);
                for (int d = 0; d < data.length; d++) {
                    sums[assignment[i]][d] += w * data[d][row];
                }
                totals[assignment[i]] += w;
            }
            for (int c = 0; c < k; c++) {
                // A cluster with no rows, or only zero weight, keeps its previous centre instead
                // of becoming 0/0 = NaN.
                if (totals[c] > 0) {
                    for (int d = 0; d < data.length; d++) {
                        centres[c][d] = sums[c][d] / totals[c];
                    }
                }
            }
            // The test comes after the update, so when assignments are stable the centres already
            // match them and are final.
            if (!changed) {
                break;
            }
        }
        List<List<Integer>> members = new ArrayList<List<Integer>>();
        for (int c = 0; c < k; c++) {
            members.add(new ArrayList<Integer>());
        }
        for (int i = 0; i < valid.size(); i++) {
            members.get(assignment[i]).add(valid.get(i));
        }
        // Only clusters that own at least one row produce a point, so the output can have fewer
        // than k points.
        List<Integer> used = new ArrayList<Integer>();
        for (int c = 0; c < k; c++) {
            if (!members.get(c).isEmpty()) {
                used.add(c);
            }
        }
        double[][] newData = new double[data.length][used.size()];
        double[] newWeights = new double[used.size()];
        int[][] newRows = new int[used.size()][];
        for (int u = 0; u < used.size(); u++) {
            int c = used.get(u);
            for (int d = 0; d < data.length; d++) {
                newData[d][u] = centres[c][d];
            }
            for (int row : members.get(c)) {
                // A point's weight is the sum of its members' weights, not the count of its rows.
                newWeights[u] += StatisticGroups.weight(weights, row);
            }
            newRows[u] = StatisticGroups.tableRows(rows, members.get(c));
        }
        return new PointSubGraph(newData, newWeights, rows.make(newRows));
    }

    /**
     * Gathers one row across the dimension-major arrays into a point vector.
     */
    private static double[] row(double[][] data, int row) {
        double[] p = new double[data.length];
        for (int d = 0; d < p.length; d++) {
            p[d] = data[d][row];
        }
        return p;
    }

    /** @return {index, squared distance} of the nearest of the first count centres */
    private static double[] nearest(double[][] centres, int count, double[] p) {
        // A strict less-than keeps the lowest index on ties. With count 0 the result is index 0
        // and infinite distance. For example, p = (0,0) against centres (1,1) and (2,0) gives
        // squared distances 2 and 4, so the result is {0, 2}.
        double best = Double.POSITIVE_INFINITY;
        int index = 0;
        for (int c = 0; c < count; c++) {
            double sum = 0;
            for (int d = 0; d < p.length; d++) {
                double diff = p[d] - centres[c][d];
                sum += diff * diff;
            }
            if (sum < best) {
                best = sum;
                index = c;
            }
        }
        return new double[] { index, best };
    }
}
