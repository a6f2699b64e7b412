/*
 * Exposes a chosen point of a multi-point geometry as a single-point position, while every other
 * query goes straight to the wrapped table. The constructor picks the point by index from the
 * wrapped table's multi-point positions and pairs it with that table's rows. getPositions returns
 * this one-point view. isSurface always answers false. All the remaining methods delegate
 * unchanged.
 */
package com.qualara.vis.model.elementTable;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.CasedMultiPointArray;
import com.qualara.vis.model.CasedPointArray;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.subgraph.Mesh;
import com.qualara.vis.util.PointArray;

import java.awt.geom.Line2D;
import java.util.Map;

/**
 * This class is used when there are multiple points per case. It exposes one
 * of those points as the position for an element
 */
public class MultiPointPositionsGeometryTable implements GeometryTable
{
  private final GeometryTable base;
  /**
   * Built once in the constructor; getPositions returns this same object every time.
   */
  private final CasedPointArray locations;

  public MultiPointPositionsGeometryTable(GeometryTable base, int index)
  {
    super();
    this.base = base;
    // The wrapped table must hold multi-point positions, or this cast throws ClassCastException.
    CasedMultiPointArray positions = (CasedMultiPointArray) base.getPositions();
    // The index picks one point slot for every case, e.g. index 1 takes each case's second point;
    // an index past the array throws ArrayIndexOutOfBoundsException. Reusing the base rows keeps
    // row numbers aligned with the wrapped table.
    locations = new CasedPointArray(positions.getMultiPoints()[index], base.getRows());
  }

  @Override
  public String getAestheticSplitString(int aesthetic) throws VisualizationException
  {
    return base.getAestheticSplitString(aesthetic);
  }

  @Override
  public double getAestheticSplitValue(int aesthetic) throws VisualizationException
  {
    return base.getAestheticSplitValue(aesthetic);
  }

  @Override
  public String getAestheticString(int aesthetic, int row, Scale scale) throws VisualizationException
  {
    return base.getAestheticString(aesthetic, row, scale);
  }

  @Override
  public double getAestheticValue(int aesthetic, int row) throws VisualizationException
  {
    return base.getAestheticValue(aesthetic, row);
  }

  @Override
  public Map getDescription()
  {
    return base.getDescription();
  }

  @Override
  public CasedPointArray getPositions()
  {
    return locations;
  }

  @Override
  public TableRows getRows()
  {
    return base.getRows();
  }

  @Override
  public boolean pairedPositionCoordinates()
  {
    return base.pairedPositionCoordinates();
  }

  @Override
  public Mesh getMesh()
  {
    return base.getMesh();
  }

  @Override
  public void resetStatistics()
  {
    base.resetStatistics();
  }

  @Override
  public double[] getStatisticData()
  {
    return base.getStatisticData();
  }

  @Override
  public Line2D[] getLabelLocations()
  {
    return base.getLabelLocations();
  }

  @Override
  public Object[] getCoordinates(int row, boolean inDisplaySpace)
  {
    return base.getCoordinates(row, false);
  }

  @Override
  public Object[][] fromCanonicalToCoordinates(PointArray base)
  {
    return this.base.fromCanonicalToCoordinates(base);
  }

  /**
   * Returns false whatever the wrapped table reports.
   */
  @Override
  public boolean isSurface()
  {
    return false;
  }

  @Override
  public void setShadersDefaultStatistic()
  {
    base.setShadersDefaultStatistic();
    
  }


}
