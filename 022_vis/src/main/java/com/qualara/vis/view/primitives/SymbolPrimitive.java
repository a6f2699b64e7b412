package com.qualara.vis.view.primitives;

import com.qualara.vis.Identifier;
import com.qualara.vis.ItemInfo;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.elementTable.GeometryTable;
import com.qualara.vis.processors.GraphicsProcessor;
import com.qualara.vis.specification.aesthetic.ColorAffectType;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.view.renderers.Renderer;
import com.qualara.vis.view.renderers.RendererCompositeColor;
import com.qualara.vis.view.renderers.RendererContext;
import com.qualara.vis.view.renderers.StyleRenderer;
import com.qualara.vis.view.styles.LabelLocation;
import com.qualara.vis.view.styles.Style;
import com.qualara.vis.view.styles.SymbolMaker;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * Draws a symbol for each point of a graph element.
 */
public final class SymbolPrimitive extends ElementPrimitive {

    /**
     * One shared instance; label placement is the same for every symbol primitive.
     */
    private static final LabelLocation autoLocation = new LabelLocation(2, 0, 600, null, false);
    @Override
    protected LabelLocation getAutoLabelLocation() {
        return autoLocation;
    }
    @Override
    protected float[] getShapeCenter(int row) {
    	// The center is the raw data point of the row, not the transformed location.
    	return points.getRow(row);
    }
    
    // We cache the symbol maker, so we don't have to keep calling getInstance
    // for every shape, creating many wasted copies.
    private SymbolMaker symbol;	
    
    /** the part name reported in the item info, if any */
    private final String part;
    
    // this is the maximum required size of the symbol (for both width and height),
    // if the user wants to enforce the full size of the graph.
    private Float size100percent;
    
    private PointArray points;
    /** 
     * points transformed to correspond to points within the user rectangle.
     */
    private PointArray locations;
    
    // The fill and stroke colors before the renderers are applied, used to find out
    // whether the renderers changed the fill color or the stroke color.
    private Color preRendererMainColor;
    private Color preRendererSecondaryColor;
    
    private Boolean fillable;
    
    public SymbolPrimitive(
    		Identifier identifier, Renderer[] renderers, GeometryTable geometryTable, 
    		Rectangle2D dataAreaBounds, String part
    		) {
    	super(identifier, renderers, geometryTable, dataAreaBounds);
    	this.part = part;
    	this.points = geometryTable.getPositions().getPoints();
    }
    
    /**
     * Return true if this symbol is to be filled
     */
    @Override
    public boolean isFillable() {
    	// Computed once and cached; later style changes do not update it.
    	if (fillable == null) {
    		// Avoid duplicate work by initializing the fillable flag in this method
    		RendererContext context = new RendererContext(getStyle(), 100.0F, true, getFacet(), this.useStrokeWidthForWidth);
    		try {
    			applyShapeAffectingRenderers(context);
    		} catch (VisualizationException e) {
    			// Wrapped unchecked because isFillable cannot declare the checked exception.
    			throw new IllegalStateException("error in applyPerSubGraphRenderers in SymbolPrimitive.isFillable: "+e.toString());
    		}
    		SymbolMaker symbolMaker = SymbolMaker.getInstance(context.getStyle(), "circle");
    		fillable = symbolMaker.isFillable() ? Boolean.TRUE : Boolean.FALSE;
    	}
    	return fillable;
    }

    /**
     * Add symbol part info
     */
	@Override
	protected ItemInfo getItemInfo(GraphicsProcessor processor, RendererContext context, int row, Shape shape) throws VisualizationException {
		ItemInfo itemInfo = super.getItemInfo(processor, context, row, shape);
		if (itemInfo == null)
			return null;
		if (part != null)
			itemInfo.put(ItemInfo.PART_KEY, part);
		return itemInfo;
	}

	/**
     * preRenderers are applied here.
     */
    @Override
    protected void prepare(RendererContext context) throws VisualizationException {    	
    	prepareProvidedLabelPositions();
    	// Locations double as the prepared flag; unprepare clears them so the next prepare
    	// recomputes everything, including re-clipping the already clipped points.
    	if (locations == null) { // no caching
    		// we must clip the points, because if they are out of range, then 
    		// their graphical values will be out of the user rectangle.
    		points =  clip((PointArray) points.clone());
    		// this trasform leaves the points alone, and returns the new points:
    		locations = getTransform().transformPoints((PointArray) points.clone());
    		
    		// Colors are saved before renderers run so strokeWithMainColor can tell which colors
    		// the renderers changed.
    		preRendererMainColor = getStyle().getColor(Style.MAIN, Style.FILL);
    		preRendererSecondaryColor = getStyle().getColor(Style.SECONDARY, Style.STROKE);
    		
            Renderer[] rs = getRenderers();
            boolean wantCircles = true; // we might not want circles if we find out otherwise
            
    		// splitting style renderers affect the shape, so they are applied here to gain the
    		// knowledge for makeShape. Other style renderers are left until paint time.
    		for (int i=0; i<rs.length; i++) {
    			if (rs[i] instanceof StyleRenderer) {
    				if (!rs[i].isSplitting()) {
    					// Any non-splitting style renderer leaves symbol null, so makeSymbol
    					// builds the symbol per row from the row's style instead of the cached
    					// circle.
    					wantCircles = false; 
    				} else {
    	                applyShapeAffectingRenderers(context);// apply only if needed
    				}
    			}
    		}
    		if (wantCircles) symbol = SymbolMaker.getInstance(context.getStyle(), "circle");
    	}
    } 
    
    @Override
    protected void unprepare() {
    	locations = null;
    }

    /**
     * @return the points in array, where the y of every point lying outside the unit square
     * (with a tolerance of .01) is set to NaN
     */
    private PointArray clip(PointArray points) {
        for (int i=0; i<points.length(); i++) {
            final float x = points.get(0, i);
            final float y = points.get(1, i);
            if (x < -.01 || x > 1.01 || y < -.01 || y > 1.01) {
            	// Only y is set to NaN; one invalid coordinate is enough for getShape to skip the
            	// point.
            	points.set(1,i, Float.NaN);
            }
        }
        return points;
    }
    
    public void setSize100percent(float size_100percent) {
    	this.size100percent = size_100percent;
    }

    /**
     * postRenderers are applied here. 
     * They may locate the element outside the user rectangle.
     */
    @Override
    protected void drawShape(GraphicsProcessor processor, Shape shape, RendererContext context, ItemInfo itemInfo) {
    	if (shape == null) {
    		return;
    	}
        try {
            // The finally block resets antialiasing even if painting throws, so later primitives
            // are unaffected.
            processor.setParameter("ANTIALIASING", "on");
        	if (context.isFillable()) {
        		fill(processor, shape, context, itemInfo);
        	}
            strokeShape(processor, shape, context, itemInfo);
        } finally {
            processor.setParameter("ANTIALIASING", "default");
        }
    }

    /**
     * @param context must be filled with postRenderer objects.
     */
    private void strokeShape (
	    	GraphicsProcessor processor, Shape shape,
	        RendererContext context, ItemInfo itemInfo
	        ) {
        assert shape != null;
        // The stroke color is restored after stroking because it may be swapped to the fill color
        // only for this draw.
        RendererCompositeColor savedColor = context.getRawColor(ColorAffectType.STROKE);
        try {
        	if (strokeWithMainColor(context)) {
        		context.setColor(context.getColor(ColorAffectType.FILL), ColorAffectType.STROKE);
        	}
        	stroke(processor, shape, context, itemInfo);
        } finally {
        	context.setRawColor(ColorAffectType.STROKE, savedColor);
        }
    }

    private boolean strokeWithMainColor(RendererContext context) {
    	boolean fillable = context.isFillable();
    	
    	// we are checking to see if the user has inteneded to color the sides of this symbol with more
    	// than 1 color. We can only paint a single color, so it will have to be the final color in this
    	// case
	   	final Color postRendererSecondaryColor = context.getColor(ColorAffectType.STROKE);
    	boolean postRendererSecondaryColorIsTransparent = postRendererSecondaryColor.getAlpha() == 0;
	   	
    	final Color postRendererMainColor = context.getColor(ColorAffectType.FILL);
	   	// These compare pre-renderer colors, which are null until prepare has run.
	   	boolean specifiedNewColor = !postRendererMainColor.equals(preRendererMainColor);
	   	
	   	boolean usedOldColor = !postRendererSecondaryColor.equals(preRendererSecondaryColor);

	   	return strokeWithMainColor(fillable, postRendererSecondaryColorIsTransparent, specifiedNewColor, usedOldColor);
    }
    private static boolean strokeWithMainColor(
    		boolean fillable, boolean postRendererSecondaryColorIsTransparent, 
    		boolean specifiedNewColor, boolean usedOldColor
    		) {
    	// a fillable symbol keeps its stroke color; a symbol that cannot be filled
    	// is stroked with the main color if its stroke color is transparent, or if
    	// only the main color was changed by the renderers.
    	return 
	    	!fillable
	    		&& (postRendererSecondaryColorIsTransparent
	    				|| specifiedNewColor && !usedOldColor
	    		);
    }
	
    @Override
    protected Shape getShape(int row, RendererContext rendererContext) {
    	// If the shape consists of more than one point, then we will treat each point as part of the shape.
		int pointsPerRow = this.locations.length()/this.getRows().getLength();
    	// sanity check: the points may make it to here, yet have non-valid coords
    	if (pointsPerRow == 1 && !isValidLocation(row)) { 
    		return null;
    	}
    	
    	float height = rendererContext.getHeight();
    	float width = rendererContext.getWidth();
    	Shape primitiveShape = makeSymbol(rendererContext);

		if (pointsPerRow > 1) {
			GeneralPath gp = new GeneralPath();
			for (int i = 0; i < pointsPerRow; i++) {
				// We don't use a separating move to because we may want to handle a single element 
				// composed of multiple individual items
				if (isValidLocation(row*pointsPerRow+i)) { // each point is checked where it is drawn
					gp.append(makeRelocatedShape(primitiveShape, row*pointsPerRow+i, width, height), false);
				}
			}
			return gp.getCurrentPoint() == null ? null : gp;
		} else { // standard one shape per element
			return makeRelocatedShape(primitiveShape, row, width, height);
		}    
    }
    
    private Shape makeSymbol(RendererContext rendererContext) {
		Shape primitiveShape;
    	if (symbol == null) {
    		SymbolMaker symbolLocal = SymbolMaker.getInstance(rendererContext.getStyle(), "circle");
			primitiveShape = symbolLocal.makeShape();
			// The per-row symbol decides fillability in the context, which drawShape then reads.
			rendererContext.setFillable(symbolLocal.isFillable());
    	} else {
    		primitiveShape = symbol.makeShape();
    	}
    	// Rotate symbol if set
		if (rendererContext.getRotation() != 0) {
			// Rotation is about the origin, before relocation, so the symbol turns around its own
			// center point.
			AffineTransform symbolTx = AffineTransform.getRotateInstance(rendererContext.getRotation(), 0, 0);
			primitiveShape = symbolTx.createTransformedShape(primitiveShape);
		}
		return primitiveShape;
    }

	private boolean isValidLocation(int index) {
		return Validator.isValidDouble(locations.get(0, index)) && Validator.isValidDouble(locations.get(1, index));
	}

	private Shape makeRelocatedShape(Shape primitiveShape, int row, float width, float height) {
		// The symbol is scaled by the renderer width and height and moved to the transformed
		// location.
		return ShapeUtilities.transform(primitiveShape, locations.get(0, row), locations.get(1, row), width, height);
	}
	
	@Override
	public void apply100PercentSizes(RendererContext rendererContext) {
		if (this.size100percent != null) {
			// Only the x value is set; it covers both width and height as one size.
			rendererContext.setValue100percentX(this.size100percent);
		}
	}

	public String getPart() {
		return part;
	}

	/**
	 * Exposes the private color decision so it can be called from outside the class.
	 */
	static public final class StaticDebugger {
		public static boolean strokeWithMainColor(
				boolean fillable, boolean postRendererSecondaryColorIsTransparent, 
				boolean specifiedNewColor, boolean usedOldColor
				) {
			return SymbolPrimitive.strokeWithMainColor(
					fillable, postRendererSecondaryColorIsTransparent, specifiedNewColor, usedOldColor
				);
		}
	}
}
