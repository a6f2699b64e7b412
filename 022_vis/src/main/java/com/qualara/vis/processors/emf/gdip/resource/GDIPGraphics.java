/*
 * Each drawing call makes short-lived GDI+ objects and frees them in finally blocks: a path, a pen
 * or brush, and colours or a bitmap. State that persists between calls is kept only in Java fields
 * (paint, font, stroke, rotation) and read when a call is made. Shapes pass through path(), which
 * copies Java path segments into a GDI+ path one at a time. Nothing can be drawn after dispose,
 * because the handle is then 0 and the metafile has been handed back as bytes.
 */
package com.qualara.vis.processors.emf.gdip.resource;

import com.qualara.vis.processors.emf.gdip.GDIP;
import com.qualara.vis.processors.emf.gdip.GDIPMgr;
import com.qualara.vis.processors.emf.gdip.paras.EmfGraphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.text.AttributedCharacterIterator;

/**
 * A GDI+ graphics context recording into an EMF (enhanced metafile) of the frame's size. Shapes
 * go to GDI+ as paths (in the current rotation), text as the outlines of its glyphs, images as
 * bitmaps; outlines use a pen of the current stroke and colour, fills a brush of the current
 * paint (solid or linear gradient). {@link #dispose()} ends the metafile, whose bytes
 * {@link #getResult()} returns.
 */
public class GDIPGraphics extends GDIPResource {

    /**
     * Identity transform, anti-aliased, without fractional metrics; used to lay out text as
     * outlines.
     */
    private static final FontRenderContext FRC = new FontRenderContext(null, true, false);

    private final GDIP gdip = GDIPMgr.getInstance().getGdip();
    private final EmfGraphics emf = new EmfGraphics();
    private Paint paint = Color.black;
    private Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    private BasicStroke stroke = new BasicStroke();
    /**
     * Holds the rotations, which add up; draw and fill use it, but drawImage and setClip do not.
     */
    private final AffineTransform transform = new AffineTransform();
    private byte[] result;

    public GDIPGraphics(Rectangle frame) throws GDIPException {
        // NewEMFGraphics fills emf with the extra native objects, which dispose must hand back.
        handle = gdip.NewEMFGraphics(frame, emf);
        gdip.Graphics_SetSmoothingMode(handle, 4); // anti-aliased
    }

    public void draw(Shape s) throws GDIPException {
        // The pen takes the current stroke and the colour from getColor, so gradient outlines use
        // their first colour.
        GDIPPen pen = new GDIPPen(stroke, getColor());
        long path = path(transform.createTransformedShape(s));
        try {
            gdip.Graphics_DrawPath(handle, pen.handle, path);
        } finally {
            gdip.GraphicsPath_delete(path);
            pen.dispose();
        }
    }

    public void fill(Shape s) throws GDIPException {
        long path = path(transform.createTransformedShape(s));
        // Starts at 0 so that deleteBrush skips the delete when brush() fails.
        long brush = 0;
        try {
            brush = brush();
            gdip.Graphics_FillPath(handle, brush, path);
        } finally {
            deleteBrush(brush);
            gdip.GraphicsPath_delete(path);
        }
    }

    public void drawString(String s, float x, float y) throws GDIPException {
        // TextLayout rejects an empty string, so empty text is skipped; otherwise the glyph
        // outlines placed at the base line are filled with the current paint.
        if (!s.isEmpty()) {
            fill(new TextLayout(s, font, FRC).getOutline(AffineTransform.getTranslateInstance(x, y)));
        }
    }

    /** Draws styled text, laid out right to left where its characters ask for it. */
    public void drawBidiString(AttributedCharacterIterator text, float x, float y, boolean mixed) throws GDIPException {
        if (text.getEndIndex() > text.getBeginIndex()) {
            // The layout takes its fonts from the text's own attributes, not from the font field.
            fill(new TextLayout(text, FRC).getOutline(AffineTransform.getTranslateInstance(x, y)));
        }
    }

    /** Draws the image (of the given natural size) into the rectangle x, y, width, height. */
    public void drawImage(Image image, int x, int y, int width, int height, int imageWidth, int imageHeight) throws GDIPException {
        GDIPBitmap bitmap = new GDIPBitmap(image, imageWidth, imageHeight);
        try {
            gdip.Graphics_DrawImage(handle, bitmap.handle, x, y, width, height);
        } finally {
            bitmap.dispose();
        }
    }

    public void rotate(double angle, float x, float y) {
        transform.rotate(angle, x, y);
    }

    public void setClip(Area clip) throws GDIPException {
        if (clip == null) {
            clearClip();
            return;
        }
        // The clip is sent as given; the current rotation is not applied to it.
        long path = path(clip);
        try {
            gdip.Graphics_SetClip(handle, path);
        } finally {
            gdip.GraphicsPath_delete(path);
        }
    }

    public void clearClip() throws GDIPException {
        gdip.Graphics_ResetClip(handle);
    }

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public Color getColor() {
        // Gradients give their first colour and any other non-Color paint gives black; for
        // example, a red-to-blue GradientPaint gives red.
        return paint instanceof Color ? (Color) paint : paint instanceof GradientPaint ? ((GradientPaint) paint).getColor1() : Color.black;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void setStroke(BasicStroke stroke) {
        this.stroke = stroke;
    }

    /** @return the metafile's bytes once disposed, else null */
    public byte[] getResult() {
        return result;
    }

    @Override
    public void dispose() {
        if (isDisposed()) {
            return;
        }
        // The returned bytes stay available through getResult; setting the handle to 0 turns any
        // later dispose into a no-op.
        result = gdip.DeleteEMFGraphics(handle, emf.nativeBits, emf.nativeGraphicsContext);
        handle = 0;
    }

    private long path(Shape s) throws GDIPException {
        PathIterator i = s.getPathIterator(null);
        // 1 is passed for the non-zero winding rule and 0 for even-odd.
        long path = gdip.GraphicsPath_new(i.getWindingRule() == PathIterator.WIND_NON_ZERO ? 1 : 0);
        float[] c = new float[6];
        // GDI+ line and Bézier calls take their start point explicitly, so the current point is
        // tracked here.
        float x = 0, y = 0;
        for (; !i.isDone(); i.next()) {
            switch (i.currentSegment(c)) {
            case PathIterator.SEG_MOVETO:
                gdip.GraphicsPath_StartFigure(path);
                x = c[0];
                y = c[1];
                break;
            case PathIterator.SEG_LINETO:
                gdip.GraphicsPath_AddLine(path, x, y, c[0], c[1]);
                x = c[0];
                y = c[1];
                break;
            // The control points are each 2/3 of the way toward the quadratic's control point:
            // from (0,0) via (3,3) to (6,0), they become (2,2) and (4,2).
            case PathIterator.SEG_QUADTO:
                // the quadratic curve as the cubic with the same shape
                gdip.GraphicsPath_AddBezier(path, x, y, x + 2 * (c[0] - x) / 3, y + 2 * (c[1] - y) / 3,
                        c[2] + 2 * (c[0] - c[2]) / 3, c[3] + 2 * (c[1] - c[3]) / 3, c[2], c[3]);
                x = c[2];
                y = c[3];
                break;
            case PathIterator.SEG_CUBICTO:
                gdip.GraphicsPath_AddBezier(path, x, y, c[0], c[1], c[2], c[3], c[4], c[5]);
                x = c[4];
                y = c[5];
                break;
            // Only SEG_CLOSE is left to reach this case.
            default:
                gdip.GraphicsPath_CloseFigure(path);
            }
        }
        return path;
    }

    private long brush() throws GDIPException {
        if (paint instanceof GradientPaint) {
            GradientPaint g = (GradientPaint) paint;
            // Both colours are freed as soon as the gradient brush is made, even when making it
            // fails.
            GDIPColor c1 = new GDIPColor(g.getColor1()), c2 = new GDIPColor(g.getColor2());
            try {
                return gdip.LinearGradientBrush_new((float) g.getPoint1().getX(), (float) g.getPoint1().getY(),
                        (float) g.getPoint2().getX(), (float) g.getPoint2().getY(), c1.getHandle(), c2.getHandle());
            } finally {
                c1.dispose();
                c2.dispose();
            }
        }
        GDIPColor c = new GDIPColor(getColor());
        try {
            return gdip.SolidBrush_new(c.getHandle());
        } finally {
            c.dispose();
        }
    }

    private void deleteBrush(long brush) {
        if (brush == 0) {
            return;
        }
        // The delete call is chosen by the current paint type, so paint must not change between
        // brush() and this call; fill keeps both inside one call.
        if (paint instanceof GradientPaint) {
            gdip.LinearGradientBrush_delete(brush);
        } else {
            gdip.SolidBrush_delete(brush);
        }
    }
}
