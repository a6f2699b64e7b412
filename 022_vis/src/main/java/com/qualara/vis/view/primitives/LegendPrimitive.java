package com.qualara.vis.view.primitives;

import com.qualara.vis.Identifier;
import com.qualara.vis.ItemInfo;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.processors.GraphicsProcessor;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.DoubleDimension2D;
import com.qualara.vis.view.renderers.RendererContext;
import com.qualara.vis.view.styles.LabelLocation;
import com.qualara.vis.view.styles.Style;
import com.qualara.vis.view.text.TextUtility;

import java.awt.Font;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.util.ArrayList;
import java.util.List;

/**
 * A legend: a title over a grid of entries, each a small glyph drawn in the entry's style beside
 * its label. {@link #build()} lays the entries out in the bounds (in columns, or in rows when the
 * flow is horizontal) and says how many do not fit; the legend sizer tries sizes until none is
 * left out.
 */
public class LegendPrimitive extends Primitive {

    /** space around the content and between title and entries, in output units */
    private static final float PADDING = 4;
    /**
     * Identity transform, antialiased, fractional metrics: widths and heights are measured in font
     * units, the same for every output device.
     */
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);
    private static final LabelLocation AUTO_LOCATION = new LabelLocation(2, 1, 600, null, false);

    /** One line of the legend: its glyph style and label. */
    public static final class Entry {
        final AString label;
        final Style style;
        final boolean fillable;
        final boolean line;
        final Shape glyph;
        final int pattern;

        /**
         * @param label the text beside the glyph
         * @param style the style the glyph is drawn with
         * @param fillable whether the glyph is a filled square (else only its outline)
         * @param line whether the glyph is a short line instead of a square
         */
        public Entry(AString label, Style style, boolean fillable, boolean line) {
            this(label, style, fillable, line, null, 0);
        }

        /**
         * @param glyph the shape drawn in place of the square, about the origin in units of the glyph box
         *        (as an element's glyphs are), or null for the square
         * @param pattern the index of the fill pattern (0 for none)
         */
        public Entry(AString label, Style style, boolean fillable, boolean line, Shape glyph, int pattern) {
            this.label = label;
            // A null style falls back to the default so drawing never checks for null.
            this.style = style == null ? Style.getDefaultStyle() : style;
            this.fillable = fillable;
            this.line = line;
            this.glyph = glyph;
            this.pattern = pattern;
        }
    }

    private final List<Entry> entries;
    private final AString title;
    private final Style titleStyle;
    private final Style labelStyle;
    private boolean horizontalFlow;
    private Integer numberOfColumns;
    private Integer numberOfRows;
    private int preferredColumns = 1;
    private boolean breakTitle;

    /* the layout of the last build, relative to the top left of the bounds */
    private boolean built;
    private List<AString> titleLines = new ArrayList<AString>();
    private float titleLineHeight;
    private Rectangle2D[] glyphs;
    private Rectangle2D[] labels;
    private double minimalWidth;
    private double minimalHeight;

    /**
     * @param style the style of the frame around the legend
     * @param title the title, or null
     */
    public LegendPrimitive(Identifier id, Rectangle2D bounds, Style style, AString title, Style titleStyle,
            Style labelStyle, List<Entry> entries) {
        super(id, bounds);
        if (style != null) {
            setStyle(style);
        }
        this.title = title;
        this.titleStyle = titleStyle == null ? Style.getDefaultTextStyle() : titleStyle;
        this.labelStyle = labelStyle == null ? Style.getDefaultTextStyle() : labelStyle;
        this.entries = entries == null ? new ArrayList<Entry>() : entries;
    }

    public void setHorizontalFlow(boolean horizontalFlow) {
        this.horizontalFlow = horizontalFlow;
        // Each setter clears built, so the next draw or size query lays the legend out again.
        built = false;
    }

    public void setNumberOfColumns(Integer numberOfColumns) {
        this.numberOfColumns = numberOfColumns;
        built = false;
    }

    public void setNumberOfRows(Integer numberOfRows) {
        this.numberOfRows = numberOfRows;
        built = false;
    }

    /** Lets a title wider than the legend wrap onto several lines. */
    public void breakUpTitle() {
        breakTitle = true;
        built = false;
    }

    /** @param columns the number of columns a legend flowing down uses at least */
    public void setPreferredRowColumns(int columns) {
        preferredColumns = Math.max(1, columns);
        built = false;
    }

    @Override
    public void setBounds(Rectangle2D bounds) {
        super.setBounds(bounds);
        built = false;
    }

    /**
     * Lays the title and entries out in the bounds.
     * @return how many parts (entries, and the title) reach past the bounds; 0 when all fit
     */
    public int build() {
        Rectangle2D bounds = getBounds();
        // With bounds narrower or lower than twice the padding this goes negative, and every part
        // then counts as not fitting.
        double availableWidth = bounds.getWidth() - 2 * PADDING;
        double availableHeight = bounds.getHeight() - 2 * PADDING;
        int badness = 0;

        Font titleFont = titleStyle.getFont(Float.NaN);
        titleLines = layoutTitle(titleFont, availableWidth);
        titleLineHeight = (float) titleFont.getMaxCharBounds(FRC).getHeight();
        double titleWidth = 0;
        for (AString line : titleLines) {
            titleWidth = Math.max(titleWidth, width(line, titleFont));
        }
        if (titleWidth > availableWidth) {
            badness++;
        }
        // Title lines plus one padding gap; 0 without a title, so entries start right under the
        // top padding.
        double top = titleLines.isEmpty() ? 0 : titleLines.size() * titleLineHeight + PADDING;

        Font font = labelStyle.getFont(Float.NaN);
        // One unit above and below the glyph square: a char height of 12 gives rows of 14, glyphs
        // of 12 and a glyph-to-label gap of 6.
        float rowHeight = (float) font.getMaxCharBounds(FRC).getHeight() + 2;
        float glyphSize = rowHeight - 2;
        float gap = glyphSize / 2;
        int n = entries.size();
        double[] cellWidths = new double[n];
        for (int i = 0; i < n; i++) {
            // Glyph, gap and label, e.g. 12 + 6 + 40 = 58.
            cellWidths[i] = glyphSize + gap + width(entries.get(i).label, font);
        }

        int columns = countColumns(cellWidths, availableWidth, availableHeight - top, rowHeight, gap);
        // Rounds up: 7 entries in 3 columns take 3 rows, the last column holding one entry.
        int rows = n == 0 ? 0 : (n + columns - 1) / columns;
        double[] columnWidths = new double[columns];
        for (int i = 0; i < n; i++) {
            int column = columnOf(i, rows, columns);
            columnWidths[column] = Math.max(columnWidths[column], cellWidths[i]);
        }
        double[] columnX = new double[columns];
        double x = PADDING;
        for (int c = 0; c < columns; c++) {
            columnX[c] = x;
            // Columns are a glyph size apart; no gap follows the last, so x ends at the right edge
            // of the last column.
            x += columnWidths[c] + (c < columns - 1 ? glyphSize : 0);
        }

        glyphs = new Rectangle2D[n];
        labels = new Rectangle2D[n];
        for (int i = 0; i < n; i++) {
            int column = columnOf(i, rows, columns);
            // A horizontal flow fills rows across, a vertical one fills columns down: with 7
            // entries in 3 rows, entry 4 is column 1, row 1.
            int row = horizontalFlow ? i / columns : i % rows;
            double y = PADDING + top + row * rowHeight;
            glyphs[i] = new Rectangle2D.Double(columnX[column], y + 1, glyphSize, glyphSize);
            labels[i] = new Rectangle2D.Double(columnX[column] + glyphSize + gap, y, cellWidths[i] - glyphSize - gap,
                    rowHeight);
            // Every entry reaching past the right or bottom edge adds one to the count.
            if (columnX[column] + cellWidths[i] > PADDING + availableWidth
                    || y + rowHeight > PADDING + availableHeight) {
                badness++;
            }
        }
        // x already holds the left padding, so only the right one is added.
        minimalWidth = Math.max(x, PADDING + titleWidth) + PADDING;
        minimalHeight = 2 * PADDING + top + rows * rowHeight;
        built = true;
        return badness;
    }

    /** @return the size that holds the title and the entries as last built */
    public Dimension2D getMinimalSizeForCurrentEntries() {
        if (!built) {
            build();
        }
        return new DoubleDimension2D(minimalWidth, minimalHeight);
    }

    /** Draws the frame, the title, then every entry's glyph and label. */
    public void draw(GraphicsProcessor processor, Rectangle2D bounds) throws VisualizationException {
        if (!built) {
            build();
        }
        Rectangle2D b = getBounds();
        // info is null when the processor wants none; every use below is guarded.
        ItemInfo info = getItemInfo(processor, null, b);
        if (info != null) {
            info.put(ItemInfo.PART_KEY, "legend");
        }
        // The frame style is scaled to the shorter side of the bounds.
        float base = (float) Math.min(b.getWidth(), b.getHeight());
        RendererContext frame = new RendererContext(getStyle(), base, true, getFacet(), false);
        if (getStyle().isVisible()) {
            setShadowForStyle(processor, getStyle());
            drawShape(processor, b, frame, info);
        }

        Font titleFont = titleStyle.getFont(Float.NaN);
        processor.setFont(titleFont);
        processor.setPaint(titleStyle.getColor(Style.MAIN, Style.STROKE));
        // y is a baseline, so the top of the line is moved down by the ascent.
        float ascent = titleFont.getLineMetrics("Xg", FRC).getAscent();
        for (int i = 0; i < titleLines.size(); i++) {
            if (info != null) {
                info.put(ItemInfo.PART_KEY, "title");
                processor.setInfo(info);
            }
            AString line = titleLines.get(i);
            // Each line is centred on the whole bounds, not the padded area; a line wider than the
            // bounds starts left of them.
            float x = (float) (b.getX() + (b.getWidth() - width(line, titleFont)) / 2);
            float y = (float) (b.getY() + PADDING + i * titleLineHeight + ascent);
            processor.drawString(inFont(line, titleFont), x, y);
        }

        Font font = labelStyle.getFont(Float.NaN);
        float labelAscent = font.getLineMetrics("Xg", FRC).getAscent();
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            // The layout is kept relative to the top left of the bounds and moved here by their
            // origin.
            Rectangle2D g = offset(glyphs[i], b);
            if (info != null) {
                info.put(ItemInfo.PART_KEY, "legendEntry");
                if (entry.label != null) {
                    info.put(ItemInfo.POPUP_KEY, entry.label.toString());
                }
            }
            RendererContext context = new RendererContext(entry.style, (float) g.getHeight(), entry.fillable, getFacet(),
                    false);
            context.setPatternIndex(entry.pattern);
            if (entry.line) {
                Shape line = new Line2D.Double(g.getMinX(), g.getCenterY(), g.getMaxX(), g.getCenterY());
                strokeLine(processor, line, context, info);
            } else if (entry.glyph == null) {
                drawShape(processor, g, context, info);
            } else {
                // The glyph is given about the origin in box units: it is moved to the box centre
                // and scaled by the box size. A square from -0.5 to 0.5 fills the box exactly.
                AffineTransform inBox = AffineTransform.getTranslateInstance(g.getCenterX(), g.getCenterY());
                inBox.scale(g.getWidth(), g.getHeight());
                drawShape(processor, inBox.createTransformedShape(entry.glyph), context, info);
            }
            if (entry.label != null && labelStyle.isVisible()) {
                Rectangle2D l = offset(labels[i], b);
                processor.setFont(font);
                processor.setPaint(labelStyle.getColor(Style.MAIN, Style.STROKE));
                processor.setInfo(info);
                // The baseline sits one unit plus the ascent below the row top, matching the
                // glyph's one-unit inset.
                processor.drawString(inFont(entry.label, font), (float) l.getX(), (float) (l.getY() + 1 + labelAscent));
            }
        }
    }

    /** The labels are drawn with the entries. */
    public void drawLabels(GraphicsProcessor processor, Rectangle2D bounds) {
    }

    @Override
    protected LabelLocation getAutoLabelLocation() {
        return AUTO_LOCATION;
    }

    @Override
    protected void unprepare() {
        built = false;
    }

    /**
     * Precedence: a fixed column count, then a fixed row count, then the horizontal fit, then the
     * vertical fit. At least 1 is returned even with no entries, so the layout arithmetic never
     * divides by zero.
     */
    private int countColumns(double[] cellWidths, double width, double height, float rowHeight, float gap) {
        int n = cellWidths.length;
        if (n == 0) {
            return 1;
        }
        if (numberOfColumns != null && numberOfColumns > 0) {
            return Math.min(n, numberOfColumns);
        }
        if (numberOfRows != null && numberOfRows > 0) {
            // Rounds up: 10 entries in at most 4 rows take 3 columns.
            return (n + numberOfRows - 1) / numberOfRows;
        }
        if (horizontalFlow) {
            // As many columns as the widest entries allow side by side.
            double widest = 0;
            for (double w : cellWidths) {
                widest = Math.max(widest, w);
            }
            // k columns of the widest entry with a row height between them need k*widest +
            // (k-1)*rowHeight <= width. With width 200, widest 50 and rowHeight 14, that is 214 /
            // 64 = 3.
            int fit = (int) ((width + rowHeight) / (widest + rowHeight));
            return Math.max(1, Math.min(n, fit));
        }
        // Height 100 with rows of 14 holds 7 rows, so 10 entries need 2 columns. The preferred
        // count can raise this, but never above the entry count.
        int rowsThatFit = Math.max(1, (int) (height / rowHeight));
        int needed = (n + rowsThatFit - 1) / rowsThatFit;
        return Math.max(needed, Math.min(preferredColumns, n));
    }

    /** @return the column of entry i: columns fill down in a vertical flow, across in a horizontal one */
    private int columnOf(int i, int rows, int columns) {
        return horizontalFlow ? i % columns : i / rows;
    }

    /** @return the title as one line, or broken at spaces into lines that fit the width */
    private List<AString> layoutTitle(Font font, double width) {
        List<AString> lines = new ArrayList<AString>();
        // A blank title gives no lines, so no space is kept for it.
        if (title == null || title.toString().trim().length() == 0) {
            return lines;
        }
        // The title is wrapped only after breakUpTitle, and only when it is too wide.
        if (!breakTitle || width(title, font) <= width) {
            lines.add(title);
            return lines;
        }
        StringBuilder line = new StringBuilder();
        // Wrapped lines are plain text rejoined with single spaces; the title's own attributes are
        // not carried over.
        for (String word : title.toString().split("\\s+")) {
            String candidate = line.length() == 0 ? word : line + " " + word;
            // A word is always taken onto an empty line, so a word wider than the width stays on a
            // line of its own and build counts it as not fitting.
            if (line.length() > 0 && font.getStringBounds(candidate, FRC).getWidth() > width) {
                lines.add(AString.getInstance(line.toString()));
                line = new StringBuilder(word);
            } else {
                line = new StringBuilder(candidate);
            }
        }
        if (line.length() > 0) {
            lines.add(AString.getInstance(line.toString()));
        }
        return lines;
    }

    private static double width(AString text, Font font) {
        if (text == null || text.length() == 0) {
            return 0;
        }
        return TextUtility.getTextBounds(font, text, FRC).getWidth();
    }

    /** @return the text's characters, in the given font where the text sets none (drawing needs one) */
    private static AttributedCharacterIterator inFont(AString text, Font font) {
        // Text that sets its own font, and empty text, are passed through unchanged.
        if (text.getFont() != null || text.length() == 0) {
            return text.getIterator();
        }
        return AString.getInstance(text.toString(), TextAttribute.FONT, font).getIterator();
    }

    private static Rectangle2D offset(Rectangle2D r, Rectangle2D by) {
        return new Rectangle2D.Double(r.getX() + by.getX(), r.getY() + by.getY(), r.getWidth(), r.getHeight());
    }
}
