/*
 * Tracks what fits on one printed page: table cells measured from a rendered visualization, the
 * vertical space still free, and the footnote labels accepted while that space lasts. Static
 * helpers run an InformationProcessor over a Visualization to collect cell bounds and footnote or
 * title labels. When a label frame is too tall, they split it at a text index, lay the candidate
 * halves out in a scratch endnote specification and measure their rendered heights. Accepted
 * footnote frames are then copied into an endnote VisualizationSpecification, stacked one below
 * another under a small placeholder graph. Calls that set the page height overwrite the counter,
 * so they must come before addFootnote.
 */
package com.qualara.vis.implementation;

import com.qualara.vis.Identifier;
import com.qualara.vis.ItemInfo;
import com.qualara.vis.Row;
import com.qualara.vis.Source;
import com.qualara.vis.Visualization;
import com.qualara.vis.action.facet.FacetDimensionAssignment;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.exception.VisualizationWidowsAndOrphansException;
import com.qualara.vis.model.data.source.VariableType;
import com.qualara.vis.processors.picking.FootnoteAndTitleFilter;
import com.qualara.vis.processors.picking.InformationProcessor;
import com.qualara.vis.specification.ContainerFrameSpecification;
import com.qualara.vis.specification.FrameSpecification;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.LabelFrameSpecification;
import com.qualara.vis.specification.LabelPurposeType;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.SpecificationConverter;
import com.qualara.vis.specification.UnitType;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.data.UserSourceSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.element.IntervalSpecification;
import com.qualara.vis.specification.facet.PageBreakType;
import com.qualara.vis.specification.format.FormatSpecification;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.specification.label.TextSpecification;
import com.qualara.vis.specification.layout.LocationMethodType;
import com.qualara.vis.specification.layout.LocationPartType;
import com.qualara.vis.specification.layout.LocationSpecification;
import com.qualara.vis.specification.style.FrameStyle;
import com.qualara.vis.specification.style.StyleSpecification;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.RectangleUtilities;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shared state: tableCells is set only by the collection constructor, remainingPageHeight by the
 * int constructor or the two height setters, and footnotes is created lazily by the first accepted
 * addFootnote.
 */
class PageContent {
    /**
     * Stored and returned by its accessors only; nothing else in this class reads it.
     */
    private Dimension pageSize;

    /**
     * Pixels left on the page. addFootnote lowers it by the ceiling of each accepted label's
     * height, while calculateRemainingHeightFromCells and setRemainingPageHeight replace it
     * outright.
     */
    private int remainingPageHeight;
    /**
     * Null when built with the int constructor. hasTableCells tests only for null, so an empty
     * collection still counts as having cells.
     */
    private Collection<CellItem> tableCells;

    /**
     * List of items <code>Label</code> containing either footnotes or both footnotes and titles
     */
    private List<Label> footnotes;

    /**
     * Used as both the id and the name of PrintFootnoteSource, and as the name of the user source
     * in buildEndnoteVisSpec, so the endnote specification's x and y variables bind to that source
     * through this string.
     */
    public static final String PRINT_FOOTNOTES_SOURCE = "PrInT_FoOtNoTe_SoUrSe";

    /**
     * Returns a fresh empty source on each call, matching the two variables declared by
     * buildEndnoteVisSpec.
     */
    public static Source getFootnoteSource() {
        return new PrintFootnoteSource();
    }

    /**
     * The top argument is used as a width. getVisualizationSpecificationForEndnotes passes its
     * width here, and the right and width offsets below are derived from it. Each footnote frame
     * not yet present in visSpec is detached from its old layout and stacked under the previous
     * one.
     */
    private static void addFootnotesToVisSpec(PageContent pageContent,
                                              VisualizationSpecification visSpec, int top) {
        if (pageContent == null) {
            return;
        }
        final List<LabelFrameSpecification> labelFrames = pageContent.getLabelFrames();
        if (labelFrames == null) {
            return;
        }

        // buildEndnoteVisSpec always adds a GraphSpecification, so index 0 exists for
        // specifications it built. That 4px graph becomes the anchor for the first footnote frame.
        FrameSpecification firstChild = visSpec.findDescendantsOfType(com.qualara.vis.specification.GraphSpecification.class)[0];
        for (LabelFrameSpecification frame : labelFrames) {
            // A frame whose id is already in visSpec is not copied again, but it still becomes the
            // anchor for the next frame.
            if (visSpec.getSpecification(frame.getId()) == null) {
                LocationSpecification height = frame.getLocation(LocationPartType.HEIGHT);
                // Any height other than size-to-content or fixed is replaced by size-to-content,
                // so the frame grows to fit its own text once it is detached from its original
                // layout.
                if (height != null && height.getMethod()!=LocationMethodType.SIZE_TO_CONTENT && height.getMethod()!=LocationMethodType.FIXED) {
                     frame.remove(height);
                     height = new LocationSpecification(LocationPartType.HEIGHT);
                     height.setSizeToContent();
                     frame.addLocation(height);
                }
                // Only attached or SAME locations are converted into fixed pixel values. For
                // example, a top of 500 gives right 497, left 0 and width 495, while locations set
                // by other methods are kept.
                adjustLocationOfLabel(frame, LocationPartType.RIGHT, top - 3);
                adjustLocationOfLabel(frame, LocationPartType.LEFT, 0);
                adjustLocationOfLabel(frame, LocationPartType.WIDTH, top - 5);
                // The old vertical placement is dropped and replaced by a top attached to the
                // previous frame, which stacks the frames in the order of the footnotes list.
                removeLocation(frame, LocationPartType.TOP);
                removeLocation(frame, LocationPartType.BOTTOM);
                LocationSpecification topLoc = new LocationSpecification(LocationPartType.TOP);
                topLoc.setAttachedTo(firstChild);
                frame.addLocation(topLoc);
                // Copied text must not keep references to text elsewhere in the source layout.
                stripReferences(frame);
                visSpec.addFrame(frame);
            }
            // The chain advances even for skipped frames, so the next new frame sits below
            // whichever frame came before it in the list.
            firstChild = frame;
        }
    }

    /**
     * Clears the reference on each text of the frame's label child; a missing child is ignored by
     * the overload below.
     */
    private static void stripReferences(LabelFrameSpecification frame) {
        stripReferences(frame.getLabelChild());
    }

    /**
     * Sets every text's uses-reference to null; a null label specification is a no-op.
     */
    private static void stripReferences(LabelSpecification labelSpecification) {
        if (labelSpecification==null) {
            return;
        }
        final TextSpecification[] texts = labelSpecification.getTextSpecifications();
        for(TextSpecification t : texts) {
            t.setUsesReference(null);
        }
    }

    /**
     * No-op when the frame has no location for that part.
     */
    private static void removeLocation(final LabelFrameSpecification frame, final LocationPartType location) {
        final LocationSpecification locationSpecification = frame.getLocation(location);
        if (locationSpecification!=null) {
            frame.remove(locationSpecification);
        }
    }

    /**
     * Replaces an ATTACH or SAME location for the part with a fixed pixel length. A missing
     * location, or one set by another method, is left unchanged.
     */
    private static void adjustLocationOfLabel(final LabelFrameSpecification frame, final LocationPartType part, final int distance) {
        final LocationSpecification location = frame.getLocation(part);
        if (location != null && (location.getMethod() == LocationMethodType.ATTACH || location.getMethod() == LocationMethodType.SAME)) {
            frame.remove(location);
            frame.addLocation(new LocationSpecification(part, new Length(distance, UnitType.PX)));
        }
    }

    /**
     * Returns null when the label or graph is null, when the label has no text, or when the label
     * already fits (remainingHeight greater than its height). The first split index is
     * proportional to the space left: 20 texts, remainingHeight 150 and label height 400 give
     * floor(3000 / 400.0) = 7.
     */
    private static SplitLabel splitLabel(Label label, GraphSpecification graph, Visualization viz, int firstHeight, int remainingHeight, int remainingPageHeight, int minimumCount)
            throws VisualizationException {
        if (label==null || graph==null) {
            return null;
        }
        final com.qualara.vis.specification.label.TextSpecification[] textSpecifications = label.getTextSpecifications();
        if (textSpecifications.length < 1) {
            return null;
        }
        final double remainingHeightOfLabel = label.getBounds().getHeight();
        if (remainingHeight > remainingHeightOfLabel) {
            return null;
        }
        int currentIndex = (int) Math.floor(textSpecifications.length * remainingHeight / remainingHeightOfLabel);
        // No meaningful split is possible when there are fewer than two minimum-sized groups or
        // the estimate leaves the first part too small. If a full page is already on offer, moving
        // on cannot help, hence the exception; otherwise null is returned.
        if (textSpecifications.length < minimumCount * 2 || minimumCount > currentIndex) {
            if (remainingHeight == remainingPageHeight) {
                // already a full page available and still no meaningful split
                throw new VisualizationWidowsAndOrphansException(minimumCount);
            }
            return null;
        }
        // leave at least the minimum count of lines for the remainder
        if (textSpecifications.length - currentIndex < minimumCount) {
            // For example, 20 texts, minimum 3 and index 18 become 17, leaving three texts for the
            // remainder.
            currentIndex = textSpecifications.length - minimumCount;
        }

        // Only logs; execution continues to runTrialSplits, which casts the identifier to a
        // LabelFrameSpecification.
        if (!label.isLabelFrame()) {
            Log.severe("Unexpected Condition - expecting id for Label to be a LabelFrameSpecification");
        }
        SplitLabel splits = runTrialSplits(label, graph, viz, firstHeight, remainingHeight, minimumCount, currentIndex);

        // Each unsplit result carries the last index tried, which is lowered by 2 for another
        // round. For example, with index 10 and minimum 3, the first round tries 10, 9, 7 and 4
        // and returns 4. The next round starts at 2, gets SplitLabel(0), and the loop stops
        // unsplit.
        while (!splits.isSplit() && splits.getSplitIndex() > minimumCount) {
            // back off the split index and try again
            splits = runTrialSplits(label, graph, viz, firstHeight, remainingHeight, minimumCount, splits.getSplitIndex() - 2);
        }
        return splits;
    }

    /**
     * Tries up to five split points in one layout pass. Both halves of each candidate are added as
     * footnotes to a scratch PageContent, rendered through viz, and matched back by id to get real
     * heights. The first candidate whose first half is shorter than remainingHeight wins.
     * firstHeight is passed as the width of the test layout.
     */
    private static SplitLabel runTrialSplits(Label label, GraphSpecification graph, Visualization viz, int firstHeight, int remainingHeight, int minimumCount, int splitIndex)
            throws VisualizationException {
        Splits splits;
        // A height of 10000 means the 100px placeholders (at most ten, 1000px in total) are never
        // refused by addFootnote.
        PageContent pc = new PageContent(10000);
        final LabelFrameSpecification id = (LabelFrameSpecification) label.getIdentifier();
        // The subtractions are cumulative, because splitIndex is reassigned to each shifted
        // result. For example, starting at 10 gives candidates 10, 9, 7 and 4, then 4 - 5 = -1.
        int subtractions[] = new int[]{0,1,2,3,5};
        String firstIds[] = new String[subtractions.length];
        String lastIds[] = new String[subtractions.length];
        int lastPair = 0;
        int startY = 100;
        for(int i = 0; i<subtractions.length; i++) {
            // The first candidate is always tried; later ones stop once they would fall below the
            // minimum.
            if (i > 0 && splitIndex - subtractions[i] < minimumCount) {
                break;
            }
            splits = splitLabelFrame(id, splitIndex - subtractions[i]);
            // The index may have moved back so that text sharing a reference is not separated.
            splitIndex = splits.getSplitIndex();
            if (i==0) {
                if(splitIndex<minimumCount) {
                    // A zero index ends the back-off loop in splitLabel, since 0 is not above any
                    // non-negative minimum.
                    return new SplitLabel(0);
                }
            } else if (splits.getSplitIndex()<minimumCount) {
                break;
            }
            firstIds[i] = splits.getFirst().getId();
            lastIds[i] = splits.getLast().getId();
            // Real heights come from the rendered layout. These rectangles are placeholders, and
            // each gets a distinct y.
            pc.addFootnote(Label.getInstance(splits.getFirst(), new Rectangle(10, startY++,100,100)));
            pc.addFootnote(Label.getInstance(splits.getLast(), new Rectangle(10, startY++,100,100)));
            // lastPair is the number of pairs added, and the result arrays below are sized by it.
            lastPair = i + 1;
        }
        // A null heightId means no top note frame, so the halves stack directly below the 4px
        // placeholder graph.
        final VisualizationSpecification fitTestSpec = pc.getVisualizationSpecificationForEndnotes(graph, firstHeight, null);
        // Replaces the visualization's specification with the test layout; it stays set after this
        // method returns.
        viz.setSpecification(fitTestSpec);
        InformationProcessor infoProcessor = new InformationProcessor(new FootnoteAndTitleFilter(), new ItemInfo.Key[]{ItemInfo.SHAPE_KEY});
        viz.runProcessor(infoProcessor);
        final ItemInfo[] items = infoProcessor.getItems();
        Label[] firstLabels = new Label[lastPair];
        Label[] lastLabels = new Label[lastPair];
        for (ItemInfo item : items) {
            // Items without shapes were not laid out and cannot be measured.
            Shape[] shapey = item.get(ItemInfo.SHAPE_KEY);
            if (shapey == null) {
                continue;
            }
            String itemName = item.getId();
            for(int i =0; i< lastPair; i++) {
                // An id fills at most one slot; the break stops at the first match among firstIds
                // and lastIds for that pair index.
                if(firstIds[i].equals(itemName)) {
                    firstLabels[i] = Label.getInstance(item);
                    break;
                }
                if(lastIds[i].equals(itemName)) {
                    lastLabels[i] = Label.getInstance(item);
                    break;
                }
            }
        }
        Label firstLabelFrame = null;
        Label secondLabelFrame = null;
        Label firstSpecification = null;
        Label secondSpecification = null;
        for(int i = 0; i<lastPair; i++) {
            // Candidates are in trial order, largest index first, so the longest first half that
            // fits and has both halves rendered is chosen.
            if(firstLabels[i]!=null && lastLabels[i]!=null && firstLabels[i].getBounds().getHeight()<remainingHeight) {
                firstLabelFrame = firstLabels[i];
                secondLabelFrame = lastLabels[i];
                break;
            }
        }
        if (firstLabelFrame == null) {
            // Carries the last index tried back to splitLabel, which lowers it by 2 and tries
            // again.
            return new SplitLabel(splitIndex);
        }
        // The frames' bounds are known, but SplitLabel also needs the bounds of the rendered label
        // specifications inside them, looked up here by their ids.
        final String firstId = firstLabelFrame.getLabelSpecificationId();
        final String secondId = secondLabelFrame.getLabelSpecificationId();
        for (ItemInfo item : items) {
            final String id2 = item.getId();
            if (firstId.equals(id2)) {
                firstSpecification = Label.getInstance(item);
            } else if (secondId.equals(id2)) {
                secondSpecification = Label.getInstance(item);
            }
        }
        return new SplitLabel(label, firstLabelFrame, firstSpecification, secondLabelFrame, secondSpecification);
    }

    /**
     * Two cloned frames holding the text before and after the split, plus the index actually used
     * after reference shifting.
     */
    private static class Splits {
        private final LabelFrameSpecification first;
        private final LabelFrameSpecification last;
        private final int splitIndex;

        private Splits(LabelFrameSpecification first, LabelFrameSpecification last, int splitIndex) {
            this.first = first;
            this.last = last;
            this.splitIndex = splitIndex;
        }

        private LabelFrameSpecification getFirst() {
            return first;
        }

        private LabelFrameSpecification getLast() {
            return last;
        }

        private int getSplitIndex() {
            return splitIndex;
        }

    }

    /**
     * Works on two clones: the first keeps texts [0, index) and the second keeps [index, end). For
     * example, 8 texts split at 5 give 0-4 and 5-7. Removal indices come from arrays fetched
     * before removing, so the removals do not shift the loop.
     */
    private static Splits splitLabelFrame(final LabelFrameSpecification frame, int splitIndex) {
        final LabelFrameSpecification firstSpecs = (LabelFrameSpecification) frame.clone();
        LabelSpecification firstFrameChild = firstSpecs.getLabelChild();
        TextSpecification[] textSpecs = firstFrameChild.getTextSpecifications();
        splitIndex = shiftToAvoidSplittingReference(textSpecs, splitIndex);
        for (int i = splitIndex; i < textSpecs.length; i++) {
            firstFrameChild.remove(textSpecs[i]);
        }
        final LabelFrameSpecification secondSpecs = (LabelFrameSpecification) frame.clone();
        LabelSpecification secondFrameChild = secondSpecs.getLabelChild();
        textSpecs = secondFrameChild.getTextSpecifications();
        for (int i = 0; i < splitIndex; i++) {
            secondFrameChild.remove(textSpecs[i]);
        }
        return new Splits(firstSpecs, secondSpecs, splitIndex);
    }

    /**
     * Moves the index back while the preceding text uses the same reference as the text at the
     * index, so that group goes wholly into the second part. With references [null, a, a, a, null]
     * and index 3 the result is 1. The result can drop to 0, which callers treat as below the
     * minimum.
     */
    private static int shiftToAvoidSplittingReference(TextSpecification[] specs, int specIndex) {
        if (specIndex==0) {
            return 0;
        }
        final String firstChildReferencesTo = specs[specIndex].getUsesReference();
        if (firstChildReferencesTo==null) {
            return specIndex;
        }
        // find the earliest the first frame can go without splitting text referenced by second frame
        while (specIndex>0 && firstChildReferencesTo.equals(specs[specIndex - 1].getUsesReference())) {
            specIndex--;
        }
        return specIndex;
    }

    /**
     * Converts each footnote or title item into a Label. Items without shapes are dropped, and an
     * identifier that is neither a label nor a label frame makes getInstance throw. Returns null
     * instead of an empty list.
     */
    static List<Label> getFootnotesAndTitles(Visualization viz) throws VisualizationException {
        List<Label> labels = new ArrayList<Label>();
        final FootnoteAndTitleFilter filter = new FootnoteAndTitleFilter();
        final InformationProcessor infoProcessor = new InformationProcessor(filter, new ItemInfo.Key[]{ItemInfo.SHAPE_KEY});
        viz.runProcessor(infoProcessor);
        ItemInfo[] items = infoProcessor.getItems();
        for (final ItemInfo itemInformation : items) {
            final Label label = Label.getInstance(itemInformation);
            if (label!=null) {
                labels.add(label);
            }
        }
        return labels.isEmpty() ? null : labels;
    }

    /**
     * Collects the chart's "cell" items with their facet, cases, shape and meta data and turns
     * each shaped one into a CellItem bounded by its first shape. The facet dimension names are
     * computed once; variables that are not source variables leave null entries.
     */
    static CellItem[] getCellItems(final GraphSpecification chart, final Visualization vis, Collection<Relabeling> labels, final List<ExtraRow> missingRows, FontRenderContext frc) throws VisualizationException {
        final InformationProcessor dimensionProcessor = InformationProcessor.getInfoProcessor(chart.getId(), Collections.singletonMap(ItemInfo.PART_KEY, "cell"), new ItemInfo.Key[]{ItemInfo.FACET_KEY, ItemInfo.CASES_KEY, ItemInfo.SHAPE_KEY, ItemInfo.META_KEY}, false);
        dimensionProcessor.setFontRenderContext(frc);
        vis.runProcessor(dimensionProcessor);
        ItemInfo[] items = dimensionProcessor.getItems();
        List<CellItem> cells = new ArrayList<CellItem>();
        FacetDimensionAssignment facetSpec = new FacetDimensionAssignment(chart.getFacetingChild());
        String[] dimensions = new String[facetSpec.getFacetCount()];
        for (int a = 0; a < dimensions.length; a++) {
            // Facet indices are 1-based here, hence a + 1.
            VariableSpecification vspec = facetSpec.facetIndexToVariable(a + 1);
            if (vspec instanceof com.qualara.vis.specification.data.SourceVariableSpecification) {
                dimensions[a] = ((com.qualara.vis.specification.data.SourceVariableSpecification) vspec).getSourceName();
            }
        }
        for (final ItemInfo itemInformation : items) {
            int[] cases = itemInformation.get(ItemInfo.CASES_KEY);
            String[] cell = itemInformation.get(ItemInfo.FACET_KEY);
            Shape[] shapes = itemInformation.get(ItemInfo.SHAPE_KEY);
            if (shapes == null) {
                continue;
            }
            Map meta = itemInformation.get(ItemInfo.META_KEY);
            String[] breaktypes = null;
            String[] setCellProperties = null;
            if (meta != null) {
                // setCellProperties is read only when page break types are present; otherwise both
                // stay null.
                breaktypes = (String[]) meta.get("PageBreakType");
                if (breaktypes != null) {
                    setCellProperties = (String[]) meta.get("setCellProperties");
                }
            }
            int caseNumber;
            if (cases == null || cases.length<=0) {
                // A cell with no cases gets a synthetic negative number that is distinct from
                // every other one, because the list grows each time. With two rows already
                // recorded, the number is -3 and a third ExtraRow is appended.
                caseNumber = -1 - missingRows.size();
                missingRows.add(new ExtraRow(dimensions, cell, labels));
            } else {
                caseNumber = cases[0];
            }
            CellItem item = new CellItem(cell, shapes[0].getBounds2D(), breaktypes, setCellProperties, caseNumber);
            cells.add(item);
        }
        return cells.toArray(new CellItem[cells.size()]);
    }

    /**
     * Returns the union of all bounds for a list of <code>Labels</code>
     * @param labels The list of <code>Label</code> from which the bounds union is measured
     * @return Rectangle2D, may be empty (0size)
     */
    static Rectangle2D getBounds(List<Label> labels) {
        // Returns an empty Rectangle rather than null, so callers can read a height of 0.
        if (labels == null || labels.isEmpty()) {
            return new Rectangle();
        }
        Rectangle2D current = null;
        for (final Label label : labels) {
            current = current==null ? label.getBounds() : current.createUnion(label.getBounds());
        }
        return current;
    }

    /**
     * If titles are found in the collection of <code>Labels</code> they are removed and an array of the ones removed is returned
     * Irrespective, the collection will only contain footnotes when this returns
     * @return a list of the titles removed
     */
    static List<Label> removeTitlesFromList(List<Label> items) {
        // Mutates items in place: every label whose isFootnote is false is moved out. Returns null
        // when there is nothing to move, including a null input.
        if (items==null) {
            return null;
        }
        List<Label> titles = new ArrayList<Label>();
        for (final Label label : items) {
            if (!label.isFootnote()) {
                titles.add(label);
            }
        }
        if (!titles.isEmpty()) {
            items.removeAll(titles);
        } else {
            titles = null;
        }
        return titles;
    }

    /**
     * Builds an endnote layout spanning x from 0 to width - 1. It copies the graph's top-level
     * style and styles, binds x and y variables to the print-footnote source, and places a 4px
     * graph with an interval element of x and y. An optional top note frame with the given id sits
     * above it.
     */
    private static VisualizationSpecification buildEndnoteVisSpec(GraphSpecification graphSpec, int width, String id, String top) {

        final VisualizationSpecification visspec = new VisualizationSpecification();
        visspec.addLocation(new LocationSpecification(LocationPartType.LEFT, new Length(0.0F, UnitType.PX)));
        visspec.addLocation(new LocationSpecification(LocationPartType.RIGHT, new Length(width - 1, UnitType.PX)));

        final FrameStyle graphStyle = graphSpec.getTop().getStyle();
        if (graphStyle != null) {
            visspec.setStyle((FrameStyle) ((StyleSpecification) graphStyle).clone());
        }

        final UserSourceSpecification source = new UserSourceSpecification(PRINT_FOOTNOTES_SOURCE);
        SourceVariableSpecification varspecx = new SourceVariableSpecification("x", source);
        SourceVariableSpecification varspecy = new SourceVariableSpecification("y", source);
        visspec.addData(source);
        visspec.addVariable(varspecx);
        visspec.addVariable(varspecy);

        // By default the graph sits 1px from the top; when a top note exists, the graph is instead
        // attached below that size-to-content frame.
        LocationSpecification attachTo = new LocationSpecification(LocationPartType.TOP, new Length(1.0F, UnitType.PX));
        if (id != null) {
            final LabelFrameSpecification topNote = new LabelFrameSpecification(id);
            topNote.addLocation(attachTo);
            topNote.addLocation(new LocationSpecification(LocationPartType.LEFT, new Length(0.0F, UnitType.PX)));
            topNote.addLocation(new LocationSpecification(LocationPartType.RIGHT, new Length(width, UnitType.PX)));
            LocationSpecification sizeTo = new LocationSpecification(LocationPartType.HEIGHT);
            sizeTo.setSizeToContent();
            topNote.addLocation(sizeTo);
            attachTo = new LocationSpecification(LocationPartType.TOP);
            attachTo.setAttachedTo(topNote);
            visspec.addFrame(topNote);
        }

        final GraphSpecification point = new GraphSpecification();
        CoordinatesSpecification cart = new CoordinatesSpecification(2);
        point.addCoordinates(cart);
        visspec.addFrame(point);
        point.addLocation(attachTo);
        point.addLocation(new LocationSpecification(LocationPartType.HEIGHT, new Length(4.0F, UnitType.PX)));
        point.addLocation(new LocationSpecification(LocationPartType.LEFT, new Length(0.0F, UnitType.PX)));
        point.addLocation(new LocationSpecification(LocationPartType.RIGHT, new Length(width, UnitType.PX)));

        IntervalSpecification point2D = new IntervalSpecification();
        point2D.setX(varspecx);
        point2D.setY(varspecy);
        point.addElement(point2D);

        for (StyleSpecification style : graphSpec.getTop().getStyleSpecifications()) {
            StyleSpecification clone = (StyleSpecification) style.clone();
            // Gives each clone the same id as the style it was copied from.
            SpecificationConverter.setId(clone, style.getId());
            visspec.addStyle(clone);
        }

        return visspec;
    }

    PageContent(Collection<CellItem> cells) {
        tableCells = cells;
    }

    PageContent(int remainingPageHeight) {
        this.remainingPageHeight = remainingPageHeight;
    }

    void setRemainingPageHeight(int pageHeight) {
        remainingPageHeight = pageHeight;
    }

    /**
     * Resets to pageHeight, then subtracts the rounded-up height of the union of all cell bounds.
     * For example, a page of 1000 with cells spanning y 20 to 330.4 leaves 1000 - 311 = 689. The
     * first bounds are cloned so the union does not modify a cell's own rectangle.
     */
    public void calculateRemainingHeightFromCells(int pageHeight) {
        remainingPageHeight = pageHeight;
        if (tableCells==null || tableCells.isEmpty()) {
            return;
        }
        Iterator<CellItem> itr = tableCells.iterator();
        Rectangle2D bounds = (Rectangle2D) itr.next().getBounds().clone();
        while (itr.hasNext()) {
            Rectangle2D.union(bounds, itr.next().getBounds(), bounds);
        }
        remainingPageHeight -= (int) Math.ceil(bounds.getHeight());
    }

    /**
     * True when any cell has a break type whose text contains that of PageBreakType.BELOW; false
     * with no cells.
     */
    boolean breakBelowTable() {
        if (tableCells==null || tableCells.isEmpty()) {
            return false;
        }
        String breakTypeStr = PageBreakType.BELOW.toString();
        for (CellItem cell : tableCells) {
            if (cell.containsBreak(breakTypeStr)) {
                return true;
            }
        }
        return false;
    }

    public Dimension getPageSize() {
        return pageSize;
    }

    public void setPageSize(Dimension pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Refuses a null label or one taller than the space left; otherwise records it and subtracts
     * its height rounded up. For example, 100 remaining and a 40.2px label leave 59.
     */
    boolean addFootnote(final Label label) {
        if (label==null) {
            return false;
        }
        if (remainingPageHeight < label.getBounds().getHeight()) {
            return false;
        }
        if (footnotes==null) {
            footnotes = new ArrayList<Label>();
        }
        footnotes.add(label);
        remainingPageHeight -= (int) Math.ceil(label.getBounds().getHeight());
        return true;
    }

    /**
     * Prunes bare label specifications from visSpec. With no accepted footnotes, every non-frame
     * endnote is removed. Otherwise, only those whose id is not among the accepted footnotes'
     * label ids are removed, and the accepted ones lose their text references. Frames are left in
     * place either way.
     */
    void modifyVisSpecForFootnotes(VisualizationSpecification visSpec, List<Label> endNotes, int top) {
        if (endNotes==null) {
            return;
        }
        if (footnotes == null || footnotes.isEmpty()) {
            for (final Label endNote : endNotes) {
                if (!endNote.isLabelFrame()) {
                    endNote.removeFromVisSpec(visSpec);
                }
            }
            return;
        }
        final Set<String> visSpecFootnotes = new HashSet<String>();
        for (final Label fn : footnotes) {
            visSpecFootnotes.add(fn.getLabelSpecificationId());
        }
        for (final Label endNote : endNotes) {
            if (!endNote.isLabelFrame() && !visSpecFootnotes.contains(endNote.getIdentifier().getId())) {
                endNote.removeFromVisSpec(visSpec);
            } else if (!endNote.isLabelFrame()) {
                // Strips the copy held in visSpec, found by id, rather than the endnote's own
                // specification object.
                LabelSpecification labelSpecification = (LabelSpecification) visSpec.getSpecification(endNote.getLabelSpecificationId());
                stripReferences(labelSpecification);
            }
        }
    }

    public Collection<CellItem> getTableCells() {
        return tableCells;
    }

    public boolean hasTableCells() {
        return tableCells != null;
    }

    /**
     * Either a finished split (original, both frames and both label specifications) or just an
     * index for splitLabel's back-off; isSplit tells them apart.
     */
    static class SplitLabel {
        private Label.Frame originalLabel;
        private Label.Frame firstFrame;
        private Label.LabelSpec firstLabel;
        private Label.Frame remainderFrame;
        private Label.LabelSpec remainderLabel;
        private int splitIndex;

        /**
         * Constructor finishes up the split and makes the end product ready for inclusion back into the vis
         * @param original Label before split
         * @param firstFr First Label Frame (not in vis)
         * @param firstLa First Label specification (not in vis)
         * @param secondFr Second Label Frame (not in vis)
         * @param secondLa Second Label specification (not in vis)
         */
        SplitLabel(Label original,
                   Label firstFr, Label firstLa,
                   Label secondFr, Label secondLa) {
            originalLabel = (Label.Frame) original;
            firstFrame = (Label.Frame) firstFr;
            firstLabel = (Label.LabelSpec) firstLa;
            remainderFrame = (Label.Frame) secondFr;
            remainderLabel = (Label.LabelSpec) secondLa;
            // The split index is the number of texts in the rendered first label specification.
            splitIndex = firstLa.getTextSpecifications().length;
            // This call modifies the original label's specification tree.
            adjustSpecificationsForSplit();
        }

        boolean isSplit() {
            // True after the full constructor, since adjustSpecificationsForSplit sets firstFrame;
            // false for the index-only constructor.
            return firstFrame != null || remainderFrame!=null;
        }

        private SplitLabel(int splitIndex) {
            this.splitIndex = splitIndex;
        }

        private int getSplitIndex() {
            return splitIndex;
        }

        final Label getFirstFrame() {
            return firstFrame;
        }

        final Label getFirstLabel() {
            return firstLabel;
        }

        final Label getRemainderFrame() {
            return remainderFrame;
        }

        final Label getRemainderLabel() {
            return remainderLabel;
        }

        /**
         * Edits the original in place. It points firstLabel at the original's label specification
         * and trims the original's texts to match the first half. The second frame goes into the
         * same parent, attached below the original, and takes over any top attachments that
         * pointed at the original. The original's bounds shrink to the first half's height.
         */
        private void adjustSpecificationsForSplit() {
            // keep only the first part of the text in the original label, attach the second frame below it and shrink the original bounds
            final LabelSpecification labelSpecification = originalLabel.getLabelSpecification();
            firstLabel.setId(labelSpecification);
            TextSpecification[] textSpecs = originalLabel.getTextSpecifications();
            for (int i = splitIndex; i < textSpecs.length; i++) {
                labelSpecification.remove(textSpecs[i]);
            }

            final LabelFrameSpecification frameSpecification = originalLabel.getFrame();
            final ContainerFrameSpecification parent = (ContainerFrameSpecification) frameSpecification.getParent();
            final LabelFrameSpecification secondFrameSpec = remainderFrame.getFrame();
            final LocationSpecification location = secondFrameSpec.getLocation(LocationPartType.TOP);
            location.setAttachedTo(frameSpecification);
            // top attachments that pointed to the original frame now point to the second frame
            for (Specification specification : frameSpecification.getTop().getReferencesTo(frameSpecification.getId())) {
                if (specification instanceof LocationSpecification) {
                    if (((LocationSpecification) specification).getMethod() == LocationMethodType.ATTACH && ((LocationSpecification) specification).getPart() == LocationPartType.TOP) {
                        ((LocationSpecification) specification).setAttachedTo(secondFrameSpec);
                    }
                }
            }
            parent.addFrame(secondFrameSpec);
            final Rectangle2D oldBounds = originalLabel.getBounds();
            // Keeps x, y and width, and only the height changes to the rendered first half's
            // height.
            final Rectangle2D newBounds = new Rectangle2D.Double(oldBounds.getX(), oldBounds.getY(), oldBounds.getWidth(), firstLabel.getBounds().getHeight());
            originalLabel.setBounds(newBounds);
            firstFrame = originalLabel;
        }
    }

    /**
     * A table cell's facet key, bounds, page break types and case number. Equality and hash use
     * the case number alone, so cells with the same case are equal regardless of bounds or facet.
     */
    static final class CellItem {
        private final String[] facet;
        private Rectangle2D bounds;
        private final String[] breaktypes;
        private final String[] setCellProperties;
        private final int caseNumber;

        CellItem(String[] key, Rectangle2D bounds, String[] breaktypes, String[] setCellProperties, int caseNumber) {
            facet = key;
            this.bounds = bounds;
            this.breaktypes = breaktypes;
            this.caseNumber = caseNumber;
            this.setCellProperties = setCellProperties;
        }

        public Rectangle2D getBounds() {
            return bounds;
        }

        public String[] getFacet() {
            return facet;
        }

        public int getCaseNumber() {
            return caseNumber;
        }

        public String[] getSetCellProperties() {
            return setCellProperties;
        }

        @Override
        public int hashCode() {
            return caseNumber;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            CellItem cellItem = (CellItem) o;

            return caseNumber == cellItem.caseNumber;
        }

        /**
         * Matches by substring, so an entry equals to or containing the given text counts; null
         * break types never match.
         */
        public boolean containsBreak(String type) {
            if (breaktypes == null) {
                return false;
            }
            for (String breaktype : breaktypes) {
                if (breaktype.contains(type)) {
                    return true;
                }
            }
            return false;
        }

        public Rectangle2D translateBounds(double x, double y) {
            // Replaces the stored rectangle with a translated one, so later getBounds calls see
            // the moved position.
            bounds = RectangleUtilities.translate(bounds, x, y);
            return bounds;
        }

    }

    /**
     * A rendered label's bounds together with its specification, which is either a bare
     * LabelSpecification (LabelSpec) or a LabelFrameSpecification (Frame).
     */
    static abstract class Label implements Comparable {
        private Rectangle2D bounds;

        public abstract boolean isLabelFrame();
        protected abstract TextSpecification[] getTextSpecifications();
        protected abstract LabelSpecification getLabelSpecification();
        protected abstract boolean isFootnote();
        protected abstract Identifier getIdentifier();
        public abstract boolean removeFromVisSpec(VisualizationSpecification visSpec);

        private static Label getInstance(ItemInfo info) {
            Shape[] shapes = (Shape[]) info.get(ItemInfo.SHAPE_KEY);
            // Null when the item has no shapes; otherwise the first shape's bounds are used.
            return shapes==null ? null : getInstance(info.getIdentifier(), shapes[0].getBounds2D());
        }

        private static Label getInstance(Identifier id, Rectangle2D bounds) {
            if (id instanceof LabelSpecification) {
                return new LabelSpec((LabelSpecification) id, bounds);
            }
            if (id instanceof LabelFrameSpecification) {
                return new Frame((LabelFrameSpecification) id, bounds);
            }
            // Only label and label frame identifiers are accepted.
            throw new IllegalArgumentException(id.toString() + "is not allowed");
        }

        private Label(final Rectangle2D bounds) {
            super();
            setBounds(bounds);
        }

        void setBounds(Rectangle2D bounds) {
            this.bounds = bounds;
        }

        SplitLabel split(GraphSpecification graph, Visualization viz, int firstHeight, int remainingHeight, int remainingPageHeight, int minimumCount)
                throws VisualizationException {
            return splitLabel(this, graph, viz, firstHeight, remainingHeight, remainingPageHeight, minimumCount);
        }

        /**
         * Orders by y, then x, top to bottom and left to right. For example, y=10 x=50 comes
         * before y=20 x=0. A non-Label argument compares as less.
         */
        public int compareTo(Object arg0) {
            if (!(arg0 instanceof Label)) {
                return -1;
            }
            final Label other = (Label) arg0;
            double deltaY = this.bounds.getY() - other.bounds.getY();
            if (deltaY==0){
                deltaY = this.bounds.getX() - other.bounds.getX();
                if (deltaY==0) {
                    return 0;
                }
            }
            return deltaY<0 ? -1 : 1;
        }

        private String getLabelSpecificationId() {
            final LabelSpecification labelSpecification = getLabelSpecification();
            // Null when there is no label specification, such as a frame without a label child.
            return labelSpecification==null ? null : labelSpecification.getId();
        }

        public Rectangle2D getBounds() {
            return bounds;
        }

        /**
         * Wraps a bare LabelSpecification; its identifier and its label specification are the same
         * object.
         */
        static class LabelSpec extends Label{
            LabelSpecification id;

            LabelSpec(LabelSpecification labelSpecification, final Rectangle2D bounds) {
                super(bounds);
                id = labelSpecification;
            }

            public boolean isLabelFrame() {
                return false;
            }

            protected TextSpecification[] getTextSpecifications() {
                return id.getTextSpecifications();
            }

            public LabelSpecification getLabelSpecification() {
                return id;
            }

            public Identifier getIdentifier() {
                return id;
            }

            @Override
            public boolean isFootnote() {
                return LabelPurposeType.isFootnote(id.getLabelPurpose());
            }

            @Override
            public boolean removeFromVisSpec(VisualizationSpecification visSpec) {
                if (visSpec==null) {
                    return false;
                }
                final Specification specification = visSpec.getSpecification(id.getId());
                // Looks the specification up in visSpec by id and detaches it from its parent;
                // false when it is not there.
                return specification==null ? false : specification.getParent().remove(specification);
            }

            public void setId(LabelSpecification id) {
                this.id = id;
            }
        }

        /**
         * Wraps a LabelFrameSpecification; its text and label specification come from the frame's
         * label child.
         */
        static class Frame extends Label{
            LabelFrameSpecification id;

            Frame(LabelFrameSpecification labelFrameSpecification, final Rectangle2D bounds) {
                super(bounds);
                id = labelFrameSpecification;
            }

            public boolean isLabelFrame() {
                return true;
            }

            private LabelFrameSpecification getFrame() {
                return id;
            }

            protected TextSpecification[] getTextSpecifications() {
                return id.getLabelChild().getTextSpecifications();
            }

            public LabelSpecification getLabelSpecification() {
                return id.getLabelChild();
            }

            public Identifier getIdentifier() {
                return id;
            }

            @Override
            public boolean isFootnote() {
                final LabelSpecification labelChild = id.getLabelChild();
                // A frame without a label child is not a footnote.
                return labelChild==null ? false : LabelPurposeType.isFootnote(labelChild.getLabelPurpose());
            }

            @Override
            public boolean removeFromVisSpec(VisualizationSpecification visSpec) {
                // there is no good way to back this out at the moment
                return false;
            }

            public void setId(Identifier id) {
                // The cast fails for any identifier that is not a LabelFrameSpecification.
                this.id = (LabelFrameSpecification) id;
            }
        }
    }

    public int getRemainingHeight() {
        return remainingPageHeight;
    }

    /**
     * Null when no footnote has been accepted; otherwise only frame footnotes, so the list may be
     * empty.
     */
    private List<LabelFrameSpecification> getLabelFrames() {
        if (footnotes==null) {
            return null;
        }
        final List<LabelFrameSpecification> retValue = new ArrayList<LabelFrameSpecification>();
        for (final Label label : footnotes) {
            if (label.isLabelFrame()) {
                retValue.add(((Label.Frame)label).getFrame());
            }
        }
        return retValue;
    }

    /**
     * Builds the base endnote layout with an optional top note, then stacks this page's footnote
     * frames below its graph, using width for their right and width offsets.
     */
    VisualizationSpecification getVisualizationSpecificationForEndnotes(com.qualara.vis.specification.GraphSpecification graphSpec, int width, String heightId) {
        final VisualizationSpecification visSpec = buildEndnoteVisSpec(graphSpec, width, heightId, null);
        addFootnotesToVisSpec(this, visSpec, width);
        return visSpec;
    }

    /**
     * A source with no rows and two SET-typed variables, x and y. Each per-column array has two
     * entries to match them, and the entries left unset are null.
     */
    private static class PrintFootnoteSource implements Source {

        public void freeContents() {
        }

        public String[] getColumnLabels() {
            return new String[2];
        }

        public String[] getDateInputFormats() {
            return new String[2];
        }

        public String getID() {
            return PRINT_FOOTNOTES_SOURCE;
        }

        public String[][] getMultipleResponseComponents() {
            return new String[2][];
        }

        public String getName() {
            return PRINT_FOOTNOTES_SOURCE;
        }

        public FormatSpecification[] getOutputFormats() {
            return new FormatSpecification[2];
        }

        public VariableType[] getType() {
            return new VariableType[]{VariableType.SET, VariableType.SET};
        }

        public String[] getVariableLabels() {
            return new String[2];
        }

        public String[] getVariables() {
            return new String[]{"x", "y"};
        }

        public Iterator<? extends Row> iterator(Collection<String> strings) throws VisualizationException {
            // Yields no rows, matching size() of 0.
            return Collections.EMPTY_SET.iterator();
        }

        public int size() throws VisualizationException {
            return 0;
        }
    }

}
