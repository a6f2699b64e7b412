/*
 * Streams VML markup for each drawing call as it comes, with no buffering. start opens the group
 * (and the page) and finish closes them, so it must be called after start and exactly once.
 * Between those calls, setPaint, setFont, setStroke and rotate only update fields, and each later
 * shape or string is written with the values they hold at that moment. Rotations add up in one
 * transform that is never reset here.
 */
package com.qualara.vis.processors;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.PathIterator;
import java.io.PrintWriter;

/**
 * Writes the visualization as VML (the vector markup of older browsers): a group of the output
 * size holding one shape per drawn or filled outline (its path in whole pixels) and one text
 * path per string. With a document the group is wrapped in an HTML page that declares the VML
 * namespace; with debug each shape is preceded by a comment naming its item.
 */
public class VMLProcessor extends GraphicsProcessor {

    private final PrintWriter out;
    private final boolean writeDocument;
    private final boolean debug;
    /**
     * Only Color paints reach this field; it supplies both fill and stroke colour, and its alpha
     * sets the opacity.
     */
    private Color color = Color.black;
    private Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    private BasicStroke stroke = new BasicStroke();
    private AffineTransform transform = new AffineTransform();

    public VMLProcessor(PrintWriter out, boolean writeDocument, boolean debug, Shape clip) {
        super(clip, false);
        this.out = out;
        this.writeDocument = writeDocument;
        this.debug = debug;
    }

    @Override
    public void start(Dimension2D size) {
        super.start(size);
        // Rounded up to whole pixels: 100.2 by 50 becomes 101 by 50.
        int w = (int) Math.ceil(size.getWidth()), h = (int) Math.ceil(size.getHeight());
        if (writeDocument) {
            out.println("<html xmlns:v=\"urn:schemas-microsoft-com:vml\"><head><style>v\\:* {behavior:url(#default#VML);}</style></head><body>");
        }
        out.println("<v:group style=\"position:relative;width:" + w + "px;height:" + h + "px\" coordsize=\"" + w + "," + h + "\">");
    }

    @Override
    public void finish() {
        super.finish();
        out.println("</v:group>");
        if (writeDocument) {
            out.println("</body></html>");
        }
        out.flush();
    }

    public void draw(Shape s) {
        writeShape(s, false);
    }

    public void fill(Shape s) {
        writeShape(s, true);
    }

    private void writeShape(Shape s, boolean filled) {
        String path = path(s);
        // An empty path, such as one from an empty shape, writes nothing, not even the debug
        // comment.
        if (path.isEmpty()) {
            return;
        }
        if (debug && info != null) {
            out.println("<!-- " + escape(String.valueOf(info.getId())) + " -->");
        }
        out.print("<v:shape style=\"position:absolute;width:1;height:1\" coordsize=\"1,1\" path=\"" + path + "\"");
        if (filled) {
            out.print(" filled=\"t\" fillcolor=\"" + hex(color) + "\" stroked=\"f\"");
        } else {
            out.print(" filled=\"f\" strokecolor=\"" + hex(color) + "\" strokeweight=\"" + stroke.getLineWidth() + "px\"");
        }
        // A translucent colour needs a nested fill or stroke element; alpha 128 gives opacity 128
        // / 255f, about 0.502.
        if (color.getAlpha() < 255) {
            out.print("><v:" + (filled ? "fill" : "stroke") + " opacity=\"" + color.getAlpha() / 255f + "\"/></v:shape>");
            out.println();
        } else {
            out.println("/>");
        }
    }

    /** @return the VML path of the shape in the current rotation: m (move), l (line), x (close), e (end) */
    private String path(Shape s) {
        StringBuilder b = new StringBuilder();
        double[] c = new double[6];
        // A flatness of 0.5 breaks curves into line segments, so only m, l and x occur; the
        // rotation is applied here.
        for (PathIterator i = s.getPathIterator(transform, 0.5); !i.isDone(); i.next()) {
            int type = i.currentSegment(c);
            if (type == PathIterator.SEG_CLOSE) {
                b.append("x ");
            } else {
                // Math.round keeps whole pixels: 10.5 becomes 11 and -10.5 becomes -10.
                b.append(type == PathIterator.SEG_MOVETO ? "m " : "l ").append(Math.round(c[0])).append(',').append(Math.round(c[1])).append(' ');
            }
        }
        return b.length() == 0 ? "" : b.append('e').toString();
    }

    public void drawString(String s, float x, float y) {
        // Only the base line point is rotated; the text box itself stays upright.
        java.awt.geom.Point2D p = transform.transform(new java.awt.geom.Point2D.Float(x, y), null);
        // The box is guessed from the font size: a 12-point "abc" with its base line at 50 gets
        // top 38, width 36 and height 14 (14.4 rounded).
        out.println("<v:shape style=\"position:absolute;left:" + Math.round(p.getX()) + "px;top:" + Math.round(p.getY() - font.getSize2D()) + "px;width:"
                + Math.round(font.getSize2D() * s.length()) + "px;height:" + Math.round(font.getSize2D() * 1.2) + "px\"><v:textbox inset=\"0,0,0,0\" style=\"font-family:"
                + escape(font.getFamily()) + ";font-size:" + font.getSize2D() + "px;color:" + hex(color) + "\">" + escape(s) + "</v:textbox></v:shape>");
    }

    protected void drawInternal(DrawableText text) {
        // The text draws itself back through this processor's calls, tagged with the current item.
        text.draw(this, info);
    }

    public Color getColor() {
        return color;
    }

    public Font getFont() {
        return font;
    }

    public void rotate(double angle, float x, float y) {
        transform.rotate(angle, x, y);
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void setPaint(Paint paint) {
        // Any other paint, such as a gradient, is ignored and the last colour stays.
        if (paint instanceof Color) {
            color = (Color) paint;
        }
    }

    public void setStroke(BasicStroke stroke) {
        this.stroke = stroke;
    }

    private static String hex(Color c) {
        // Alpha is dropped here; writeShape writes it separately as opacity.
        return String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
    }

    private static String escape(String s) {
        // The ampersand goes first so the entities added after it are not escaped a second time.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
