/*
 * Splits a single faceted table visualization into a grid of pages, placing each table cell whole
 * on one page and moving footnotes after the table as endnotes. The constructor clones the
 * visualization into a private working copy and measures it. Horizontal and vertical indexers then
 * give each cell a (column, row) page, and the data source is swapped for a PagedSource that
 * shares the page map. Footnotes fill the room left on the last table row's page, or the pages
 * below it, and are split across pages when needed. Callers then request a page, and the working
 * visualization is rebuilt with that page's spec and reused while the same page object is
 * requested again.
 */
package com.qualara.vis.implementation;

import com.qualara.vis.ResultsProcessor;
import com.qualara.vis.Source;
import com.qualara.vis.Visualization;
import com.qualara.vis.VisualizationFactory;
import com.qualara.vis.action.facet.FacetDimensionAssignment;
import com.qualara.vis.action.guide.SetPageTitleAction;
import com.qualara.vis.action.source.ConvertToEmbeddedAction;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.exception.VisualizationPageFitException;
import com.qualara.vis.implementation.PageContent.CellItem;
import com.qualara.vis.implementation.PageContent.Label;
import com.qualara.vis.implementation.PageContent.SplitLabel;
import com.qualara.vis.specification.FrameSpecification;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.LabelFrameSpecification;
import com.qualara.vis.specification.LabelPurposeType;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.SpecificationChangeEvent;
import com.qualara.vis.specification.UnitType;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.aesthetic.ImageAestheticSpecification;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.data.UserSourceSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.PointSpecification;
import com.qualara.vis.specification.facet.FacetLayoutSpecification;
import com.qualara.vis.specification.facet.FacetingSpecification;
import com.qualara.vis.specification.facet.TableLayoutSpecification;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.specification.layout.LocationPartType;
import com.qualara.vis.specification.layout.LocationSpecification;
import com.qualara.vis.specification.style.FrameStyle;
import com.qualara.vis.specification.style.StyleSpecification;
import com.qualara.vis.specification.style.TextAlignmentType;
import com.qualara.vis.util.BoundaryOption;
import com.qualara.vis.util.BoxDecoration;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.PositionedText;
import com.qualara.vis.view.styles.Style;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All layout work happens in the constructor; the page methods only read the resulting map, so a
 * different page size needs a new instance.
 */
class PageByCellProcessor implements PageProcessor{

	/**
	 * Private copy of the visualization whose specification is replaced for whichever page was
	 * requested last.
	 */
	private Visualization workingVis;
	/**
	 * Page currently loaded into workingVis; it starts at (-1,-1) so no real page matches it.
	 */
	private Dimension page = new Dimension(-1, -1);

	/**
	 * pageHeight and firstPageHeight already exclude the room taken by continuation texts; widths
	 * are used unchanged.
	 */
	private final int pageWidth, pageHeight, firstPageWidth, firstPageHeight;
	private final String topContinuationText, bottomContinuationText;
	/**
	 * Passed to the indexers and to footnote splitting as the widow and orphan line limit.
	 */
	private final int widowOrphanLines;

	/**
	 * Content of each page keyed by (column, row): Dimension.width is the page column and
	 * Dimension.height the page row. Table cells come first, endnote pages are added later.
	 */
	private Map<Dimension, PageContent> pageContents;
	private Dimension pageCount;
	/**
	 * Rows below this index hold only endnotes.
	 */
	private int lastRowWithTableCells;

	/**
	 * Shares pageContents, extraRows and relabelings, and is told the current page before each
	 * page spec is built.
	 */
	private PagedSource pageSource;
	private VisualizationSpecification baseSpec;
	private List<ExtraRow> extraRows = new LinkedList<ExtraRow>();
	private Collection<Relabeling> relabelings;

	/**
	 * Width and height of the chart outside the union of all cell bounds.
	 */
	private double fixedWidth, fixedHeight;
	private FontRenderContext frc;
	private GraphSpecification graph;

	/**
	 * True when footnotes are taken out of the table pages and laid out as endnotes.
	 */
	private boolean handleAsEndnotes;
	/**
	 * Labels kept after removeTitlesFromList when the chart is bigger than one page; split
	 * remainders are appended after endnote layout.
	 */
	private List<Label> footnotes;
	private boolean widthFitsOnOnePage;


	static boolean isApplicable(VisualizationSpecification spec) {
		GraphSpecification[] graphs = spec.findDescendantsOfType(GraphSpecification.class);

		if (graphs.length != 1) return false;
		// Don't handle multizone
		if (graphs[0].getCoordinatesSpecifications().length != 1) return false;
		// Don't handle non-tables
		if (graphs[0].findDescendantsOfType(TableLayoutSpecification.class).length != 1) return false;
		// Don't handle unfaceted graphs
		if (graphs[0].findDescendantsOfType(FacetingSpecification.class).length != 1) return false;
		// A facet layout without a corner child is treated as not formatting axes as a table,
		// matching the constructor's error message.
		FacetLayoutSpecification[] fls = graphs[0].findDescendantsOfType(FacetLayoutSpecification.class);
		if (fls.length != 1 || fls[0].getCornerChild() == null) return false;
		// Don't handle points
		for (ElementSpecification elem : graphs[0].getElementSpecifications())
			if (elem instanceof PointSpecification) return false;
		// An image aesthetic anywhere under any element also rules the spec out.
		for (ElementSpecification elem : graphs[0].getElementSpecifications())
			if (elem.findDescendantsOfType(ImageAestheticSpecification.class).length > 0) return false;

		return true;
	}

	/**
	 * Continuation height is measured once from the caller's spec and taken off both page heights;
	 * first-page sizes of zero or less fall back to the regular size. Example: ph 800, first_h 600
	 * and continuation 40 give pageHeight 760 and firstPageHeight 560.
	 */
	PageByCellProcessor(
		Visualization vis,
		int first_w, int first_h,
		int pw, int ph,
		String tct, String bct,
		int wo,
		FontRenderContext frc) throws VisualizationException
	{
		Log.fine("Starting PageByCellProcessor with page size: "+pw+" x "+ph);
		this.widowOrphanLines = wo;
		this.bottomContinuationText = bct;
		this.topContinuationText = tct;
		this.frc = frc;
		firstPageWidth = first_w > 0 ? first_w : pw;
		pageWidth = pw;
		int contH = getContinuationHeight(tct, bct, vis.getSpecification(), pw, ph, frc);
		pageHeight = ph - contH;
		firstPageHeight = first_h > 0 ? first_h - contH : pageHeight;

		// Must come before the checks below, which inspect baseSpec, the clone made here.
		makeWorkingVis(vis);
		GraphSpecification[] graphs = baseSpec.findDescendantsOfType(GraphSpecification.class);

		if (graphs.length != 1) throw new IllegalArgumentException("Cannot use a PageByCellProcessor processor unless visualization has exactly one graph");
		if (graphs[0].findDescendantsOfType(FacetingSpecification.class).length != 1) throw new IllegalArgumentException("Cannot use a PageByCellProcessor processor unless visualization has faceting");
		FacetLayoutSpecification[] fls = graphs[0].findDescendantsOfType(FacetLayoutSpecification.class);
		if (fls.length != 1 || fls[0].getCornerChild() == null) throw new IllegalArgumentException("Cannot use a PageByCellProcessor processor unless layout formats axes as tables");

		graph = graphs[0];
		// layoutPages needs frc, the page sizes and workingVis, all set above.
		layoutPages(graphs[0]);
	}

	/**
	 * Adds the continuation height back, recomputed against baseSpec and the reduced height
	 * instead of the caller's spec and full height.
	 */
	public int getPageHeight(){
		return pageHeight
		     + getContinuationHeight(topContinuationText, bottomContinuationText, baseSpec, pageWidth, pageHeight, frc);
	}

	public int getPageWidth(){
		return pageWidth;
	}

	public Dimension getSizeInPages(){
		return pageCount;
	}

	/**
	 * Pages with neither table cells nor endnote content below the table rows report 0 x 0; pages
	 * outside the grid throw.
	 */
	public Dimension getPageSize(Dimension page) throws VisualizationException {
		Visualization vis = getPageVis(page);
		if (vis == null) return new Dimension(0, 0);
		return new Dimension(vis.getOutputWidth(frc), vis.getOutputHeight(frc));
	}

	/**
	 * Pages with table cells get a fresh clone of baseSpec adjusted for the page; pages below the
	 * last table row get the endnote spec from their PageContent; any other page yields null.
	 */
	private Visualization getPageVis(Dimension page) throws VisualizationException {
		// The comparison is by reference, so only the same Dimension instance that was last loaded
		// skips the rebuild; an equal but separate instance rebuilds.
		if (page == this.page) return workingVis;
		List<String[]> facets = getFacetsOfPage(page);

		if (page == null || page.width < 0 || page.height < 0 || page.width >= pageCount.width || page.height >= pageCount.height) throw new IllegalStateException("Page does not exist: "+page+" ("+pageCount+")");
		PageContent content = pageContents.get(page);

		if (facets != null && !facets.isEmpty()) {
			// Cloning keeps baseSpec unchanged, so continuation labels and footnote edits for one
			// page do not carry into the next.
			VisualizationSpecification spec = baseSpec.clone();
			adjustSpecForPage(spec, page, content);
			workingVis.setSpecification(spec);
			// Applied after setSpecification, using the user sources the working vis holds at that
			// point.
			new ConvertToEmbeddedAction(((VisualizationImplementation)workingVis).getUserSources().values()).modify(spec);
			spec.fireSpecificationChangedEvent(new SpecificationChangeEvent(this, "paging"));
		}
		else if (page.height > lastRowWithTableCells && content != null) {
			VisualizationSpecification footnotes_spec = content.getVisualizationSpecificationForEndnotes(graph, pageWidth, topContinuationText);
			// The same left-aligned bottom continuation label that table pages get in
			// adjustSpecForPage.
			if (!isLastPage(page) && bottomContinuationText != null){
				LabelFrameSpecification lfs = ((LabelFrameSpecification)new SetPageTitleAction(bottomContinuationText, LabelPurposeType.SUB_SUB_FOOTNOTE)
					.modify(footnotes_spec).getPrimarySpecification());
				StyleSpecification ss = new StyleSpecification();
				ss.setTextAlignment(TextAlignmentType.LEFT);
				lfs.getLabelChild().setStyle(ss);
			}
			workingVis.setSpecification(footnotes_spec);
		}
		else return null;
		// Kept only once workingVis holds this page, so a page without content stays null.
		this.page = page;
		return workingVis;
	}

	/**
	 * Does nothing for pages that getPageVis maps to null.
	 */
	public void runOnPage(ResultsProcessor processor, Dimension page) throws VisualizationException {
		Visualization vis = getPageVis(page);
		if (vis != null) vis.runProcessor(processor);
	}

	/**
	 * Zero when both texts are null or empty; otherwise the top text's height, when it needs its
	 * own label, plus the bottom text's height, each measured as default-style text wrapped to w.
	 */
	public static int getContinuationHeight(
		String top_text,
		String bottom_text,
		VisualizationSpecification baseSpec,
		int w, int h,
		FontRenderContext frc)
	{
		if ((bottom_text == null || bottom_text.length() < 1) &&
			(top_text == null || top_text.length() < 1))
				return 0;
		int contH = getAdditionalHeightForTopContinuationText(top_text, baseSpec, w, h, frc);
		if (bottom_text != null && bottom_text.length() > 0) contH += calculateDefaultLabelHeight(bottom_text, w, h, frc);
		return contH;
	}


	/**
	 * Returns 0 for a null spec or when the spec already has a title or layer label;
	 * adjustSpecForPage appends the top text to an existing label frame when one exists.
	 */
	private static int getAdditionalHeightForTopContinuationText(
		String top_text,
		VisualizationSpecification baseSpec,
		int w, int h,
		FontRenderContext frc)
	{
		if (baseSpec == null) return 0;
		if (top_text != null && top_text.length() > 0) {
			LabelSpecification[] labels = baseSpec.findDescendantsOfType(LabelSpecification.class);
			for (LabelSpecification lbl : labels) {
				if (LabelPurposeType.isTitle(lbl.getLabelPurpose()) ||
					LabelPurposeType.LAYER == lbl.getLabelPurpose()) return 0;
			}
			return calculateDefaultLabelHeight(top_text, w, h, frc);
		}
		return 0;
	}

	/**
	 * Lays the text out in the default text style inside a w by h rectangle at the origin and
	 * returns the whole-pixel height of its logical bounds with margins.
	 */
	private static int calculateDefaultLabelHeight(
		String text, int w, int h, FontRenderContext frc)
	{
		PositionedText pt = PositionedText.makeWithinShape(
			text, Style.getDefaultTextStyle().getTextContext(w, frc),
			0, new Double(0.0), new Rectangle(0, 0, w, h));
		return pt.getBoundary(BoundaryOption.LOGICAL_WITH_MARGINS).getBounds().height;
	}

	/**
	 * Returns the live map, not a copy.
	 */
	Map<Dimension, PageContent> getFacetsOnPage() {
		return pageContents;
	}

	/**
	 * Starts a fresh set when the page is missing or holds no table cells, replacing whatever was
	 * there; otherwise adds to the existing set, where equal items collapse.
	 */
	private void addCellItemToPage(Dimension page, PageContent.CellItem item) {
		PageContent target = pageContents.get(page);
		if (target == null || !target.hasTableCells()){
			Set<CellItem> items = new HashSet<CellItem>();
			items.add(item);
			pageContents.put(page, new PageContent(items));
		}
		else
			target.getTableCells().add(item);
	}

	/**
	 * Needs at least one item; layoutPages checks this before calling.
	 */
	private Rectangle2D getCellBounds(CellItem[] item) {
		Rectangle2D bounds = item[0].getBounds();
		for(CellItem i : item)
			bounds = bounds.createUnion(i.getBounds());
		return bounds;
	}

	/**
	 * Null for pages without table cells, which getPageVis uses to pick the endnote or empty case;
	 * null items are skipped.
	 */
	private List<String[]> getFacetsOfPage(Dimension page) {
		PageContent content = pageContents.get(page);
		if (content == null || !content.hasTableCells()) return null;
		Collection<CellItem> items = content.getTableCells();
		List<String[]> facets = new ArrayList<String[]>();
		for (CellItem item : items)
			if (item != null)
				facets.add(item.getFacet());
		return facets;
	}

	/**
	 * The clone becomes baseSpec, the template every page spec is cloned from; the original vis is
	 * only read, apart from the specChanged call.
	 */
	private void makeWorkingVis(Visualization vis) throws VisualizationException {
		baseSpec = vis.getSpecification().clone();
		workingVis = VisualizationFactory.getInstance().makeVisualization(baseSpec);
		// copy the user sources of the original vis into the working vis
		Map<String, Source> map = ((VisualizationImplementation)vis).getUserSources();
		// The new visualization starts without the original's user sources, so each one is
		// registered again.
		for (String id : map.keySet()) {
			workingVis.addUserSource(map.get(id));
		}
		((VisualizationImplementation)vis).specChanged();
	}

	/**
	 * Runs after pageContents is built; the first data specification of the working spec is
	 * replaced by a reference to a PagedSource wrapping the source it named.
	 */
	private void replaceSourceInWorkingVis() {
		VisualizationSpecification spec = workingVis.getSpecification();
		DataSpecification root = spec.getDataSpecifications()[0];
		Source orig_source = workingVis.getSource(root.getId());
		pageSource = new PagedSource(orig_source, pageContents, extraRows, relabelings);
		spec.remove(root);
		spec.addData(new UserSourceSpecification(pageSource.getID()));
		workingVis.addUserSource(pageSource);
	}

	/**
	 * Only page (0,0) leaves out the top continuation text.
	 */
	private boolean isFirstPage(Dimension page) {
		return page.height == 0 && page.width == 0;
	}

	private boolean isLastPage(Dimension page) {
		return page.width == pageCount.width - 1 &&
			page.height == pageCount.height - 1;
	}

	/**
	 * Points the PagedSource at the page and moves footnotes out when they are endnotes; for
	 * multi-page output it then adds continuation texts. The top text goes on every page but
	 * (0,0), including the rest of the first row; the bottom text goes on every page but the
	 * bottom-right one.
	 */
	private void adjustSpecForPage(VisualizationSpecification spec, Dimension page, PageContent content) throws VisualizationException {
		GraphSpecification graph = spec.findDescendantsOfType(GraphSpecification.class)[0];
		pageSource.setPage(page);

		if (handleAsEndnotes)
			content.modifyVisSpecForFootnotes(spec, footnotes, pageWidth);

		// A 1 x 1 grid gets no continuation texts.
		if (pageCount.width * pageCount.height <= 1) return;

		if (topContinuationText != null && !isFirstPage(page)) {
			// check for an existing label frame to hold the text
			boolean titleFound = false;
			FrameSpecification[] frames = spec.getFrameSpecifications();
			// The text is appended to the first label frame among the top-level frames, whatever
			// its purpose.
			for (FrameSpecification frame : frames) {
				if (frame instanceof LabelFrameSpecification){
					((LabelFrameSpecification)frame).getLabelChild().addText(topContinuationText);
					titleFound = true;
					break;
				}
			}
			// The new title frame is pinned to the top edge, sized to its text and spans the graph
			// horizontally, and the graph's top is attached below it so the two do not overlap.
			if (!titleFound){
				LabelSpecification lbl = new LabelSpecification();
				lbl.setLabelPurpose(LabelPurposeType.TITLE);
				lbl.addText(topContinuationText);
				LabelFrameSpecification lfs = new LabelFrameSpecification(lbl);

				spec.addFrame(lfs);
				LocationSpecification top_loc = new LocationSpecification(LocationPartType.TOP);
				top_loc.setFixedValue(Length.PERCENT_ZERO);
				LocationSpecification height_loc = new LocationSpecification(LocationPartType.HEIGHT);
				height_loc.setSizeToContent();

				lfs.addLocation(top_loc);
				lfs.addLocation(height_loc);

				// Hook us up with the chart area
				LocationSpecification left_loc = new LocationSpecification(LocationPartType.LEFT);
				left_loc.setSameAs(graph);
				LocationSpecification right_loc = new LocationSpecification(LocationPartType.RIGHT);
				right_loc.setSameAs(graph);
				lfs.addLocation(left_loc);
				lfs.addLocation(right_loc);

				// And put the chart area underneath it
				LocationSpecification chart_top_loc = new LocationSpecification(LocationPartType.TOP);
				chart_top_loc.setAttachedTo(lfs);
				graph.addLocation(chart_top_loc);
			}
		}

		if (!isLastPage(page) && bottomContinuationText != null) {
			LabelFrameSpecification lfs = ((LabelFrameSpecification)new SetPageTitleAction(bottomContinuationText, LabelPurposeType.SUB_SUB_FOOTNOTE)
					.modify(spec).getPrimarySpecification());
			StyleSpecification ss = new StyleSpecification();
			ss.setTextAlignment(TextAlignmentType.LEFT);
			lfs.getLabelChild().setStyle(ss);
		}
	}

	/**
	 * Refits title and footnote labels to the page width minus the spec's horizontal margins and
	 * padding, less 2 more pixels. Example: page width 600 and margins plus padding of 20.4 give
	 * allowedWidth 579 and labels 577 px wide.
	 */
	private void adjustLabelsForPageWidth(VisualizationSpecification spec) {
		final int pw = getPageWidth();
		final float paddingAndMargins = getPaddingAndMargins(spec, pw);
		final int allowedWidth = pw - (int)(Math.ceil(paddingAndMargins));

		if (allowedWidth < 10) throw new IllegalStateException("Page width is too small -- have we initialized it yet?");

		LabelSpecification[] labels = spec.findDescendantsOfType(LabelSpecification.class);
		for (LabelSpecification lbl : labels) {
			if (LabelPurposeType.isFootnote(lbl.getLabelPurpose()) || LabelPurposeType.isTitle(lbl.getLabelPurpose()))
				adjustLabelWidthToFitOnPage(lbl, allowedWidth - 2);
		}
	}

	/**
	 * Sums the first and third entries of the margin and padding arrays of the frame's box
	 * decoration resolved at pw; 0 when the frame has no style.
	 */
	private float getPaddingAndMargins(FrameSpecification spec, final int pw) {
		if (spec == null || spec.getStyle() == null) return 0;
		FrameStyle fstyle = spec.getStyle();
		BoxDecoration boxdec = new Style(
			(StyleSpecification)fstyle,
			Style.getDefaultFrameStyle(),
			spec.getTop().getLocale()).getBoxDecoration(pw);
		final float[] margins = boxdec.getMargins();
		final float[] padding = boxdec.getPadding();
		return margins[0] + margins[2] + padding[0] + padding[2];
	}

	/**
	 * Clears any horizontal placement so the caller can set left and right afresh.
	 */
	private void removeWidthLocations(FrameSpecification fs) {
		LocationSpecification left = fs.getLocation(LocationPartType.LEFT);
		LocationSpecification right = fs.getLocation(LocationPartType.RIGHT);
		LocationSpecification width = fs.getLocation(LocationPartType.WIDTH);
		fs.remove(left);
		fs.remove(right);
		fs.remove(width);
	}

	/**
	 * Walks from the label's frame up to, but not including, the visualization spec. Each frame
	 * starts at 0 px; the outermost one ends at allowedWidth px and each inner one fills its
	 * parent at 100%, so the whole chain takes the allowed width.
	 */
	private void adjustLabelWidthToFitOnPage(LabelSpecification fs, int allowedWidth) {
		FrameSpecification frame = (FrameSpecification)fs.getParent();
		VisualizationSpecification vis = frame.getTop();
		while (frame != vis) {
			removeWidthLocations(frame);
			frame.addLocation(new LocationSpecification(LocationPartType.LEFT, new Length(0, UnitType.PX)));
			if ((FrameSpecification)frame.getParent() == vis)
				frame.addLocation(new LocationSpecification(LocationPartType.RIGHT, new Length(allowedWidth, UnitType.PX)));
			else
				frame.addLocation(new LocationSpecification(LocationPartType.RIGHT, Length.PERCENT_100));
			frame = (FrameSpecification)frame.getParent();
		}
	}

	 /**
	  * Page count, source replacement and endnote layout all read pageContents, so they must run
	  * after the cells are assigned.
	  */
	 private void layoutPages(GraphSpecification graph) throws VisualizationException {
		Log.finer("Getting Sizes");
		int intrinsic_width = workingVis.getOutputWidth(frc);
		int intrinsic_height = workingVis.getOutputHeight(frc);
		Log.finer("Getting Items");
		relabelings = makeRelabelings(graph);
		List<Label> labels = PageContent.getFootnotesAndTitles(workingVis);

		// Too-wide labels are rewrapped in baseSpec, the working vis is told its spec changed, and
		// sizes and labels are measured again.
		if (anyLabelTooWide(labels)) {
			adjustLabelsForPageWidth(baseSpec);
			((VisualizationImplementation)workingVis).specChanged();
			intrinsic_width = workingVis.getOutputWidth(frc);
			intrinsic_height = workingVis.getOutputHeight(frc);
			labels = PageContent.getFootnotesAndTitles(workingVis);
		}

		final CellItem[] cell_items = PageContent.getCellItems(graph, workingVis, relabelings, extraRows, frc);
		if (cell_items.length < 1) throw new IllegalArgumentException("Cannot use a page processor on chart that has no cells");
		// bounding box of all cells
		Rectangle2D full = getCellBounds(cell_items);

		// Example: a chart 900 px wide whose cells span 700 px gives fixedWidth 200, so a 600 px
		// page leaves 400 px for cells.
		fixedWidth = intrinsic_width - full.getWidth();
		double availableWidth = pageWidth - fixedWidth;

		fixedHeight = intrinsic_height - full.getHeight();
		double availableHeight = pageHeight - fixedHeight;

		// When the chart overflows a page, the non-title labels become footnotes placed as
		// endnotes, so their height no longer counts against every page. If the remaining fixed
		// part still cannot fit, paging cannot help and it throws.
		if (intrinsic_height > pageHeight || intrinsic_width > pageWidth) {
			PageContent.removeTitlesFromList(labels);
			if (labels != null && !labels.isEmpty())
				footnotes = labels;

			Rectangle2D lab_bb = PageContent.getBounds(footnotes);
			fixedHeight = fixedHeight - lab_bb.getHeight();
			if(fixedHeight > pageHeight || fixedWidth > pageWidth)
				throw new VisualizationPageFitException(fixedWidth > pageWidth, fixedHeight > pageHeight);
			else
				availableHeight = pageHeight - fixedHeight;
		}
		else if (fixedWidth > pageWidth)
			throw new VisualizationPageFitException(fixedWidth > pageWidth, fixedHeight > pageHeight);

		Log.finer("Checking fit");
		// Every cell must fit whole in the space left on a page, since each cell goes to exactly
		// one page.
		for (CellItem item : cell_items) {
			Rectangle2D bb = item.getBounds();
			if (bb.getWidth() > availableWidth || bb.getHeight() > availableHeight)
				throw new VisualizationPageFitException(bb.getWidth() > availableWidth, bb.getHeight() > availableHeight);
		}

		// The vertical indexer gets both the regular and the first-page height, and the horizontal
		// one the first-page width.
		PageIndexer verticalIndexer = new PageIndexer.Vertical(
			this.widthFitsOnOnePage,
			availableHeight,
			firstPageHeight,
			pageHeight,
			cell_items,
			widowOrphanLines);

		PageIndexer horizontalIndexer = new PageIndexer.Horizontal(
			availableWidth,
			firstPageWidth,
			cell_items,
			widowOrphanLines);

		pageContents = new HashMap<Dimension, PageContent>();

		Log.finer("adding to cell items on page");
		for (PageContent.CellItem item : cell_items){
			int col = horizontalIndexer.getPageIndex(item);
			int row = verticalIndexer.getPageIndex(item);
			addCellItemToPage(new Dimension(col, row), item);
		}

		// Endnotes are used whenever footnotes exist, except when the only one is a label frame.
		handleAsEndnotes = footnotes == null || (footnotes.size() == 1 && footnotes.get(0).isLabelFrame()) ? false : true;
		// Counted before endnote pages are added, so lastRowWithTableCells marks the last row with
		// cells.
		calculatePageCount();

		Log.finer("replacing source and handling footnotes");
		replaceSourceInWorkingVis();
		// availableHeight rounded down to whole pixels.
		handleEndnotes(footnotes, graph, (int)Math.floor(availableHeight));
		Log.finer("finished");
	}

	/**
	 * Compares against the full page width, without margins or padding.
	 */
	private boolean anyLabelTooWide(List<Label> labels) {
		if (labels == null) return false;
		for (Label lbl : labels){
			Rectangle2D rect = lbl.getBounds();
			if (rect.getWidth() > pageWidth) return true;
		}
		return false;
	}

	/**
	 * For each faceting variable, counted from 1, that is a source variable labelled by another
	 * source variable, records a Relabeling from its source name to the label's source name; other
	 * variables are skipped.
	 */
	private List<Relabeling> makeRelabelings(GraphSpecification graph) {
		List<Relabeling> relabeling = new LinkedList<Relabeling>();
		FacetDimensionAssignment assign = new FacetDimensionAssignment(graph.getFacetingChild());
		for (int i = 0; i < assign.getFacetCount(); ++i) {
			VariableSpecification spec = assign.facetIndexToVariable(i + 1);
			if (!(spec instanceof SourceVariableSpecification)) continue;
			// if it is a variable with a labeler, add a Relabeling for it
			SourceVariableSpecification var = (SourceVariableSpecification)spec;
			if (!(var.getLabelVariable() instanceof SourceVariableSpecification)) continue;
			SourceVariableSpecification label_var = (SourceVariableSpecification)var.getLabelVariable();
			relabeling.add(new Relabeling(var.getSourceName(), label_var.getSourceName()));
		}
		return relabeling;
	}

	/**
	 * The grid is one more than the largest column and row keys, and at least 1 x 1. Example: keys
	 * (0,0), (2,0) and (1,3) give 3 x 4.
	 */
	private void calculatePageCount() throws VisualizationException {
		pageCount = new Dimension(1, 1);
		for(Dimension page : pageContents.keySet()){
			pageCount.width = Math.max(pageCount.width, page.width + 1);
			pageCount.height = Math.max(pageCount.height, page.height + 1);
		}
		lastRowWithTableCells = pageCount.height - 1;
	}

	/**
	 * With more than one page column, endnotes always start on the row below the table. With one
	 * column they may share page (0, last table row) when that page reports no break below the
	 * table.
	 */
	private void handleEndnotes(List<Label> footnotes, GraphSpecification graph, int allowedHeight) throws VisualizationException {
		if (!handleAsEndnotes) return;
		boolean startNewPageRow = pageCount.width > 1 ? true : false;

		if (!startNewPageRow) {
			PageContent last_row_page = pageContents.get(new Dimension(0, lastRowWithTableCells));
			if (last_row_page != null) {
				last_row_page.calculateRemainingHeightFromCells(allowedHeight);
				startNewPageRow = startNewPageRow || last_row_page.breakBelowTable();
			}
		}

		workingVis.addUserSource(PageContent.getFootnoteSource());

		int page_width = pageCount.width;
		// page is changed in place by nextPage and the recursive calls, so after the loop it holds
		// the last page used.
		Dimension page = startNewPageRow ?
			new Dimension(0, lastRowWithTableCells + 1) :
			new Dimension(0, lastRowWithTableCells);
		PageContent content = getPage(page);
		int remaining_height = content.getRemainingHeight();
		List<Label> split_fnotes = new ArrayList<Label>();

		Collections.sort(footnotes);
		for (Label footnote : footnotes) {
			content = addFootnoteAndGetCurrentPage(
				graph,
				page_width,
				page,
				remaining_height,
				content,
				footnote,
				this.pageWidth,
				split_fnotes);
		}

		// Split parts go into split_fnotes and are added only after the loop, because adding to
		// footnotes while iterating it would throw ConcurrentModificationException. footnotes is
		// the field's list, so page specs later see these parts.
		footnotes.addAll(split_fnotes);
		// Rows now run to the last endnote page; the column count stays, because nextPage wraps at
		// it.
		pageCount.height = page.height + 1;
	}

	/**
	 * Returns the page content current after placing the footnote and moves page in place. A
	 * footnote that does not fit is split to the current page's remaining height; the first part
	 * stays and the remainder is retried on the next page. An unsplittable footnote moves whole to
	 * a new page with a full page height.
	 */
	private PageContent addFootnoteAndGetCurrentPage(
		GraphSpecification graph,
		int page_width, Dimension page,
		int remaining_height, PageContent content, Label footnote,
		int page_width_pixels,
		List<Label> split_fnotes) throws VisualizationException
	{
		if (footnote == null || !footnote.isLabelFrame()) return content;
		if (content.addFootnote(footnote)) return content;
		SplitLabel splitted = footnote.split(
			graph,
			workingVis,
			page_width_pixels,
			content.getRemainingHeight(),
			this.pageHeight,
			widowOrphanLines);
		if (splitted != null && splitted.isSplit()){
			content.addFootnote(splitted.getFirstFrame());
			PageContent new_content = nextPage(page_width, page);
			int next_height = page.width == 0 ? pageHeight : remaining_height;
			// Both remainder frame and label are recorded so they join footnotes afterwards.
			split_fnotes.add(splitted.getRemainderFrame());
			split_fnotes.add(splitted.getRemainderLabel());
			return addFootnoteAndGetCurrentPage(
				graph,
				page_width,
				page,
				next_height,
				new_content,
				splitted.getRemainderFrame(),
				page_width_pixels,
				split_fnotes);
		}
		else {
			PageContent new_content;
			// From the last table row, jump to column 0 of the first row after the table instead
			// of moving sideways among pages with table cells.
			if (page.height == lastRowWithTableCells){
				++page.height;
				page.width = 0;
				new_content = getPage(page);
			}
			else
				new_content = nextPage(page_width, page);
			int rem_height = pageHeight;
			return addFootnoteAndGetCurrentPage(graph, page_width, page, rem_height, new_content, footnote, page_width_pixels, split_fnotes);
		}
	}

	/**
	 * Example with 3 columns: (1,4) becomes (2,4), and (2,4) becomes (0,5).
	 */
	private PageContent nextPage(int nCols, Dimension page) {
		if(page.width < nCols - 1){
			++page.width;
		}
		else{
			page.width = 0;
			++page.height;
		}
		return getPage(page);
	}

	/**
	 * A missing page gets an empty PageContent sized to pageHeight. The key is a copy because
	 * callers keep changing their Dimension, and a changed key would be lost in the HashMap.
	 */
	private PageContent getPage(Dimension page) {
		PageContent content = pageContents.get(page);
		if (content == null){
			content = new PageContent(pageHeight);
			pageContents.put(new Dimension(page), content);
		}
		return content;
	}

}
