/*
 * Reads the rows of a Source into one Column per requested Variable and stores the finished
 * columns in a shared Pool. readDataSource first fetches or creates a SourceInfo, cached in the
 * pool under the source id plus "_#info". It then builds the columns, points every column at the
 * weight column, fills them in one pass over the rows and finally stores each column in the pool
 * under its id. Every read of the same source id reuses that SourceInfo object, so all of them
 * send their missing-row marks to it. Runtime exceptions raised while reading are unwrapped to
 * their VisualizationException cause when there is one, and wrapped otherwise.
 */
package com.qualara.vis.engine.builder;

import com.qualara.vis.Row;
import com.qualara.vis.Source;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.exception.VisualizationInternalException;
import com.qualara.vis.model.algebra.SourceInfo;
import com.qualara.vis.model.data.column.Column;
import com.qualara.vis.model.data.column.Variable;
import com.qualara.vis.model.data.source.AbstractInformativeSource;
import com.qualara.vis.model.data.source.ReducedSource;
import com.qualara.vis.specification.VisualizationInterruptedException;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.data.MissingDataType;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.Utilities;
import com.qualara.vis.util.task.Progress;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Visualization Designer\r\n\r\n\u00a9 Copyright Example Corp. 2003, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
final class DataSourceReader
{
    /**
     * Shared cache that holds both the per-source SourceInfo (GENERAL) and the finished columns
     * (COLUMN), so whatever is stored here is visible to later readers using the same pool.
     */
    private final Pool pool;

    DataSourceReader(final Pool pool)
    {
        this.pool = pool;
    }

    /**
     * Every element of vars must be a Variable, or the casts in the helpers fail. dataSpec is only
     * read when no SourceInfo exists yet for this source id.
     */
    void readDataSource(final Source ds, final List vars, final DataSpecification dataSpec,
                        final Progress progress)
        throws VisualizationException
    {
        assert ds != null;
        Log.fine("Reading source: " + ds.getName());

        // The key is the source id plus "_#info", so the GENERAL pool holds at most one SourceInfo
        // per source id. A later read reuses it, keeping the listwise flag chosen by whichever
        // dataSpec created it.
        SourceInfo sourceInfo = (SourceInfo)pool.get(Pool.PoolType.GENERAL, ds.getID() + "_#info");
        if (sourceInfo == null)
        {
            // The flag is true only when the spec's missing-data type is LISTWISE.
            sourceInfo =
                new SourceInfo(ds.getID(),
                               Boolean.valueOf(
                                   dataSpec.getMissingDataType() == MissingDataType.LISTWISE),
                               new HashSet());
            pool.put(Pool.PoolType.GENERAL, ds.getID() + "_#info", sourceInfo);
        }

        Log.finer("Making columns");
        final Column[] columns = makeColumns(vars);
        setWeightInColumns(columns, findWeight(columns, vars));
        Log.finer("Populating columns");
        populateColumns(ds, columns, vars, sourceInfo, progress);
        // Columns reach the pool only after populateColumns has assigned their values, so a read
        // that throws adds no columns.
        addColumnsToPool(columns);

        Log.finer("Done");
    }

    /**
     * One column per variable, at the same index as its variable in vars.
     */
    private static Column[] makeColumns(final List vars)
    {
        final Column[] columns = new Column[vars.size()];
        for (int i = 0; i < vars.size(); i++)
        {
            columns[i] = ((Variable)vars.get(i)).makeColumn();
        }
        return columns;
    }

    /**
     * If several variables are flagged as weight, the last one wins. With none the result is null,
     * and every column then gets a null weight.
     */
    private static Column findWeight(final Column[] columns, final List vars)
    {
        Column weight = null;
        for (int i = 0; i < vars.size(); i++)
        {
            if (((Variable)vars.get(i)).isWeight())
            {
                weight = columns[i];
            }
        }
        return weight;
    }

    /**
     * Every column, including the weight column itself, receives the same weight reference.
     */
    private static void setWeightInColumns(final Column[] columns, final Column weightColumn)
    {
        for (final Column c : columns)
        {
            c.setWeight(weightColumn);
        }
    }

    /**
     * Runs the row scan and hands each column its values array.
     */
    private static void populateColumns(final Source ds,
                                        final Column[] columns,
                                        final List vars,
                                        final SourceInfo sourceInfo,
                                        final Progress progress) throws VisualizationException
    {
        try
        {
            assignDataToColumns(columns, readDataSource(ds,
                                                        columns,
                                                        getFieldNames(vars),
                                                        sourceInfo,
                                                        progress));
        }
        catch (VisualizationInterruptedException vie)
        {
            // Caught first so that an interruption propagates unchanged and is not wrapped by the
            // RuntimeException handler below.
            throw vie;
        }
        catch (RuntimeException e)
        {
            if (e.getCause() instanceof VisualizationException)
            {
                throw (VisualizationException)e.getCause();
            }
            else
            {
                throw VisualizationInternalException.create(e);
            }
        }
    }

    /**
     * columnsData[i] holds the values for columns[i] in row order.
     */
    private static void assignDataToColumns(final Column[] columns, final double[][] columnsData)
    {
        for (int i = 0; i < columns.length; i++)
        {
            columns[i].setValues(columnsData[i]);
        }
    }

    /**
     * Iterates the source once, asking only for the listed fields, and fills a column-major array;
     * fieldNames[j] must belong to columns[j]. A NaN in any column marks that row index as
     * listwise-missing in sourceInfo, whatever the listwise flag says. Progress goes to 0.01 and
     * 0.04 before the scan and then up to about 0.14.
     */
    private static double[][] readDataSource(final Source ds,
                                             final Column[] columns,
                                             final String[] fieldNames,
                                             final SourceInfo sourceInfo,
                                             final Progress progress)
        throws VisualizationException
    {
        if (progress != null)
        {
            Utilities.progress(progress, 0.01);
            if (ds instanceof AbstractInformativeSource)
            {
                ((AbstractInformativeSource)ds).setProgress(progress);
            }
            else if (ds instanceof ReducedSource)
            {
                ((ReducedSource)ds).setProgress(progress);
            }
        }

        // The arrays are sized from this count, so the iterator is expected to yield exactly
        // ds.size() rows. Rows the iterator doesn't supply stay 0.
        int dataSize = ds.size();

        Utilities.progress(progress, 0.04);

        final double[][] columnsData = new double[columns.length][dataSize];
        int row = 0;
        for (Iterator it = ds.iterator(Arrays.asList(fieldNames)); it.hasNext(); )
        {
            final Row r = (Row)it.next();
            for (int j = 0; j < columns.length; j++)
            {
                final double v = columns[j].getValue(r, fieldNames[j]);
                columnsData[j][row] = v;
                if (Double.isNaN(v))
                {
                    sourceInfo.setListwiseMissing(row);
                }
            }

            // Reports on row 0 and every 1000th row. Example: with 5000 rows, row 2000 reports
            // 0.04 + 0.1 * 2000 / 5000 = 0.08.
            if (row % 1000 == 0 && progress != null)
            {
                Utilities.progress(progress, 0.04 + 0.1 * row / dataSize);
            }
            row++;
        }
        return columnsData;
    }

    /**
     * Field names are the variables' source names in list order, so they line up with the column
     * indices from makeColumns.
     */
    private static String[] getFieldNames(final List vars)
    {
        final String[] names = new String[vars.size()];
        for (int i = 0; i < vars.size(); i++)
        {
            names[i] = ((Variable)vars.get(i)).getSourceName();
        }
        return names;
    }

    /**
     * Each column is stored under its own id in the COLUMN pool, where later lookups find it.
     */
    private void addColumnsToPool(final Column[] columns)
    {
        for (final Column diagramColumn : columns)
        {
            pool.put(Pool.PoolType.COLUMN, diagramColumn.getId(), diagramColumn);
        }
    }
}
