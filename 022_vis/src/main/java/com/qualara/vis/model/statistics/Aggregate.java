/*
 * Collapses rows of a data subset that share the same numeric values into single points. Each
 * point keeps its first row's data and strings, the sum of the merged rows' weights, and the table
 * rows behind all merged rows. In the default mode, every row is grouped by its full numeric
 * tuple. In edge mode, rows are read in pairs (even row, following odd row), and rows are merged
 * only when a whole pair repeats; each distinct pair emits two nodes. Insertion-ordered maps and
 * lists keep output points in order of first appearance.
 */
package com.qualara.vis.model.statistics;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.subgraph.PointSubGraph;
import com.qualara.vis.model.subgraph.SubGraph;
import com.qualara.vis.util.DoubleArrayKey;
import com.qualara.vis.util.IntList;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class Aggregate extends PositionStatistic {

    /**
     * Set once at construction; picks pairwise edge grouping over plain row grouping.
     */
    private boolean aggregateEdge;

    public Aggregate(boolean aggregateEdge) {
        super(PositionStatistic.INITIALIZE_NONE, false, true);
        this.aggregateEdge = aggregateEdge;
    }
    
    public Aggregate() {
        this(false);
    }


	public boolean allowsCategoricalOutput() {
		return true;
	}
	
    public SubGraph compute(DataSubset subset, Scale[] scales, Double base)
    	throws VisualizationException {
        double data[][] = subset.getData();
        String strings[][] = subset.getStrings();
        double weights[] = subset.getWeights();
        TableRows rows = subset.getRows();
        PointSubGraph result;
        if (!aggregateEdge) {
	        // A LinkedHashMap, so the iteration below numbers groups in first-seen order.
	        Map distinctPoints = makeAggegationMap(data, rows.getLength());
	        int aggValueCount = distinctPoints.size();
	        // The dimension count stays the same, with one column per distinct point.
	        double newData[][] = new double[data.length][aggValueCount];
	        String newStrings[][] = null;
	        // String dimensions that are null in the input stay null in the output.
	        if (strings != null) {
		        newStrings = new String[data.length][];
		        for (int d=0; d<newStrings.length; d++ ) {
		        	if (strings[d] != null) {
		            	newStrings[d] = new String[aggValueCount];
		        	}
		        }
	        }
	        // Example: two merged rows with weights 1.5 and 2 give the point a weight of 3.5.
	        double newWeights[] = weights == null ? null : new double[aggValueCount];
	        int[][] tableRows = new int[aggValueCount][];
	        int index = 0;
	        for ( Iterator iter = distinctPoints.values().iterator(); iter.hasNext();index++) {
	            IntList rowList = (IntList) iter.next();
	            // Each group list holds at least one row, so get(0) is valid. Strings are not part
	            // of the key, so if merged rows differ only in their strings, the first row's
	            // strings win.
	            int firstRow = rowList.get(0);
	            tableRows[index] = makeRows(rowList, rows);
	            if ( newWeights != null) {
	                for ( int w=0; w<rowList.size(); w++) {
	                    newWeights[index] += weights[rowList.get( w)];
	                }
	            }
	            for (int d=0; d<newData.length; d++) {
	                newData[d][index] = data[d][firstRow];
	            }
	            if (newStrings != null) {
			        for (int d=0; d<newStrings.length; d++) {
			        	if (newStrings[d] != null) {
			        		newStrings[d][index] = strings[d][firstRow];
			        	}
			        }
	            }
	        }
	        // rows.make builds the table-row mapping from the per-point arrays of underlying rows.
	        result = new PointSubGraph(newData, newStrings, newWeights, rows.make( tableRows));
        } else {
            // The node list alternates data end and column end for each distinct pair.
            LinkedList distinctPoints = makeAggregationNode(data,rows.getLength());
            int aggValueCount = distinctPoints.size();
            double newData[][] = new double[data.length][aggValueCount];
            String newStrings[][] = null;
            if (strings != null) {
                newStrings = new String[data.length][];
                for (int d=0; d<newStrings.length; d++ ) {
                    if (strings[d] != null) {
                        newStrings[d] = new String[aggValueCount];
                    }
                }
            }
            double newWeights[] = weights == null ? null : new double[aggValueCount];
            int[][] tableRows = new int[aggValueCount][];
            int index = 0;
            for ( Iterator iter = distinctPoints.iterator(); iter.hasNext();index++) {
                EdgeNode edgeNode = (EdgeNode) iter.next();
                // A node's rows are all the even rows, or all the odd rows, of its repeated pair.
                IntList rowList = edgeNode.getIntList();
                int firstRow = rowList.get(0);
                tableRows[index] = makeRows(rowList, rows);
                if ( newWeights != null) {
                    for ( int w=0; w<rowList.size(); w++) {
                        newWeights[index] += weights[rowList.get( w)];
                    }
                }
                for (int d=0; d<newData.length; d++) {
                    newData[d][index] = data[d][firstRow];
                }
                if (newStrings != null) {
                    for (int d=0; d<newStrings.length; d++) {
                        if (newStrings[d] != null) {
                            newStrings[d][index] = strings[d][firstRow];
                        }
                    }
                }
            }
            result = new PointSubGraph(newData, newStrings, newWeights, rows.make( tableRows));
        }
        return result;
    }

    /**
     * Gathers, for each subset row in the group, its rows in the underlying table, and returns
     * them as one array.
     */
    private int[] makeRows( IntList rowList, TableRows rows) {
        IntList innerRows = new IntList(rowList.size());
        for (int i=0; i<rowList.size(); i++) {
            innerRows.add(rows.getTableRows( rowList.get(i)));
        }
        return innerRows.asArray();
    }

    /**
     * The -1 mask argument keys each row on all of its dimensions.
     */
    private Map makeAggegationMap( double[][] data, int rowCount) {
        Map result = new LinkedHashMap();
        for (int row=0; row<rowCount; row++) {
            DoubleArrayKey key = new DoubleArrayKey( data, row, -1 /* don't mask */);
            IntList rows = (IntList) result.get( key);
            if (rows == null) {
                rows = new IntList();
                result.put( key, rows);
            }
            rows.add( row);
        }
        return result;
    }

    private LinkedList makeAggregationNode( double[][] data, int rowCount) {
        LinkedList result = new LinkedList();
        Map distinctDataPoint = new LinkedHashMap();
        Map distinctColumnPoint = new LinkedHashMap();
        Map distinctEdges = new HashMap();
        // Rows are consumed two at a time: row holds one end of an edge, and row+1 holds the other
        // end.
        for (int row=0; row<rowCount; row+=2) {
            //for even rows, distinctDataPoints map is built.
            DoubleArrayKey keyData = new DoubleArrayKey( data, row, -1 /* don't mask */);
            //for all odd rows, distinctColumnPoint map is built.
            DoubleArrayKey keyColumn = new DoubleArrayKey( data, row + 1, -1 /* don't mask */);
            //the lists hold the corresponding odd and even rows.
            IntList rowsData = (IntList) distinctDataPoint.get( keyData);
            IntList rowsColumn = (IntList) distinctColumnPoint.get( keyColumn);
            // The list compares element by element, so the same two keys in the same order match
            // an earlier pair, while the reversed order counts as a different pair.
            java.util.List edge = Arrays.asList(new Object[] {keyData, keyColumn});
            EdgeNode[] edgeNodes = (EdgeNode[]) distinctEdges.get(edge);
            // A new node is created only when the pair itself is unseen; if the same pair was
            // seen before, the rows join that pair's nodes.
            if (edgeNodes != null) {
                // Both lists already exist here, because the pair's first occurrence registered
                // them.
                rowsData.add(row);
                rowsColumn.add((row+1));
                edgeNodes[0].addRow(row);
                edgeNodes[1].addRow(row+1);
            } else {
                // When the pair is new, both ends still get fresh nodes, so a repeated key can
                // appear in more than one node.
                if (rowsData == null ) {
                    rowsData = new IntList();
                    distinctDataPoint.put(keyData, rowsData);
                }
                if ( rowsColumn == null ){
                    rowsColumn = new IntList();
                    distinctColumnPoint.put(keyColumn,rowsColumn);
                }
                rowsData.add(row);
                rowsColumn.add((row + 1));
                // The data-end node is appended before the column-end node, so result alternates
                // ends pair by pair.
                edgeNodes = new EdgeNode[] {new EdgeNode(keyData, row), new EdgeNode(keyColumn,(row+1))};
                result.add(edgeNodes[0]);
                result.add(edgeNodes[1]);
                distinctEdges.put(edge, edgeNodes);

            }
        }
        return result;
    }
    /**
     * Linear scan that returns the first node whose key compares equal, or null if there is none.
     */
    private EdgeNode findNode(LinkedList containerList, DoubleArrayKey key){
        for (Iterator iter = containerList.iterator(); iter.hasNext();) {
            EdgeNode node = (EdgeNode)iter.next();
            if(node.getKey().compareTo((Comparable) key)==0){

                return node;
            }
        }
        return null;
    }
    /**
     * One end of a distinct pair: its key and every row index that supplied that end.
     */
    private class EdgeNode{
        private DoubleArrayKey key;
        private IntList intRows;

        public EdgeNode(DoubleArrayKey key, int row) {
            this.key =key;
            intRows = new IntList();
            intRows.add(row);
        }
        public IntList getIntList(){
            return  intRows;
        }
        public DoubleArrayKey getKey(){
            return key;
        }
        public void addRow(int row){
            intRows.add(row);
        }
    }


}
