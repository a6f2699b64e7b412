package com.qualara.vis;

import java.util.Collection;
import java.util.Iterator;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.data.source.VariableType;
import com.qualara.vis.specification.format.FormatSpecification;

/**
 * A table of data a visualization reads: named variables (columns) with labels, types and formats,
 * read row by row.
 */
public interface Source {

    /** @return the identifier of the source */
    String getID();

    /**
     * Each per-variable array below follows the order of getVariables(): entry i of each describes
     * variable i. An implementation must keep their lengths and order in step, and rows read only
     * the variables named to iterator.
     */
    String getName();

    /** @return the names of the variables */
    String[] getVariables();

    /** @return the labels of the variables, parallel to getVariables() (entries may be null) */
    String[] getVariableLabels();

    /** @return the labels of the columns, parallel to getVariables() */
    String[] getColumnLabels();

    /** @return the type of each variable, parallel to getVariables() */
    VariableType[] getType();

    /** @return the date pattern each variable is read with (null where it holds no dates) */
    String[] getDateInputFormats();

    /** @return the display format of each variable (entries may be null) */
    FormatSpecification[] getOutputFormats();

    /** @return for each variable the variables of its multiple-response set (entries may be null) */
    String[][] getMultipleResponseComponents();

    /** @return the rows, with the given variables readable */
    Iterator iterator(Collection<String> variables) throws VisualizationException;

    /** @return the number of rows */
    int size() throws VisualizationException;

    /** Releases the data held in memory; it is read again when needed. */
    void freeContents();
}
