/*
 * Lays out an attributed string as an array of positioned runs, either inside a shape or next to
 * it, and draws those runs through a TextDrawingProcessor. The static factories call placeInside,
 * which builds an instance, turns the target shape into the text's own unrotated frame and calls
 * positionInside. positionInside chooses one of three layouts: vertical columns, plainly wrapped
 * lines, or lines with a hanging indent at a tab. It then shifts the runs into the boundary
 * rectangle. Run coordinates stay in that unrotated logical frame, and drawing rotates by
 * textAngle around the origin. Four boundary shapes are cached lazily and are cleared whenever
 * centerAt or moveBy moves the runs.
 */
package com.qualara.vis.util;

import com.qualara.vis.model.location.AxisLocation;
import com.qualara.vis.specification.Length;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.font.GlyphVector;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.StringWriter;
import java.text.AttributedCharacterIterator;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Text laid out as a set of positioned runs, either inside a shape or around it.
 * Handles horizontal, vertical and rotated text, including characters that are kept
 * upright or rotated within vertical text.
 */
public class PositionedText {

    /**
     * Position angles are in radians, with null meaning centred. North is 0 and the angle grows
     * through east (PI/2) to south (PI), while the western half is negative. getVerticalAlignment
     * maps north to top placement, and getHorizontalAlignment maps east to right alignment when
     * not negated.
     */
    public static final Double PLACE_CENTER = null;
    public static final Double PLACE_NORTH = 0.0;
    public static final Double PLACE_NE = Math.PI / 4;
    public static final Double PLACE_EAST = Math.PI / 2;
    public static final Double PLACE_SE = 3 * Math.PI / 4;
    public static final Double PLACE_SOUTH = Math.PI;
    public static final Double PLACE_SW = -3 * Math.PI / 4;
    public static final Double PLACE_WEST = -Math.PI / 2;
    public static final Double PLACE_NW = -Math.PI / 4;

    /**
     * Holds the full text with a font attribute. Runs hold sub-iterators or copies of pieces of
     * it, and several methods move its shared position.
     */
    private final AttributedCharacterIterator text;
    private final double textAngle;
    /**
     * Stored relative to the text: placeInside subtracts textAngle before construction, and
     * rebuildPositionedTextByTextContext adds it back.
     */
    private final Double relativePositionAngle;
    /**
     * Holds the alignment the layout actually used. getAlignment may report its left/right mirror
     * instead.
     */
    private final TextAlignment alignment;
    /**
     * Not final, because setContext can swap it after layout without re-laying out the runs.
     */
    private TextContext context;

    /**
     * The factories set this after construction. rebuildPositionedTextByTextContext reads it to
     * pick which factory to call again.
     */
    private boolean isWithinShape = false;

    /**
     * Caches boundary shapes indexed by BoundaryOption.getIndex(). A null slot is rebuilt on the
     * next getBoundary call, so code that moves runs must null the slots.
     */
    private final Shape[] boundaries;
    /**
     * Computed in the constructor from the already adjusted angle. It selects the special drawing
     * branches in drawText and drawTextShadow.
     */
    private final boolean verticalHandling;

    /**
     * In the logical frame, x is each run's starting x and y is its baseline. positionInside fills
     * this array and the move methods shift it in place.
     */
    private TextRun[] runs;
    /**
     * Set through modifyBreaksForWrapping with OR, so once any wrapping pass reports a break it
     * stays true.
     */
    private boolean isBreaking;
    private boolean isBreakingWithinWords;
    private boolean isBadBreakingWithinWords;
    /**
     * Reset to zero in positionInside, lowered by the layout methods when an ellipsis or a
     * non-fitting first line replaces text, then raised by the sum of the final run lengths.
     */
    private int visibleCharacters;
    /**
     * When set, drawDecoration and drawDecorationShadow use this shape instead of the LOGICAL
     * boundary.
     */
    private Shape drawableBoundary;
    /**
     * Holds the caller's original shape, not the rotated or mock one, so a rebuild can place
     * against it again.
     */
    private Shape shape;
    private boolean reportOppositeAlignment;
    /**
     * Only makeAroundShape sets this, with its default filled in, so a rebuild of around-shape
     * text reuses the same limit.
     */
    private Dimension2D maxSize;
    /**
     * Counts wrapped lines in horizontal layouts, including lines cut off by the ellipsis, and
     * counts runs in the vertical layout.
     */
    private int numberOfLines;

    /**
     * Thrown by makeRuns once the ellipsis is placed, so the remaining lines and paragraphs are
     * skipped. The layout methods catch it and keep the runs made so far.
     */
    private static class NotEnoughSpaceException extends Exception {}

    /**
     * Lays the same text out again with a new context. When paramAngle is true, otherPositionAngle
     * is taken as the absolute position angle. Otherwise the stored relative angle is turned back
     * into an absolute one. Within-shape text is rebuilt with no hanging indent and with ellipsis
     * and breaking both on.
     */
    public static PositionedText rebuildPositionedTextByTextContext(PositionedText positionedText, TextContext textContext, Double otherPositionAngle, boolean paramAngle) {
        if( positionedText  == null )
            return null;
        // Here is a worked case: a stored relative angle of 0.5 with textAngle 0.3 gives 0.8, and
        // placeInside subtracts the 0.3 again. A null relative angle stays null, which means
        // centred.
        Double positionAngle = (paramAngle)? otherPositionAngle : (positionedText.relativePositionAngle==null ? null : Double.valueOf(positionedText.relativePositionAngle + positionedText.textAngle));
        PositionedText placedText;
        if(positionedText.isWithinShape)
            placedText = makeWithinShape(positionedText.text, textContext, positionedText.textAngle, positionAngle, positionedText.shape, null, true, true);
        else
            placedText = makeAroundShape(positionedText.text, textContext, positionedText.maxSize, positionedText.textAngle, positionAngle, positionedText.shape);
		return placedText;
    }

    /**
     * This overload builds the attributed iterator from the context and uses the defaults: no
     * hanging indent, with ellipsis and breaking enabled.
     */
    public static PositionedText makeWithinShape(String text, TextContext context, double textAngle, Double relativePositionAngle, Shape shape) {
        AttributedCharacterIterator iter = context.getAttributeIterator(text);
        return makeWithinShape(iter, context, textAngle, relativePositionAngle, shape, null, true, true);
    }

    public static PositionedText makeWithinShape(AttributedCharacterIterator iter, TextContext context, double textAngle, Double relativePositionAngle, Shape shape, Length margineLength, boolean useEllipsis, boolean useBreaking) {
        // Vertical handling applies to mostly vertical angles whose context rotates the baseline
        // or holds characters that cannot simply be rotated.
        boolean useVerticalHandling = needsVerticalHandling(iter, textAngle, context);
        // An upward angle such as -PI/2 becomes PI/2, so vertical text always reads downward.
        // mostlyVertical gives the same answer for both angles.
        if( useVerticalHandling && java.lang.Math.sin(textAngle)<0 ) {
            textAngle += Math.PI;
        }
        // Passing hack=false treats the shape as a real container, so a derived alignment is not
        // negated.
        PositionedText text = placeInside(iter, context, textAngle, relativePositionAngle, shape, false, useVerticalHandling, margineLength, useEllipsis, useBreaking);
        // placeInside does not know which factory called it, so these flags are set afterwards.
        text.isWithinShape = true;
        text.shape = shape;
        return text;
    }

    public static PositionedText makeAroundShape(String text, TextContext context, Dimension2D maxSize, double textAngle, Double relativePositionAngle, Shape shape) {
        AttributedCharacterIterator iter = context.getAttributeIterator(text);
        return makeAroundShape(iter, context, maxSize, textAngle, relativePositionAngle, shape);
    }

    /**
     * Lays the text out as if inside a large rectangle of size maxSize. It then moves the result
     * onto the shape's centroid or just outside the shape in the requested direction.
     */
    public static PositionedText makeAroundShape(AttributedCharacterIterator iter, TextContext context, Dimension2D maxSize, double textAngle, Double relativePositionAngle, Shape shape) {
        boolean useVerticalHandling = needsVerticalHandling(iter, textAngle, context);
        if( useVerticalHandling && java.lang.Math.sin(textAngle)<0 ) {
            textAngle += Math.PI;
        }
        // not sure if this is appropriate, but for the purposes of making default minimum size it should be okay
        if( maxSize==null )
            maxSize = new Dimension( 10000, 10000 );
        // The mock rectangle sits at the origin. Rotating it by textAngle means that placeInside,
        // which rotates by -textAngle, sees an upright maxSize rectangle again.
        Rectangle2D mockShape = new Rectangle2D.Double(0.0,0.0, maxSize.getWidth(), maxSize.getHeight());
        // OK, for this case we fool placeInside with the argument hack=true so it will treat
        // it as a unlimited columnar text shape, rotated at textAngle
        AffineTransform at = AffineTransform.getRotateInstance(textAngle);  // radians
        Shape otherMockShape = at.createTransformedShape(mockShape);
        // Passes hack=true, so a derived alignment is negated inside placeInside and mirrored back
        // by getAlignment.
        PositionedText text = placeInside(iter, context, textAngle, relativePositionAngle, otherMockShape, true, useVerticalHandling, null, true, true);
        // A null position angle centres the text on the shape's centroid. Otherwise the
        // margin-inclusive box goes outside the shape.
        if( relativePositionAngle==null )
            text.centerAt(RectangleUtilities.getCentroid(shape));
        else {
            // This getBoundary call fills the cache from the laid-out runs. centerAt then clears
            // it again after moving them.
            Rectangle2D textBoundary = text.getBoundary(BoundaryOption.LOGICAL_WITH_MARGINS).getBounds2D();
            // The angle is shifted back a quarter turn before the call, so east (PI/2) becomes 0
            // and north (0) becomes -PI/2.
            Point2D placedCenter = RectangleUtilities.placeRotatedRectangleOutsideShape(textBoundary, textAngle, relativePositionAngle-Math.PI/2.0, shape);
            text.centerAt(placedCenter);
		}
        // These fields are set only after centring. That way the returned object can be rebuilt
        // with the same shape and size limit.
        text.shape = shape;
        text.isWithinShape = false;
        text.maxSize = maxSize;
        return text;
    }


    /**
     * @param useVerticalHandling  if true, then the text is placed in a vertical-font environment
     * @return  All the placements are in the logical coordinate system, where +x is to the right, +y is down.
     */
    private static PositionedText placeInside(AttributedCharacterIterator iter, TextContext context,
            double textAngle, Double relativePositionAngle, Shape shape, boolean hack,
            boolean useVerticalHandling, Length margineLength, boolean useEllipsis, boolean useBreaking) {

        // A context alignment takes priority. Only when it is null is one derived from the
        // position angle.
        TextAlignment alignment = context.getAlignment();
        // The relative angle is measured against the text direction. For example, an absolute PI/2
        // with textAngle PI/2 gives 0, which is north in the text's frame.
        Double relAngle = relativePositionAngle;
        if( relativePositionAngle!=null )
            relAngle = relativePositionAngle-textAngle;

        // This receives the absolute angle and the text angle, because getHorizontalAlignment
        // subtracts the text angle itself.
        if( alignment==null )
            alignment = getHorizontalAlignment(relativePositionAngle, textAngle, hack);

        PositionedText text = new PositionedText(iter, context, textAngle, relAngle, alignment);
        // Only derived alignments are mirrored. An explicit context alignment is reported as
        // given.
        if( hack && context.getAlignment()==null )
            text.reportOppositeAlignment();

        // Angles under 0.01 radians skip the rotation. Larger ones turn the shape by -textAngle
        // into the text's frame, which matches the rotation by +textAngle applied when drawing.
        if( java.lang.Math.abs(textAngle)<0.01 )
            text.positionInside(shape, useVerticalHandling, margineLength, useEllipsis, useBreaking);
        else {
            AffineTransform at = AffineTransform.getRotateInstance(-textAngle);
            Shape rotatedShape = at.createTransformedShape(shape);
            text.positionInside(rotatedShape, useVerticalHandling, margineLength, useEllipsis, useBreaking);
        }
        // For vertical handling the requested area comes from the original, unrotated shape shrunk
        // by the decoration margin. It is the page-space rectangle that the vertical placement is
        // measured against.
        if( useVerticalHandling ) {
            // in case there is uneven space above and below, the user should be able to set the vertical justification
            // to "top" or "bottom" instead of "center"
            Rectangle2D verticalBoundaryReq = RectangleUtilities.getMaximalRectangleInside(shape);
            verticalBoundaryReq = context.getDecoration().shrinkByMargin(verticalBoundaryReq);
            text.fixTrueVerticalLocation(verticalBoundaryReq);
        }
        return text;
    }

    private void reportOppositeAlignment() {
        reportOppositeAlignment = true;
    }

    /**
     * The angle relative to the text is divided by sin(PI/4), about 0.7071, and values beyond
     * ±0.49 pick a side. That means more than about 20° from the north-south line. For example, an
     * east angle PI/2 gives 1.414 and RIGHT, and LEFT when isWithinShape negates it.
     */
    static TextAlignment getHorizontalAlignment(Double relativePositionAngle, double textAngle, boolean isWithinShape) {
        if( relativePositionAngle==null )
            return TextAlignment.CENTER;
        Double relAngle = relativePositionAngle.doubleValue()-textAngle;
        final double deltaAngle = PLACE_NE - PLACE_NW;  // radians
        final double threshold = Math.sin(deltaAngle/2.0);
        double value = Math.sin(relAngle) / threshold;
        if( isWithinShape )
            value = -value;
        if( value>0.49 )
            return TextAlignment.RIGHT;
        else if( value<-0.49 )
            return TextAlignment.LEFT;
        else
            return TextAlignment.CENTER;
    }

    /**
     * This is true when |cos| is below 1/√2, meaning more than 45° from horizontal on either side.
     * PI/2 and -PI/2 qualify, while 0 and PI do not.
     */
    private static boolean mostlyVertical(double angle) {
        return java.lang.Math.abs(java.lang.Math.cos(angle))<1.0/java.lang.Math.sqrt(2.0);
    }

    /**
     * Both the angle test and one of the context tests must hold. Horizontal text never gets
     * vertical handling, whatever the characters are.
     */
    private static boolean needsVerticalHandling( AttributedCharacterIterator iter, double textAngle, TextContext context ) {
        return mostlyVertical(textAngle) && (context.isBaselineRotated() || context.cannotRotateSimply(iter));
    }

    /**
     * With assertions on, an empty text or a font attribute on the first character is required.
     * boundaries gets one slot per boundary option, and all start null.
     */
    private PositionedText( AttributedCharacterIterator text, TextContext context, double textAngle, Double relativePositionAngle, TextAlignment alignment ) {
        assert( text.first()==AttributedCharacterIterator.DONE || text.getAttribute(TextAttribute.FONT)!=null ) : "Iter passed to PositionedText did not have a defined font ";
        boundaries = new Shape[4];
        this.text = text;
        this.context = context;
        this.textAngle = textAngle;
        // This is recomputed here rather than passed in. Adding PI in the factories leaves |cos|
        // unchanged, so it agrees with the factory's decision.
        this.verticalHandling = needsVerticalHandling(text, textAngle,context);
        this.relativePositionAngle = relativePositionAngle;
        this.alignment = alignment;
    }

    /**
     * LEFT and RIGHT are swapped only when reportOppositeAlignment was set for around-shape text.
     * CENTER and every other alignment come back unchanged.
     */
    public TextAlignment getAlignment() {
        if( reportOppositeAlignment ) {
            if( alignment==TextAlignment.LEFT )
                return TextAlignment.RIGHT;
            else if( alignment==TextAlignment.RIGHT )
                return TextAlignment.LEFT;
        }
        return alignment;
    }

    public TextContext getContext() {
        return context;
    }

    /**
     * The height is the spread of the run baselines plus one font size. For example, baselines 10
     * and 34 with a 12pt font give 36. The method reads runs[0], so it needs at least one run.
     */
    public float getLogicalHeight() {
        float yMin = runs[0].getY();
        float yMax = yMin;
        for( int i=1; i<runs.length; i++ ) {
            yMax = java.lang.Math.max(yMax,runs[i].getY());
        }
        return yMax-yMin + context.getFont().getSize2D();    // for now, presuming that font ascent + descent sum to exactly its point size
    }

    public Double getRelativePositionAngle() {
        return relativePositionAngle;
    }

    public int getRunCount() {
        return runs.length;
    }

    public int getNumberOfLines() {
        return numberOfLines;
    }

    /**
     * This walks the shared text iterator from the first character, so it leaves that iterator at
     * its end.
     */
    public String getTextAsString() {
        StringBuilder sb = new StringBuilder();
        char c = text.first();
        while( c!=AttributedCharacterIterator.DONE ) {
            sb.append(c);
            c = text.next();
        }
        return sb.toString();
    }

    public AttributedCharacterIterator getText() {
        return text;
    }

    public double getTextAngle() {
        return textAngle;
    }

    public int getVisibleCharacterCount() {
        return visibleCharacters;
    }

    public boolean isBadBreakingWithinWords() {
        return isBadBreakingWithinWords;
    }

    public boolean isBreaking() {
        return isBreaking;
    }

    public boolean isBreakingWithinWords() {
        return isBreakingWithinWords;
    }

    public void setDrawableBoundary(Shape drawableBoundary) {
        this.drawableBoundary = drawableBoundary;
    }

    /**
     * Moves the runs so that the center of the logical boundary lies at the given location.
     */
    public void centerAt(Point2D location) {
        // The LOGICAL boundary is already rotated by textAngle. Its centre and the target are both
        // rotated by -textAngle into the run frame, and the difference is then applied to every
        // run.
        Rectangle2D logicalBoundsB4 = getBoundary( BoundaryOption.LOGICAL ).getBounds2D();
        AffineTransform t = AffineTransform.getRotateInstance(-textAngle);
        Point2D b4 = new Point2D.Double(logicalBoundsB4.getCenterX(), logicalBoundsB4.getCenterY());
        Point2D b4Rotated = t.transform(b4, null);

        Point2D p2 = t.transform(location, null);

        double dx = p2.getX() - b4Rotated.getX();
        double dy = p2.getY() - b4Rotated.getY();
        for( TextRun tr : runs ) {
            tr.setLocation( tr.getX()+dx, tr.getY()+dy );
        }
        // All four cached boundaries depend on the run positions, so each is cleared and rebuilt
        // on demand.
        boundaries[0] = null;
        boundaries[1] = null;
        boundaries[2] = null;
        boundaries[3] = null;
    }

    public Shape getDrawableBoundary() {
        return drawableBoundary;
    }

    public boolean isWithinShape() {
        return isWithinShape;
    }

    public Shape getShape() {
        return shape;
    }

    /**
     * Uses a fully transparent shadow colour with zero offset, so no visible text shadow is drawn.
     */
    public void draw(TextDrawingProcessor processor, Paint textColor) {
        draw(processor, textColor, new Color(0,0,0,0), 0, 0);
    }

    /**
     * The box, then the text shadow, then the text are drawn in that order, so the text lies on
     * top. The text shadow is drawn only when the box decoration is visible.
     */
    public void draw(TextDrawingProcessor processor, Paint textColor, Paint shadowColor, float shadowDx, float shadowDy) {
        BoxDecoration bd = context.getDecoration();
        if( bd.isVisible() ) {
            drawDecoration(processor, bd);
            drawTextShadow(processor, shadowColor, shadowDx, shadowDy);
        }
        drawText(processor, textColor);
    }

    /**
     * Draws a single kind of shadow: the box shadow when the decoration is visible, otherwise the
     * text shadow.
     */
    public void drawShadow(TextDrawingProcessor processor, Paint shadowColor, float shadowDx, float shadowDy) {
        BoxDecoration bd = context.getDecoration();
        if( bd.isVisible() )
            drawDecorationShadow(processor, bd);
        else
            drawTextShadow(processor, shadowColor, shadowDx, shadowDy);
    }

    /**
     * The runs are in the unrotated frame, so the processor is rotated about the origin first. The
     * closing rotation by -textAngle returns the processor to its earlier state.
     */
    private void drawText(TextDrawingProcessor processor, Paint textColor ) {
        if( textAngle != 0 )
            processor.rotate(textAngle, 0, 0);

        processor.setPaint(textColor);
        Font font = context.getFont();
        processor.setFont(font);
        // The maximum character height serves as the square cell size when a run is turned a
        // quarter turn.
        double delta = context.getMaxCharBounds().getHeight();

        for( TextRun tr : runs ) {
            // With a rotated baseline every run is turned as a whole. A single character that
            // cannot rotate simply gets its own method. Two-character vertical runs are turned
            // like rotated baselines. Everything else is drawn upright in the run frame.
            if( verticalHandling && context.isBaselineRotated() ) {
                drawHorizontalInVerticalCharacter(processor, tr.iter, tr.x, tr.y, delta);
            }
            else if (verticalHandling && tr.length() == 1 && context.cannotRotateSimply(tr.getIterator().first())){
                drawSpecialVerticalCharacter(processor, tr.iter, tr.x, tr.y);
            }
            else if ( verticalHandling && context.getTwoCharacterVertical() )
            {
            	// We have a twoline vertical text string.
            	drawHorizontalInVerticalCharacter(processor, tr.iter, tr.x, tr.y, delta);
            }
            else {
            	// Use the run's own foreground colour if it has one.
            	if( tr.iter.getAllAttributeKeys().contains(TextAttribute.FOREGROUND) ) {
            		// The iterator is rewound so the foreground attribute is read from the run's
            		// first character. The value is cast to Color.
            		AttributedCharacterIterator attrItr = tr.iter;
            		attrItr.first();
        			processor.setPaint((Color) attrItr.getAttribute(TextAttribute.FOREGROUND));
                }
            	else
            		processor.setPaint(textColor);
            	processor.drawString(tr.iter,tr.x,tr.y);
                // Resets the paint after each run so the next run without its own foreground
                // colour uses textColor.
                processor.setPaint(textColor);
            }
        }
        if( textAngle != 0 )
            processor.rotate(-textAngle, 0, 0);
    }

    /**
     * Mirrors drawText with every position offset by the shadow delta. A null shadow colour draws
     * nothing.
     */
    private void drawTextShadow(TextDrawingProcessor processor, Paint shadowColor, float shadowDx, float shadowDy) {
        if( shadowColor==null )
            return;
        if( textAngle != 0 )
            processor.rotate(textAngle, 0, 0);

        processor.setPaint(shadowColor);
        Font font = context.getFont();
        processor.setFont(font);
        double delta = context.getMaxCharBounds().getHeight();

        for( TextRun tr : runs ) {
            if( verticalHandling && context.isBaselineRotated() ) {
                drawHorizontalInVerticalCharacter(processor, tr.iter, tr.x+shadowDx, tr.y+shadowDy, delta);
            }
            else if (verticalHandling && tr.length() == 1 && context.cannotRotateSimply(tr.getIterator().first())){
                drawSpecialVerticalCharacter(processor, tr.iter, tr.x+shadowDx, tr.y+shadowDy);
            }
            else if ( verticalHandling && context.getTwoCharacterVertical() )
            {
            	// We have a twoline vertical text string.
            	drawHorizontalInVerticalCharacter(processor, tr.iter, tr.x+shadowDx, tr.y+shadowDy, delta);
            }
            else {
            	if( tr.iter.getAllAttributeKeys().contains(TextAttribute.FOREGROUND) ) {
            		AttributedCharacterIterator attrItr = tr.iter;
            		attrItr.first();
                }
            	// Plain runs are drawn in the shadow colour set above, whatever foreground colour
            	// they carry.
            	processor.drawString(tr.iter,tr.x+shadowDx,tr.y+shadowDy);
            }
        }
        if( textAngle != 0 )
            processor.rotate(-textAngle, 0, 0);
    }


    private void drawDecoration(TextDrawingProcessor processor, BoxDecoration decoration) {
        // Drawing is skipped only when the processor ignores invisible output, the fill and border
        // are fully transparent, and there are no per-side border colours. A non-Color fill counts
        // as opaque through getColor.
        if( !processor.needsInvisibles() )
            if( getColor(decoration.getFillPaint()).getAlpha()==0 )
                if( decoration.getBorderColor().getAlpha()==0 )
                    if( decoration.getBorderColors()==null )
                    return;

        // An explicit drawable boundary wins. Otherwise the LOGICAL boundary, which includes the
        // border, is filled.
        Shape boundary = drawableBoundary;
        if( boundary==null )
            boundary = getBoundary( BoundaryOption.LOGICAL );
        if( boundary==null )
            return;
        processor.setPaint(decoration.getFillPaint());
        processor.fill(boundary);

        processor.setPaint(decoration.getBorderColor());
        BorderPainter.drawBorders(processor, boundary, decoration.getBorderStroke(), decoration.getBorderColor(), decoration.getBorders(), decoration.getBorderColors(), decoration.getFillPaint());
        // Restores a default stroke, since drawBorders may leave the border stroke set.
        processor.setStroke(new BasicStroke());
    }

    /**
     * Translates the boundary by the decoration's shadow offset, then fills it and draws its
     * borders entirely in the shadow colour.
     */
    private void drawDecorationShadow(TextDrawingProcessor processor, BoxDecoration decoration) {
        Color shadowColor = decoration.getShadowColor();
        if( shadowColor==null )
            return;
        if( !processor.needsInvisibles() )
            if( shadowColor.getAlpha()==0 )
                return;

        Shape boundary = drawableBoundary;
        if( boundary==null )
            boundary = getBoundary( BoundaryOption.LOGICAL );
        if( boundary==null )
            return;

        Shape rectShadow = boundary;
        AffineTransform translate = AffineTransform.getTranslateInstance(decoration.getShadowOffset().getX(), decoration.getShadowOffset().getY());
        rectShadow = translate.createTransformedShape(rectShadow);

        processor.setPaint(decoration.getShadowColor());
        processor.fill(rectShadow);
        BorderPainter.drawBorders(processor, rectShadow, decoration.getBorderStroke(), shadowColor, decoration.getBorders(), null, shadowColor);
        processor.setStroke(new BasicStroke());
    }

    /**
     * Non-Color paints, such as gradients, come back as opaque red. The alpha tests in
     * drawDecoration therefore treat them as visible.
     */
    private Color getColor(Paint p) {
        if( p instanceof Color )
            return (Color)p;
        else
            return Color.red;
    }

    /**
     * Returns a Shape representing the boundaries of the text. It can be subtly different than the actual boundary
     * in the sense that the vertical edge of a text string referenced left/center/right may weave through the logical
     * boundary so as to observe the height of characters.
     *
     * @param boundaryOption which boundary to return; all but UNTRANSFORMED are rotated by the text angle.
     */
    public Shape getBoundary(BoundaryOption boundaryOption) {
        // The untransformed rectangle spans all characters and is built first, because every other
        // option is derived from it.
        if( boundaries[BoundaryOption.UNTRANSFORMED.getIndex()]==null )
            boundaries[BoundaryOption.UNTRANSFORMED.getIndex()] = makeUntransformedBoundary(0, Integer.MAX_VALUE, true);
        int index = boundaryOption.getIndex();
        if( boundaries[index]==null ) {
            Rectangle2D dumbBoundary = (Rectangle2D) boundaries[BoundaryOption.UNTRANSFORMED.getIndex()];
            BoxDecoration decoration = context.getDecoration();
            // LOGICAL adds the border area. VISIBLE adds the border and the stroke width only when
            // a visible border exists, and otherwise keeps the plain rectangle.
            // LOGICAL_WITH_MARGINS adds the margin instead.
            if( boundaryOption == BoundaryOption.LOGICAL )
                dumbBoundary = decoration.expandToBorder(dumbBoundary);
            if( boundaryOption == BoundaryOption.VISIBLE && decoration.hasBorder() && decoration.isVisible() )
                dumbBoundary = RectangleUtilities.expand(decoration.expandToBorder(dumbBoundary), decoration.getBorderStroke().getLineWidth());
            else if( boundaryOption == BoundaryOption.LOGICAL_WITH_MARGINS )
                dumbBoundary = decoration.expandToMargin(dumbBoundary);
            // Derived shapes are rotated by textAngle into drawing space. The UNTRANSFORMED slot
            // is filled before this branch, so it is returned unrotated.
            if( textAngle==0.0 )
                boundaries[index] = dumbBoundary;
            else {
                boundaries[index] = AffineTransform.getRotateInstance(textAngle).createTransformedShape(dumbBoundary);
            }
        }
        return boundaries[index];
    }

    /**
     * Returns the box over the runs that overlap characters index through endIndex. With run
     * lengths 5 and 5 and index=5, fromBeginning=true counts run 0 because 5<=5, while false gives
     * 5<=4 and skips it, so touching runs are excluded.
     */
    public Rectangle2D makeUntransformedBoundary(int index, int endIndex, boolean fromBeginning) {
        double xMin = Double.POSITIVE_INFINITY;
        double xMax = Double.NEGATIVE_INFINITY;
        TextContext contextUse = getContextWithFontUsed();
        // Vertical extents use the largest font found in the text, so mixed-size runs are not
        // clipped.
        Rectangle2D maxBounds = contextUse.getMaxCharBounds(text);
        int currentIndex = 0;
        int firstRun = -1;
        int lastRun = -1;
        for( int i=0; i < runs.length; ++i ) {
            TextRun tr = runs[i];
            int len = tr.length();
            int off = fromBeginning ? 0 : 1;
            if( index<=currentIndex+len-off && endIndex>=currentIndex+off ) {
                if( firstRun<0 )
                    firstRun = i;
                lastRun = i;
                xMin = java.lang.Math.min(xMin, tr.getX());
                // Upright characters in vertical text take the maximum character height as their
                // width, matching the square cell used when drawing them.
                if( mostlyVertical(textAngle) && drawnAsUprightCharacters(tr) ) {
                    xMax = java.lang.Math.max(xMax, tr.getX()+maxBounds.getHeight());
                }
                else {
                    double width = context.measureWidth( tr.getIterator() );
                    xMax = java.lang.Math.max(xMax, tr.getX()+width);
                }
            }
            currentIndex += len;
        }

        // Top and bottom come from the first and last matching baselines, extended by the
        // character ascent, which is a negative y, and the descent.
        double yMin = runs[firstRun].getY();
        double yMax = runs[lastRun].getY();
        double yMin2 = java.lang.Math.min(yMin, yMax)+maxBounds.getY();
        double yMax2 = java.lang.Math.max(yMin, yMax)+maxBounds.getMaxY();
        // Superscripts on the top baseline or subscripts on the bottom baseline widen the box by a
        // sixth of the font size, which is 2 pixels for a 12pt font.
        boolean aboveSuperscript = false;
        boolean belowSubscript = false;
        for( TextRun tr : runs ) {
            if( tr.getY()==runs[0].getY() ) {
                aboveSuperscript |= tr.containsSuperScript(TextAttribute.SUPERSCRIPT_SUPER);
            }
            if( tr.getY()==runs[runs.length-1].getY() ) {
                belowSubscript |= tr.containsSuperScript(TextAttribute.SUPERSCRIPT_SUB);
            }
        }
        if( aboveSuperscript ) { //Set the ratio of the superScript space
			yMin2 -= (context.getFont().getSize2D()/6f);
		}
        if( belowSubscript ){ //Set the ratio of the superScript space
			yMax2 += (context.getFont().getSize2D()/6f);
		}
        return new Rectangle2D.Double(xMin,yMin2, xMax-xMin, yMax2-yMin2);
    }

    /**
     * With a rotated baseline every run counts as upright. Otherwise only runs whose first
     * character is an ideograph do, and an empty run never does.
     */
    private boolean drawnAsUprightCharacters(TextRun run) {
        if( context.isBaselineRotated() )
            return true;
        if( run.length()==0 )
            return false;
        else
            return VerticalCharacterRotation.isIdeograph(run.getText().charAt(0));
    }

    /**
     * @return  a context that uses the largest font in the text to calculate the max bounds
     */
    private TextContext getContextWithFontUsed() {
        // Clones the context with the largest font in the text. When the text has no font, the
        // shared context is used instead. Resetting the index first gives AString a known start.
        if( text==null )
            return context;
        else {
            text.setIndex(0);
            Font highestFont = AString.getMaximumFont(text);
            if( highestFont==null )
                return context;

            TextContext contextUse = (TextContext)context.clone();
            contextUse.setFont(highestFont);
            return contextUse;
        }
    }

    /**
     * Shifts every run in the logical frame and clears all cached boundaries, so they follow the
     * runs.
     */
    public void moveBy(double dx, double dy) {
        for( TextRun tr : runs )
            tr.setLocation( tr.getX()+dx, tr.getY()+dy );
        boundaries[0] = null;
        boundaries[1] = null;
        boundaries[2] = null;
        boundaries[3] = null;
    }

    /**
     * Draws the text into a picking processor to find which character lies under the given point.
     */
    public int pick(Point2D pt) {
        // Draws through the full draw path, decoration included, into a processor that records
        // which character lies under the point.
        PickPositionedText ppt = new PickPositionedText(context.getFontRenderContext());
        ppt.start(pt);
        draw( ppt, Color.black, new Color(0,0,0,0), 0, 0 );
        return ppt.getLocation();
    }

    @Override
    public String toString() {
        StringWriter str = new StringWriter();
        str.write(super.toString());
        str.write(" '");
        String s = getTextAsString();
        if( s.length()>20 )
            str.write(s.substring(0,20)+"...");
        else
            str.write(s);
        str.write("'");
        if( textAngle!=0 )
            str.write(", "+roundDegrees(textAngle)+"\u00b0 text");
        str.write(", "+alignment);
        if( relativePositionAngle==null )
            str.write(", loc=center");
        else
            str.write(", loc="+roundDegrees(relativePositionAngle)+'\u00b0');
        str.write(": "+runs.length+" runs");
        if(isBadBreakingWithinWords)
            str.write(", breaksWordsBadly");
        else if( isBreakingWithinWords )
            str.write(", breaksWords");
        else if( isBreaking )
            str.write(", breaks");
        if( visibleCharacters<s.length() )
            str.write(", "+visibleCharacters +'/'+ s.length() + " visible");
        str.write(", context["+context.toString()+']');
        return str.getBuffer().toString();
    }

    /**
     * Returns the live array, so changes by the caller move the drawn text without clearing the
     * cached boundaries.
     */
    TextRun[] getRuns() {
        return runs;
    }

    /**
     * @return a vertical alignment of +1, 0, or -1, or vertical placement at top, center or bottom
     */
    int getVerticalAlignment() {
        if( relativePositionAngle==null )
            return 0;
        double upValue = -java.lang.Math.cos(relativePositionAngle);
        final double deltaAngle = PLACE_NE - PLACE_NW;  // radians
        final double threshold = java.lang.Math.sin(deltaAngle/2.0);
        double value = upValue / threshold;
        return value>0.49 ? 1 : (value<-0.49 ? -1 : 0);
    }

    /**
     * Builds a square of side delta at the glyphs' logical origin. It turns the processor -PI/2
     * about that square's centre, draws the run unrotated in that frame, then turns back.
     */
    private void drawHorizontalInVerticalCharacter(TextDrawingProcessor processor, AttributedCharacterIterator iter, float x, float y, double delta) {
        GlyphVector glyphVector = context.getFont().createGlyphVector(context.getFontRenderContext(), iter);
        Rectangle2D boundary = glyphVector.getLogicalBounds();
        Rectangle2D box = new Rectangle2D.Double( x+boundary.getX(), y + boundary.getY(), delta, delta );
        float cX = (float)box.getCenterX();
        float cY = (float)box.getCenterY();
        processor.rotate(-Math.PI/2.0, cX, cY);    // rotate on a single point
        processor.drawString(iter, x, y);
        processor.rotate(Math.PI/2.0, cX, cY);
    }

    private void drawSpecialVerticalCharacter(TextDrawingProcessor processor, AttributedCharacterIterator iter, float x, float y) {
        final double quarterTurn = Math.PI/2.0;


        // The rotation method is looked up for the run's first character and selects one of the
        // branches below.
        int method = context.getVerticalCharacterRotation().getRotationMethod(iter.setIndex(iter.getBeginIndex()));
        GlyphVector glyphVector = context.getFont().createGlyphVector(context.getFontRenderContext(), iter);
        Rectangle2D visualBoundary = glyphVector.getVisualBounds();
        Rectangle2D boundary = glyphVector.getLogicalBounds();
        Rectangle2D box = new Rectangle2D.Double( x+boundary.getX(), y + boundary.getY(), boundary.getWidth(), boundary.getHeight() );
        float cX = (float)box.getCenterX();
        float cY = (float)box.getCenterY();
        // Detected by the processor's class name. It changes only the full-width case of method 0.
        boolean isEMF = processor.getClass().getName().contains("EMF");

        if( method==1 ) {
            processor.drawString(iter, x, y);
        }
        else if( method==2 ) {
            processor.rotate(-quarterTurn*1, cX, cY);
            // The offsets place the rotated glyph so its visual right edge and top meet the box's
            // right edge and top.
            float goofX = (float)(box.getMaxX()-visualBoundary.getMaxX());
            float goofY = (float)(box.getMinY()-visualBoundary.getMinY());
            // Half width here means the box is more than 1.5 times taller than wide. For example,
            // width 6 and height 12 give 9<12, and such glyphs are pushed down by their visual
            // width.
            boolean halfWidth = box.getWidth()*(1.0+0.5) < box.getHeight();
            if( halfWidth )
                goofY += visualBoundary.getWidth();
            processor.drawString(iter, goofX, goofY);
            processor.rotate(quarterTurn*1, cX, cY);
        }
        else if( method==3 ) {
            processor.rotate(-quarterTurn*1, cX, cY);
            processor.drawString(iter, (float)(box.getMaxX()-visualBoundary.getMaxX()), (float)(box.getMaxY()-visualBoundary.getMinY()-visualBoundary.getHeight()));
            processor.rotate(quarterTurn*1, cX, cY);
        }
        else if( method==0 ) {
            if(   VerticalCharacterRotation.isHalfWidth(iter.first()) ) {
                processor.rotate(-quarterTurn*1, cX, cY);
                float usex = x;
                // Shifts the rotated glyph by half the difference between the box height and
                // width, so it is centred across the cell. For example, height 12 and width 6 give
                // a 3-pixel shift.
                float usey = y + (float)((box.getHeight()-box.getWidth())/2.0);
                processor.drawString(iter, usex, usey);  // drawn from one side of the cell to the other, centered across it
                processor.rotate(quarterTurn*1, cX, cY);
            }
            else {
                if( isEMF ) {
                    // EMF output handles rotation differently, so draw unrotated at the right edge of the box
                    processor.drawString(iter, (float)box.getMaxX(), y);
                }
                else {
                    // treat like "vertical char rotation" even though it isn't
                    processor.rotate(-quarterTurn*1, cX, cY);
                    processor.drawString(iter, x, y);
                    processor.rotate(quarterTurn*1, cX, cY);
                }
            }
        }
        else if( method==4 ) {
            // Fills the glyph outline mirrored left to right with scale(-1,1) instead of drawing
            // the string. Half-width glyphs are offset by half of height plus width, and others by
            // the full height.
            AffineTransform transform;
            if( VerticalCharacterRotation.isHalfWidth(iter.first()) ) {
                transform = AffineTransform.getTranslateInstance(x+(box.getHeight()+box.getWidth())/2.0, y);
                transform.scale(-1, 1);
                processor.fill(transform.createTransformedShape(glyphVector.getOutline()));
            }
            else {
                transform = AffineTransform.getTranslateInstance(x+box.getHeight(), y);
                transform.scale(-1, 1);
                processor.fill(transform.createTransformedShape(glyphVector.getOutline()));
            }
        }
        else {
            // Any rotation method other than 0 to 4 is rejected.
            throw new IllegalStateException("Bad method: "+method);
        }
    }

    /**
    * Modifies the text positioning to choose a "true" vertical offset within the
    * requested verticalBounds, which will be measured against the "true" text
    * bounds and not the larger bounds generated when enclosing the text within
    * the actual request.
    */
    private void fixTrueVerticalLocation(Rectangle2D verticalBoundaryReq) {
        // In vertical layout the characters advance along logical x, which the near-quarter-turn
        // text angle maps to page vertical. So the placement is computed from the sine of the
        // relative angle and applied as an x shift.
        if( relativePositionAngle==null )
            return; // if position is centered, then wouldn't need to fix its Y location, it's already centered in both XY posn

        // get vertical alignment relative to the requested relative position angle
        final double deltaAngle = java.lang.Math.PI/4.0;
        final double threshold = java.lang.Math.sin(deltaAngle);
        double value = -java.lang.Math.sin(relativePositionAngle) / threshold;
        // A value of 1 places the text at the bottom, 0 centres it, and -1 leaves the top
        // placement from positionInside as it is.
        int verticalAlignment = value>0.49 ? 1 : (value<-0.49 ? -1 : 0);

        Rectangle2D trueLogicalBounds = getBoundary( BoundaryOption.LOGICAL_WITH_MARGINS ).getBounds2D();
        double remainingHeight = verticalBoundaryReq.getHeight() - trueLogicalBounds.getHeight();
        // Text taller than the requested area is left where it is. Otherwise, for a request at
        // y=10 with height 100 and text bounds at y=30 with height 40, centring moves it by 10 and
        // bottom placement by 40.
        if( remainingHeight<0 )
            return;
        else if( verticalAlignment==0 )
            moveBy( (verticalBoundaryReq.getY() + remainingHeight/2) - trueLogicalBounds.getY(), 0 );
        else if( verticalAlignment==1 )
            moveBy( (verticalBoundaryReq.getY() + remainingHeight) - trueLogicalBounds.getY(), 0 );
    }

    /**
     * @return true if the character at untilIndex may continue the run begun at fromIndex: it is not a CJK ideograph
     * and is rotated as an ordinary character.
     */
    private boolean isRun(int fromIndex, int untilIndex) {
        // The starting character is always accepted. With two-character vertical text, a run never
        // goes past the second character.
        if( fromIndex==untilIndex )
            return true;
        if( context.getTwoCharacterVertical()){			//For two line vertical text
        	if( (untilIndex - fromIndex) > 1)
        		return false;
        }
        // Moves the shared text iterator. Callers re-position it before reading again.
        char untilChar = text.setIndex(untilIndex);
        VerticalCharacterRotation vcr = context.getVerticalCharacterRotation();
        return !VerticalCharacterRotation.isIdeograph(untilChar) &&
                vcr.getRotationMethod(untilChar)==0;   // 0 means the character rotates 90\u00b0 so a run of plain vertical T-L-B-R characters works like it's exempted from left/right alignment
    }

    /**
     * Lays out the text, placing the part after a tab at the hanging indent.
     *
     * @param margineLength the hanging indent
     */
    private LinkedList<TextRun> makeRunsWithHangingIndent(float textWidth, double maxHeight, float lineHeight, float baseline, Length margineLength, boolean useEllipsis, boolean useBreaking) {
        // Measures the indent against the available width. When it exceeds the width, layout falls
        // back to unindented lines with breaking forced on.
        LinkedList<TextRun> runs = new LinkedList<TextRun>();
        float indent = margineLength.getValueInPixels(textWidth);
        if( indent>textWidth )
            return makeUnindentedRuns(textWidth, maxHeight, lineHeight, baseline, useEllipsis, true);
        final Font font = context.getFont();

        // This logic is a bit of a cheat. We take according to the shape width without adjusting for the two-or-more line hanging indents.
        // For example, in a really tall narrow shape, we might have room for 5 lines of hanging indent text, but we have room in the shape
        // for only 1 unindented line. In that case, the call to TextWrapping will return a single line, throwing away text that might fit
        // in the first line adequate to fit the indent.
        int maxLines = (int)(maxHeight / font.getSize2D()) + 1;
        // Wrapping with unbounded width breaks no line for lack of room. Each resulting paragraph
        // is then checked for a tab and wrapped on its own below.
        AttributedCharacterIterator[] iterators = (new TextWrapping(text, context, Float.MAX_VALUE, maxLines, useBreaking)).getResultAsIterators();

        float yTop = 0;
        numberOfLines = 0;
        try {
            for( AttributedCharacterIterator iter : iterators ) {
                int tabIndex = -1;
                char chr = iter.first();
                while( chr!=AttributedCharacterIterator.DONE ) {
                    if( chr=='\t' ) {
                        tabIndex = iter.getIndex();
                        break;
                    }
                    chr = iter.next();
                }
                // A paragraph without a tab wraps to the full width and starts at x 0 below the
                // previous paragraph.
                if( tabIndex<0 ) {
                    TextWrapping textWrapping = new TextWrapping(iter, context, textWidth+0.5f, maxLines, useBreaking);
                    modifyBreaksForWrapping(textWrapping);
                    AttributedCharacterIterator[] wiggleIterators = textWrapping.getResultAsIterators();
                    numberOfLines += wiggleIterators.length;
                    yTop = makeRuns(wiggleIterators, runs, textWidth, maxHeight, lineHeight, baseline, 0, yTop, useEllipsis);
                }
                else {
                    // The part through the tab wraps to the indent width at x 0. The rest wraps to
                    // the remaining width at x = indent, and both start at the same yTop.
                    SubAttributedCharacterIterator iter1 = new SubAttributedCharacterIterator(iter, iter.getBeginIndex(), tabIndex+1);
                    SubAttributedCharacterIterator iter2 = new SubAttributedCharacterIterator(iter, tabIndex+1, iter.getEndIndex());
                    TextWrapping textWrapping1 = new TextWrapping(iter1, context, indent, maxLines, useBreaking);
                    TextWrapping textWrapping2 = new TextWrapping(iter2, context, textWidth+0.5f-indent, maxLines, useBreaking);
                    modifyBreaksForWrapping(textWrapping1);
                    modifyBreaksForWrapping(textWrapping2);
                    AttributedCharacterIterator[] wiggleIterators1 = textWrapping1.getResultAsIterators();
                    AttributedCharacterIterator[] wiggleIterators2 = textWrapping2.getResultAsIterators();
                    // A paragraph's line count is that of its taller side, because the two sides
                    // share lines.
                    numberOfLines += java.lang.Math.max( wiggleIterators1.length, wiggleIterators2.length );
                    // The next paragraph starts below whichever side ended lower. If the first
                    // side throws for lack of space, the second side is never laid out.
                    yTop = Math.max(
                        makeRuns(wiggleIterators1, runs, textWidth, maxHeight, lineHeight, baseline, 0,     yTop, useEllipsis),
                        makeRuns(wiggleIterators2, runs, textWidth, maxHeight, lineHeight, baseline, indent, yTop, useEllipsis)
                    );
                }
            }
        }
        catch( NotEnoughSpaceException e ) {
            //ok
        }
        return runs;
    }

    /**
     * Uses OR so the flags collect over every wrapping pass in a layout and are never cleared.
     */
    private void modifyBreaksForWrapping(TextWrapping textWrapping) {
        isBreaking |= textWrapping.breaksAdded();
        isBreakingWithinWords |= textWrapping.breaksAddedWithinWords();
        isBadBreakingWithinWords |= textWrapping.badBreaksAddedWithinWords();
    }

    /**
     * Places lines from yTop downward and returns where the next block should start. A line fits
     * when its bottom is within maxHeight plus 0.05. For example, lines of 12 in a height of 30
     * fit at y=0 and y=12, while y=24 does not.
     */
    private float makeRuns( AttributedCharacterIterator[] iterators, List<TextRun> runs, float textWidth, double maxHeight, float lineHeight, float baseline, float indent, float yTop, boolean useEllipsis) throws NotEnoughSpaceException {
        float separatorHeight = 0.0f;
        // The extra gap applies to every line when the superscript attribute changes anywhere in
        // the whole text.
        if(textContainsSuperScript(text))
			separatorHeight = baseline / 4;
        float y = yTop;
        for( AttributedCharacterIterator iter : iterators ) {
            if( y + lineHeight < maxHeight+0.05  )
	            makeHorizontalRunInside(iter, y+baseline, textWidth, runs, indent);
            else if( y==0 ) {
                // the first line is always placed, even if it does not fit, but it doesn't count as visible
                makeHorizontalRunInside(iter, y+baseline, textWidth, runs, indent);
                // The first line is always kept. This subtraction cancels its later count in
                // positionInside, so it adds nothing to the visible total.
                visibleCharacters -= iter.getEndIndex()-iter.getBeginIndex();
            }
            else if( useEllipsis ) {
            	// The ellipsis replaces the end of the last placed run. The exception then stops
            	// all remaining lines, including those of later paragraphs.
            	addEllipsis(textWidth, baseline, runs, y, indent);
                throw new NotEnoughSpaceException();
            }
            else
                makeHorizontalRunInside(iter, y+baseline, textWidth, runs, indent);
            y += lineHeight + separatorHeight;
        }
        // The trailing separator is removed so the next block begins right under the last line.
        return y - separatorHeight;
    }

    /**
     * With no runs yet, the ellipsis alone becomes the first line. Otherwise the last run is taken
     * back and rebuilt with its end replaced by the ellipsis.
     */
    private void addEllipsis(float textWidth, float baseline, List<TextRun> runs, float y, float indent) {
        String ellipsis = context.getEllipsis();
        if( runs.isEmpty() ) {
            makeHorizontalRunInside(context.getAttributeIterator(ellipsis), y+baseline, textWidth, runs, indent);
        }
        else {
            TextRun tr = runs.remove(runs.size()-1);
            int len = tr.length();
            AttributedCharacterIterator iter2 = replaceEndWithString(tr.iter, len, ellipsis);
            Font font = context.getFont();
            // Trims one character at a time until the text plus the ellipsis fits textWidth or
            // nothing of the run is left. For example, "Hello" becomes "Hello"+ellipsis, then
            // "Hell"+ellipsis, and so on.
            Rectangle2D trial = font.getStringBounds(iter2, 0, len+ellipsis.length(), context.getFontRenderContext());
            while( len>0 && trial.getWidth() > textWidth ) {
                iter2 = replaceEndWithString(tr.iter, --len, ellipsis);
                trial = font.getStringBounds(iter2, 0, len+ellipsis.length(), context.getFontRenderContext());
            }
            // The shortened run is re-placed at the old run's baseline, and its alignment is
            // recomputed from its new width.
            makeHorizontalRunInside(iter2, tr.getY(), textWidth, runs, indent);
            visibleCharacters--;    // substituted for a character, so now is one fewer visible
        }
    }

    /**
     * Wraps the whole text once, with half a pixel of tolerance on the width and the same line cap
     * as the indented layout.
     */
    private LinkedList<TextRun> makeUnindentedRuns(float textWidth, double maxHeight, float lineHeight, float baseline, boolean useEllipsis, boolean useBreaking) {
        LinkedList<TextRun> runs = new LinkedList<TextRun>();
        final Font font = context.getFont();
        TextWrapping textWrapping = new TextWrapping(text, context, textWidth+0.5f, (int)(maxHeight / font.getSize2D()) + 1, useBreaking);
        modifyBreaksForWrapping(textWrapping);
        AttributedCharacterIterator[] iterators = textWrapping.getResultAsIterators();
        // Counts every wrapped line, including those later dropped behind an ellipsis.
        numberOfLines = iterators.length;
        try {
            makeRuns(iterators, runs, textWidth, maxHeight, lineHeight, baseline, 0, 0, useEllipsis);
        }
        catch( NotEnoughSpaceException e ) {
            //ok
        }
        return runs;
    }

    /**
     * The run only includes one line of text, and should not include segments explicitly broken via new-line or carriage-return characters.
     * A line with several attribute runs is split into one TextRun per attribute run.
     *
     * @param textWidth  the width available for the line, used for its horizontal alignment.
     */
    private void makeHorizontalRunInside(AttributedCharacterIterator iter, float yTop, float textWidth, List<TextRun> runs, float indent) {
        // Splits one line at its attribute-run limits, measures each segment and places them side
        // by side after a single alignment offset for the whole line.
        final int endIndex = iter.getEndIndex();
        iter.first();
        List<Float> widths = new ArrayList<Float>();
        List<Integer> runBoundaries = new ArrayList<Integer>();
        // The following code will calculate the widths of the segments after the run is set.
        int runStartIndex = iter.getIndex();
        int runLimit = iter.getRunLimit();
        boolean ignoreWhiteSpace = context.getMeasureWhitespace();
		// With several segments, whitespace is measured for all but the last. A line such as bold
		// "Total: " followed by "42" keeps the inner space but not trailing blanks. The context's
		// own setting is restored afterwards.
		boolean intelliBlock = runLimit < endIndex;
        if(intelliBlock)
        	context.setMeasureWhitespace(true);
        float runMeasure = context.measureWidth( iter, runStartIndex, runLimit );
        float intelliMeasure = runMeasure;
        widths.add( runMeasure );
        while( runLimit < endIndex ) {
            runBoundaries.add( runStartIndex );
            runStartIndex = runLimit;
            iter.setIndex(runLimit);
            runLimit = iter.getRunLimit();
            intelliBlock = runLimit==endIndex;
            if(intelliBlock)
            	context.setMeasureWhitespace(false);
            runMeasure = context.measureWidth( iter, runStartIndex, runLimit );
            intelliMeasure += runMeasure;
            widths.add( runMeasure );
        }
        context.setMeasureWhitespace(ignoreWhiteSpace);
        runBoundaries.add( runStartIndex );

        TextAlignment intelliAlignment = alignment;
        // MIXED alignment resolves per line: lines whose first character carries a true
        // DATE_OR_NUMBER attribute are right-aligned, and all others are left-aligned.
        if( intelliAlignment==TextAlignment.MIXED ) {
            iter.first();
            Object autoNumberOrDate = iter.getAttribute(TextAlignment.DATE_OR_NUMBER);
            if( Boolean.TRUE.equals(autoNumberOrDate) )
                intelliAlignment = TextAlignment.RIGHT;
            else
                intelliAlignment = TextAlignment.LEFT;
        }
        // The offset is computed from the summed segment widths, so the segments together align as
        // one line.
        float x = indent + getStartingX(intelliAlignment, textWidth, intelliMeasure, iter);
        int segments = widths.size();
        // A single segment reuses the line iterator. Otherwise each segment is copied with its
        // first character's attributes and advanced by its measured width.
        if( segments==1 )
	         runs.add(new TextRun(iter, x, yTop));
        else {
            for( int i=0; i<segments-1; i++ ) {
	            runs.add(new TextRun(makeAciForRun(iter, runBoundaries.get(i), runBoundaries.get(i+1)), x, yTop));
                x += widths.get(i);
            }
	         runs.add(new TextRun(makeAciForRun(iter, runBoundaries.get(segments-1), null), x, yTop));
        }
    }

    private float getStartingX(TextAlignment alignment, float textWidth, float lineWidth,AttributedCharacterIterator iter) {
        float startX = 0;
        if( alignment==TextAlignment.CENTER )
            startX = (textWidth - lineWidth)/2.0f;
        else if( alignment==TextAlignment.RIGHT )
            startX = textWidth - lineWidth;
        else if( alignment==TextAlignment.DECIMAL ) {
            // DECIMAL puts the decimal point at the centre when no column offset is set. Otherwise
            // it sits that offset in from the right edge.
            float preColumnWidth = context.measureWidthToDecimal(iter);
            Float columnWidth = context.getDecimalOffset();
            if( columnWidth==null )
                startX = textWidth/2.0f-preColumnWidth;
            else
                startX = textWidth-preColumnWidth-columnWidth;
        }
        return startX;
    }

    /**
     * In the logical frame, characters advance along x up to textWidth, and each new column moves
     * down y by 1.25 line heights, which is 15 for a 12pt font. Columns stop once a column after
     * the first would pass maxHeight.
     */
    private LinkedList<TextRun> makeVerticalRuns(float textWidth, double maxHeight, float lineHeight, float baseline) {
        LinkedList<TextRun> runs = new LinkedList<TextRun>();

        final float width = lineHeight * 5.0f/4.0f;   // distance between columns
        Point2D nextUpperLeftTextPosition = new Point2D.Double(0, 0);
        double maxX = text.getEndIndex();
        int index = 0;
        while( index<maxX ) {
            if( nextUpperLeftTextPosition.getY()!=0 &&  nextUpperLeftTextPosition.getY()+lineHeight>maxHeight )
                break;
            char chr = text.setIndex(index);
            // A line break starts a new column. A mixed pair such as "\r\n" is consumed as one
            // break, while "\n\n" gives two columns.
            if( (chr=='\n' || chr=='\r') && !context.getIgnoreNewLines() ) {
                // leftish column edge, at next baseline. Previous column will run past its right edge of allocated space
                newColumn( nextUpperLeftTextPosition, width );
                ++index;
                chr = text.setIndex(index);
                if( index<maxX && (chr=='\r' || chr=='\n') && chr!=text.previous() )
                    ++index;
            }
            else if( context.cannotRotateSimply(chr) ) {
                if( nextUpperLeftTextPosition.getX()+lineHeight > textWidth ) {
                    newColumn( nextUpperLeftTextPosition, width );
                }
                else {
                    runs.add(new TextRun(new SubAttributedCharacterIterator(text, index, index+1), (float)nextUpperLeftTextPosition.getX(), (float)nextUpperLeftTextPosition.getY() + baseline));
                    moveWithinColumn(nextUpperLeftTextPosition,lineHeight);
                    ++index;
                }
            }
            else if( !context.isBaselineRotated() ) {
                int lastIndex = index;
                double requestedWidth = 0.0;
                boolean atEOL = false;
                AttributedCharacterIterator subtext = null;
                // Extends the run one character at a time while isRun allows it, and stops before
                // the first prefix that would pass textWidth.
                for( ; lastIndex<maxX && isRun(index,lastIndex); ++lastIndex ) {
                    AttributedCharacterIterator sub2 = new SubAttributedCharacterIterator(text, index, lastIndex+1);
                    if( context.getTwoCharacterVertical() ){
                    	// The two character vertical picks the place to line wrap.
                    	requestedWidth = lineHeight;
                    }
                    else {
                    	requestedWidth = context.measureWidth( sub2 );
                    }
                    if( nextUpperLeftTextPosition.getX() + requestedWidth > textWidth ) {
                        atEOL = true;
                        break;
                    }
                    subtext = sub2;
                }
                // subtext stays null when even the first character does not fit. The loop then
                // opens a new column and retries from the same index.
                if( subtext != null ){
                    runs.add(new TextRun(subtext, (float)nextUpperLeftTextPosition.getX(), (float)nextUpperLeftTextPosition.getY() + baseline));
                    moveWithinColumn(nextUpperLeftTextPosition,requestedWidth);
                }
                if( atEOL ) {
                    newColumn( nextUpperLeftTextPosition, width );
                    if( nextUpperLeftTextPosition.getY()+lineHeight>maxHeight )
                        break;
                }
                index = lastIndex;
            }
            else {
                AttributedCharacterIterator tempIter = new SubAttributedCharacterIterator(text, index, index+1);
                double requestedWidth = lineHeight;
                if( nextUpperLeftTextPosition.getX()+requestedWidth > textWidth ) {
                    newColumn( nextUpperLeftTextPosition, width );
                    if( nextUpperLeftTextPosition.getY()+lineHeight>maxHeight )
                        break;
                }
                else {
                    runs.add(new TextRun(tempIter, (float)nextUpperLeftTextPosition.getX(), (float)nextUpperLeftTextPosition.getY() + baseline));
                    moveWithinColumn(nextUpperLeftTextPosition,requestedWidth);
                    ++index;
                }
            }
        }
        // When nothing fit at all, the ellipsis is the only run.
        if( runs.isEmpty() ) {
            AttributedCharacterIterator iter = context.getAttributeIterator(context.getEllipsis());
            runs.add(new TextRun(iter, (float)nextUpperLeftTextPosition.getX(), (float)nextUpperLeftTextPosition.getY() + baseline));
            visibleCharacters--;
        }
        else if( index<maxX ) {
            AttributedCharacterIterator iter = context.getAttributeIterator(context.getEllipsis());
            TextRun tr = runs.remove(runs.size()-1);
            double rollbackWidth = context.measureWidth( iter );
            float wr = context.measureWidth( tr.getIterator() );

            // A run of several characters has its end replaced by the ellipsis; a single character
            // is replaced by the ellipsis only if the ellipsis is no wider.
            if ( tr.length() != 1 )
            {
	            AttributedCharacterIterator temp = tr.getIterator();
	            // Tries the longest kept prefix first and accepts the first trial that fits. If
	            // none fits, the run stays as it was.
	            for( int off = tr.length()-1; off>=0; --off ) {
	                AttributedCharacterIterator trial = replaceEndWithString( temp, off, context.getEllipsis() );
	                double trialWidth = context.measureWidth( trial );
	                if( trialWidth <= wr+0.05 ) {
	                    temp = trial;
	                    break;
	                }
	            }
	            runs.add( new TextRun( temp, tr.x, tr.y ) );
            }
            else
            {
            	// A single character is swapped for the ellipsis only when the ellipsis is no
            	// wider.
            	if( rollbackWidth <= wr+0.05 )
	                runs.add(new TextRun(iter, tr.x, tr.y));
            	else
            		runs.add(tr);

            	visibleCharacters--;    // substituted for a character, so now is one fewer visible
            }
        }

        // In vertical layout the line count is the run count.
        numberOfLines = runs.size();
        return runs;
    }

    private void moveWithinColumn(Point2D nextUpperLeftTextPosition, double advance ) {
        nextUpperLeftTextPosition.setLocation(nextUpperLeftTextPosition.getX()+advance, nextUpperLeftTextPosition.getY());
    }

    /**
     * Returns to x 0 and moves down by the column spacing.
     */
    private void newColumn(Point2D nextUpperLeftTextPosition, float width) {
        nextUpperLeftTextPosition.setLocation(0.0, nextUpperLeftTextPosition.getY()+width);
    }

    private Rectangle2D positionInside(Shape shape, boolean useVerticalHandling, Length margineLength, boolean useEllipsis, boolean useBreaking) {
        final Rectangle2D preboundary = RectangleUtilities.getMaximalRectangleInside(shape);
        // The maximal rectangle is found in the rotated shape, then shrunk by the decoration
        // margin.
        Rectangle2D postboundary = context.getDecoration().shrinkByMargin(preboundary);   // must take margin shrinking before converting to logical coords

        // baseline is the maximum ascent, the negative of the bounds' y. The first baseline
        // therefore sits that far below the top of each line.
        float baseline = (float) -context.getMaxCharBounds().getY();
        float lineHeight = context.getFont().getSize2D();
        float width = (float)postboundary.getWidth();
        double height = postboundary.getHeight();
        LinkedList<TextRun> textRunList;
        // Reset before layout, because the layout methods subtract from it for ellipses and
        // clipped first lines.
        visibleCharacters = 0;
        if( useVerticalHandling )
            textRunList = makeVerticalRuns(width, height, lineHeight, baseline);
        else if( margineLength==null || margineLength.getValueInPixels(width)==0 )
            textRunList = makeUnindentedRuns(width, height, lineHeight, baseline, useEllipsis, useBreaking);
        else
            textRunList = makeRunsWithHangingIndent(width, height, lineHeight, baseline, margineLength, useEllipsis, useBreaking);
        runs = textRunList.toArray(new TextRun[textRunList.size()]);

        // count visible characters
        for( TextRun run : runs )
            visibleCharacters += run.length();

        // The last baseline plus (lineHeight - baseline) is the bottom of the last line box. For
        // example, baseline 10, lineHeight 12 and two lines give baselines 10 and 22 and a bottom
        // of 24.
        modifyLocationsVerticallyToMoveInside(postboundary, lineHeight-baseline);
        // Single lines are already aligned by makeHorizontalRunInside. Only multi-line blocks are
        // moved as a whole.
        if( numberOfLines>1 ) {
            modifyLocationsHorizontallyToMoveToCorrectLocation(postboundary);
        }

        // Adjust the vertical text to put the first character so it is at the top now.
        if( useVerticalHandling ){
            // For text with characters that cannot rotate simply, the columns are mirrored top to
            // bottom after placement.
            if( context.cannotRotateSimply(text) ){
            	reverseRunsOrder();
            }
        }

        return postboundary;
	}

    /**
     * Runs are built from the origin. This moves them to the boundary's origin and, for centre or
     * bottom placement, down by half or all of the free space. For example, a height of 100 with a
     * text bottom of 24 gives a centre shift of 38.
     */
    private void modifyLocationsVerticallyToMoveInside(Rectangle2D postboundary, float heightAboveFirstBaseline) {
        int vertAlign = getVerticalAlignment();  // +1, 0, -1
        double bottom = runs[runs.length-1].getY() + heightAboveFirstBaseline;
        double extra = postboundary.getHeight() - bottom;

        for( TextRun run : runs ) {
            if( vertAlign<0 ) {
                // TOP
                run.setLocation( run.getX()+postboundary.getX(),  run.getY()+postboundary.getY() );
            }
            else if( vertAlign==0 ) {
                // CENTER
                run.setLocation( run.getX()+postboundary.getX(),  run.getY()+postboundary.getY() + extra/2.0 );
            }
            else {
                // BOTTOM
                Rectangle2D maxCharsBounds = context.getMaxCharBounds();
                // Bottom placement drops by the full free space unless that would put the last
                // baseline below the boundary's bottom minus the maximum descent. In that case the
                // last baseline is pinned there instead.
                if( runs[ runs.length-1 ].getY() + postboundary.getY() + extra < postboundary.getY() + postboundary.getHeight() - maxCharsBounds.getMaxY() )
                    run.setLocation( run.getX()+postboundary.getX(),  run.getY()+postboundary.getY() + extra );
                else{
                    // bottom of the text is lower than the bottom of the shape, so align the last line with the bottom,
                    // one pixel above the edge
                    run.setLocation( run.getX()+postboundary.getX(),  run.getY()+postboundary.getY() + postboundary.getHeight() - maxCharsBounds.getMaxY() - 1 - runs[ runs.length-1 ].getY() );
                }
            }
        }
    }

    /**
     * @param postboundary the untransformed rectangular shape that would fit inside the designated area.
     */
    private void modifyLocationsHorizontallyToMoveToCorrectLocation(Rectangle2D postboundary) {
        // The side is recomputed from the relative angle alone, with no negation. When it matches
        // the layout's alignment or the alignment is MIXED, the runs stay put.
        TextAlignment actualAlignment = getHorizontalAlignment(relativePositionAngle, 0, false);
        if( actualAlignment==alignment || alignment==TextAlignment.MIXED )
            return;
        // The block's tight box is moved as a whole while lines keep their offsets. For example, a
        // boundary at x=10 with width 100 and a block at x=20 with width 60, centred, moves a run
        // at 20 to 30.
        Rectangle2D compactPostboundary  = makeUntransformedBoundary(0, Integer.MAX_VALUE, true);
        double offset = postboundary.getX();
        if( actualAlignment==TextAlignment.CENTER )
            offset += (postboundary.getWidth()-compactPostboundary.getWidth())/2.0;
        else if( actualAlignment==TextAlignment.RIGHT )
            offset += (postboundary.getWidth()-compactPostboundary.getWidth());
        for( TextRun run : runs ) {
            run.setLocation( offset+(run.getX()-compactPostboundary.getX()), run.getY());
        }
    }

	/**
	 * Move the untransformed logical boundary inside the specified shape. This is to make sure that the tick label is inside the <code>shape</code>
	 * and not outside the text area.  In general this shape should be the same as returned by the
	 * <code>getBoundary(BoundaryOption.UNTRANSFORMED)</code> object.
	 * <p>
	 * In addition, the alignment is also taken into the account during the move, i.e. if the angle is 30 (clockwise) and the corresponding axis
	 * is the x-axis, than the text will be moved such that it will be inside the shape more on the right rather than the
	 * left. The <code>reversed</code> flag should be set if the label will be drawn leftOrAbove the axis.
	 *
	 * @param shape shape of the area where the tick label text should remain.
	 * @param axisLocation Axis location being processed.
	 * @param transposed Orientation of the axis.
	 * @param reversed Should be set if the tick value is plotted leftOrAbove the axis and
	 *         false if the tick value is plotted rightOrBelow the axis.
	 */
    public void moveUntransformedBoundaryInsideShape(Shape shape, AxisLocation axisLocation, boolean transposed, boolean reversed) {

    	// Get the untransformed boundary
    	Rectangle2D r = (Rectangle2D) getBoundary(BoundaryOption.UNTRANSFORMED);

    	// Expand the boundary to acount for the margin in the
    	// decoration box
    	BoxDecoration decoration = context.getDecoration();
    	// Works with the margin-inclusive box, so the margin also stays inside the shape.
    	r = decoration.expandToMargin(r);

		boolean isOutside;
		int increment;
		int distanceMoved = 0;
		// Both steps are negative. For an x axis at textAngle 0 the angle becomes PI/2, so each
		// small step moves by (0,-20), upward. reversed flips the y sign, so the steps move
		// downward instead.
		int smallIncrement = -20;
		int largeIncrement = -10*100;
		increment = largeIncrement;

		// Angle of the text w.r.t axis
		double angle = textAngle;

		// On a y axis the step follows the text angle with x negated. For example, textAngle 0
		// gives steps of (+1000,0) or (+20,0).
		double sign_x = -1;
		double sign_y = 1;

    	// Calculate the increment values depending
    	// on the axis line position and angle and the direction
    	// (reversed)
		if(isXAxis(axisLocation, transposed)){
			angle = Math.PI/2 - textAngle;
			sign_x = 1;
		}

		if(reversed){
			sign_x = 1;
			sign_y = -1;
		}

		// Starts with the large step. Once the box is within 1500 of the origin on both axes, the
		// step switches to small and stays small.
		AffineTransform at = AffineTransform.getTranslateInstance(sign_x*increment*Math.cos(angle), sign_y*increment*Math.sin(angle));
		do{
			isOutside = false;

			// Step by the large increment while far from the origin, then by the small one,
			// for as long as the moved boundary stays inside the shape.
			if(Math.abs(r.getX()) < -largeIncrement*1.5 && Math.abs(r.getY()) < -largeIncrement*1.5){
				increment = smallIncrement;

	    		at = AffineTransform.getTranslateInstance(sign_x*increment*Math.cos(angle), sign_y*increment*Math.sin(angle));
			}

			Shape newShape = at.createTransformedShape(r);
			// A step is kept only while the whole moved box stays inside the shape. The first step
			// that leaves it ends the loop undone.
			if(shape.contains(newShape.getBounds2D())){
				r = newShape.getBounds2D();
        		distanceMoved += increment;
			}
			else{
				isOutside = true;
			}
		}while(!isOutside);

		// Stores the moved box without its margin as the cached untransformed boundary.
		boundaries[BoundaryOption.UNTRANSFORMED.getIndex()] = decoration.shrinkByMargin(r);

		// Get the translation vector
		at = AffineTransform.getTranslateInstance(sign_x*distanceMoved*Math.cos(angle), sign_y*distanceMoved*Math.sin(angle));

		// Move the rectangles by the same amount.
        for( TextRun run : runs ) {
        	Point2D src = new Point2D.Double(run.getX(), run.getY());
        	Point2D dest = at.transform(src, null);
        	run.setLocation(dest.getX(), dest.getY());
        }
	}

	/**
	 * @param axisLocation Axis location
	 * @param transposed Flag to check if the axis is transposed or not
	 * @return true if the axis is x-axis. false if the axis is y-axis.
	 */
	private boolean isXAxis(AxisLocation axisLocation, boolean transposed){
		// An x axis means X or XOPPOSITE when not transposed, or Y or YOPPOSITE when transposed.
		return (!transposed && (axisLocation == AxisLocation.X ||  axisLocation == AxisLocation.XOPPOSITE)) ||
							(transposed && (axisLocation == AxisLocation.Y ||  axisLocation == AxisLocation.YOPPOSITE));
	}

    /**
     * Returns true means we need a Superscript ratio space
     */
    private boolean textContainsSuperScript(AttributedCharacterIterator text){
		// Returns true when the superscript attribute's value changes somewhere in the text. Text
		// that is superscript throughout returns false. It moves the iterator it is given.
		text.first();
		int runLimit = text.getRunLimit(TextAttribute.SUPERSCRIPT);
		if( runLimit < text.getEndIndex())
			return true;
		return false;
    }

    private int roundDegrees(double radians) {
        // Converts radians to whole degrees for toString. For example, PI/2 gives 90.
        return (int)Math.round(radians*180.0/Math.PI);
    }

    private AttributedCharacterIterator replaceEndWithString(AttributedCharacterIterator iter, int firstLength, String str) {
        // The attributes at the iterator's current position are applied to the whole new string.
        Map<AttributedCharacterIterator.Attribute, Object> map = iter.getAttributes();
        StringBuilder sb = new StringBuilder();
        // Copies the first firstLength characters and appends str. For example, "Hello" with 3 and
        // "..." gives "Hel...".
        iter.first();
        for( int loop=0; loop<firstLength; loop++ ) {
            sb.append(iter.current());
            iter.next();
        }
        sb.append(str);
        return AString.getInstance(sb.toString(), map).getIterator();
    }

    /**
     * Mirrors the y positions of the runs between the first and the last run.
     */
    private void reverseRunsOrder() {
        // Mirrors each baseline across the span between the first and last run: y becomes
        // first+last-y. For example, with 10 and 40, a run at 10 goes to 40 and one at 25 stays at
        // 25.
        float first = runs[0].getY();
        float last = runs[runs.length-1].getY();
        if( first==last )
            return; // degenerate case
        for( TextRun run : runs ) {
            run.setLocation( run.getX(), first+last-run.getY() );
        }
    }

	/**
	 * Only replaces the context. Runs and cached boundaries keep the positions from the earlier
	 * layout.
	 */
	public void setContext(TextContext context) {
		this.context = context;
	}

	/**
	 * Copies characters from begin up to end, or to the iterator's end when end is null. Segments
	 * begin at attribute-run limits, so the first character's attributes hold for the whole copy.
	 */
	private AttributedCharacterIterator makeAciForRun(AttributedCharacterIterator iter, int begin, Integer end) {
        StringBuilder segment = new StringBuilder();
        char chr = iter.setIndex(begin);
        Map<AttributedCharacterIterator.Attribute,Object> attr = iter.getAttributes();
        if( end==null ) {
            while( chr!=AttributedCharacterIterator.DONE ) {
                segment.append(chr);
                chr = iter.next();
            }
        }
        else {
            segment.append(chr);
            for( int cursor=begin+1; cursor<end; cursor++ )
                segment.append(iter.next());
        }
        return AString.getInstance(segment.toString(), attr).getIterator();
    }

    /**
     * A run's text and position in the logical frame, with x as its left start and y as its
     * baseline. Only the enclosing class can move it, through the private setLocation.
     */
    public static final class TextRun {
        private float x;
        private float y;
        private AttributedCharacterIterator iter;

        public TextRun( AttributedCharacterIterator iter, float x, float y ) {
            this.iter = iter;
            iter.first();   // iterators passed in may not be at their first character
            this.x = x;
            this.y = y;
        }

        /**
         * Rebuilds the string from the run's iterator and leaves that iterator at its end.
         */
        public String getText() {
            StringBuilder text = new StringBuilder();
            char chr = iter.first();
            while( chr!= AttributedCharacterIterator.DONE ) {
                text.append(chr);
                chr = iter.next();
            }
            return text.toString();
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        /**
         * Moves the run to a new position.
         */
        private void setLocation(double x, double y) {
            this.x = (float)x;
            this.y = (float)y;
        }

        /**
         * Counted from the iterator's bounds, so it does not move the iterator.
         */
        public int length() {
            return iter.getEndIndex()-iter.getBeginIndex();
        }

        public AttributedCharacterIterator getIterator() {
            return iter;
        }

        /**
         * Steps through the superscript attribute runs from the start, checking the value at each
         * run start. It returns true on the first match and false once the last run has been
         * checked.
         */
        public boolean containsSuperScript(Integer superScript) {
        	iter.first();
    		while(iter.getIndex() < iter.getEndIndex()) {
    			if(superScript.equals(iter.getAttribute(TextAttribute.SUPERSCRIPT)))
    				return true;
    			int runLimit = iter.getRunLimit(TextAttribute.SUPERSCRIPT);
    			if( runLimit == iter.getEndIndex())
    				return false;
    			iter.setIndex(iter.getRunLimit(TextAttribute.SUPERSCRIPT));
    		}
    		return false;

        }
    }

}
