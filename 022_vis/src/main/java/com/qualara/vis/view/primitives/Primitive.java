package com.qualara.vis.view.primitives;

import com.qualara.vis.Identifier;
import com.qualara.vis.ItemInfo;
import com.qualara.vis.engine.Processable;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.facets.CellKey;
import com.qualara.vis.processors.ClippingPlane;
import com.qualara.vis.processors.GraphicsProcessor;
import com.qualara.vis.processors.ShadowProcessor;
import com.qualara.vis.processors.Shape3D;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.aesthetic.ColorAffectType;
import com.qualara.vis.specification.style.StrokeDecorationType;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.BorderPainter;
import com.qualara.vis.util.BoxDecoration;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.NamedColor;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.RectangleUtilities;
import com.qualara.vis.util.SourcedImage;
import com.qualara.vis.util.format.Format;
import com.qualara.vis.view.renderers.LabelRendererContext;
import com.qualara.vis.view.renderers.Renderer;
import com.qualara.vis.view.renderers.RendererContext;
import com.qualara.vis.view.styles.LabelLocation;
import com.qualara.vis.view.styles.Style;
import com.qualara.vis.view.text.MovableTextInfo;
import com.qualara.vis.view.text.TextUtility;
import com.qualara.vis.view.transform.Transform;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class for objects that can produce visualization output.  Given a {@link Transform},
 * a {@link Style} and a set of attributes that affect aesthetics, a primitive can produce
 * output through a {@link GraphicsProcessor}.  The aesthetic attributes that affect the
 * primitive are encapsulated into the {@link RendererContext}, which are produced by a {@link Renderer}.
 *
 */
public abstract class Primitive implements Processable {

    static final float JUST_IN_FRONT = 0.001F;
	
	/**
	 * the bounds of this primitive in data coordinates
	 */
    private Rectangle2D bounds;
    /**
     * true if this primitive draws as part of a 3D surface. 
     */
	protected boolean is3D;
	/**
	 * the style used to draw this primitive 
	 */
    protected Style style = Style.getDefaultStyle();
    
    /**
     * the transform that produces the data locations within the primitive. 
     */
	protected Transform transform;
	
	/**
	 * the background color source for this primitive 
	 */
	private BackgroundColorSource background;
	
	/**
	 * the z-value assigned to primitives
	 * this is only used for 3D primitives.  
	 */
	private float defaultZ = 1;

	/**
	 *the cell assembly transformation
	 */ 	
    protected Transform cellTransform;
    
    private Map<Object, Object> parameters = new HashMap<Object, Object>(16);

    private Identifier identifier;
    
    /**
     * the number of labels drawn per grid block, used to limit how many labels are drawn
     */
    private Map<Point, Integer> drawnLabelPositions;
    
    protected CellKey facet;
    
    /**
     * true if the primitive should be clipped to its cell
     */
    protected boolean isCellClip;
    
    /**
     * true if the primitive should be clipped to its domain
     */	
    private boolean isDomainClip;
    
    protected boolean useStrokeWidthForWidth;
    
    protected Line2D labelLocations[];
    
    private static final String LABEL_LINE_SEPARATOR="\n";

	private Style cellStyle;
    
    /**
     * Creates and initializes a <code>Primitive</code> instance with the specified
     * identifier and bounds.
     *
     * @param identifier  Identifier of the data that produced this <code>Primitive</code>
     * @param bounds      Bounds of this <code>Primitive</code> in data coordinates
     */
    protected Primitive(Identifier identifier, Rectangle2D bounds) {
        this.identifier = identifier;
        this.bounds = bounds;
    }

    /**
     * Without a background source the background is taken as white.
     */
    Color getBackgroundColor() {
    	if (background == null) {
    		return Color.white;
    	} else {
    		return background.getParentBackgroundColor();
    	}
    }
    /**
     * Returns the style to use for shadows.
     * @return style to use for shadow text on labels
     */
    public Style getLabelingStyleForShadow() {
    	// A shadow style is returned only when the shadow color exists and is not fully
    	// transparent.
    	if ( style.getShadowColor()!=null  && style.getShadowColor().getAlpha()>0 ) {
    		return style;
    	} else {
    		return null;
    	}
    }  
    

    /**
     * Gets the bounds of the primitive in data coordinates.
     *
     * @return  Bounds of this <code>Primitive</code> in data coordinates
     */
    public Rectangle2D getBounds() {
        return bounds;
    }
    
    public Transform getCellTransform() {
    	return cellTransform;
    }

    /**
     * Sets the bounds of the Primitive; this should be the bounds in data units for the primitive.
     *
     * @param bounds  Bounds of this <code>Primitive</code> in data coordinates
     */
    protected void setBounds(Rectangle2D bounds) {
        this.bounds = bounds;
    }

    CellKey getFacet() {
    	return facet;
    }
    
	public void setFacet(CellKey facet) {
		this.facet = facet;
	}    
     
    /**
     * Gets the identifier of the data that produced this <code>Primitive</code>.
     *
     * @return  Identifier of the data that produced this <code>Primitive</code>
     */

    public Identifier getIdentifier() {    	
        return identifier;
    }

    /**
     * Gets the current style of this <code>Primitive</code>.
     *
     * @return  Current style of this <code>Primitive</code>
     */
    public Style getStyle() {
        return style;
    }

    /**
     * Sets the style of this <code>Primitive</code>.
     *
     * @param style  Style to set
     */
    public void setStyle(Style style) {
    	// A null style is refused so later drawing can use the style without checking for null.
    	if ( style==null ) 
    		throw new NullPointerException("attempt to set style to null for "+this);
        this.style = style;
    }

    public Transform getTransform() {
    	return transform;
    }

    /**
     * Is this <code>Primitive</code> visible?
     *
     * @return  True if this <code>Primitive</code> is visible, else false
     */
    public boolean isVisible() throws VisualizationException {
        return true;
    }

    public void set3D(float drawZ) {
    	is3D = true;
    	// defaultZ starts at 1 and only ever moves down, so repeated calls keep the smallest depth
    	// seen and a larger drawZ is ignored.
    	this.defaultZ = Math.min(drawZ, defaultZ);
    	// This writes the shared static center used by every primitive through getShapeCenter, so
    	// the last call anywhere wins for all of them.
    	Renderer.UNIT_CENTER[2] = defaultZ;
    }
    
    public void setBackground(BackgroundColorSource background) {
    	this.background = background;
    }

	public void setCellClip(boolean cellClip) {
		this.isCellClip = cellClip;
	}
	
	boolean isDomainClip() {
		return isDomainClip;
	}
	
	public void setDomainClip(boolean domainClip) {
		this.isDomainClip = domainClip;
	}	
	
	public void setParameters(Map<Object, Object> parameters) {
		// Incoming parameters are merged into the existing map, so earlier keys stay unless
		// overwritten.
		this.parameters.putAll( parameters );
	}
	
	/**
	 * Describes if this content has filled. Default behavior is true.
	 * @return	true if fillable, false otherwise.
	 */
	public boolean isFillable() {
		return true;
	}
	
	public void setTransforms(Transform xform, Transform cellXform) {
		this.transform = xform;
		this.cellTransform = cellXform;
		// Changing either transform invalidates anything the subclass prepared from the old ones.
		unprepare();
	}
	
	protected abstract void unprepare();
	
	Identifier getIdentifier(ItemInfo info) {
		return getIdentifier();
	}

    /**
     * Draws the labels (if any) for the given <code>RendererContext</code>.  For each label, this does 
     * nothing if the item or grid is full.  Otherwise, this draws it.
     *
     * @param processor Processor to use for drawing this <code>Primitive</code>
     * @param info      Information to use to identify the geometry
     * @param ctxt      Renderer context used to determine how the label is styled
     * @param gridBlock Shape that represents the underlying grid square inside which to draw the label.
     * @param itemIndex the index of the item that is being drawn
     * @throws VisualizationException if the visualization fails
     */
	protected void drawLabels(GraphicsProcessor processor, ItemInfo info, RendererContext ctxt, Shape gridBlock, int itemIndex) throws VisualizationException {
		
		// We don't draw anything if either (1) the points not visible or (2) the underlying grid square is null.
		if (gridBlock == null || !ctxt.isVisible()) {
			return;
		}
        // An unlabeled item that is not fillable still gets an invisible stroked outline carrying
        // its popup, so the popup can be hit even though nothing is drawn.
        if ( ctxt.getLabelCount()==0 && info!=null && !isFillable()) {
        	if (ctxt.getPopup() != null) {
        		processor.setPaint(new Color(0,0,0,0));
        		info.put(ItemInfo.POPUP_KEY, ctxt.getPopup());
        		info.put(ItemInfo.PART_KEY, "popup");
        		processor.setInfo( info );
				if (!isFillable()) {
					ctxt.setStrokeWidth(ctxt.getWidth());
					strokeLine(processor, gridBlock, ctxt, info);
				}
        	}
			return;
        }
		
		processor.setZ(ctxt.getZ());		
		
		float[] offsetVector = ctxt.getOffsetVector();
        // If there is only one label, we can just draw it.
        if (ctxt.getLabelCount() == 1) {
    		LabelRendererContext label = ctxt.getLabelContext(0);
    		// The shared font size is cleared before each draw so a size from an earlier item is
    		// not carried over.
    		label.getStyle().setSharedFontSize(Float.NaN);
    		AString actualLabelText = label.getLabel();
    		if (actualLabelText != null && label.isVisible()) {
    			Point2D attachPt = getLabelAttachPoint(gridBlock, label, itemIndex);
    			drawSingleLabel(processor, info,  actualLabelText, null, label, gridBlock,
    					null, label.getTextUtility(), offsetVector, 
    			        attachPt, itemIndex, ctxt);
    		} else if (actualLabelText != null && processor.needsInvisibles()) {
    			// A hidden label reaches only processors that want invisibles, as hidden shapes do.
    			Point2D attachPt = getLabelAttachPoint(gridBlock, label, itemIndex);
    			drawSingleLabel(processor, info,  actualLabelText, null, label, gridBlock, 
    					null, label.getTextUtility(), offsetVector, 
    					attachPt, itemIndex, ctxt);    			
    		}
        } else {
	    	// Otherwise, we need to combine all labels that go in the same location.
	    	Map<LabelLocation, LabelResult> locationMap = createLabelPositionMap(ctxt, gridBlock, itemIndex);
	        
	        // Now, for each of the location bins, we can draw the labels.
	        for (LabelResult lbin : locationMap.values()) {
	        	lbin.context.getStyle().setSharedFontSize(Float.NaN);
	            drawSingleLabel(processor, info, lbin.label, lbin.composites, lbin.context, gridBlock,
	            		lbin.parts, lbin.utility,
	                           offsetVector, lbin.attachPoint, itemIndex, ctxt);
	        }
		}			    	
	}
	  
	/**
	 * Builds a mapping of label locations to LabelRenderContexts
	 *
	 * @param ctxt Renderer context used to determine how the label is styled
	 * @param gridBlock Shape that represents the underlying grid square inside which to draw the label.
	 * @param itemIndex the index of the item to draw.
	 */
    private Map<LabelLocation, LabelResult> createLabelPositionMap(RendererContext ctxt, Shape gridBlock, int itemIndex) {
    	
 		Map<LabelLocation, LabelResult> locationMap = new HashMap<LabelLocation, LabelResult>(16);
 		
        // Assign labels to the map
 		int ln = ctxt.getLabelCount();
 		for (int i=0; i<ln; i++) {
 			assignLabelToPosition(ctxt, i, locationMap, gridBlock, itemIndex);
 		}
 		    	
        return locationMap;
    }
    
    private void assignLabelToPosition(RendererContext ctxt, int index, Map<LabelLocation, LabelResult> locationMap, Shape gridBlock, int itemIndex) {
	
		LabelRendererContext label = ctxt.getLabelContext(index);
		AString actualLabelText = label.getLabel();
		if (actualLabelText != null) {
	    	if (!label.isVisible() ) {
	    		// do nothing, label not visible
	    	} else {
	    		TextUtility labelAttachment = label.getTextUtility();
	    		LabelLocation position = labelAttachment.getLabelLocation();
	    		
	    		// See if we've already seen an item at the same position.  If not, we'll add a bin.
	    		LabelResult priorLabelDefinitions = locationMap.get(position);
	    		if (priorLabelDefinitions == null) {
	    			// Get the attach point
	    			Point2D attachPt = getLabelAttachPoint(gridBlock, label, itemIndex);
	    			// Part indices are stored one-based, i.e. index + 1.
	    			locationMap.put(position, new LabelResult(
	    					label,
	    					labelAttachment,
	    					index+1,
	    					attachPt ));	   						
	        	} else {
	        		// Otherwise, we'll combine this label with that bin.
	        		List<AString> list = new ArrayList<AString>(3);
	        		list.add(priorLabelDefinitions.label);
	        		// Labels that share a location are stacked, each on its own line.
	        		list.add(AString.getInstance( LABEL_LINE_SEPARATOR ));
	        		list.add(actualLabelText);
	        		priorLabelDefinitions.label = AString.concat(list, label.getFont());	        		
	        		priorLabelDefinitions.addPart(actualLabelText, index+1);
	        	}        	
	    	}
	    }
    }

    /**
     * Draws a shape and its label (if it has one).  This method draws any form of <code>Shape</code>.
     *
     * @param processor Processor to use for drawing this <code>Primitive</code>
     * @param shape     The <code>Shape</code> to draw
     * @param ctxt      Renderer context used to determine how the label is styled
     * @param info      Information to use to identify the geometry
     * @throws VisualizationException if the visualization fails
     */
    void drawShape(GraphicsProcessor processor, Shape shape, RendererContext ctxt, ItemInfo info ) throws VisualizationException {
        if (shape == null) {
            return;
        }

        // Fill the shape and stroke it.
        fill(processor, shape, ctxt, info);
        stroke(processor, shape, ctxt, info);
    }

	protected void drawSingleLabel(GraphicsProcessor processor, ItemInfo info, AString labelText, AString labelTextParts[], LabelRendererContext label, Shape gridBlock, int[] parts, TextUtility labelAttachment, float offsetVector[], Point2D attachPt, int itemIndex, RendererContext ctx)  {
	
		Log.finest("");
    	Shape bounds;
    	// When a label position was assigned for this item, the label is laid out in a 1 by 1 box
    	// at the assigned end point instead of the grid block.
    	if (labelLocations != null && itemIndex < labelLocations.length && labelLocations[itemIndex] != null) {
    		bounds = new Rectangle2D.Double(labelLocations[itemIndex].getX2(), labelLocations[itemIndex].getY2(), 1, 1);
    	} else {
    		bounds = gridBlock;
    	}
		basicDrawLabel(processor, info, labelText, labelTextParts, label, bounds, parts, labelAttachment, offsetVector, attachPt, ctx, itemIndex);
		
	}
	
    protected void basicDrawLabel(GraphicsProcessor processor, ItemInfo info, AString labelText, AString labelTextParts[], LabelRendererContext label, Shape gridBlock, int[] parts, TextUtility labelAttachment, float offsetVector[], Point2D attachPt, RendererContext ctx, int itemIndex) {
    	Color strokeColor = label.getColor(ColorAffectType.STROKE);
    	MovableTextInfo mti;
		// A NaN attach point means the label has no anchor, and nothing is drawn.
		if ( Double.isNaN(attachPt.getX()) ) {    
			return;
		} else	if (strokeColor.getAlpha() > 0 ) {
            if (isGridFull(gridBlock)) {
            	return;
            }
            processor.setPaint(getForegroundColor(label.getStyle(), gridBlock, strokeColor, ctx, processor.getFontRenderContext()));
			processor.setFont(label.getFont());

			addLabelInfo(info, parts, label);
			Point2D labelLocation;
			boolean assignedLocation = (labelLocations != null && itemIndex < labelLocations.length && labelLocations[itemIndex]!= null);
			if (assignedLocation) {
				labelLocation = new Point2D.Double(labelLocations[itemIndex].getX2(), labelLocations[itemIndex].getY2());
				mti = getConnectInfo(label, attachPt, labelLocation, assignedLocation);
			} else {
				mti = getConnectInfo(label, attachPt, null, assignedLocation);
			}
			Style style = label.getStyle();
			actualDrawLabel(processor, info, labelText, labelTextParts, gridBlock, labelAttachment, offsetVector, style, mti, label);
        }
    }
    
	protected void actualDrawLabel(GraphicsProcessor processor, ItemInfo info, AString labelText,AString labelTextParts[], Shape gridBlock, TextUtility labelAttachment, float offsetVector[], Style style, MovableTextInfo mti, LabelRendererContext label) {
		labelAttachment.drawAttachedToShape(info, processor, labelText, labelTextParts, gridBlock, style, offsetVector, mti);
	}
	
	private Color getForegroundColor(Style style, Shape gridBlock, Color strokeColor, RendererContext ctx, FontRenderContext frc) {
		// Check for foreground color.
		Paint fillPaint = style.createTextContext(gridBlock, frc).getDecoration().getFillPaint();
		// A text background more opaque than alpha 25 decides the text color; fainter backgrounds
		// fall back to the shape's own fill so the text contrasts with what is actually beneath
		// it.
		if ( fillPaint instanceof Color && ((Color)fillPaint).getAlpha() > 25) {
			return NamedColor.resolveColor(strokeColor, (Color)fillPaint);
		} else {
			Color fillColor;
			Paint shapeFillPaint = ctx.getFillPaint(gridBlock.getBounds());
	        fillColor = NamedColor.getMainColor(shapeFillPaint);
			return NamedColor.resolveColor(strokeColor, fillColor);
		}			
	}

    public MovableTextInfo getConnectInfo(LabelRendererContext label, Point2D attachPt) {
    	return getConnectInfo(label, attachPt, null, false);
    }
    
	public MovableTextInfo getConnectInfo(LabelRendererContext label, Point2D attachPt, Point2D fixedPt, boolean assignedLocation) {
		Point2D position = label.getPosition();
		boolean connect = label.hasConnectingLines();
		MovableTextInfo mti;
		Length minLength = label.getMinConnectingLineLength();
		if (assignedLocation) {
			mti = new MovableTextInfo.AssignedLabelLocationTextInfo(true, minLength, fixedPt,attachPt);
		} else {
			boolean noPosition = (Double.isNaN(position.getX()) || Double.isNaN(position.getY()));
			// An inside label without a set position stays fixed; any other label has its position
			// mapped through the cell transform, which must not be null on this path.
			if (label.inside() && noPosition) {
				mti = MovableTextInfo.FIXED;
			} else {
				Point2D finalPosition = cellTransform.transformPoint(position);
				mti = new MovableTextInfo(connect, minLength, finalPosition, attachPt);			
			}
		}
		return mti;
	}
    
    /**
     * Adds label information to ItemInfo for a label.
     * @param info - The ItemInfo to augment.
     * @param subparts - subparts 
     * @param ctxt - context to collect info from
     */
	protected void addLabelInfo(ItemInfo info, int[] subparts, LabelRendererContext ctxt) {		
		if (info != null) {
			info.put(ItemInfo.PART_KEY, "Labeling");
			info.put(ItemInfo.FONT_KEY, ctxt.getFont());
			if (subparts != null) {
				info.put(ItemInfo.SUBPARTS_KEY, subparts);
			}
			Format format = ctxt.getFormat();
			if (format != null) {
				info.put(ItemInfo.FORMAT_KEY, format);
			}
			Object value = ctxt.getValue();
			if (value != null) {
				info.put(ItemInfo.NUMERIC_VALUE_KEY, value);
			} else {
				// The numeric value is removed when absent because the same info object is reused
				// across labels, and a stale value would otherwise remain.
				info.remove(ItemInfo.NUMERIC_VALUE_KEY);
			}
		}
	}

	final void fill (GraphicsProcessor processor, Shape shape, RendererContext ctxt, ItemInfo info) {
		processor.setZ(ctxt.getZ());
        
        processor.setInfo( info );
		Paint fillPaint = ctxt.getFillPaint(shape.getBounds2D());		
		SourcedImage image = null;
		if (ctxt.isVisible()) {
			image = ctxt.getImage();
			processor.setImage(image, style.getImageStrategy());
		}
		Color fillColor = NamedColor.getMainColor(fillPaint);
    	// The processor's image is set before the fill check and always cleared afterwards, so the
    	// image never carries over to later drawing.
    	if ( shouldFill(processor, image, ctxt, fillColor, info) ) {
            processor.setPaint(fillPaint);
     		Point2D offset = ctxt.getShadowOffset();
            processor.setShadow(ctxt.getShadowColor(), offset.getX(), offset.getY());
            processor.setPattern(ctxt.getPatternIndex(), ctxt.getColor(ColorAffectType.STROKE));
			GraphicsProcessor.addShapeToInfo( info, shape );
			processor.fill(shape);
			// The pattern is reset right after the fill so later strokes and fills are drawn
			// unpatterned.
			processor.setPattern(0,null);
        } 
		processor.setImage(null,null); 
        float bevelSize = style.getBevelSize(ctxt.getValue100percentX());
        if ( bevelSize > 0 && fillColor.getAlpha()>0) {
            processor.setPaint(fillPaint);                    // match fill for bevel, can be gradient, etc
            // The bevel size is capped at 100.
            if ( bevelSize>100 )						// crude max bevel size limit
                    bevelSize = 100;
            // Clearing the info keeps the bevel outline out of the hit shapes; the main shape
            // already recorded there stands for the item.
            processor.setInfo( null );				// don't put bevel outline in shapes in info,
            														// we'll use main shape info
            BorderPainter.paintBevelBorder(processor, shape, bevelSize, fillColor );
        }                
	}

	/**
	 * Determines if the shape should be filled, based on whether the shape needs invisibles, the image is visible, has some alpha
	 * @param processor	graphics processor
	 * @param image	image to check
	 * @param ctxt	renderer context 
	 * @param fillColor	color to check
	 * @param info	item info
	 * @return	true if filled
	 */
	protected boolean shouldFill(GraphicsProcessor processor, SourcedImage image, RendererContext ctxt, Color fillColor, ItemInfo info) {
		// Processors that need invisibles, such as info collectors, always get the shape even when
		// it is hidden or transparent.
		if ( processor.needsInvisibles())	// some processors don't care about visibility, such as infos
			return true;
		if ( !ctxt.isVisible() )
			return false;
		// A shape is filled when it has a visible color, an image, or a pattern; a pattern index
		// of 0 means none.
		return fillColor.getAlpha()>0 || image!=null || ctxt.getPatternIndex()>0;
	}
	
    /*
     * Fills a shape and strokes it, if it has an outline of positive width using the border color.
     */
    void fillAndStroke(GraphicsProcessor processor, Shape3D shape, RendererContext ctxt, ItemInfo info) {
    	if ( shape==null || !shape.isValid() ) {
    		return;
    	}

    	processor.setInfo(info);
    	if ( processor instanceof ShadowProcessor ) {
    		fillAndStrokeShadow(processor, shape, ctxt);
    	} else if (this.is3D) {
    		fillAndStroke3D(processor, shape, ctxt, info);
    	} else {
    		fillAndStroke2D(processor, shape, ctxt, info);
    	}
    }

	private void fillAndStroke2D(GraphicsProcessor processor, Shape3D shape3D, RendererContext ctxt, ItemInfo info) {
		Shape fillShape = shape3D.getFillShape();
		Shape strokeShape = shape3D.getStrokeShape();
		
		if (fillShape != null) {
		    fill(processor, fillShape, ctxt, info);
		}
		if (strokeShape != null) {
		    stroke(processor, strokeShape, ctxt, info);
		}

	}

	private void fillAndStroke3D(GraphicsProcessor processor, Shape3D shape3D, RendererContext ctxt, ItemInfo info) {
		Shape fillShape = shape3D.getFillShape();
		processor.setInfo(info);
		if (fillShape != null) {
			fill3D(ctxt, fillShape, processor, info, shape3D );
		}
		if (shape3D.getStrokeShape() != null) {
			stroke3D(ctxt, processor, shape3D);
		}
	}

	protected void stroke3D(RendererContext ctxt, GraphicsProcessor processor, Shape3D shape3D) {
		Color strokeColor = ctxt.getColor(ColorAffectType.STROKE);    	
		if (strokeColor.getAlpha() > 0) {
			processor.setPaint(strokeColor);
		    processor.setStroke(ctxt.getStroke());
		    processor.draw(shape3D);
		}
	}

	private void fill3D(RendererContext ctxt, Shape fillShape, GraphicsProcessor processor, ItemInfo info, Shape3D shape3D) {
		Paint fillColor = ctxt.getFillPaint(fillShape.getBounds2D());
		SourcedImage image = ctxt.getImage();
		processor.setImage(image, style.getImageStrategy());
		if (shouldFill(processor, image, ctxt, NamedColor.getMainColor(fillColor), info)) {
			processor.setPaint(fillColor);
		    processor.setPattern(ctxt.getPatternIndex(), ctxt.getColor(ColorAffectType.STROKE));
		    if (info != null) {
		        GraphicsProcessor.addShapeToInfo( info, shape3D.getFillShape() );
		    }
		    processor.fill(shape3D);
		    processor.setPattern(0,null);
		}
		processor.setImage(null,null); 
	}

	private void fillAndStrokeShadow(GraphicsProcessor processor, Shape3D shape, RendererContext ctxt) {
		 /**
		  * When processing for shadow, we can't tell if the shape is filled, stroked, or both, but we do know the max
		  * extent.  Need to process the shapes so there isn't any dark bleed through from both graphics functions
		  * (or not even process)
		  */
		Shape fillShape = shape.getFillShape();
		Shape strokeShape = shape.getStrokeShape();
		if (fillShape != null) {
		    fill(processor, fillShape, ctxt, null);
		    // Under a shadow processor, a shape whose fill and stroke outlines are equal is
		    // processed only once, so its shadow is not darkened twice.
		    if (strokeShape != null && !fillShape.equals(strokeShape)) {
		    	stroke(processor, strokeShape, ctxt, null);
		    }
		} else if (strokeShape != null) {
		    stroke(processor, strokeShape, ctxt, null);
		}
	}

	final void finishLabelDrawing() {
		Log.finest("");
		drawnLabelPositions = null;
	}


    protected abstract LabelLocation getAutoLabelLocation();

	protected ItemInfo getItemInfo(GraphicsProcessor processor, RendererContext ctx, Shape bounds) throws VisualizationException {
		if ( !processor.needsInfo() ) {
			return null;
		}

		if (ctx!=null && ctx.getPopupStyle() != null) {
			processor.setPopupStyle( ctx.getPopupStyle() );
		} 
		// Without an identifier no info is built, although the popup style has already been passed
		// to the processor.
		if ( getIdentifier()==null ) {
			return null;
		}
		ItemInfo info = ItemInfo.makeItemInfo( getIdentifier() );

		if (ctx != null && ctx.getPopup() != null && ctx.isVisible()) {
			info.put(ItemInfo.POPUP_KEY, ctx.getPopup());
		}
		if (ctx != null && ctx.getMeta() != null) {
			info.put(ItemInfo.META_KEY, ctx.getMeta());
		}
		if (parameters != null && parameters.size() > 0) {
			info.put(ItemInfo.PARAMETERS_KEY, parameters);
		}		
		if ( facet!=null ) {
			info.put(ItemInfo.FACET_KEY, facet.toArray());
		}
		return info;
	}

	public void setUseStrokeWidthForWidth(boolean useStrokeWidthForWidth) {
		this.useStrokeWidthForWidth = useStrokeWidthForWidth;
	}

	float getItemZ(int i, boolean unitCenter) {
		float[] shapeCenter = getShapeCenter(i);
		// Only a center with a z coordinate is transformed to find the depth; a 2D center falls
		// back to defaultZ.
		if ( shapeCenter.length>2 ) {
			PointArray xpoint = new PointArray(new float[][] { { shapeCenter[0] }, {shapeCenter[1]}, {shapeCenter[2]} } );
			xpoint = transform.transform(xpoint, false, false);
			return xpoint.get(2,0);
		}
		return defaultZ;		
	}

	Point2D getLabelAttachPoint(Shape gridBlock, LabelRendererContext label, int itemIndex) {
        LabelLocation actualLocation = label.getStyle().getLabelLocation();
    	if (labelLocations != null && itemIndex < labelLocations.length && labelLocations[itemIndex] != null) {
    		return new Point2D.Double(labelLocations[itemIndex].getX1(), labelLocations[itemIndex].getY1());
    	}
    	return actualLocation.getAnchorPoint(gridBlock.getBounds2D());
    }

	float[] getShapeCenter(int row) {
		return Renderer.UNIT_CENTER;
	}

	private boolean isGridFull(Shape gridBlock) {
        if (gridBlock == null) {
            return true;
        }
        Log.finest("");
        // Before startLabelDrawing or after finishLabelDrawing the map is null and no limit
        // applies, so every label is allowed.
        if (drawnLabelPositions == null) {
        	return false;
        }

        /**
         * Maximum number of labels to draw per grid block.
         */
        int maxLabelsPerBlock = 4;  
        Rectangle2D bounds = gridBlock.getBounds2D();
        // Labels are counted in coarse cells of 20 by 30 units keyed on the grid block's center,
        // so blocks whose centers share a cell share one budget; e.g. a center at (45, 70) maps to
        // cell (2, 2).
        int xi = (int)bounds.getCenterX()/20;
        int yi = (int)bounds.getCenterY()/30;
        Point key = new Point(xi, yi);
        Integer count = drawnLabelPositions.get(key);
        // The count is checked before it is raised, so the fifth label asking for a full cell is
        // refused and the counter stays at four.
        if (count != null && count >= maxLabelsPerBlock) {
            return true;
        }
        if (count == null) {
            drawnLabelPositions.put(key, 1);
        } else {
            drawnLabelPositions.put(key, count + 1);
        }
        return false;
    }
	
	/*
	 * Given the point defined by the thruPoint array, returns the unit up vector
	 * at that point after transform.
	 */
	protected float[] makeTransformedUpVector(float[] thruPoint) {
        PointArray up2d;
        if (thruPoint.length == 2) {
            // The second point sits 0.1 data units above the first along y; transforming both and
            // normalizing their difference gives the screen-space up direction, and the z row is
            // copied unchanged so only x and y move.
            up2d = new PointArray(new float[][] { {thruPoint[0], thruPoint[0]}, {thruPoint[1], thruPoint[1] - (float)0.1} });
        } else {
            up2d = new PointArray(new float[][] { {thruPoint[0], thruPoint[0]}, {thruPoint[1], thruPoint[1] - (float)0.1}, {thruPoint[2], thruPoint[2]} });
        }

        PointArray uppt = transform.transform(up2d, false, false);
        float vx = uppt.get(0,1) - uppt.get(0, 0);
        float vy = uppt.get(1,1) - uppt.get(1,0);
        float vz = (uppt.dimensionCount() < 3) ? 0 : uppt.get(2,1) - uppt.get(2,0);

        float d = (float)Math.sqrt(vx*vx + vy*vy + vz*vz);
        float[] upv;
        // When the transform collapses both points to one spot the length is near zero; dividing
        // would give NaN, so the fixed Renderer.UP is used instead.
        if (d > 0.000001) {
            upv = new float[] {vx/d, vy/d, vz/d};
        } else {
            upv = Renderer.UP;
        }
        return upv;
	}

	/**
	 * This must mirror pushCellClip: popClip is called only when isCellClip is set, so the flag
	 * and cell transform must not change between the push and the pop or the clip stack goes
	 * unbalanced.
	 */
	void popCellClip(GraphicsProcessor processor) {
		if (getCellTransform() !=null) {  
			if (isCellClip) {
				processor.popClip();
			}	      
			processor.setTextLayoutBounds(null);
			if (is3D) {
				processor.getGraphics3D().setClipPlanes(null);
			}
		}
	}
	
	void pushCellClip(GraphicsProcessor processor) {
		if ( cellTransform!=null ) {  
			if (isCellClip ) {
				processor.pushClip();
			}	      
			// These two points are the unit corners (0,1) and (1,0); after the cell transform
			// their difference gives the cell rectangle in output coordinates, with width and
			// height taken as signed differences.
			PointArray in = new PointArray(new float[][] { {0, 1}, {1, 0} });
			PointArray out = cellTransform.transform(in, false,false);
			Rectangle2D clip = new Rectangle2D.Float( out.get(0,0), out.get(1,0), (out.get(0,1) - out.get(0,0)), (out.get(1,1) - out.get(1,0))); 
			processor.setTextLayoutBounds(clip);
			if ( cellStyle!=null ) {
				// Box decoration sizes scale with the shorter side of the cell, so a 200 by 100
				// cell uses 100 as its base.
				float base = (float)Math.min(clip.getWidth(), clip.getHeight());
				BoxDecoration decoration = cellStyle.getBoxDecoration(base);
				clip = decoration.getClipBorder( clip );
			}
			Log.finest("clip = "+clip+" for "+this);		
			if (is3D) {
				processor.getGraphics3D().setClipPlanes( get3DClippingRegion(transform) );
			}
			if (isCellClip) {
				processor.clip(clip);
			}
	     }
	}
	
	protected List<ClippingPlane> get3DClippingRegion(Transform xform) {
		return makeClippingRegion(xform);
	}
	
	
	public static List<ClippingPlane> makeClippingRegion(Transform xform) {
		List<ClippingPlane> retval = new ArrayList<ClippingPlane>(6);
		if (xform.canClip()) {
			// NOTE: clipping regions are drawn in the range of [0 1][0 1][0 1].
			float m = -0.001F, p = 1.001F;
			retval.add( makeClippingPlane(new float[][] { {m, m, m  }, {1, 0, 1}, {0, 1, 1} }, xform) );
			retval.add( makeClippingPlane(new float[][] { {0, 1, 1 }, {m, m, m}, { 1, 0, 1} }, xform) );
			retval.add( makeClippingPlane(new float[][] { { 0, 1, 1}, {1, 0, 1}, {m, m, m} }, xform) );
			retval.add( makeClippingPlane(new float[][] { {p, p, p  }, {1, 0, 1}, {0, 1, 1} }, xform) );
			retval.add( makeClippingPlane(new float[][] { {0, 1, 1 }, {p, p, p}, { 1, 0, 1} }, xform) );
			retval.add( makeClippingPlane(new float[][] { { 0, 1, 1}, {1, 0, 1}, {p, p, p} }, xform) );
		}
		return retval;
	}
	
	private static ClippingPlane makeClippingPlane(float[][] points, Transform xform) {
		PointArray points2 = new PointArray(points);
		PointArray out = xform.transform(points2, false, false);	
		
		// The transformed center of the unit cube is the reference inside point; a plane that
		// excludes it is flipped so every returned plane keeps the cube's interior.
		PointArray inPt = xform.transform(new PointArray(new float[][] { {0.5f}, {0.5f}, {0.5f} } ), false, false);
		ClippingPlane plane = ClippingPlane.makeClippingPlane(out, true);
		if ( plane.inside(inPt.getRow(0)) ) {
			return plane;
		} else {
			return plane.getComplement();
		}
	}



	final void startLabelDrawing() {
		Log.finest("");
		drawnLabelPositions = new HashMap<Point, Integer>(16);
	}

	
	final void stroke(GraphicsProcessor processor, Shape shape, RendererContext ctx, ItemInfo info) {
		processor.setZ(ctx.getZ());					

		Color strokeColor = ctx.getColor(ColorAffectType.STROKE);
		
		boolean needsInvisibles = processor.needsInvisibles();
		// Info is attached only when the processor wants invisibles or the stroke has width, so
		// zero-width outlines do not become hit shapes for ordinary processors.
		if ( needsInvisibles || ctx.isVisible() ) {
			boolean strokeOn = ctx.getStrokeWidth() > 0;
			if ( needsInvisibles || strokeOn ) {
		        GraphicsProcessor.addShapeToInfo( info, shape );
				processor.setInfo( info );
			}
	        if (strokeOn) {
	    		StrokeDecorationType strokeDecoration = style.getStrokeDecoration();
	            boolean strokeVisible = strokeColor.getAlpha() > 0;
	    		Point2D offset = ctx.getShadowOffset();
	            processor.setShadow(ctx.getShadowColor(), offset.getX(), offset.getY());
	            // An etched border is drawn without info so its extra lines are not recorded as
	            // item shapes.
	            if (strokeDecoration == StrokeDecorationType.ETCH_LOWERED && (strokeVisible || needsInvisibles)) {
	                processor.setInfo(null);
	            	BorderPainter.drawEtch(processor, strokeDecoration == StrokeDecorationType.ETCH_LOWERED, shape, strokeColor);
	            } else if (strokeDecoration != StrokeDecorationType.ETCH_LOWERED) {
	            	BoxDecoration border = ctx.getStyle().getBoxDecoration(ctx.getValue100percentX());
	            	// A border can still be drawn with a transparent stroke when the decoration
	            	// provides its own border colors.
	            	if ( needsInvisibles || strokeVisible || border.getBorderColors()!=null ) {
			            processor.setPaint(strokeColor);
			            BorderPainter.drawBorders(processor, shape, ctx.getStroke(), strokeColor, border.getBorders(), border.getBorderColors(), ctx.getColor(ColorAffectType.FILL));
	            	}
	            }
	        }
		}
	}
	
    /**
     * Strokes a shape with the <code>Paint</code> and <code>Stroke</code> specified
     * in the given <code>RendererContext</code>.
     *
     * @param processor Processor to use to stroke the shape
     * @param shape     Shape to stroke
     * @param ctxt      Renderer context from which to obtain the draw directives
     * @param info      Information to use to identify the geometry
     */
	protected final void strokeLine(GraphicsProcessor processor, Shape shape, RendererContext ctxt, ItemInfo info) {    
		processor.setZ(ctxt.getZ());
		processor.setInfo( info );
		Color strokeColor = ctxt.getColor(ColorAffectType.STROKE);
		// A transparent stroke is drawn only for processors that need invisibles.
		boolean doStroke = processor.needsInvisibles()  || strokeColor.getAlpha() > 0;
		if ( doStroke ) {
			processor.setPaint(strokeColor);
			BasicStroke s = ctxt.getStroke();
	        GraphicsProcessor.addShapeToInfo( info, shape );
			processor.setStroke( s );
	        processor.draw(shape);
	    }
    }

	public boolean is3D() {
		return is3D;
	}

	public float getDefaultZ() {
		return defaultZ;
	}

	public void setCellStyle(Style style) {
		this.cellStyle = style;
	}

	public void setGroupCountForDodge(int dodgeGroupCount) {
		// default behavior does nothing with dodge.
	}

	protected void setShadowForStyle( GraphicsProcessor processor, Style style ) {
		// Set in shadow info.
        Point2D offset = style.getShadowOffset(RectangleUtilities.get100PercentSize(getBounds()));
        processor.setShadow(style.getShadowColor(), offset.getX(), offset.getY());
    }

}
