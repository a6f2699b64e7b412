/*
 * Presents a whole element table as one geometry table instead of splitting it into cells.
 * Aesthetic lookups read the table's arrays directly by row. getCellData gathers the cell columns
 * through the table's cell index. The split queries throw, and the remaining geometry queries
 * return null, empty arrays or false. Rows are built on first request, and getCases depends on
 * that having happened.
 */
package com.qualara.vis.model.elementTable;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.CasedPointArray;
import com.qualara.vis.model.SimpleCases;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.algebra.dataArray.DataArray;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.subgraph.Mesh;
import com.qualara.vis.util.PointArray;

import java.awt.geom.Line2D;
import java.util.Map;

/**
 * Keeps the cells of an element table together in one table rather than
 * unpacking them.
 */
public class SimpleAllCellsTable implements GeometryTable, TableRows.Reference
{
  private final ElementTable table;
  /**
   * Null until getRows first runs, then cached.
   */
  private TableRows rows;

  public SimpleAllCellsTable(ElementTable table)
  {
    super();
    this.table = table;
  }


  @Override
  public String getAestheticSplitString(int aesthetic) throws VisualizationException
  {
    // Split queries are unsupported here and always throw IllegalStateException.
    throw new IllegalStateException("Should never call this");
  }

  @Override
  public double getAestheticSplitValue(int aesthetic) throws VisualizationException
  {
    throw new IllegalStateException("Should never call this");
  }

  @Override
  public String getAestheticString(int aesthetic, int row, Scale scale) throws VisualizationException
  {
    // The row is used directly as an index into the table's aesthetic array.
    return table.getAestheticArray(aesthetic).getString(row);
  }

  @Override
  public double getAestheticValue(int aesthetic, int row) throws VisualizationException
  {
    return table.getAestheticValues(aesthetic)[row];
  }

  @Override
  public Map getDescription()
  {
    return null;
  }

  @Override
  public CasedPointArray getPositions()
  {
    return null;
  }

  @Override
  public TableRows getRows()
  {
    // Built lazily on first call and reused afterwards.
    if (rows == null)
      rows = new TableRows(table);
    return rows;
  }

  @Override
  public boolean pairedPositionCoordinates()
  {
    return false;
  }

  @Override
  public Mesh getMesh()
  {
    return null;
  }

  @Override
  public void resetStatistics()
  {
    
  }

  @Override
  public double[] getStatisticData()
  {
    // Empty arrays rather than null, so callers can loop without a null check.
    return new double[0];
  }

  @Override
  public Object[] getCoordinates(int row, boolean inDisplaySpace)
  {
    return new Object[0];
  }

  @Override
  public Object[][] fromCanonicalToCoordinates(PointArray base)
  {
    return new Object[0][];
  }

  @Override
  public boolean isSurface()
  {
    return false;
  }

  @Override
  public void setShadersDefaultStatistic()
  {
  }

  @Override
  public DataArray[] getCellData()
  {
    DataArray[] table_data = table.getData();
    // Each entry names a column of the table data, e.g. index {3, 0} yields data[3] then data[0];
    // a repeated entry returns the same array twice.
    int[] index = table.getIndexCell();
    DataArray[] result = new DataArray[index.length];
    for (int i = 0; i < result.length; i++)
    {
      result[i] = table_data[index[i]];
    }
    return result;
  }

  @Override
  public SimpleCases getCases()
  {
    // Reads the field directly, so getRows must have been called first; before that rows is null.
    return SimpleCases.makeIndexing(rows.getLength());
    
  }

  @Override
  public Line2D[] getLabelLocations()
  {
    return null;
  }
}
