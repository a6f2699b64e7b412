package com.qualara.vis.processors;

import com.qualara.vis.ItemInfo;
import com.qualara.vis.Parameterizable;
import com.qualara.vis.ResultsProcessor;
import com.qualara.vis.Visualization;
import com.qualara.vis.model.graphics.Graphic;
import com.qualara.vis.model.graphics.guides.AxisGraphic;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.element.LabelCollisionHandlingType;
import com.qualara.vis.specification.style.ImageStrategyType;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.RectangleUtilities;
import com.qualara.vis.util.SourcedImage;
import com.qualara.vis.util.TextAlignment;
import com.qualara.vis.util.TextDrawingProcessor;
import com.qualara.vis.util.task.Progress;
import com.qualara.vis.view.styles.Style;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Dimension2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ImageObserver;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.Bidi;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * GraphicsProcessor draws the graphics of a visualization and produces the
 * visualization picture.
 *
 */
public abstract class GraphicsProcessor implements ResultsProcessor, PatternFillProcessor, TextDrawingProcessor, Parameterizable {
    final HashMap parameters = new HashMap();
    /**
     * Parameter key for the iText pdf bug.
     */
    public static final String ITEXT_PDF_BUG = "iTextPdfBug";
    /**
     * Parameter key for the iText pdf bug2.
     */
    public static final String ITEXT_PDF_BUG2 = "iTextPdfBug2";

    /**
     * True if this processor needs visualization information
     */
    private final boolean needsInfo;
    private final Stack clipStack = new Stack();
    /** The original clip - the clip set when this processor is first created */
    private final Area originalClip;
    /**  background image type */
    protected ImageStrategyType backImageMethod;

    private Visualization visualization;
    /**  background color */
    protected Color backgroundColor = Color.white;
    /**  handler is capable of handling collisions of text objects */
    protected CollisionHandler handler = CollisionHandler.make(LabelCollisionHandlingType.NONE,true);
    /** Source image */
    protected SourcedImage backImage;
    /** Does this collection want invisible items. */
    protected boolean needsInvisibles;
    /** ItemInfo for the next draw */
    protected ItemInfo info;
    /** Graphics3D processor */
    private Graphics3D graphics3D;
    /**
     * The current clip
     */
    protected Area currentClip;
    /** tight bounds for text */
    private Rectangle2D textLayoutBounds;

    /** Rectangle used for viewable testing **/
    protected Rectangle2D viewRect;

    /** default font render context **/
    private FontRenderContext frc;

    /** should we do the itext pdf bug? */
    private boolean doITextPdfBug = false;
    /** should we do the itext pdf bug2 (reordering of bidirectional text)? */
    private boolean doITextPdfBug2 = false;

    /**
     * Constructs a new GraphicsProcessor.
     * @param clip Processor's clip
     * @param needsInfo whether this processor needs the ItemInfo structure
     */
    protected GraphicsProcessor(Shape clip, boolean needsInfo) {
        this.needsInfo = needsInfo;
        // Identity transform with antialiasing on and fractional metrics off; every text width
        // measured in drawACI depends on this context, so replacing it through
        // setFontRenderContext changes underline and run advance lengths.
        this.frc = new FontRenderContext(AffineTransform.getTranslateInstance(0.0,0.0),true,false);
        // A null clip leaves both clips and viewRect null, which makes isInterested and isViewable
        // accept everything and makes clearClip restore a null clip.
        if(clip==null) {
            originalClip = null;
            viewRect = null;
        } else {
            // Copied into an Area; clip() intersects a copy of currentClip, so originalClip stays
            // as given for clearClip.
            originalClip = new Area(clip);
            this.currentClip = originalClip;
            this.viewRect = currentClip.getBounds2D();
        }
    }

    /**
     * Return a FontRenderContext.
     *
     * @return a FontRenderContext.
     */
    public FontRenderContext getFontRenderContext() {
        return this.frc;
    }

    /**
     * Sets a FontRenderContext.
     * @param frc a FontRenderContext.
     */
    public void setFontRenderContext(FontRenderContext frc) {
        this.frc = frc;
    }

    /**
     * Set the view rectangle.
     * @param viewRect view rectangle
     */
    public void setViewRect(Rectangle2D viewRect) {
        this.viewRect = viewRect;
    }

    /**
     * Set the parent visualization.
     * @param parent The parent visualization.
     **/
    public void setVisualization(Visualization parent) {
        this.visualization = parent;
    }

    /**
     * Return the parent visualization.
     * @return The parent visualization.
     */
    protected Visualization getVisualization() {
        return visualization;
    }

    /**
     * Return the pattern count.
     * @return the pattern count.
     */
    static public int patternCount() {
        return PatternFiller.patternCount();
    }
    static public void addShapeToInfo(ItemInfo info, Shape s) {
        if(info!=null) info.put(ItemInfo.SHAPE_KEY,new Shape[]{s});
    }

    public Area getCurrentClip() {
        return currentClip;
    }

    /**
     * Returns Graphics3D processor
     * @return Graphics3D processor
     */
     public Graphics3D getGraphics3D() {
        // Created on first request and reused; start, startGroup, finishGroup and finish do
        // nothing until this has been called once. The "progress" parameter is read only at
        // creation time.
        if(graphics3D == null) graphics3D = new Graphics3D(this,(Progress)parameters.get("progress"));
        return graphics3D;
    }

    /**
     * Get approximate bounds for text within shape.
     * @return Rectangle2D with approximate bounds.
     */
    public Rectangle2D getTextLayoutBounds() {
        return textLayoutBounds;
    }

    /**
     * Set approximate text bounds within shape.
     * @param bounds the bounds
     */
    public void setTextLayoutBounds(Rectangle2D bounds) {
        textLayoutBounds = bounds;
    }

    /**
     * Set background color
     * @param background Background color
     */
    public void setBackGroundColor(Color background) {
        this.backgroundColor = background;
    }

    /**
     * Set the collision handler for this processor.
     * @param handler The collision handler
     */
    public void setHandler(CollisionHandler handler) {
        this.handler = handler;
    }

    /**
     * Set the popup style. Ignored by default.
     * @param style The style
     */
    public void setPopupStyle(Style style) {
    }

    /**
     * Set the specification for this processor.
     * @param spec The specification
     */
    public void setSpecification(VisualizationSpecification spec) {
    }

    /**
     * Set depth ordinate
     * @param z Depth ordinate
     */
    public void setZ(float z) {
        // Dummy
    }

    /**
     * Clear the clip. Subclasses need to stop the processor from applying any clipping
     * before completing the <code>clearClip</code>.
     * The default behavior is to set the clip to the original clip.
     */
    public void clearClip() {
        setClip(originalClip);
    }

    /**
     * Scale the clip
     * @param sx x scale
     * @param sy y scale
     */
    public void scaleClip(double sx, double sy) {
        if (currentClip != null) {
            AffineTransform t = AffineTransform.getScaleInstance(sx, sy);
            currentClip = new Area(t.createTransformedShape(currentClip));
            viewRect = currentClip.getBounds2D();
       }
    }

    /**
     * Translate the clip
     * @param tx x offset
     * @param ty y offset
     */
    public void translateClip(double tx, double ty) {
        if (currentClip != null) {
            AffineTransform t = AffineTransform.getTranslateInstance(tx, ty);
            currentClip = new Area(t.createTransformedShape(currentClip));
            viewRect = currentClip.getBounds2D();
        }
    }

    /**
     * Clip the graphics to the specified shape
     * @param s The clip shape
     */
    public void clip(Shape s) {
        if (s == null) return;
        if(currentClip==null) {
            currentClip = new Area(s);
        }
        else {
            /* A shape fully enclosed by the current clip replaces the clip
             * instead of being intersected with it.
             */
            if(currentClip.contains(s.getBounds2D())) {
                currentClip = new Area(s);
            } else
                (currentClip = new Area(currentClip)).intersect(new Area(s));

        }
        // Routed through setClip so subclasses can apply the new clip to their output surface.
        setClip(currentClip);
    }
    /**
     * Draw a shape
     * @param   s Shape to draw
     */
    public abstract void draw(Shape s);

    /**
     * Throw illegal state for attempts to draw 3D in 2D processor.
     * @param shape3D shape3D
     */
    public void draw(Shape3D shape3D) {
        throw new IllegalStateException("Attempting to draw a 3D object in 2D processor");
    }

    /**
     * Pass the text to the collision handler.
     * @param s DrawableText to draw
     */
    public void draw(DrawableText s) {
        // Text is not drawn immediately; the collision handler queues it with the current info and
        // draws later, typically when finishTextCollisionHandling runs.
        if(s!=null) handler.addText(info,s,this);
    }

    /**
     * Draw the text.
     * @param s DrawableText to draw
     */
    protected abstract void drawInternal(DrawableText s);

    /**
     * Draw the shadow of the text.
     * @param s DrawableText to draw
     */
    protected void drawInternalShadow(DrawableText s) {
        s.drawShadow(this);
    }

    /**
     * Set the current clip
     * @param clip Clip shape
     */
    protected void setClip(Area clip) {
        this.currentClip = clip;
    }

    /**
     * Fill the specified shape.
     * @param s The shape
     */
    public abstract void fill(Shape s);

    /**
     * Throw illegal state for attempts to fill 3D in 2D processor.
     * @param shape3D shape3D
     */
    public void fill(Shape3D shape3D) {
        throw new IllegalStateException("Attempting to fill a 3D object in 2D processor");
    }

    /**
     * All drawing has completed.
     * Finishes the Graphics3D processor if there is one.
     */
    public void finish() {
        if(graphics3D !=null) graphics3D.finish();
    }

    /**
     * Finish the current group.
     */
    public void finishGroup() {
        if(graphics3D !=null) graphics3D.finishGroup();
    }

    /**  Finish handling text; perform any final draws, call handler.finish() **/
    public void finishTextCollisionHandling() {
        Log.finer("Calling finish for "+handler);
        handler.finish(this);
    }

    /**
     * Indicates whether this processor handles shadows.
     * @return True if shadows will be rendered
     */
    public boolean handlesShadows() {
        return true;
    }

    /**
     * Is a graphic and its items going to be rendered 'visibly'?
     * True when there is no view rectangle, otherwise whether the graphic's bounds
     * (the parent's bounds for an axis) are viewable.
     * @param  element Element
     * @param  items   Items
     * @return False if this processor should ignore the item because it cannot be seen.
     */
    public boolean isInterested(Graphic element,List items) {
        if(viewRect==null) return true;
        // Axes are tested against their parent's bounds, so an axis is kept whenever the area it
        // belongs to is visible.
        Rectangle2D bounds = element instanceof AxisGraphic ? element.getParent().getBounds() : element.getBounds();
        return isViewable(bounds);
    }

    /**
     * Return whether the supplied bounds are within the processor's viewable region.
     * @param bounds Input bounds
     * @return whether the supplied bounds are within the processor's viewable region.
     */
    final public boolean isViewable(Rectangle2D bounds) {
        if(bounds==null || viewRect==null) return true;
        // A zero-area box (a horizontal or vertical line, or a point) is grown by one pixel first,
        // because an empty rectangle never intersects anything. For example, a 0 x 20 line at x=5
        // becomes a 2 x 22 box before the test.
        if(bounds.getWidth()*bounds.getHeight()>0) return bounds.intersects(viewRect);
        else return RectangleUtilities.expand(bounds, 1).intersects(viewRect); // enlarge one pixel
    }

    /**
     * This method indicates whether this processor needs the ItemInfo structure.
     */
    public boolean needsInfo() {
        return needsInfo;
    }

    /**
     * Does this processor need to see invisibles.
     * @return whether processor needs invisibles.
     */
    public boolean needsInvisibles() {
        return needsInvisibles;
    }

    /**
     * Pop the clip.
     */
    public void popClip() {
        // Must pair with an earlier pushClip; popping an empty stack throws EmptyStackException.
        // The popped value can be null, which restores the no-clip state.
        currentClip = (Area) clipStack.pop();
        setClip(currentClip);
    }

    /**
     * Push the clip.
     */
    public void pushClip() {
        if (currentClip == null) {
            clipStack.push(null);
        } else {
            // Pushes a copy, so later in-place intersections of currentClip do not alter the saved
            // clip.
            clipStack.push(currentClip.clone());
        }
    }

    /**
     * Set image and image strategy for background of shapes.
     * @param image image to apply as fill to shapes.
     * @param method how image is applied
     */
    public void setImage(SourcedImage image, ImageStrategyType method) {
        this.backImage = image;
        this.backImageMethod = method;
    }

    /**
     * Set the pattern for the itemId.
     * @param itemId PatternInfo id
     * @param paint Paint
     */
    public void setPattern(int itemId, Paint paint) {
    }

    /**
     * Start processing.
     * @param  dim returns width,height of surface in points
     */
    public void start(Dimension2D dim) {
        if(this.graphics3D !=null) this.graphics3D.start(dim);
    }

    /**
     * Start a group.
     * @param bounds group bounds
     * @param layer layer
     * @param group group
     */
    public void startGroup(Rectangle2D bounds, String layer, String group) {
        if(graphics3D !=null) graphics3D.startGroup(bounds,layer,group);
    }

    /**  setup to handles text for collision handling **/
    public void startTextCollisionHandling() {
        Log.finer("Calling start for "+handler);
        handler.start();
    }

    /**
     * Return the color.
     * @return the color.
     */
    public abstract Color getColor();

    /**
     * Return the font.
     * @return the font.
     */
    public abstract Font getFont();

    /**
     * Return a String representation of this GraphicsProcessor.
     * @return a String representation of this GraphicsProcessor.
     */
    public String toString() {
        return getClass().getName();
    }

    /**
    * Set the specified parameter.
    * This method does no validity checking on the parameter.
    * @param  key   The key.
    * @param  value The value.
    */
    @Override
    public void setParameter(String key, String value) {
        parameters.put(key, value);
        // Both flags are recomputed on every parameter change; a flag is on for Boolean true or
        // the text "true".
        updateDoITextPdfBug();
    }

    /**
     * Sets the Info for the next call to draw()
     * @param info The info
     */
    public void setInfo(ItemInfo info) {
        this.info = info;
    }

    /**
     * Set the specified parameter.
     * @param  key   The key.
     * @param  value The value.
     */
    @Override
    public void setParameter(String key, Object value) {
        parameters.put(key, value);
        updateDoITextPdfBug();
    }

    public void updateDoITextPdfBug() {
        Object doBug = this.parameters.get(ITEXT_PDF_BUG);
        doITextPdfBug = doBug != null && Boolean.parseBoolean(doBug.toString());

        doBug = this.parameters.get(ITEXT_PDF_BUG2);
        doITextPdfBug2 = doBug != null && Boolean.parseBoolean(doBug.toString());
        
    }
    /**
     * Return the parameters.
     * @return the parameters.
     */
    public Map getParameters() {
        return parameters;
    }

    /**
     * Rotate the angle around x,y
     * @param angle Rotation angle
     * @param x center x
     * @param y center y
     */
    public abstract void rotate(double angle, float x, float y);

    /**
     * Set the font.
     * @param font The font
     */
    public abstract void setFont(Font font);

    /**
     * Set the paint mode.
     * @param paint The paint.
     */
    public abstract void setPaint(Paint paint);

    /** Handles the drawing of an AttributedString with attributes **/
    public void drawString(AttributedCharacterIterator iter, float x, float y) {
        if(iter==null) return;
        // act on runs with keys that we understand, convert others to legal
        // attributes to pass along
        iter.first();
        // Splits the text into attribute runs. Each run but the last is drawn and the x position
        // advances by its measured width; the last run is drawn without measuring since nothing
        // follows it.
        while(iter.getIndex() < iter.getEndIndex()) {
            int runLimit = iter.getRunLimit();
            Map attributes = iter.getAttributes();
            String reference = (String) attributes.get(TextAlignment.REFERENCE);
            // Every run's reference, if any, is collected into the shared "references" parameter
            // set.
            addReference(reference);
            if(runLimit == iter.getEndIndex()) {
                prepareAndDrawACI(iter, x, y, false);
                break;
            } else {
                // Copies the current run's characters, advancing the iterator to the start of the
                // next run.
                char[] workingSet = new char[runLimit - iter.getIndex()];
                for(int i=0; i < workingSet.length; i++) {
                    workingSet[i] = iter.current();
                    iter.next();
                }

                AttributedString workingString = new AttributedString(new String(workingSet), attributes);

                x = (float) (x + prepareAndDrawACI(workingString.getIterator(), x, y, true));
            }
        }
    }


    protected void addReference(String reference) {
        if(reference==null) return;
        Set<String> references = (Set<String>)getParameters().get("references");
        if(references==null) {
            references = new HashSet<String>();
            setParameter("references",references);
        } 
        references.add(reference);
    }

    private double prepareAndDrawACI(AttributedCharacterIterator iter, float x,float y, boolean widthMatters) {
        Map attributes = iter.getAttributes();
        double distance;
        // any non-simple attribute needs to be "translated" to a simple one
        if(simpleAttributes(attributes) && iter.getBeginIndex() == iter.getIndex()) {
            distance = drawACI(iter, x, y,widthMatters);
        } else {
            Map reduced  = getAttributes(attributes);
            char[] workingSet = new char[iter.getEndIndex()- iter.getIndex()];
            for(int i=0; i < workingSet.length; i++) {
                workingSet[i] = iter.current();
                iter.next();
            }
            AttributedString workingString = new AttributedString(new String(workingSet), reduced);
            distance = drawACI(workingString.getIterator(), x, y,widthMatters);
        }
        return distance;
    }

    /** Reduces the attributes to a font derived from them plus underline and
    *   strikethrough. Superscript text gets neither underline nor strikethrough.
    * @param inMap The Attributes to be reduced.
    * @return a Map of values to be applied to the current font.
    *
    */
    protected Map<AttributedCharacterIterator.Attribute,Object> getAttributes(Map<AttributedCharacterIterator.Attribute,Object> inMap) {

        boolean doUnderline = false;
        boolean doStrikethrough = false;
        // A FONT attribute is required; without one, deriveFont below throws NullPointerException.
        Font font = (Font) inMap.get(TextAttribute.FONT);
        if(inMap.get(TextAttribute.UNDERLINE) != null)
            doUnderline = true;
        if(inMap.get(TextAttribute.STRIKETHROUGH) != null)
            doStrikethrough = true;

        if(inMap.get(TextAttribute.SUPERSCRIPT) != null) {
            doUnderline = false;
            doStrikethrough = false;
        }

        Map<AttributedCharacterIterator.Attribute,Object> outMap = new HashMap<AttributedCharacterIterator.Attribute,Object>();
        // The font is derived from the whole input map, so size, weight, posture and superscript
        // are folded into the font itself.
        outMap.put(TextAttribute.FONT,font.deriveFont(inMap));
        if(doUnderline)
            outMap.put(TextAttribute.UNDERLINE,inMap.get(TextAttribute.UNDERLINE));
        if(doStrikethrough)
            outMap.put(TextAttribute.STRIKETHROUGH,inMap.get(TextAttribute.STRIKETHROUGH));

        return outMap;
    }

    /** Return true if the attribute set has fewer than two attributes,
     *  not counting DATE_OR_NUMBER and REFERENCE. */
    protected boolean simpleAttributes(Map<AttributedCharacterIterator.Attribute,Object> set) {
        // For example {FONT, REFERENCE} counts as one and is simple, while {FONT, UNDERLINE}
        // counts as two and is reduced.
        int count = set.size();
        if(count < 2) return true;
        if(set.containsKey(TextAlignment.DATE_OR_NUMBER)) count--;
        if(set.containsKey(TextAlignment.REFERENCE)) count--;
        return (count < 2);
    }

    /** draws the string using the supplied iterator **/
    protected double drawACI(AttributedCharacterIterator iter, float beginX, float beginY, boolean widthMatters) {
        // Expects the iterator to carry a FONT attribute, as supplied by getAttributes;
        // measurement runs from index 0 to the end.
        Font font = (Font) iter.getAttribute(TextAttribute.FONT);
        boolean doUnderline = false;
        boolean doStrikethrough = false;
        double distance = 0;
        LineMetrics lm = null;
        if(iter.getAttribute(TextAttribute.UNDERLINE) != null)
            doUnderline = true;
        if(iter.getAttribute(TextAttribute.STRIKETHROUGH) != null)
            doStrikethrough = true;

        // Width is measured only when a line must be drawn or the caller advances x by the result;
        // otherwise 0 is returned.
        if(doUnderline || doStrikethrough || widthMatters)
            distance = font.getStringBounds(iter,0,iter.getEndIndex(), frc).getWidth();

        if(doUnderline || doStrikethrough)
            lm = font.getLineMetrics(iter,0,iter.getEndIndex(),frc);

        if(doUnderline) {
            // The underline sits 1.5 units below the font's underline offset and spans the
            // measured width; it is drawn before the text, the strikethrough after it so it lies
            // on top.
            Line2D.Double line = new Line2D.Double(beginX,beginY + lm.getUnderlineOffset() + 1.5,beginX+distance,beginY + lm.getUnderlineOffset() + 1.5);
            setStroke(new BasicStroke(lm.getUnderlineThickness()));
            draw(line);
            // Restores a default stroke so later drawing does not inherit the decoration
            // thickness.
            setStroke(new BasicStroke());
        }
        String s = getString(iter);
        setFont(font);
        // Newline trimming runs before bidi reordering, each controlled by its own parameter flag.
        drawString(iTextPdfBugFix(pdfBugfix(s)), beginX, beginY);
        if(doStrikethrough) {
            Line2D.Double line = new Line2D.Double(beginX,beginY + lm.getStrikethroughOffset(),beginX+distance,beginY + lm.getStrikethroughOffset());
            setStroke(new BasicStroke(lm.getStrikethroughThickness()));
            draw(line);
            setStroke(new BasicStroke());
        }
        return distance;
    }

    static private String getString(AttributedCharacterIterator iter) {
        // Rewinds to the start, so the iterator's position is lost after the call.
        iter.first();
        char[] workingSet = new char[iter.getEndIndex()- iter.getIndex()];
        for(int i=0; i < workingSet.length; i++) {
            workingSet[i] = iter.current();
            iter.next();
        }
        return new String(workingSet);
    }

    protected String iTextPdfBugFix(String str) {
        // Reordering is done only when the ITEXT_PDF_BUG2 parameter is true; otherwise the
        // string passes unchanged.
        if(this.doITextPdfBug2 == false) return str;
        
        AString as = AString.getInstance(str);
        AttributedCharacterIterator in = as.getIterator();

        Bidi b = new Bidi(in);
        if(b.isLeftToRight()) return str;
        // A fully right-to-left string is simply reversed into visual left-to-right order.
        if(b.isRightToLeft()) return new StringBuilder(str).reverse().toString();//needs to be reversed L2R
        
        //Assert: needs flipping up until last L2R in each case
        StringBuilder bld = new StringBuilder();
        StringBuilder group = new StringBuilder();

        // simple block processing, delimit on whitespace

        char c = in.first();

        group.append(c);
        // Mixed text is split into blocks at points where adding a character makes the block mixed
        // in direction; right-to-left blocks are reversed, left-to-right blocks are kept as is.
        boolean isLToR = getDirection(group.toString());

        boolean lastWS = Character.isWhitespace(c);
        c = in.next();

        while(c != AttributedCharacterIterator.DONE) {
            group.append(c);
            // Direction is re-evaluated at the first non-whitespace character after whitespace,
            // since a block's direction is set by its first real character.
            if(lastWS && !Character.isWhitespace(c)) {
                //recalculate, once a block begins
                isLToR = getDirection(group.toString());
            }
            AString gAString = AString.getInstance(group.toString());
            //check for change in direction not caused by whitespace
            Bidi testDir = new Bidi(gAString.getIterator());

            if(testDir.isMixed()) {
                // The character that made the block mixed is removed here and starts the next
                // block.
                group.delete(group.length()-1,group.length());
                //flip and apply the group
                List<Character> tbExtracted = new ArrayList<Character>();
                if(isLToR == false)
                        { //flip once the L2R runs happen
                        char last = group.charAt(group.length()-1);
                        int foo = 0;
                        // Trailing whitespace and neutral characters are detached before
                        // reversing, so they stay after the reversed block instead of moving to
                        // its front.
                        while(Character.isWhitespace(last) || (Character.DIRECTIONALITY_OTHER_NEUTRALS == Character.getDirectionality(last))) {
                            foo++;
                            group.delete(group.length()-1,group.length());
                            tbExtracted.add(last);
                            last = group.charAt(group.length()-1);
                        }

                        group = group.reverse();
                    }
                bld.append(group.toString());

                //clean up trailing white space
                group = new StringBuilder();//reset
                if(tbExtracted.isEmpty() == false) {
                    for(Character extracted : tbExtracted) {
                        group.append(extracted);
                    }
                    // The detached characters were collected from the end backward, so reversing
                    // restores their original order.
                    bld.append(group.reverse());
                    group = new StringBuilder();
                }
                group.append(c);//the refugee from the next block
                isLToR = getDirection(group.toString());
            }
            c = in.next();
            // Computed on the character just read, which becomes the previous character for the
            // next iteration.
            lastWS = Character.isWhitespace(c);
        }//While char iterator not DONE

        // The final block is flushed with the direction last computed for it.
        if(group.length() > 0) {
            if(isLToR == false)
                    group = group.reverse();
            bld.append(group.toString());
        }

        return bld.toString();
    }

    private boolean getDirection(String str) {
        AString gAString = AString.getInstance(str);
        Bidi isR2L = new Bidi(gAString.getIterator());
        return isR2L.isLeftToRight();
    }
    
    /** Removes the newline at the end of an iText string.
        @return A String that will pass through iText unscathed. */
    protected String pdfBugfix(String in) {
        // Only one trailing newline is removed, and only when the ITEXT_PDF_BUG parameter is
        // true.
        if(doITextPdfBug && in.endsWith("\n")) {
            in = in.substring(0,in.length()-1);
        }
        return in;
    }

    /**
    * Set the stroke.
    * @param stroke The stroke
    */
    public abstract void setStroke(BasicStroke stroke);

    /** Draws a plain string at its base line point; drawACI calls it for each run. */
    public abstract void drawString(String s, float x, float y);

    /**
     * Draw the background image as the backdrop to a shape.
     * @param background Shape
     */
    protected void drawBackgroundImage(Shape background) {
        Image nativeImage = backImage.getImage();
        if (nativeImage == null)
            return;
        // Blocks until the image is fully loaded so its width and height are known; unloaded
        // images report -1.
        ensureLoaded(nativeImage);
        int iw = nativeImage.getWidth(null);
        int ih = nativeImage.getHeight(null);
        Rectangle2D bounds = background.getBounds2D();
        pushClip();
        // The image is clipped to the shape, so oversized placements below show only the part
        // inside it; the clip is restored by popClip at the end.
        clip(background);
        if (backImageMethod == ImageStrategyType.STRETCH) {
            // One extra unit in each dimension covers the shape's edge pixels.
            drawInternal(backImage, new Rectangle2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth()+1, bounds.getHeight() +1));
        } else if (backImageMethod == ImageStrategyType.ZOOM) {
            double xratio = bounds.getWidth() / iw;
            double yratio = bounds.getHeight() / ih;
            // ZOOM fills the shape while keeping the image aspect ratio, spreading the overflow
            // evenly on both sides. For example, bounds 100 x 50 with a 50 x 50 image give xratio
            // 2 and yratio 1, so diff = 50 * (2 - 1) = 50 and the drawn rectangle is 101 x 101
            // starting 25 above the shape.
            if (yratio > xratio) {
                double diff = bounds.getWidth() * ((yratio / xratio) - 1);
                drawInternal(backImage, new Rectangle2D.Double(bounds.getX() - (diff / 2), bounds.getY(), bounds.getWidth() + 1 + diff, bounds.getHeight() + 1));
            } else {
                double diff = bounds.getHeight() * ((xratio / yratio) - 1);
                drawInternal(backImage, new Rectangle2D.Double(bounds.getX(), bounds.getY() - (diff / 2), bounds.getWidth() + 1, bounds.getHeight() + 1 + diff));
            }
        } else if (backImageMethod == ImageStrategyType.CENTER) {
            // iw/2 and ih/2 use integer division, so odd sizes are centred half a unit off.
            drawInternal(backImage, new Rectangle2D.Double(bounds.getCenterX() - iw/2, bounds.getCenterY() - ih /2, iw, ih));
        } else if (backImageMethod == ImageStrategyType.LEFT) {
            drawInternal(backImage, new Rectangle2D.Double(bounds.getMinX(), bounds.getCenterY() - ih /2, iw, ih));
        } else if (backImageMethod == ImageStrategyType.RIGHT) {
            drawInternal(backImage, new Rectangle2D.Double(bounds.getMaxX() - iw, bounds.getCenterY() - ih /2, iw, ih));
        } else if (backImageMethod == ImageStrategyType.TOP) {
            drawInternal(backImage, new Rectangle2D.Double(bounds.getCenterX() - iw/2, bounds.getMinY(), iw, ih));
        } else if (backImageMethod == ImageStrategyType.BOTTOM) {
            drawInternal(backImage, new Rectangle2D.Double(bounds.getCenterX() - iw/2, bounds.getMaxY() - ih, iw, ih));
        } else { // Default to TILE
            // Tiles are aligned to multiples of the image size, not to the shape's corner, so
            // neighbouring shapes share one continuous tiling.
            double sx = Math.floor(bounds.getX() / iw) * iw;
            double sy = Math.floor(bounds.getY() / ih) * ih;
            double wx = bounds.getMaxX();
            double wy = bounds.getMaxY();
            // Adding iw - 1 rounds the count up, for example width 250 from sx 0 with iw 100 gives
            // 3.49, so the loop draws 4 columns, always reaching past the right edge.
            double xs = (wx - sx + iw - 1) / iw;
            double ys = (wy - sy + ih - 1) / ih;
            for (int i = 0; i < xs; i++)
                for (int j = 0; j < ys; j++)
                    drawInternal(backImage, new Rectangle2D.Double(sx + i * iw, sy + j * ih, iw, ih));
        }
        popClip();
    }

    /**
     * Draw an image.
     * @param image SourcedImage
     * @param bounds Rectangle to fill.
     */
    protected void drawInternal(SourcedImage image, Rectangle2D bounds) {}

    /**
     * Set shadow parameters.
     * @param color Shadow color
     * @param distance Shadow distance
     * @param angle Shadow angle
     */
    public void setShadow(Color color, double distance, double angle) {
    }

    private static class ImageLoadingObserver implements ImageObserver {
        boolean finished=false;
        public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
            // Loading counts as finished on error, abort, or when a full image or frame is
            // available; returning false then tells the toolkit to stop sending updates.
            if ((infoflags & ImageObserver.ERROR) != 0)
                finished = true;
            else if ((infoflags & ImageObserver.ABORT) != 0) 
                finished = true;
            else if ((infoflags & (ImageObserver.ALLBITS|ImageObserver.FRAMEBITS)) != 0)
                 finished = true;
            return !finished;
        }
    }
    
    /**
     * Synchronized because wait() needs the object's monitor. Polls every 50 ms and ignores
     * interrupts, so it does not return until the observer reports completion, error or abort.
     */
    private synchronized void ensureLoaded(final Image image) {
        int w = -1;
        int h = -1;
        ImageLoadingObserver observer = new ImageLoadingObserver();
        Toolkit kit = Toolkit.getDefaultToolkit();
        // Width and height -1 request the image at its natural size.
        boolean finished = kit.prepareImage(image, w, h, observer);
        if (!finished) {
            while (!observer.finished) {
                kit.checkImage(image, w, h, observer);
                try {
                    wait(50);
                } catch (InterruptedException e) {
                    // no op
                }
            }
        }
    }
}
