package com.qualara.vis.model.statistics;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.graphics.geometry.LineGlyphMaker;
import com.qualara.vis.model.scales.ResultDomain;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.subgraph.SubGraph;
import com.qualara.vis.specification.data.MeasurementLevel;
import com.qualara.vis.specification.statistic.SmoothMethodType;
import com.qualara.vis.util.task.Progress;

import java.awt.Dimension;
import java.awt.Shape;

/**
 * The statistical transform abstract class.
 */
public abstract class PositionStatistic {

  /**
   * The needs enum type specifies whether or not the position statistic wants the initialize
   * method to be called and whether scales are required, data is required or both
   */
  static final class Needs {
    /**
     * Only a label for toString; the flags are read by comparing instance identity, not this text.
     */
    private final String needs;

    private Needs(String needs) {
      this.needs = needs;
    }

    @Override
    public String toString() {
      return needs;
    }
  }

  /**
   * Don't initialize PositionStatistic
   */
  protected static final Needs INITIALIZE_NONE = new Needs("no initialization");

  /**
   * Initialize PositionStatistic with scales
   */
  protected static final Needs INITIALIZE_SCALES = new Needs("scales needed");

  /**
   * Initialize PositionStatistic with data
   */
  protected static final Needs INITIALIZE_DATA = new Needs("data needed");

  /**
   * Initialize PositionStatistic with scales and data
   */
  protected static final Needs INITIALIZE_BOTH = new Needs("scales and data");

  /**
   * The dimension used for the y value; always 0 or 1.
   */
  int yDim = 1;

  /**
   * The facetsShareSpec field specifies whether the statistic specifications should be shared or
   * not among the Facets.
   */
  protected boolean facetsShareSpec = true;

  /**
   * The needsInitialize field specifies whether or not the position statistic wants the initialize
   * method to be called and whether scales are required, data is required or both.
   */
  private final Needs initializeNeeds;

  /**
   * Set to true if the statistic requires the area of the graphic element to be available for
   * computing the position variables.
   */
  private final boolean needsAreasForCompute;

  /**
   * Whether the matched rows of the output of this statistic are in the same order with which
   * the input table was read.
   */
  private final boolean outputSorted;

  /**
   * A Progress object that is used to report the progress the statistic is making to an outside
   * caller.
   */
  protected Progress progress;

  /**
   * Whether the output can be categorical.
   */
  public abstract boolean allowsCategoricalOutput();

  /**
   * Whether the input can be categorical.
   */
  public boolean allowsCategoricalInput() {
    return true;
  }

  /**
   * Whether the statistic calculates areas.
   */
  public boolean calculatesAreas() {
    return false;
  }

  /**
   * Performs the statistical calculations, producing a SubGraph if possible.
   *
   * @param subset The input data
   * @param scales The scales of the data
   * @param width  The width of the data elements in units; usually specified as an average width.
   * @return The results SubGraph.
   * @throws VisualizationException If the any parameters had invalid values.
   */
  public abstract SubGraph compute(DataSubset subset, Scale[] scales, Double width) throws VisualizationException;

  /**
   * The number of additional dimensions added by the statistic.
   */
  public int getAddedDimensionCount() {
    return 0;
  }

  /**
   * The line glyph to be used by the PointLineElement.
   */
  public Shape getLineGlyph(boolean openPath) {
    return LineGlyphMaker.getGlyphForSmoothType(SmoothMethodType.MEAN, null, false);
  }

  /**
   * Gets the preferred size for the statistic window.
   *
   * @param aspectRatio The ideal ratio of the x to y axis in the result data.
   * @param ndim        The data dimensionality.
   */
  public Dimension getPreferredDisplaySizeInPixels(float aspectRatio, int ndim) {
    // A three-dimensional view gets extra height, 370 rather than 300 pixels, at the same width of
    // 400.
    return (ndim == 3) ? new Dimension(400, 370) : new Dimension(400, 300);
  }

  /**
   * Returns the range subset among all dimensions needed by the statistic.
   * By default every entry is null.
   */
  public ResultDomain[] getResultRange(DataSubset subset, double width, Scale[] scales) throws VisualizationException {
    // The array has one slot per scale, all null, so subclasses can fill only the dimensions they
    // change.
    return new ResultDomain[scales.length];
  }

  /**
   * Initialize the PositionStatistic before the transform occurs.
   *
   * @param subset The subset of data on which to perform the statistic
   * @param scales The dimension scales of the subset
   * @throws VisualizationException If an object being initialized throws a VisualizationException
   */
  public void initialize(DataSubset subset, Scale[] scales) throws VisualizationException {}

  /**
   * Initialize the position statistic for a given facet.
   */
  public void initializeForFacet(DataSubset subset, Scale[] scales, Cell facet) throws VisualizationException {}

  /**
   * This allows the transform to match a case with output from a graphic element even if it isn't
   * identity. It uses reportsMatchedCases to tell whether the matched rows can be returned directly,
   * and reportsQuads to tell if the output consists of quads.
   */
  public final TableRows matchUsingCases(TableRows matchedRows, TableRows unmatchedRows) {
    // The checks run in order: directly reported matches win over quads, and quads win over
    // indexing.
    if (reportsMatchedCases()) {
      return matchedRows;
    } else if (reportsQuads()) {
      return matchCasesFromQuads(unmatchedRows);
    } else if (unmatchedRows.getLength() == 0) {
      return unmatchedRows; //Already empty
    } else {
      return extractMappingUsingIndexing(unmatchedRows);
    }
  }

  /**
   * Indicates whether this statistic reports the matched cases. By default this is false.
   *
   * @see #matchUsingCases for more information.
   */
  protected boolean reportsMatchedCases() {
    return false;
  }

  /**
   * Indicates whether this statistic reports quads or not. By default it's false.
   *
   * @see #matchUsingCases for more information.
   */
  protected boolean reportsQuads() {
    return false;
  }

  /**
   * Each output row takes the table rows of the first corner of its quad, so input rows 0, 4, 8...
   * are used; a trailing length that is not a multiple of 4 is dropped, e.g. 10 rows give 2
   * results.
   */
  private static TableRows matchCasesFromQuads(TableRows quads) {
    int[][] matchedCases = new int[quads.getLength() / 4][];

    for (int i = 0; i < matchedCases.length; ++i) {
      matchedCases[i] = quads.getTableRows(4 * i);
    }
    return quads.make(matchedCases);
  }

  /**
   * Collapses runs of consecutive rows that are the same into one entry, keeping the last row of
   * each run; entries past the last filled index stay null.
   */
  private static TableRows extractMappingUsingIndexing(TableRows unmatchedRows) {
    int[][] mapping = new int[unmatchedRows.getLength()][];
    if (mapping.length > 0) {
      int nextIndex = 0;
      // Starts at 1 because each row is compared with the one before it; a new entry is written
      // only when a run ends.
      for (int i = 1; i < unmatchedRows.getLength(); ++i) {
        if (!unmatchedRows.same(i, i - 1)) {
          mapping[nextIndex++] = unmatchedRows.getTableRows(i - 1);
        }
      }
      // The final run never meets a differing successor, so it is closed here; this is why an
      // empty input must be handled before reaching this line.
      mapping[nextIndex] = unmatchedRows.getTableRows(unmatchedRows.getLength() - 1);
    }
    return unmatchedRows.make(mapping);
  }

  public boolean needsAreasForCompute() {
    return needsAreasForCompute;
  }

  /**
   * Tests if the PositionStatistic needs the data available at initialization.
   */
  public boolean needsData() {
    // Compares identity against the shared constants, so only the four Needs instances defined
    // here give meaningful answers.
    return initializeNeeds == INITIALIZE_DATA || initializeNeeds == INITIALIZE_BOTH;
  }

  /**
   * Tests if the PositionStatistic needs to be initialized.
   */
  public boolean needsInitialize() {
    return initializeNeeds != INITIALIZE_NONE;
  }

  /**
   * Tests if the PositionStatistic needs the scales available at initialization.
   */
  public boolean needsScales() {
    return initializeNeeds == INITIALIZE_SCALES || initializeNeeds == INITIALIZE_BOTH;
  }

  public final boolean outputSorted() {
    return outputSorted;
  }

  /**
   * Needs decides which of needsData, needsScales and needsInitialize report true; isSorted is
   * returned unchanged by outputSorted.
   */
  protected PositionStatistic(Needs initializeNeeds, boolean needsAreasForCompute, boolean isSorted) {
    this.initializeNeeds = initializeNeeds;
    this.needsAreasForCompute = needsAreasForCompute;
    this.outputSorted = isSorted;
  }

  /**
   * Sets the summary base reporter; ignored by default.
   */
  public void setBaseReporter(SummaryBaseReporter reporter) {}

  /**
   * Sets the dimension to be used for the y value.
   *
   * By default this is 1. Always 0 or 1.
   */
  public void setYDimension(int y) {
    // Only checked when assertions are enabled; otherwise any value is stored.
    assert y == 0 || y == 1;
    yDim = y;
  }

  public int getYDim() {
    return yDim;
  }

  public void setFacetsShareSpec(boolean facetsShareSpec) {
    this.facetsShareSpec = facetsShareSpec;
  }

  /**
   * Whether the dimension index should be created using Facet.createVariableScale or
   * Facet.createCategoryScale.
   *
   * @param i the dimension index
   * @param mLevel the measurement level for the data corresponding to this dimension.
   */
  public boolean formatAsVariable(int i, MeasurementLevel mLevel) {
    return true;
  }

  /**
   * Gives the statistic a Progress object for this calculation to report to the caller
   */
  public void setProgress(Progress progress) {
    this.progress = progress;
  }

  /**
   * Whether the statistic has ranges for output.
   */
  public boolean isRange() {
    return false;
  }

  /**
   * Returns the last statistic in the chain; by default this statistic itself.
   */
  public PositionStatistic getLastInChain() {
    return this;
  }

  /**
   * Whether the statistic needs to create an empty split when computing the results.
   */
  public boolean requiresEmptySplit() {
    return false;
  }
}
