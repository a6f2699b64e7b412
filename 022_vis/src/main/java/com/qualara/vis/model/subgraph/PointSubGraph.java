/*
 * Wraps point data, optional strings, weights and table rows as a subgraph, optionally with the
 * mesh whose cells are centred on the points.
 */
package com.qualara.vis.model.subgraph;

import com.qualara.vis.model.TableRows;

/**
 * A subgraph whose rows are points.
 */
public class PointSubGraph extends SubGraph {

    public PointSubGraph(double[][] data, double[] weights, TableRows rows) {
        super(data, weights, rows);
    }

    /**
     * Also records the grid; Mesh.isValid rejects a null mesh or one without positive spacing.
     */
    public PointSubGraph(double[][] data, double[] weights, TableRows rows, Mesh mesh) {
        super(data, weights, rows);
        setMesh(mesh);
    }

    public PointSubGraph(double[][] data, String[][] strings, double[] weights, TableRows rows) {
        super(data, strings, weights, rows);
    }

    public PointSubGraph(double[][] data, String[][] strings, double[] weights, TableRows rows, Mesh mesh) {
        super(data, strings, weights, rows);
        setMesh(mesh);
    }
}
