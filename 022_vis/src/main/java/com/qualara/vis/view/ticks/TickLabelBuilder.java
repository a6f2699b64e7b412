package com.qualara.vis.view.ticks;

import java.awt.font.FontRenderContext;
import java.awt.geom.Dimension2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

import com.qualara.vis.model.axes.AxisModel;
import com.qualara.vis.model.scales.Tick;
import com.qualara.vis.specification.Length;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.BoundaryOption;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.PositionedText;
import com.qualara.vis.util.TextContext;
import com.qualara.vis.view.styles.Style;
import com.qualara.vis.view.transform.Transform;

/**
 * Places the ticks of an axis: a mark at each tick pointing away from the cell (or along the set
 * tick direction), the labels beyond the marks laid out by a {@link TickStrategy} so they do not
 * overlap, and the title beyond the labels.
 */
public class TickLabelBuilder {

    /** the room left beyond the tick labels, in pixels */
    private static final float LABEL_GAP = 2;
    private static final float DEFAULT_TICK_LENGTH = 5;

    private final AxisModel model;
    private final Tick[] majorTicks;
    private final Tick[] minorTicks;
    private final Rectangle2D bounds;
    private final Point2D cellCenter;
    private final FontRenderContext frc;
    private TickLabelBoundsProvider boundsProvider;
    /**
     * NaN means no limit across the axis (see room).
     */
    private float maxSizeInPixels = Float.NaN;
    private Double tickDirection;
    private final boolean is3D;

    public TickLabelBuilder(AxisModel model, Tick[] majorTicks, Tick[] minorTicks, Rectangle2D bounds,
            Point2D cellCenter, FontRenderContext frc, boolean axesOutside, boolean is3D) {
        this.model = model;
        // Null tick arrays become empty, so the loops and lengths below need no null checks.
        this.majorTicks = majorTicks == null ? new Tick[0] : majorTicks;
        this.minorTicks = minorTicks == null ? new Tick[0] : minorTicks;
        this.bounds = bounds;
        this.cellCenter = cellCenter;
        this.frc = frc;
        this.is3D = is3D;
    }

    public Tick[] getMajorTicks() {
        return majorTicks;
    }

    public TickLabelBoundsProvider getBoundsProvider() {
        return boundsProvider;
    }

    public void setBoundsProvider(TickLabelBoundsProvider boundsProvider) {
        this.boundsProvider = boundsProvider;
    }

    public void setMaxSizeInPixels(float maxSizeInPixels) {
        this.maxSizeInPixels = maxSizeInPixels;
    }

    /** @param direction the way the marks point, in radians (0 right, pi/2 down) */
    public void setTickDirection(double direction) {
        this.tickDirection = direction;
    }

    private TextContext labelContext() {
        return model.getTickLabelStyle().getTextContext(Style.getDefaultTextStyle().getFontSize(0), frc);
    }

    /** @return the height of one line of the title */
    public double singleTitleLineSize() {
        Style titleStyle = model.getTitleStyle() == null ? Style.getDefaultTextStyle() : model.getTitleStyle();
        return titleStyle.getFont(Float.NaN).getLineMetrics("Xg", frc).getHeight();
    }

    private float tickLength() {
        Length length = model.getTickLength(AxisModel.MAJOR);
        // With no length set, marks are 5 px. The same 5 is the fallback passed on to
        // getValueInPixels.
        return length == null ? DEFAULT_TICK_LENGTH : length.getValueInPixels(DEFAULT_TICK_LENGTH);
    }

    /** @param angle the axis' direction on the page, in radians (0 right, pi/2 down) */
    private TickStrategy chooseStrategy(TextContext context, float axisLength, double angle) {
        float line = (float) context.getMaxCharBounds().getHeight();
        float[] along = new float[majorTicks.length];
        // On a horizontal axis (angle 0) the sine is 0, so line / 0 is infinite and min picks the
        // width. On a vertical axis the cosine is about 0, so the line height is picked.
        for (int i = 0; i < majorTicks.length; i++) {
            // the run along the axis after which a flat label clears its neighbour: beside it or above it
            along[i] = (float) Math.min(context.measureWidth(label(i)) / Math.abs(Math.cos(angle)),
                    line / Math.abs(Math.sin(angle)));
        }
        // With no ticks the whole length is the spacing, which avoids a division by zero. A 300 px
        // axis with 6 ticks gives 50.
        float spacing = majorTicks.length == 0 ? axisLength : axisLength / majorTicks.length;
        // Labels may turn only when the axis runs at most 45 degrees from horizontal.
        return TickStrategy.choose(along, line, spacing, Math.abs(Math.cos(angle)) >= Math.abs(Math.sin(angle)));
    }

    private String label(int i) {
        // A null label becomes "", which measures 0 and is skipped when labels are placed.
        return majorTicks[i].getLabel() == null ? "" : majorTicks[i].getLabel().toString();
    }

    /**
     * @return {the room across the axis for marks, labels and title; the title's part of it}
     */
    public float[] getPreferredSizeForSimpleAxis(boolean horizontal, float availableLength, float maxSize,
            boolean titleLineOnly) {
        TextContext context = labelContext();
        TickStrategy strategy = chooseStrategy(context, availableLength, horizontal ? 0 : Math.PI / 2);
        float line = (float) context.getMaxCharBounds().getHeight();
        float widest = 0;
        for (int i = 0; i < majorTicks.length; i++) {
            widest = Math.max(widest, context.measureWidth(label(i)));
        }
        boolean flat = strategy.getAngle() == 0;
        // Labels keep a small gap from whatever lies beyond the axis (the frame's border).
        float labels = majorTicks.length == 0 ? 0 : (horizontal == flat ? line : widest) + LABEL_GAP;
        float title = model.getTitle() == null ? 0 : (float) singleTitleLineSize();
        // Half a label hangs beyond the tick's place along the axis; what passes an end of the axis
        // is the room the layout leaves beyond that end.
        float endRoom = 0;
        for (int i = 0; i < majorTicks.length && labels > 0; i++) {
            // Half the label's extent along the axis: its width for a flat label on a horizontal
            // axis, else one line height.
            float half = label(i).length() == 0 ? 0 : (horizontal && flat ? context.measureWidth(label(i)) : line) / 2;
            double f = majorTicks[i].getScaledValue();
            // Example: a tick at 0.02 of a 500 px axis sits 10 px from the start. A 40 px label
            // hangs 20 px past it, so 10 px pass the end.
            endRoom = (float) Math.max(endRoom, half - Math.min(f, 1 - f) * availableLength);
        }
        // As a side effect this stores the end room on the model, with the gap added only when
        // some label passes an end.
        model.setEndRoom(endRoom > 0 ? endRoom + LABEL_GAP : 0);
        return new float[] {tickLength() + labels + title, title};
    }

    /**
     * @param endpoints the axis' start and end (rows 0 and 1), in the units the transform takes
     * @return the placed ticks
     */
    public PlacedTicks build(PointArray endpoints, Transform transform) {
        // all the endpoints' coordinates: a 3-D axis runs along z
        PointArray ends = transform.transform((PointArray) endpoints.clone(), false, false);
        // The clone keeps the caller's endpoints, since transforms such as MatrixTransform
        // overwrite the points they get. Columns 0 and 1 are the start and end, rows 0 and 1 their
        // x and y.
        Point2D start = new Point2D.Double(ends.get(0, 0), ends.get(1, 0));
        Point2D end = new Point2D.Double(ends.get(0, 1), ends.get(1, 1));
        // An axis at exactly 45 degrees counts as horizontal.
        boolean horizontal = Math.abs(end.getX() - start.getX()) >= Math.abs(end.getY() - start.getY());
        // A direction set with setTickDirection wins over the computed one.
        double direction = tickDirection != null ? tickDirection : awayFromCenter(start, end);
        float length = tickLength();
        TextContext context = labelContext();
        TickStrategy strategy = chooseStrategy(context, (float) start.distance(end),
                Math.atan2(end.getY() - start.getY(), end.getX() - start.getX()));

        Line2D[] outer = new Line2D[majorTicks.length];
        Line2D[] inner = new Line2D[majorTicks.length];
        PositionedText[] labels = new PositionedText[majorTicks.length];
        // Grows to hold the axis, marks and labels; the title is then placed around it.
        Rectangle2D extent = new Rectangle2D.Double(start.getX(), start.getY(), 0, 0);
        extent.add(end);
        Dimension2D room = room(horizontal);
        // a turned label's lines run across the axis: they take the room across it, less the mark, the gap and the title
        Dimension2D labelRoom = room;
        if (strategy.getAngle() != 0) {
            // java.awt.Dimension keeps whole pixels and rounds setSize values up. With room 60
            // across, a 5 px mark, the 2 px gap and a 14 px title, a turned label gets 39.
            labelRoom = new java.awt.Dimension();
            labelRoom.setSize(room.getHeight() - length - LABEL_GAP - model.getTitleSize(), room.getWidth());
        }
        // Index of the last labelled tick; each label is checked only against that neighbour.
        int last = -1;
        boolean overlap = false;
        double farthest = 0;
        for (int i = 0; i < majorTicks.length; i++) {
            outer[i] = mark(start, end, majorTicks[i], direction, length);
            extent.add(outer[i].getP2());
            if (strategy.isLabelled(i) && label(i).length() > 0) {
                // in 3-D, whose margin is fixed, a turned label takes one line (room for less than two), at most as long as
                // the room between its mark and the image's edge (past it, the collision handling would move it onto a block)
                Dimension2D own = labelRoom;
                if (is3D && strategy.getAngle() != 0) {
                    own = new java.awt.Dimension();
                    own.setSize(Math.min(labelRoom.getWidth(), (Math.sin(direction) > 0 ? bounds.getMaxY() - outer[i].getY2()
                            : outer[i].getY2() - bounds.getMinY()) - LABEL_GAP), 1.5 * context.getMaxCharBounds().getHeight());
                }
                labels[i] = PositionedText.makeAroundShape(withFont(majorTicks[i].getLabel(), context), context, own,
                        strategy.getAngle(), direction + Math.PI / 2, outer[i].getBounds2D());
                // out along the mark until the label clears the axis' line (on a slanted 3-D axis, not only the mark)
                Rectangle2D box = labels[i].getBoundary(BoundaryOption.LOGICAL_WITH_MARGINS).getBounds2D();
                // Half the box's extent along the mark. A mark pointing down (pi/2) gives half the
                // box height, and one pointing right gives half its width, so the box's near side
                // touches the mark's tip.
                double reach = (box.getWidth() * Math.abs(Math.cos(direction)) + box.getHeight() * Math.abs(Math.sin(direction))) / 2;
                labels[i].centerAt(new Point2D.Double(outer[i].getX2() + reach * Math.cos(direction),
                        outer[i].getY2() + reach * Math.sin(direction)));
                overlap |= last >= 0 && labels[last].getBoundary(BoundaryOption.LOGICAL).intersects(
                        labels[i].getBoundary(BoundaryOption.LOGICAL).getBounds2D());
                // The largest reach, used below when labels overlap.
                farthest = Math.max(farthest, reach);
                last = i;
                extent.add(labels[i].getBoundary(BoundaryOption.LOGICAL).getBounds2D());
            }
        }
        // on a slanted mark a wider label goes further across as well: where one then overlaps a neighbour (which the
        // collision handling would move, maybe onto a block), all go out as far, clear of each other as the strategy has it
        for (int i = 0; i < labels.length && overlap; i++) {
            if (labels[i] != null) {
                labels[i].centerAt(new Point2D.Double(outer[i].getX2() + farthest * Math.cos(direction),
                        outer[i].getY2() + farthest * Math.sin(direction)));
                extent.add(labels[i].getBoundary(BoundaryOption.LOGICAL).getBounds2D());
            }
        }
        Line2D[] outerMinor = new Line2D[minorTicks.length];
        Line2D[] innerMinor = new Line2D[minorTicks.length];
        for (int i = 0; i < minorTicks.length; i++) {
            // Minor marks are half the major length and point the same way.
            outerMinor[i] = mark(start, end, minorTicks[i], direction, length / 2);
        }
        PositionedText title = null;
        // An empty title places no title.
        if (model.getTitle() != null && model.getTitle().length() > 0) {
            Style titleStyle = model.getTitleStyle() == null ? Style.getDefaultTextStyle() : model.getTitleStyle();
            TextContext titleContext = titleStyle.getTextContext(titleStyle.getFontSize(0), frc);
            // a title runs along its axis (turned on a vertical one): one line, shortened to the room along the axis
            Dimension2D titleRoom = new java.awt.Dimension();
            // The title may run the axis' length and is one title line high.
            titleRoom.setSize(horizontal ? room.getWidth() : room.getHeight(), singleTitleLineSize());
            title = PositionedText.makeAroundShape(withFont(model.getTitle(), titleContext), titleContext, titleRoom,
                    horizontal ? 0 : -Math.PI / 2, direction + Math.PI / 2, extent);
        }
        return new PlacedTicks(majorTicks, labels, outer, inner, minorTicks, outerMinor, innerMinor, strategy, title);
    }

    /** @return the text's characters, in the context's font where the text sets none (PositionedText needs one) */
    private static AttributedCharacterIterator withFont(AString text, TextContext context) {
        return text.getFont() == null ? context.getAttributeIterator(text.toString()) : text.getIterator();
    }

    /** The room a label may take: the cell's extent along the axis, the maximum size across it. */
    private Dimension2D room(boolean horizontal) {
        // No maximum set means no limit across the axis.
        double across = Float.isNaN(maxSizeInPixels) ? Double.MAX_VALUE : maxSizeInPixels;
        // Without bounds there is no limit along the axis either.
        double along = bounds == null ? Double.MAX_VALUE : (horizontal ? bounds.getWidth() : bounds.getHeight());
        Dimension2D d = new java.awt.Dimension();
        // The along value is the width on a horizontal axis and the height on a vertical one.
        d.setSize(horizontal ? along : across, horizontal ? across : along);
        return d;
    }

    /** @return the direction at right angles to the axis that points away from the cell centre */
    private double awayFromCenter(Point2D start, Point2D end) {
        double along = Math.atan2(end.getY() - start.getY(), end.getX() - start.getX());
        double normal = along + Math.PI / 2;
        if (cellCenter != null) {
            double mx = (start.getX() + end.getX()) / 2 - cellCenter.getX();
            double my = (start.getY() + end.getY()) / 2 - cellCenter.getY();
            // A negative dot product means the normal points toward the centre, so it is flipped.
            // For a left-to-right axis below the centre, the normal is pi/2 (down) and stays. With
            // no centre the normal is kept as is.
            if (mx * Math.cos(normal) + my * Math.sin(normal) < 0) {
                normal += Math.PI;
            }
        }
        return normal;
    }

    private static Line2D mark(Point2D start, Point2D end, Tick tick, double direction, float length) {
        // The scaled value runs from 0 at the start to 1 at the end. Values outside that put the
        // mark beyond an end.
        double f = tick.getScaledValue();
        double x = start.getX() + f * (end.getX() - start.getX());
        double y = start.getY() + f * (end.getY() - start.getY());
        return new Line2D.Double(x, y, x + length * Math.cos(direction), y + length * Math.sin(direction));
    }
}
