/*
 * Pages a visualization for printing and other custom output. The constructor collects the layer
 * specifications and every distinct combination of layer values found in the data. The first
 * paging call lazily builds a PrintScale and then a PageProcessor: a PageByCellProcessor when the
 * specification qualifies as a table, otherwise a PagesSimpleProcessor. Setters that change layout
 * inputs drop both cached objects through nullProcessorAndPrintScale, so the next call rebuilds
 * them. print() draws a page once into a RecordingGraphics2D and replays that recording while the
 * same page index is requested again.
 */
package com.qualara.vis.implementation;

import com.qualara.vis.CustomOutputManager;
import com.qualara.vis.ResultsProcessor;
import com.qualara.vis.Visualization;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.exception.VisualizationPageFitException;
import com.qualara.vis.exception.VisualizationRuntimeException;
import com.qualara.vis.processors.Graphics2DProcessor;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.SpecificationChangeEvent;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.facet.LayerSpecification;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.RecordingGraphics2D;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

class CustomOutputManagerImpl implements CustomOutputManager, Printable {
	private final PageFormat pageFormat;
	private final List<LayerSpecification> layerSpecs;
	private final List<String[]> layers;
	private Visualization targetVis;
	private PageFormat firstPageFormat;
	private PageProcessor pageProcessor;
	private String topContinuationText;
	private String bottomContinuationText;
	// have the default be strict
	private int widowOrphans = 2;
	/**
	 * When these stay null, getProcessor shrinks in both directions for non-table output and in
	 * neither direction for tables.
	 */
	private Boolean shrinkToFitHorizontally = null; // null=default
	private Boolean shrinkToFitVertically = null;
	private PrintScale printScale;
	/**
	 * Points per device pixel; for example, if getDPI returned 96, this is 72/96 = 0.75.
	 */
	private float scale = 72f / Length.getDPI();
	private VisualizationSpecification targetSpec;
	/**
	 * Only set in makeProcessorForTable when a separate first-page format exists; getPrintScale
	 * prefers it for page (0,0).
	 */
	private PrintScale printScaleForFirstPage;
	private FontRenderContext frc;
	/**
	 * The most recent page number printed. Default to -1 so we know the first
	 * page that was printed.
	 */
	int pageIndex = -1;

	/**
	 * Used to render a single page. This provides state within a page only.
	 */
	RecordingGraphics2D recording;
	
	/**
	 * The debugger reads targetVis live, so it reports null after dispose().
	 */
	private final Debugger debugger = new MyDebugger();

	CustomOutputManagerImpl(Visualization vis, PageFormat pageFormat)
			throws VisualizationException {
		this.pageFormat = pageFormat;
		targetVis = vis;
		targetSpec = vis.getSpecification();
		// layerSpecs must be assigned before makeLayers runs, because makeLayers reads it through
		// getVariables.
		layerSpecs = makeLayerSpecifications(targetSpec);
		layers = makeLayers(vis);
	}

	/**
	 * Sets the rendering context used for all text layout.
	 * <p>
	 * See
	 * {@link FontRenderContext#FontRenderContext(java.awt.geom.AffineTransform, boolean, boolean)}
	 * for details.
	 * <p>
	 * If not set, a default context is used.
	 * 
	 * @param frc the non-null context
	 */
	public void setFontRenderContext(FontRenderContext frc) {
		this.frc = frc;
	}

	/**
	 * Sets the rendering context used for text layout from the given transform,
	 * with anti-aliasing on and fractional metrics off.
	 * 
	 * @param trans
	 */
	public void setAffineTransform(AffineTransform trans) {
		frc = new FontRenderContext(trans, true,
				false);
	}

	/**
	 * Returns a reference directly to the layers, which should be treated as an
	 * unmodifiable list of unmodifiable arrays.
	 */
	public List<String[]> getLayers() {
		return layers;
	}

	public void setWidowOrphanLimit(int limit) {
		widowOrphans = limit;
	}

	public void setShrinkToFit(boolean horizontal, boolean vertical) {
		shrinkToFitHorizontally = horizontal;
		shrinkToFitVertically = vertical;
		// Turning on either shrink direction resets any factor given to setScalingFactor back to
		// the default 72/DPI.
		if (horizontal || vertical) {
			scale = 72f / Length.getDPI();
		}
		nullProcessorAndPrintScale();
	}

	public boolean isPagedUsingTableStructure() throws VisualizationException {
		// Calling getProcessor builds the print scale and processor if they are not cached.
		return getProcessor() instanceof PageByCellProcessor;
	}

	private static List<LayerSpecification> makeLayerSpecifications(
			VisualizationSpecification vis) {
		LayerSpecification[] ls = vis
				.findDescendantsOfType(LayerSpecification.class);
		// Null rather than an empty list signals "no layers"; makeLayers and getCurrentLayer test
		// for it.
		return ls.length == 0 ? null : Arrays.asList(ls);
	}

	private List<String[]> makeLayers(Visualization vis)
			throws VisualizationException {
		if (layerSpecs == null) {
			return Collections.emptyList();
		}
		// Each entry is one combination of values, in the same order as layerSpecs.
		List<String[]> layers = new LinkedList<String[]>();
		// Lists are used for de-duplication because List equality compares contents, while
		// String[] equality compares identity.
		Set<List<String>> seen = new HashSet<List<String>>();

		List<String> variables = getVariables();
		List<String[]> columnsList = new LinkedList<String[]>();
		for (String id : variables) {
			columnsList.add(vis.getColumnAsString(id));
		}

		String[][] columns = columnsList
				.toArray(new String[columnsList.size()][]);
		// Rows are scanned in data order, so layers keep the order of first appearance. With
		// columns A=[x,x,y] and B=[1,1,null], row 0 gives [x,1], row 1 is a duplicate, and row 2
		// is skipped for its null, leaving one layer.
		for (int i = 0; i < columns[0].length; i++) {
			boolean useValue = true;
			for (int j = 0; j < variables.size(); j++) {
				if (columns[j][i] == null) {
					useValue = false;
				}
			}
			if (useValue) {
				List<String> layer = makeArray(columns, i);
				if (!seen.contains(layer)) {
					seen.add(layer);
					layers.add(layer.toArray(new String[layer.size()]));
				}
			}
		}
		return layers;
	}

	private List<String> makeArray(String[][] columns, int i) {
		List<String> list = new ArrayList<String>(columns.length);
		for (String[] strings : columns) {
			list.add(strings[i]);
		}
		return list;
	}

	private List<String> getVariables() {
		List<String> variables = new LinkedList<String>();
		for (LayerSpecification spec : layerSpecs) {
			variables.add(spec.getVariable().getId());
		}
		return variables;
	}

	/**
	 * Returns the values currently selected in each layer specification, in the same order as the
	 * entries of getLayers.
	 */
	public String[] getCurrentLayer() {
		if (layerSpecs == null) {
			return null;
		}
		String[] ret = new String[layerSpecs.size()];
		int i = 0;
		for (LayerSpecification spec : layerSpecs) {
			ret[i++] = spec.getValue();
		}
		return ret;
	}

	/**
	 * The array is read position by position against layerSpecs, so it must have at least one
	 * value per layer. The caches are cleared before the change event fires, so listeners that
	 * page again see the new layer's layout.
	 */
	public void setCurrentLayer(String[] layer) {
		int i = 0;
		for (LayerSpecification spec : layerSpecs) {
			spec.setValue(layer[i++]);
		}
		nullProcessorAndPrintScale();
		targetVis.getSpecification()
				.fireSpecificationChangedEvent(
						new SpecificationChangeEvent(this, "layer change"));
	}

	/**
	 * Pages are a grid; for example, 3 across by 2 down gives 6. Returns -1 if sizing fails.
	 */
	public int getNumberOfPages() {
		try {
			Dimension d = getSizeInPages();
			return d.width * d.height;
		}
		catch (VisualizationException e) {
			Log.warning("Error: " + e.toString());
			return -1;
		}
	}

	/**
	 * The first-page format is used only for pageNum 1; every other page number gets the common
	 * format.
	 */
	public PageFormat getPageFormat(int pageNum) {
		return firstPageFormat != null && pageNum == 1 ? firstPageFormat
				: getPageFormat();
	}

	/**
	 * One object prints every page; print() maps the page index to a grid position.
	 */
	public Printable getPrintable(int pageNum) {
		return this;
	}

	public Dimension getSizeInPages() throws VisualizationException {
		Dimension d = getProcessor().getSizeInPages();
		Log.fine("Size=" + d);
		return d;
	}

	// impl of Printable
	public int print(Graphics g, PageFormat pageFormat, int pageIndex)
			throws PrinterException {
		Log.entering(g, pageFormat, pageIndex);
		try {
			Dimension pageSize = getSizeInPages();
			// Indices run row by row across the grid. With a grid 3 wide and 2 high, index 4 maps
			// to column 1, row 1, and index 6 maps to row 2, which is out of range and yields
			// NO_SUCH_PAGE.
			Dimension p = new Dimension(pageIndex % pageSize.width, pageIndex
					/ pageSize.width);
			if (p.width < 0 || p.height < 0 || p.width >= pageSize.width
					|| p.height >= pageSize.height) {
				Log.exiting(Printable.NO_SUCH_PAGE);
				return Printable.NO_SUCH_PAGE;
			}
			// record the page only when a different page is requested
			if (pageIndex != this.pageIndex) {
				this.pageIndex = pageIndex;
				recording = new RecordingGraphics2D((Graphics2D)g.create());
				// Only index 0 maps to grid position (0,0), so only that page can get the
				// first-page scale.
				PrintScale printScale = getPrintScale(new Dimension(0,
						pageIndex));
				printScale.scaleForDrawing(recording);
				// Scaling has already been applied to the recording, so runProcessor is told not
				// to scale a second time.
				runProcessor(new Graphics2DProcessor(recording), p, false);
				printScale.unscaleForDrawing(recording);
			}
			recording.run((Graphics2D) g);
		}
		catch (VisualizationException e) {
			// Printable only allows PrinterException, so the message is carried over into a new
			// exception.
			PrinterException e2 = new PrinterException("Error processing page: "
					+ e.getMessage());
			Log.throwing(e2);
			throw e2;
		}
		Log.exiting(Printable.PAGE_EXISTS);
		return Printable.PAGE_EXISTS;
	}

	public PageFormat getPageFormat() {
		Log.fine("Returning page of size " + pageFormat.getImageableWidth()
				+ 'x' + pageFormat.getImageableHeight());
		return pageFormat;
	}

	public void runProcessor(ResultsProcessor processor, Dimension pageNumber)
			throws VisualizationException {
		runProcessor(processor, pageNumber, true);
	}

	public void runProcessor(ResultsProcessor processor, Dimension pageNumber,
			boolean usePrintScale) throws VisualizationException {
		Log.finer("Running on page " + pageNumber);
		PageProcessor proc = getProcessor();
		// we set the scaling factor only if we use the printscale
		if (usePrintScale && processor instanceof Graphics2DProcessor) {
			Graphics2DProcessor rp = (Graphics2DProcessor) processor;
			PrintScale ps = getPrintScale(pageNumber);
			ps.scaleForDrawing(rp);
			proc.runOnPage(processor, pageNumber);
			ps.unscaleForDrawing(rp);
		}
		else {
			proc.runOnPage(processor, pageNumber);
		}
	}

	private PrintScale getPrintScale(Dimension pageNumber) {
		// The first-page scale applies only to grid position (0,0), and only when one was built.
		return printScaleForFirstPage != null && pageNumber.width == 0
				&& pageNumber.height == 0 ? printScaleForFirstPage
				: printScale;
	}

	public Dimension getPageSize(Dimension pageNumber)
			throws VisualizationException {
		Dimension s = getProcessor().getPageSize(pageNumber);
		if (s == null) {
			throw new VisualizationPageFitException();
		}
		PrintScale ps = getPrintScale(pageNumber);
		// Converts the processor's size, which is in scaled units, back to unscaled units.
		Dimension d = ps == null ? s : ps.getUnscaledSize(s);
		Log.fine("Size=" + d);
		return d;
	}

	private PageProcessor getProcessor() throws VisualizationException {
		// Table output defaults to no shrinking, so that cells can be split across pages at their
		// natural size.
		boolean isTable = PageByCellProcessor.isApplicable(targetSpec);
		boolean horizontal = shrinkToFitHorizontally != null ? shrinkToFitHorizontally
				: !isTable;
		boolean vertical = shrinkToFitVertically != null ? shrinkToFitVertically
				: !isTable;
		// The print scale is built first because both processor kinds take their page sizes from
		// its scaled imageable area.
		if (printScale == null) {
			printScale = new PrintScale(horizontal, vertical, pageFormat,
					targetVis, scale, getContinuationTextHeight(isTable),
					getFontRenderContext());
		}
		if (pageProcessor == null) {
			Log.fine("Building processor for size "
					+ pageFormat.getImageableWidth() + 'x'
					+ pageFormat.getImageableHeight());
			if (isTable) {
				makeProcessorForTable(horizontal, vertical);
			}
			else {
				pageProcessor = new PagesSimpleProcessor(targetVis, printScale
						.getScaledImageableWidth(), printScale
						.getScaledImageableHeight());
			}
		}
		return pageProcessor;
	}

	private FontRenderContext getFontRenderContext() {
		if (frc == null) {
			frc = new FontRenderContext(null, true, false);
		}
		return frc;
	}

	/**
	 * Space for continuation text is reserved only in table mode; other output reserves none.
	 */
	private int getContinuationTextHeight(boolean isTable) {
		return isTable ? PageByCellProcessor.getContinuationHeight(
				topContinuationText, bottomContinuationText, targetSpec,
				(int) pageFormat.getImageableWidth(), (int) pageFormat
						.getImageableHeight(), getFontRenderContext()) : 0;
	}

	private void makeProcessorForTable(boolean scaleToFitWidth,
			boolean scaleToFitHeight) throws VisualizationException {
		try {
			int width = printScale.getScaledImageableWidth();
			int height = printScale.getScaledImageableHeight();
			// Without a separate first-page format, a first-page size of 0 by 0 is passed and the
			// first-page scale is cleared.
			if (firstPageFormat == null) {
				printScaleForFirstPage = null;
				pageProcessor = new PageByCellProcessor(targetVis, 0, 0, width,
						height, topContinuationText, bottomContinuationText,
						widowOrphans, getFontRenderContext());
			}
			else {
				// The header height is measured against the common pageFormat even though the
				// first page uses firstPageFormat.
				int headerHeight = getContinuationTextHeight(true);
				printScaleForFirstPage = new PrintScale(scaleToFitWidth,
						scaleToFitHeight, firstPageFormat, targetVis, scale,
						headerHeight, getFontRenderContext());
				pageProcessor = new PageByCellProcessor(targetVis,
						printScaleForFirstPage.getScaledImageableWidth(),
						printScaleForFirstPage.getScaledImageableHeight(),
						width, height, topContinuationText,
						bottomContinuationText, widowOrphans,
						getFontRenderContext());
			}
		}
		catch (VisualizationException e) {
			// VisualizationException passes through unchanged; any other exception is wrapped in
			// an unchecked VisualizationRuntimeException.
			throw e;
		}
		catch (Exception e) {
			throw new VisualizationRuntimeException(e);
		}
	}

	public void setContinuationText(String t, String b) {
		topContinuationText = t;
		bottomContinuationText = b;
		// The continuation height feeds the print scale, so both caches are rebuilt.
		nullProcessorAndPrintScale();
	}

	/**
	 * Resetting pageIndex makes the next print call record its page again instead of replaying a
	 * recording made under the old layout.
	 */
	private void nullProcessorAndPrintScale() {
		pageProcessor = null;
		printScale = null;
		printScaleForFirstPage = null;
		pageIndex = -1;
	}

	public void setFirstPageFormat(PageFormat firstPageFormat) {
		this.firstPageFormat = firstPageFormat;
		nullProcessorAndPrintScale();
	}

	public void setScalingFactor(float scale) {
		// The caches are cleared so the new factor takes effect on the next paging call.
		this.scale = scale;
		nullProcessorAndPrintScale();
	}

	public float getScalingFactor() {
		return scale;
	}

	/**
	 * Releases the visualization references; getTargetVisualization on the debugger returns null
	 * afterwards.
	 */
	public void dispose() {
		targetSpec = null;
		targetVis = null;
	}

	public final Debugger getDebugger() {
		return debugger;
	}
	
	public final class MyDebugger extends Debugger {
		@Override
		public Visualization getTargetVisualization() {
			return targetVis;
		}
	}
}
