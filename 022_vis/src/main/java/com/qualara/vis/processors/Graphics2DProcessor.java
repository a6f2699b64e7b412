/*
 * Draws chart output straight onto one AWT Graphics2D, adding a few output-specific behaviours on
 * top of GraphicsProcessor. Parameters read in start() decide whether clip requests are honoured
 * and whether fully transparent colours suppress drawing. While that suppression is active, every
 * drawing method except drawInternal(DrawableText) skips its Graphics2D call, and getColor() still
 * reports the transparent colour. Anti-aliasing can be switched on and back through setParameter,
 * which saves and restores the previous rendering hints on a stack. Transformed fonts are swapped
 * for cached rebuilt fonts before text is drawn.
 */
package com.qualara.vis.processors;

import com.qualara.vis.util.SourcedImage;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class Graphics2DProcessor extends GraphicsProcessor {
    public static final String PRINTING_FIX = "printing_fix";
    private final Graphics2D graphics;

    /**
     * Starts as true, so setClip does nothing until start() reads the "clip" parameter or
     * setIgnoreClipping is called.
     */
    private boolean ignoreClipping = true;
    private int patternIndex = 0;
    private Paint patternColor;

    public static final String ANTI_ALIASING_HINT = "ANTIALIASING";
    public static final String ANTI_ALIASING_REVERT = "default";
    public static final String ANTI_ALIASING_FORCED_ON = "on";

    private Stack renderingHints = new Stack();

    public Graphics2DProcessor(final Graphics2D graphics) {
        super(graphics.getClip(), false);
        this.graphics = graphics;
        setFontRenderContext(graphics.getFontRenderContext());
    }

    public Graphics2D getGraphics() {
        return graphics;
    }

    public void start(final Dimension2D size) {
        // Clipping is ignored only when "clip" is "false" in any letter case; a missing value
        // makes clipping active.
        ignoreClipping = "false".equalsIgnoreCase((String) parameters.get("clip"));
        // Only the exact text "true" turns on transparent-colour suppression, whereas drawACI
        // shifts text whenever PRINTING_FIX has any value.
        ignoreWhenZeroAlpha = "true".equalsIgnoreCase((String) parameters.get(PRINTING_FIX));
    }

    public boolean isIgnoreClipping() {
        return ignoreClipping;
    }

    public void setIgnoreClipping(boolean ignore) {
        ignoreClipping = ignore;
    }


    // remove for non-printing.
    private boolean ignoreWhenZeroAlpha;
    /**
     * Set by setPaint when suppression is on and the paint is a Color with alpha 0; every drawing
     * method except drawInternal(DrawableText) checks it.
     */
    private boolean ignoringDrawing = false;
    /**
     * Holds the transparent colour while drawing is suppressed, because the Graphics2D never
     * receives it.
     */
    private Color trueColor;

    protected double drawACI(final AttributedCharacterIterator aci, final float x, float y, final boolean measure) {
        final Font font = (Font) aci.getAttribute(TextAttribute.FONT);

        // Transformed fonts are rebuilt from family, style and size plus the transform, and the
        // rebuilt font is cached per original font in transformedFontMap.
        if (font.isTransformed()) {
            // a wave drawing transformed text.
            // using a newly-created Font with the same
            // features will have the same wave-determined
            // rotation, we hope.
            Font f = transformedFontMap.get(font);
            if (f == null) {
                AffineTransform originalTransform = font.getTransform();
                // Small vertical scales are enlarged by 20 percent, e.g. a scaleY of 0.5 becomes
                // 0.6, while 0.75 and above stay as they are.
                if (originalTransform.getScaleY() < 0.75)
                    originalTransform.scale(1.20f, 1.20f); // try slightly-larger for more labels, but readable.
                f = new Font(font.getFamily(), font.getStyle(), font.getSize()).deriveFont(originalTransform);
                transformedFontMap.put(font, f);
            }
            if (parameters.get(PRINTING_FIX) != null) {
                // Moves the baseline up by a third of the font size divided by 1.2, e.g. 3.33
                // units for a 12-point font.
                y -= f.getSize2D() / 3 / 1.2f;
            }
            // collect the iterator's characters into a plain string
            aci.first();
            // The array is sized by the end index, so the characters from the first position up to
            // that index are copied.
            char[] chars = new char[aci.getEndIndex()];
            for (int i = 0; i < chars.length; i++) {
                chars[i] = aci.current();
                aci.next();
            }
            String text = new String(chars);
            if (!ignoringDrawing) {
                graphics.setFont(f);
                text = iTextPdfBugFix(pdfBugfix(text));
                graphics.drawString(text, x, y);
            }
            // The width is measured on the text after both string conversions have run, or on the
            // raw text when drawing was suppressed; 0 is returned when no measurement is asked
            // for.
            return measure ? f.getStringBounds(text, getFontRenderContext()).getWidth() : 0;
        }
        if (!ignoringDrawing)
            super.drawACI(aci, x, y, measure);
        return measure ? font.getStringBounds(aci, 0, aci.getEndIndex(), getFontRenderContext()).getWidth() : 0;
    }

    private final Map<Font, Font> transformedFontMap = new HashMap<Font, Font>();

    @Override
    public void draw(final Shape shape) {
        try {
            if (!ignoringDrawing)
                graphics.draw(shape);
        } catch (Throwable t) {
            // If drawing throws, the transform is replaced with an identity scale and the shape is
            // drawn again, and that transform stays on the Graphics2D for later calls.
            graphics.setTransform(AffineTransform.getScaleInstance(1.0, 1.0));
            graphics.draw(shape);
        }
    }

    public void drawString(final String s, final float x, final float y) {
        if (!ignoringDrawing)
            graphics.drawString(s, x, y);
    }

    @Override
    protected void drawInternal(final DrawableText text) {
            text.draw(this, info);
    }
    @Override
    protected void drawInternal(final SourcedImage img, final Rectangle2D rect) {
        if (!ignoringDrawing)
            graphics.drawImage(img.getImage(),
                           (int) rect.getX(), (int) rect.getY(),
                           (int) rect.getWidth(), (int) rect.getHeight(),
                           null);
    }

    /**
     * Since we're reusing Graphics2DProcessor objects for charts, we need to
     * provide a mechanism for setting and resetting the anti-aliasing behavior.
     *
     * Call with ("ANTIALIASING", "on") and ("ANTIALIASING", "default") to set
     * and unset. Any other keys or values will simply be handled by the super
     * class.
     *
     */
    public void setParameter(final String key, final String value) {
        if (key.equals(ANTI_ALIASING_HINT)) {
            if (value.equals(ANTI_ALIASING_FORCED_ON)) {
                // Each "on" pushes the current hints, so nested on/default pairs restore in
                // reverse order; a "default" with nothing pushed makes Stack.pop throw
                // EmptyStackException.
                renderingHints.push(graphics.getRenderingHints());
                applyAntialiasedHints(graphics, true);
            } else if (value.equals(ANTI_ALIASING_REVERT)) {
                graphics.setRenderingHints((Map) renderingHints.pop());
            }
            // Other values for the anti-aliasing key are dropped and never reach the superclass.
            return;
        }
        super.setParameter(key, value);
    }

    public void fill(final Shape shape) {
        if (backImage != null) {
            if (!ignoringDrawing)
                graphics.fill(shape);
            // The background image is drawn even while drawing is suppressed; only the plain fill
            // is skipped.
            drawBackgroundImage(shape);
        } else {
            if (patternIndex > 0) {
                // A positive pattern index hands the shape to PatternFiller with the pattern paint
                // and the current colour instead of filling it here.
                PatternFiller.fill(this, shape, patternIndex, patternColor,getColor());
            } else if (!ignoringDrawing)
                graphics.fill(shape);
        }
    }

    @Override
    public void rotate(final double angle, float x, float y) {
        graphics.rotate(angle, x, y);
    }

    @Override
    public void setPaint(final Paint paint) {
        if (ignoreWhenZeroAlpha) {
            if (paint instanceof Color) {
                trueColor = (Color) paint;
                ignoringDrawing = trueColor.getAlpha() == 0;
                if (!ignoringDrawing)
                    trueColor = null;
            } else {
                // Any non-Color paint ends suppression, and getColor then reads the Graphics2D
                // colour again.
                ignoringDrawing = false;
            }
        }
        if (!ignoringDrawing)
            graphics.setPaint(paint);
    }

    @Override
    public void setStroke(final BasicStroke stroke) {
        if (stroke == null) {
            graphics.setStroke(new BasicStroke(1f));
        } else {
            graphics.setStroke(stroke);
        }
    }

    @Override
    public Color getColor() {
        if (ignoringDrawing && trueColor != null)
            return trueColor;
        return graphics.getColor();
    }

    public Font getFont() {
        return graphics.getFont();
    }

    public void setFont(final Font font) {
        graphics.setFont(font);
    }

    @Override
    public void setClip(final Area area) {
        if (ignoreClipping)
            return;
        super.setClip(area);

        // The Graphics2D clip is touched only when it differs from the request; a null area clears
        // it.
        if (area == null && graphics.getClip() == null) {
            return;
        }
        if (area == null || !area.equals(graphics.getClip())) {
            graphics.setClip(area);
        }

    }

    @Override
    public void setPattern(final int index, final Paint paint2) {
        this.patternIndex=index;
        this.patternColor=paint2;
    }

    /**
     * Turns on quality rendering hints with fractional metrics off; the pure stroke-control hint
     * is set only when applyStrokeControl is true.
     */
    public static void applyAntialiasedHints(final Graphics2D g2, boolean applyStrokeControl) {
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
                RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
                RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);
        if (applyStrokeControl)
            g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
                             RenderingHints.VALUE_STROKE_PURE);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                           RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

}
