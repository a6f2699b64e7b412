/*
 * Turns drawing calls into clickable regions for an HTML image map instead of pixels. draw, fill,
 * drawString and drawInternal all pass through doShape, which holds one ShapeCommand in pending.
 * It hands that command to the subclass's commitPending when a different shape arrives, when the
 * same shape object is drawn again, or before text or a rotation. Subclasses build markup from a
 * committed shape with the helpers here: makePolygon flattens it through the shared transform into
 * integer points, and the write and quote methods emit coords, links and escaped text into a
 * StringWriter, with finished strings collected in pieces.
 */
package com.qualara.vis.processors;

import com.qualara.vis.ItemInfo;
import com.qualara.vis.util.BoundaryOption;
import com.qualara.vis.util.NamedColor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.io.StringWriter;
import java.util.LinkedList;
import java.util.List;

/**
 * Abstract image map/html map output producer. Parsing shapes from the
 * processed graphic image is handled here. Output (writing the actual HTML) is
 * handled by the various concrete subclasses.
 *
 */
abstract public class HtmlMapProcessor extends GraphicsProcessor {

    protected Paint paint = Color.black;
    protected Font font = null;
    /**
     * Scratch buffer reused by every currentSegment call in makePolygon; six slots is the most a
     * segment fills, and getCoordPoint reads only the first two.
     */
    protected float[] coords = new float[6];
    /**
     * The shape drawn last and not yet written; null when nothing is waiting.
     */
    protected ShapeCommand pending = null;
    protected List<String> pieces = new LinkedList<String>();
    /**
     * Starts as a zero-angle rotation, which is the identity, and accumulates each rotate call;
     * makePolygon applies it only when a shape is flattened.
     */
    protected AffineTransform transform = AffineTransform.getRotateInstance(0);

    protected abstract void commitPending();

    public HtmlMapProcessor(Shape fullSize, boolean debug) {
        super(fullSize, debug);
    }

    // OVERRIDES
    @Override
    public void setPaint(Paint paint) { }

    /**
     * Stroke width plays no part in map areas.
     */
    @Override
    public void setStroke(BasicStroke brush) { }

    @Override
    public void setFont(Font font) {
        this.font = font;
    }

    @Override
    public Color getColor() {
        return NamedColor.getMainColor(paint);
    }

    @Override
    public Font getFont() {
        return font;
    }

    @Override
    protected void setClip(Area clip) {
        // clips are not applied to map output
    }

    /**
     * Pairs one drawn shape with its item info and records whether it was filled; it sits in
     * pending until committed.
     */
    protected class ShapeCommand {

        Shape shape = null;
        ItemInfo info = null;
        boolean isFilled = false;

        ShapeCommand(Shape shape, ItemInfo info) {
            this.shape = shape;
            // A null info stays null; otherwise a new ItemInfo is built from the given one's
            // identifier and all its entries.
            this.info = info == null ? null : ItemInfo.makeItemInfo(info.getIdentifier(), info.getAll());
        }

        public Shape getShape() {
            return shape;
        }

        public ItemInfo getInfo() {
            return info;
        }

        public boolean isFilled() {
            return isFilled;
        }
    }
    //META EXTENSIONS

    protected void addMeta(ShapeCommand p, ItemInfo extraInfo) {
        // doShape also calls this right after creating a command, so a new command's info is
        // merged with itself.
        ItemInfo oldInfo = p.info;
        ItemInfo newInfo = ItemInfo.merge(oldInfo, extraInfo);
        p.info = newInfo;

    }

    /**
     * Turns a point list into a thin closed outline: each point, shifted up by
     * 2, is pushed onto the front of the result and, shifted down by 2, onto
     * the back.
     */
    protected List<Point> makeOutline(List<Point> points) {
        // Example: points (0,0) then (10,0) give (10,-2), (0,-2), (0,2), (10,2). This is a band 4
        // pixels high that runs out along the top and back along the bottom, so a drawn line still
        // encloses an area.
        LinkedList<Point> ret = new LinkedList<Point>();
        for (Point p : points) {
            ret.addFirst(new Point(p.x, p.y - 2));
            ret.addLast(new Point(p.x, p.y + 2));
        }
        return ret;
    }

    protected java.awt.Point getCoordPoint() {
        return new Point(toInt(coords[0]), toInt(coords[1]));
    }

    protected void writeSimpleCoords(double[] array, StringWriter out) {
        // array must hold at least one value; Math.round maps 2.5 to 3 and -2.5 to -2.
        out.write(" coords=\"");
        out.write(Integer.toString(toInt(array[0])));
        for (int i = 1; i < array.length; i++) {
            out.write(',');
            out.write(Integer.toString(toInt(array[i])));
        }
        out.write("\"");
    }

    protected int toInt(double d) {
        return (int) Math.round(d);
    }

    protected void writeLink(String[] ret, StringWriter out) {
        if (ret == null || ret[0].length() == 0) return;

        // Text after the last semicolon becomes the target, so "page.html;_blank" gives
        // href="page.html" target="_blank"; with no semicolon the whole string is the href.
        int index = ret[0].lastIndexOf(";");
        if (index >= 0 && index < ret[0].length()) {
            out.write(" href=\"" + quote(ret[0].substring(0, index), false, false) + "\"");
            out.write(" target=\"" + quote(ret[0].substring(index + 1), false, false) + "\"");
        } else {
            out.write(" href=\"" + quote(ret[0], false, false) + "\"");
        }

    }

    protected boolean writeShapeCoords(Shape shape, StringWriter out, boolean isFilled) {

        List<Point> points = makePolygon(shape, isFilled);
        // Fewer than three points cannot enclose an area, so nothing is written and false tells
        // the caller to drop the shape.
        if (points.size() < 3) return false;

        out.write("<area shape=\"poly\" coords=\"");
        boolean first = true;
        // Points are written as flat pairs: (1,2),(3,4) become coords="1,2,3,4".
        for (Point p : points) {
            if (first) {
                first = false;
            } else {
                out.write(',');
            }
            out.write(Integer.toString(p.x));
            out.write(',');
            out.write(Integer.toString(p.y));
        }
        out.write("\"");
        return true;
    }

    protected List<Point> makePolygon(Shape shape, boolean isFilled) {
        List<Point> ret = new LinkedList<Point>();
        // Sentinel standing for no previous point; afterwards it holds the last point added, not
        // the first.
        Point first = new Point(Integer.MIN_VALUE, Integer.MAX_VALUE);

        // Flattening with tolerance 1.5 turns curves into straight segments, so only MOVETO,
        // LINETO and CLOSE arrive, and CLOSE adds no point.
        PathIterator iter = shape.getPathIterator(transform, 1.5);

        while (!iter.isDone()) {
            int segtype = iter.currentSegment(coords);
            if (segtype == PathIterator.SEG_MOVETO) {
                Point p = getCoordPoint();
                // Consecutive points that round alike are merged: (3.2,4) followed by (2.8,4.4)
                // both become (3,4), and only one is kept.
                if(p.equals(first)) {
                    iter.next();
                    continue;
                }

                ret.add(p);
                first = p;
            } else if (segtype == PathIterator.SEG_LINETO) {
                Point p = getCoordPoint();
                if(p.equals(first)) {
                    iter.next();
                    continue;
                }

                ret.add(p);
                first = p;
            }
            iter.next();
        }

        if (!isFilled) ret = makeOutline(ret);
        return ret;
    }

    protected String quote(String unquoted, boolean fixLineBreaks, boolean useSingleQuotes) {
        // Null or empty input returns two apostrophes whatever the flags say.
        if (unquoted == null || unquoted.length() == 0) {
            return "''";
        }

        int len = unquoted.length();
        StringBuilder stringBuilder = new StringBuilder(len + 2);
        // With useSingleQuotes the result is a JavaScript string literal inside an HTML attribute,
        // so "a'b" becomes 'a\'b'.
        if (useSingleQuotes) stringBuilder.append("'");

        for (int i = 0; i < len; i++) {
            char ch = unquoted.charAt(i);
            if (ch == '&') {
                stringBuilder.append("&amp;");
            } else if (ch == '<') {
                stringBuilder.append("&lt;");
            } else if (ch == '>') {
                stringBuilder.append("&gt;");
            } else if (ch == '"') {
                stringBuilder.append("&quot;");
            } else if (ch == ';') {
                stringBuilder.append("&#059;");
            } else if (ch == '$') {
                stringBuilder.append("&#036;");
            } else if (ch == '%') {
                stringBuilder.append("&#037;");
            } else if (ch == '*') {
                stringBuilder.append("&#042;");
            } else if (ch == ',') {
                stringBuilder.append(",");
            } else if (ch == '\'') {
                stringBuilder.append("\\'");
            } else if (ch == '\\') {
                stringBuilder.append("\\\\");
            } else if (fixLineBreaks && ch == '\r') {
                stringBuilder.append("<br>");
            } else {
                stringBuilder.append(ch);
            }
        }

        if (useSingleQuotes) stringBuilder.append("'");

        return stringBuilder.toString();
    }

    @Override
    public void draw(Shape shape) {
        doShape(shape, info, false);
    }

    @Override
    public void fill(Shape shape) {
        doShape(shape, info, true);
    }

    /**
     * A draw and a fill of the same Shape object in a row form one area: the second call merges
     * info, adds the fill flag and commits at once. A different shape commits the held one first,
     * and the newly started shape waits for the next call.
     */
    private void doShape(Shape shape, ItemInfo info, boolean isFilled) {
        if (pending == null) {
            pending = new ShapeCommand(shape, info);
            addMeta(pending, info);
        } else if (pending.shape != shape) {
            commitPending();
            pending = new ShapeCommand(shape, info);
            addMeta(pending, info);
        } else {
            addMeta(pending, info);
            if (isFilled) pending.isFilled = true;
            commitPending();
            return;
        }
        if (isFilled) pending.isFilled = true;
    }

    public void drawString(String s, float x, float y) {

        // font must have been set through setFont. The glyph outline is passed as unfilled, so
        // makeOutline widens its points when a polygon is built.
        Shape shape = font.createGlyphVector(getFontRenderContext(), s).getOutline(x, y);
        doShape(shape, info, false);

    }

    @Override
    public void drawInternal(DrawableText text) {
        // Committing first keeps the text box from merging with a shape drawn before it.
        commitPending();

        Shape shape = text.getBoundary(BoundaryOption.LOGICAL);
        doShape(shape, info, text.getDecoration().hasBorder());

    }

    @Override
    public void rotate(double angle, float x, float y) {
        // The held shape must be written under the transform in force when it was drawn, because
        // makePolygon reads transform only at commit time.
        commitPending();
        transform.rotate(angle, x, y);
    }
}
