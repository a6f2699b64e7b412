package com.qualara.vis.model.graphics.guides;

import com.qualara.vis.labels.CompositeLabel;
import com.qualara.vis.model.axes.AxisModel;
import com.qualara.vis.model.graphics.Graphic;
import com.qualara.vis.model.graphics.frames.FramePrimitive;
import com.qualara.vis.specification.facet.TableLayoutSpecification;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.DoubleDimension2D;
import com.qualara.vis.util.RectangleUtilities;
import com.qualara.vis.view.primitives.Primitive;
import com.qualara.vis.view.styles.Style;

import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The top left corner of a table layout: the area above the row headers (the vertical split axes)
 * and beside the column headers (the horizontal split axes). It draws the corner's box, the table's
 * corner label and, when the table asks for it, the titles of the row header axes, each above its
 * own column. The layout asks it how much room those texts need.
 */
public class TableCornerGraphic extends Graphic {

    /** The base size that relative font sizes are resolved against before the corner has bounds. */
    private static final float DEFAULT_BASE = 500f;

    private final AxisGraphic[] columnHeaderAxes;
    private final AxisGraphic[] rowHeaderAxes;
    private final CompositeLabel cornerLabel;
    private final TableLayoutSpecification specification;
    private final FontRenderContext frc;

    /**
     * @param columnHeaderAxes the horizontal split axes (the column headers)
     * @param rowHeaderAxes the vertical split axes (the row headers)
     * @param cornerLabel the corner label, or null
     * @param specification the table layout
     * @param frc the font render context text is measured with
     */
    public TableCornerGraphic(AxisGraphic[] columnHeaderAxes, AxisGraphic[] rowHeaderAxes, CompositeLabel cornerLabel,
            TableLayoutSpecification specification, FontRenderContext frc) {
        super();
        this.columnHeaderAxes = columnHeaderAxes;
        this.rowHeaderAxes = rowHeaderAxes;
        this.cornerLabel = cornerLabel;
        this.specification = specification;
        // A null context is replaced by one with an identity transform, antialiasing and
        // fractional metrics, so measuring never needs a caller's context.
        this.frc = frc == null ? new FontRenderContext(null, true, true) : frc;
        setIdentifier(specification);
    }

    /** @return whether the table has a corner label with text */
    public boolean isCornerLabel() {
        if (cornerLabel == null) {
            return false;
        }
        // The text depends on the label style, so the emptiness check is made on the styled text.
        AString text = cornerLabel.getText(getLabelStyle());
        return text != null && text.length() > 0;
    }

    /** @return the width of the corner label on one line, or 0 without one */
    public float getLabelWidth() {
        if (!isCornerLabel()) {
            return 0;
        }
        Dimension2D size = measure(cornerLabel.getText(getLabelStyle()), getLabelStyle());
        return (float) size.getWidth();
    }

    private boolean titlesInCorner(AxisModel model) {
        // A setting in the specification wins over the axis model; with no specification, or the
        // setting unset, the model decides.
        Boolean inCorner = specification == null ? null : specification.getVerticalTitlesInCorner();
        return inCorner != null ? inCorner.booleanValue() : model.verticalAxesInCorner();
    }

    /**
     * @param axis a row header axis
     * @return the size the axis's title needs in the corner (on one line), or null when the axis
     *         has no title or its title is not drawn in the corner
     */
    public Dimension2D getPreferredSizeForLabel(AxisGraphic axis) {
        AxisModel model = axis.getModel();
        if (!titlesInCorner(model) || !model.getTitleStyle().isVisible()) {
            return null;
        }
        AString title = model.getTitle();
        if (title == null || title.length() == 0) {
            return null;
        }
        return measure(title, model.getTitleStyle());
    }

    private float getBase() {
        Rectangle2D bounds = getParent() == null ? null : getParent().getBounds();
        // Before the parent has bounds, relative sizes resolve against DEFAULT_BASE, so sizes
        // measured before layout can differ from those measured after.
        return bounds == null ? DEFAULT_BASE : RectangleUtilities.get100PercentSize(bounds);
    }

    private Dimension2D measure(AString text, Style style) {
        if (text == null || text.length() == 0) {
            return new DoubleDimension2D(0, 0);
        }
        float base = getBase();
        TextLayout layout = new TextLayout(style.getTextContext(base, frc).getAttributeIterator(text.toString()), frc);
        Rectangle2D bounds = layout.getBounds();
        float[] padding = style.getBoxDecoration(base).getPadding();
        // Padding is read as top, right, bottom, left: entries 1 and 3 widen, entries 0 and 2
        // heighten. For example, {2, 4, 2, 4} adds 8 to the width and 4 to the height. An array
        // shorter than four adds nothing.
        double extraWidth = padding == null || padding.length < 4 ? 0 : padding[1] + padding[3];
        double extraHeight = padding == null || padding.length < 4 ? 0 : padding[0] + padding[2];
        // The width uses the advance rather than the ink bounds. The height is the larger of the
        // ink height and ascent plus descent, so a line without tall or descending glyphs still
        // gets a full line's height.
        return new DoubleDimension2D(layout.getAdvance() + extraWidth,
                Math.max(bounds.getHeight(), layout.getAscent() + layout.getDescent()) + extraHeight);
    }

    /**
     * @return the corner area: the columns of the row headers by the rows of the column headers;
     *         null while the axes have no bounds
     */
    Rectangle2D getCornerBounds() {
        Rectangle2D rows = union(rowHeaderAxes);
        Rectangle2D columns = union(columnHeaderAxes);
        if (rows == null || columns == null) {
            return null;
        }
        // The corner runs from the left of the row headers to the left of the column headers. For
        // example, rows starting at x 0 and columns at x 120 give a width of 120. When there is no
        // such gap, the row headers' own width is used; the height works the same way.
        double width = Math.max(0, columns.getMinX() - rows.getMinX());
        double height = Math.max(0, rows.getMinY() - columns.getMinY());
        if (width == 0) {
            width = rows.getWidth();
        }
        if (height == 0) {
            height = columns.getHeight();
        }
        return new Rectangle2D.Double(rows.getMinX(), columns.getMinY(), width, height);
    }

    private static Rectangle2D union(AxisGraphic[] axes) {
        Rectangle2D result = null;
        for (AxisGraphic axis : axes) {
            Rectangle2D bounds = axis.getBounds();
            if (bounds != null) {
                // The first bounds are cloned so the result never shares the axis's own rectangle.
                // An empty array, or axes without bounds, give null.
                result = result == null ? (Rectangle2D) bounds.clone() : result.createUnion(bounds);
            }
        }
        return result;
    }

    @Override
    protected List<? extends Primitive> createPrimitives() {
        List<Primitive> result = new ArrayList<Primitive>();
        Rectangle2D corner = getCornerBounds();
        // Nothing is drawn before the axes are laid out or when the corner has no area.
        if (corner == null || corner.isEmpty()) {
            return result;
        }
        result.add(new FramePrimitive(getIdentifier(), corner, getStyle(), "corner", null, null));
        // Drawing resolves relative sizes against the corner, while measure resolves them against
        // the parent's bounds.
        float base = RectangleUtilities.get100PercentSize(corner);
        List<Rectangle2D> titleAreas = new ArrayList<Rectangle2D>();
        for (AxisGraphic axis : rowHeaderAxes) {
            Dimension2D size = getPreferredSizeForLabel(axis);
            Rectangle2D column = axis.getBounds();
            CompositeLabel title = axis.getModel().getLabel();
            // An axis is skipped when its title is not drawn in the corner, it has no bounds yet,
            // or it has no label.
            if (size == null || column == null || title == null) {
                continue;
            }
            // Each title sits at the bottom of the corner, above its own column of row headers.
            double height = Math.min(size.getHeight(), corner.getHeight());
            // The height is capped at the corner's height so a tall title stays inside the corner.
            Rectangle2D area = new Rectangle2D.Double(column.getMinX(), corner.getMaxY() - height, column.getWidth(), height);
            titleAreas.add(area);
            result.add(new TextGraphic.TextPrimitive(axis.getModel().getLabelIdentifier(), area,
                    title.getText(axis.getModel().getTitleStyle()), axis.getModel().getTitleStyle(), base, "title"));
        }
        if (isCornerLabel()) {
            // The corner label takes the part of the corner above the titles.
            double top = corner.getMaxY();
            // With no titles, top stays at the corner's bottom and the label gets the whole
            // corner.
            for (Rectangle2D area : titleAreas) {
                top = Math.min(top, area.getMinY());
            }
            // The label is at least its measured height, capped at the corner's height. For
            // example, in a corner 60 high with titles 50 high, the room above is 10, so a label
            // 25 high takes 25 and reaches over the titles.
            Rectangle2D area = new Rectangle2D.Double(corner.getMinX(), corner.getMinY(), corner.getWidth(),
                    Math.max(top - corner.getMinY(), Math.min(corner.getHeight(), getLabelHeight())));
            result.add(new TextGraphic.TextPrimitive(getIdentifier(), area, cornerLabel.getText(getLabelStyle()),
                    getLabelStyle(), base, "cornerLabel"));
        }
        return result;
    }

    private double getLabelHeight() {
        // Only called after isCornerLabel, so cornerLabel is not null here.
        return measure(cornerLabel.getText(getLabelStyle()), getLabelStyle()).getHeight();
    }
}
