/*
 * Turns the wrapped source into an in-memory copy of at most maxRows rows, with a weight column,
 * so that weighted totals approximate the full data. The first size or iterator call runs build.
 * build picks a sample plan, then makeData copies the chosen rows into column arrays for an
 * EmbeddedSource. That result is cached and also stored in persistedInformation under a cloned
 * specification. Without an existing weight column, one random row per equal block is kept with
 * the block length as its weight. With one, rows are drawn by weight and rescaled so the sample
 * keeps the original total. Metadata calls go straight to the wrapped source.
 */
package com.qualara.vis.model.data.source;

import com.qualara.vis.Row;
import com.qualara.vis.Source;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.format.FormatSpecification;
import com.qualara.vis.util.task.Progress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Implementation of dataReductionChild specification. It subsets a data set, preserving weight variables,
 * taking into account any existing weight variables.
 *
 */
public class ReducedSource extends WrappedSource
{
  /**
   * Copy taken from a clone of the whole specification tree; it is the key under which the built
   * data is stored.
   */
  private final DataSpecification spec;

  private final Map<Specification, Object> persistedInformation;

  private final int maxSize;

  private final String weightVarName;

  /**
   * Null until build runs; once set it is never rebuilt, so later changes in the wrapped source
   * are not seen.
   */
  private EmbeddedSource built;


  public ReducedSource(final Source source, final DataSpecification spec, final Map<Specification, Object> persistedInformation)
  {
    super(source);
    this.spec = copySpec(spec);
    this.persistedInformation = persistedInformation;

    this.maxSize = spec.getDataReductionChild().getMaxRows();
    this.weightVarName = spec.getDataReductionChild().getWeightVariableName();
  }


  /**
   * Clones from the top of the tree and looks up the same id in the clone, giving a copy that is
   * still linked to its cloned parents.
   */
  private DataSpecification copySpec(final DataSpecification spec)
  {
    final String id = spec.getId();
    return (DataSpecification)spec.getTop().clone().getSpecification(id);
  }


  public Iterator<? extends Row> iterator(final Collection sourceNames) throws VisualizationException
  {
    build();
    return built.iterator(sourceNames);
  }


  public String[][] getMultipleResponseComponents()
  {
    return wrapped.getMultipleResponseComponents();
  }


  public String getID()
  {
    return wrapped.getID();
  }


  public int size() throws VisualizationException
  {
    build();
    return built.size();
  }


  public void freeContents()
  {
    wrapped.freeContents();
  }


  public FormatSpecification[] getOutputFormats()
  {
    return wrapped.getOutputFormats();
  }


  public String[] getVariableLabels()
  {
    return wrapped.getVariableLabels();
  }


  public String[] getColumnLabels()
  {
    return wrapped.getColumnLabels();
  }


  public String[] getVariables()
  {
    return wrapped.getVariables();
  }


  public VariableType[] getType()
  {
    return wrapped.getType();
  }


  public String[] getDateInputFormats()
  {
    return wrapped.getDateInputFormats();
  }


  public String getName()
  {
    return wrapped.getName();
  }


  /**
   * When no input column has the configured weight name, weightNumber is -1 and a weight column
   * with that name is appended after the inputs.
   */
  private void build() throws VisualizationException
  {
    if (built != null)
      return;

    final String[] inputNames = wrapped.getVariables();
    final int weightNumber = getExistingWeightIndex(inputNames);
    final String[] outputVariableNames = (weightNumber < 0) ? addWeightVariable(inputNames) : inputNames;
    final List<WeightInfo> weightSamplePlan = (weightNumber < 0) ?
                                                  makeUnweightedSamplePlan() :
                                                  makeWeightedSamplePlan(inputNames[weightNumber]);
    final Object[] data = makeData(wrapped, weightSamplePlan, inputNames, weightNumber);

    built = new EmbeddedSource(wrapped.getID(), outputVariableNames, data);
    persistedInformation.put(spec, built);
  }


  /**
   * Splits the source into equal blocks and keeps one random row of each, weighted by the block
   * length. With 10 rows and maxSize 4, the blocks are [0,2), [2,5), [5,7) and [7,10), with
   * weights 2, 3, 2 and 3, which sum to 10. When the source has no more rows than maxSize, every
   * block is one row with weight 1, and an empty source gives an empty plan.
   */
  private List<WeightInfo> makeUnweightedSamplePlan() throws VisualizationException
  {
    final int wrappedSize = wrapped.size();
    final int rows = Math.min(wrappedSize, this.maxSize);
    final ArrayList<WeightInfo> weightSamplePlan = new ArrayList<WeightInfo>(rows);
    // A fixed seed makes the same source yield the same sample on every build.
    final Random random = new Random(67);
    for (int sample = 0; sample < rows; sample++)
    {
      final int start = (int)Math.floor(((double)sample * (double)wrappedSize) / rows);
      final int end = (int)Math.floor(((double)(sample + 1) * (double)wrappedSize) / rows);
      final int actualEnd;
      if (end > wrappedSize)
        actualEnd = wrappedSize;
      else
        actualEnd = end;
      final int destinationRow = random.nextInt(actualEnd - start) + start;
      weightSamplePlan.add(new WeightInfo(destinationRow, actualEnd - start));
    }
    return weightSamplePlan;
  }


  /**
   * A NaN weight counts as 0. When the source has no more rows than maxSize, every row is kept
   * with its own weight. Otherwise the rows are sorted by descending weight, and the total is cut
   * into equal regions. A random point in each region picks the row whose cumulative weight first
   * reaches it. A row that covers several points is taken only once, so the plan can hold fewer
   * rows than maxSize.
   */
  private List<WeightInfo> makeWeightedSamplePlan(final String weightVarName) throws VisualizationException
  {
    // The parameter is the existing weight column's name and shadows the field; only that column
    // is read.
    final Set<String> columnNames = weightVarName == null ? Collections.<String>emptySet() : Collections.singleton
                                                                                            (weightVarName);
    final ArrayList<WeightInfo> weightedRowsWeights = new ArrayList<WeightInfo>();
    double weightSum = 0;
    int row = 0;
    for (final Iterator iterator = wrapped.iterator(columnNames); iterator.hasNext();)
    {
      final Row r = (Row)iterator.next();
      final double weight;
      double rowWeight = r.getDouble(weightVarName);
      if (Double.isNaN(rowWeight))
        weight = 0.0;
      else
        weight = rowWeight;
      weightSum += weight;
      weightedRowsWeights.add(new WeightInfo(row, weight));
      row++;
    }
    final int rows = Math.min(row, this.maxSize);
    if (weightedRowsWeights.size() <= rows)
      return weightedRowsWeights;
    Collections.sort(weightedRowsWeights, new Comparator<WeightInfo>()
    {
      public int compare(final WeightInfo o1, final WeightInfo o2)
      {
        return Double.compare(o2.weight, o1.weight);
      }
    });
    final ArrayList<WeightInfo> weightSamplePlan = new ArrayList<WeightInfo>(rows);
    final Random random = new Random(67);
    double sample_weight = 0;
    int items = 0;
    double item_weight = 0.0;
    int item_index = -1;
    for (int sample = 0; sample < rows; sample++)
    {
      final double region_start = (weightSum * (double)sample) / ((double)rows);
      final double region_end = (weightSum * (((double)sample) + 1.0)) / ((double)rows);
      double rand = random.nextDouble();
      double threshold = (rand * (region_end - region_start)) + region_start;
      int index = item_index;
      // item_weight is never reset, so it holds the weight accumulated through index, and each
      // search resumes where the last one stopped.
      while ((item_weight < threshold) && (index < (weightedRowsWeights.size() - 1)))
      {
        index++;
        final WeightInfo item = weightedRowsWeights.get(index);
        item_weight += item.weight;
      }
      // The row is added only when the search moved past the last chosen row, which keeps
      // duplicates out.
      if (index != item_index)
      {
        final WeightInfo weightRow = weightedRowsWeights.get(index);
        weightSamplePlan.add(weightRow);
        sample_weight += weightRow.weight;
        item_index = index;
      }
    }
    // Ascending source order is required, because makeData reads the wrapped source in a single
    // forward pass.
    Collections.sort(weightSamplePlan, new Comparator<WeightInfo>()
    {
      public int compare(final WeightInfo o1, final WeightInfo o2)
      {
        return o1.row - o2.row;
      }
    });
    // Rescales the chosen weights to the full total: if all weights sum to 100 and the chosen ones
    // to 40, each is multiplied by 2.5.
    final double scaling = weightSum / sample_weight;
    for (final WeightInfo info : weightSamplePlan)
    {
      info.weight *= scaling;
    }
    return weightSamplePlan;
  }


  private int getExistingWeightIndex(final String[] inputNames)
  {
    for (int column = 0; column < inputNames.length; column++)
    {
      if (inputNames[column].equals(weightVarName))
        return column;
    }
    return -1;
  }


  /**
   * Builds one array per column, numeric for DOUBLE types and text otherwise, plus a numeric
   * weight column when none exists. The rows are filled in a single pass over the source, with
   * each plan entry copied when the pass reaches its row. The plan must be in ascending row order.
   */
  private Object[] makeData(final Source source,
                            final List<WeightInfo> weightRows,
                            final String[] inputNames,
                            final int weightIndex) throws VisualizationException
  {
    final String[][] textDataColumns = new String[inputNames.length][];
    final double[][] numericDataColumns = new double[(weightIndex < 0) ? inputNames.length + 1 : inputNames.length][];
    final VariableType[] types = source.getType();
    for (int col = 0; col < types.length; col++)
    {
      final VariableType type = types[col];
      if (type.getIntrinsic() == VariableType.IntrinsicType.DOUBLE)
        numericDataColumns[col] = new double[weightRows.size()];
      else
        textDataColumns[col] = new String[weightRows.size()];
    }
    if (weightIndex < 0)
      numericDataColumns[inputNames.length] = new double[weightRows.size()];
    final Iterator iterator = source.iterator(Arrays.asList(inputNames));
    int estimationRow = 0;
    int sourceRow = 0;
    for (final WeightInfo info : weightRows)
    {
      while (sourceRow <= info.row && iterator.hasNext())
      {
        final Row r = (Row)iterator.next();
        // The post-increment compares the index of the row just read before moving on.
        if (sourceRow++ == info.row)
        {
          copyRow(inputNames, r, estimationRow, textDataColumns, numericDataColumns, info.weight, weightIndex);
          estimationRow++;
        }
      }
    }
    // Each result slot holds the numeric array if one was made for that column, otherwise the text
    // array.
    final Object[] results = new Object[numericDataColumns.length];
    for (int col = 0; col < results.length; col++)
    {
      if (numericDataColumns[col] == null)
        results[col] = textDataColumns[col];
      else
        results[col] = numericDataColumns[col];
    }
    return results;
  }


  private void copyRow(final String[] inputVariables, final Row inputRow, final int outputRow, final String[][] textDataColumns,
      final double[][] numberDataColumns, final double weight, final int weightIndex) throws VisualizationException
  {
    for (int col = 0; col < inputVariables.length; col++)
    {
      final String variableName = inputVariables[col];
      if (numberDataColumns[col] == null)
        textDataColumns[col][outputRow] = inputRow.getString(variableName);
      else
        numberDataColumns[col][outputRow] = inputRow.getDouble(variableName);
    }
    // The weight goes in the appended column, or overwrites the existing weight column's copied
    // value.
    if (weightIndex < 0)
      numberDataColumns[inputVariables.length][outputRow] = weight;
    else
      numberDataColumns[weightIndex][outputRow] = weight;
  }


  private String[] addWeightVariable(final String[] inputNames)
  {
    final LinkedList<String> result = new LinkedList(Arrays.asList(inputNames));
    result.add(weightVarName);
    return result.toArray(new String[result.size()]);
  }


  /**
   * Progress is forwarded only when the wrapped source is an AbstractInformativeSource; otherwise
   * it is ignored.
   */
  public void setProgress(final Progress progress)
  {
    if (wrapped instanceof AbstractInformativeSource)
      ((AbstractInformativeSource)wrapped).setProgress(progress);
  }


  /**
   * row is a zero-based position in the wrapped source. weight is not final, because
   * makeWeightedSamplePlan rescales it in place.
   */
  private final class WeightInfo
  {
    private final int row;

    private double weight;


    private WeightInfo(final int row, final double weight)
    {
      this.row = row;
      this.weight = weight;
    }
  }
}
