/*
 * Turns the edges that a geometric graph, built once from the link specification, finds in a data
 * subset into pairs of vertex columns. compute copies every data dimension of each edge's two
 * endpoint rows into two adjacent columns, and gives both columns the merged table rows of the
 * endpoints. makeSubGraph then wraps the arrays as a single polygon, as a mesh of six-vertex
 * polygons, or as plain points, depending on which shape the graph reports.
 */
package com.qualara.vis.model.statistics;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.statistics.link.GeometricGraph;
import com.qualara.vis.model.statistics.link.GeometricGraphFactory;
import com.qualara.vis.model.subgraph.PointSubGraph;
import com.qualara.vis.model.subgraph.PolygonSubGraph;
import com.qualara.vis.model.subgraph.SubGraph;
import com.qualara.vis.specification.statistic.LinkStatisticSpecification;
import com.qualara.vis.util.ArrayUtilities;

import java.util.Arrays;
import java.util.List;

/**
 * A statistic that computes a link.
 */
public class LinkStatistic extends PositionStatistic {
    private GeometricGraph geometricGraph;

    public LinkStatistic(LinkStatisticSpecification specification) throws VisualizationException {
        super(INITIALIZE_NONE, false, false);
        this.geometricGraph = GeometricGraphFactory.makeGeometricGraph(specification);
    }

    public boolean allowsCategoricalOutput() {
        return true;
    }

    /**
     * Computes the link segments for the data.
     * @param subset the data subset.
     * @param scales not used.
     * @param angle ignored.
     * @return the subgraph of geometric elements.
     */
    public SubGraph compute(DataSubset subset, Scale[] scales, Double angle)
            throws VisualizationException {
        List<int[]> lines = geometricGraph.findEdges(subset);
        double[][] data = subset.getData();
        TableRows tableRows = subset.getRows();
        // Rows stay the data dimensions and each edge takes two columns, so three edges give six
        // columns and six table-row entries.
        double[][] newData = new double[data.length][lines.size() * 2];
        int[][] newTableRows = new int[lines.size() * 2][];
        int lineCount = 0;
        for (int[] line : lines) {
            for (int j = 0; j < newData.length; j++) {
                // line[0] and line[1] are the endpoint column indexes of the edge in the input
                // data.
                newData[j][lineCount] = data[j][line[0]];
                newData[j][lineCount + 1] = data[j][line[1]];
            }
            newTableRows[lineCount] = ArrayUtilities.mergeArrays(
                    tableRows.getTableRows(line[0]), tableRows.getTableRows(line[1]));
            // Both endpoint columns share the same merged row array, so each end of an edge
            // reports the cases of both ends.
            newTableRows[lineCount + 1] = newTableRows[lineCount];
            lineCount += 2;
        }
        return makeSubGraph(newData, tableRows.make(newTableRows));
    }

    private SubGraph makeSubGraph(double[][] data, TableRows rows) {
        if (geometricGraph.createsSinglePolygon()) {
            return new PolygonSubGraph(data, null, rows, 1);
        } else if (geometricGraph.createsTriangleMesh()) {
            // Every six columns form one polygon: twelve columns, from six edges, give two
            // polygons of six vertices each, and integer division drops any leftover columns.
            int[] vertexCount = new int[data[0].length / 6];
            Arrays.fill(vertexCount, 6);
            return new PolygonSubGraph(data, null, rows, vertexCount, null);
        } else {
            // Neither polygon flag is set, so the vertex pairs go out as points.
            return new PointSubGraph(data, null, rows);
        }
    }

    public boolean reportsMatchedCases() {
        return true;
    }
}
