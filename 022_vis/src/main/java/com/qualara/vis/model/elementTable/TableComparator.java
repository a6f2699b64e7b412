/*
 * Orders element sub-tables for plotting. The constructor keeps the scale of each aesthetic that
 * causes a split, in list order. compare places tables with no filtered rows first. Otherwise it
 * compares the name parts one by one, mapping part i through splitter scale i.
 */
package com.qualara.vis.model.elementTable;

import com.qualara.vis.model.aesthetics.RendererAesthetic;
import com.qualara.vis.model.scales.Scale;

import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Makes a comparator suitable to order element tables for creating a plot.
 */
public class TableComparator implements Comparator
{
  /**
   * Position i matches part i of a table's name.
   */
  private final Scale[] splitterScales;

  public TableComparator(List aesthetics)
  {
    super();
    List splitterList = new LinkedList();
    for (Iterator iterator = aesthetics.iterator(); iterator.hasNext();)
    {
      RendererAesthetic aesthetic = (RendererAesthetic) iterator.next();
      if (aesthetic.causesSplit())
        splitterList.add(aesthetic.getRendererPrototype().getScale());
    }
    splitterScales = (Scale[]) splitterList.toArray(new Scale[splitterList.size()]);
  }

  @Override
  public int compare(Object o1, Object o2)
  {
    ElementSubTable table1 = (ElementSubTable) o1;
    ElementSubTable table2 = (ElementSubTable) o2;
    // The first table is checked first, so two empty tables still give -1.
    if (table1.getFilter().getFilteredLength() == 0)
      return -1;
    if (table2.getFilter().getFilteredLength() == 0)
      return 1;
    for (int i = 0; i < splitterScales.length; i++)
    {
      Scale scale = splitterScales[i];
      ElementTableName name1 = (ElementTableName)table1.getDescription().get("name");
      ElementTableName name2 = (ElementTableName)table2.getDescription().get("name");
      // Parts compare by their scale-transformed numbers, e.g. values 1.0 and 3.0 give a negative
      // result, so table1 sorts first.
      int result = Double.compare(scale.transformStringLabel(name1.getPart(i)), scale.transformStringLabel(name2.getPart(i)));
      if (result != 0)
        return result;
    }
    // All name parts map to equal values.
    return 0;
  }
}
