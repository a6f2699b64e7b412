package com.qualara.vis.view.renderers;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.elementTable.GeometryTable;
import com.qualara.vis.model.scales.OutOfRangePolicy;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.util.format.Format;
import com.qualara.vis.view.styles.StyleCycle;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A Renderer is a mapper from aesthetic-specific scale values to their graphical attributes. It is responsible for the 
 * application to a <code>RendererContext</code> that describes the appearance of a given generalized geometry element.
 *
 */
public abstract class Renderer implements Cloneable{

	/**
	 * Shared empty array, used instead of allocating a new empty array.
	 */
	public static final Renderer[] NONE = new Renderer[0];
	
	// The style cycle used by this Renderer.
	protected final StyleCycle cycle;
	
	private final String name;
	
	// The scale from which this Renderer maps values
	private Scale scale;
	
	// The input scale used when aesthetic values are retrieved as strings.
	private Scale inputScale;   
		
	
	// Whether out-of-range values are extended rather than filtered
	final boolean peg;

	// Some renderers never split categorical data
	private final boolean neverSplits;
    
    // Whether the parent geometry is splitting by this aesthetic
    private boolean splitting;

    // If this is a categorical scale, used to map values - usually strings - to their indices
    private Map categoriesMap;
    
    // Whether the aesthetic is categorical
    private boolean categorical;
    
 // If this Aesthetic's values are category/status strings, this Map associates required values with actual values.
	private Map userAssignedMappings = Collections.EMPTY_MAP;
	
    	// This Renderer is applied to the label context at this index, if set
    	private Integer subContextIndex;
  
	// Default up-vector
	public static final float[] UP = new float[] {0f, 1f, 0f};
	public static final float[] UNIT_CENTER = new float[] {0.5f, 0.5f, 0};

	protected Renderer(String name, boolean peg, StyleCycle cycle, boolean neverSplits) {
		this.cycle = cycle;
		this.name = name;
		this.peg = peg;
		this.neverSplits = neverSplits;
	}
	
	
	/**
	 * @return this Renderer's corresponding Aesthetic name.
	 */
	public final String getName() {
		return name;
	}

	
	public final Scale getScale() {
		return scale;
	}
	

	public void setScale(Scale scale) {
		this.scale = scale;
		// The cached categories map belongs to the old scale, so it is dropped and rebuilt on
		// demand.
		this.categoriesMap = null;
	}
	
	
	/**
	 * @return the index of the label context this Renderer applies to, or null if none.
	 */
	public Integer getSubContextIndex() {
		return subContextIndex;
	}

	
	/**
	 * Sets this Renderer as applying to the label at the given index of its corresponding Aesthetic's multi-valued data.
	 */
	public final void setSubContextIndex(int subContextIndex) {
		this.subContextIndex = subContextIndex;
	}
	
	
	final boolean appliesToSubContext() {
		return subContextIndex != null;
	}

	
	public final boolean isSplitting() {
		// A renderer tied to a label sub-context never splits, even when its parent geometry
		// splits.
		return splitting && !appliesToSubContext();
	}

	
	public boolean contributesToItemInfo() {
		// Only categorical renderers that are able to split add their values to item info.
		return categorical && !neverSplits;
	}

	
	public final void setSplitting(boolean splitting, boolean categorical) {
		// Renderers built with neverSplits stay non-splitting whatever the caller asks for.
		this.splitting = neverSplits ? false : splitting;
		this.categorical = categorical;
	}
	
	
	public boolean isCategorical() {
		return categorical;
	}
	
			
	/**
	 * Applies the given GeometryTable element to the given context, using split values when splitting.
	 */
	public void apply(GeometryTable elements, int elementIndex, int contextIndex, RendererContext context) throws VisualizationException {
			
		if (isSplitting()) {
			applySplittersToContext(elements, elementIndex, context);
		}
		else {
			applyShadersToContext(elements, elementIndex, contextIndex, context);
		}
	}

	
	/**
	 * Allows specialized Renderers to process the raw and implicitly-mapped single-element input to affect the shape
	 * of the geometry.
	 */
	public void applyShapeAffecting(GeometryTable elements, int elementIndex, RendererContext context) throws VisualizationException{
		//Intentional no-op: most renderers don't affect shape
	}
	
	
	/**
	 * Applies the aesthetic value of the given element and context index when this Renderer is not splitting.
	 */
	public void applyShadersToContext(GeometryTable elements, int elementIndex, int contextIndex, RendererContext context) throws VisualizationException {
		
		// This check and the one in applySplittersToContext make each path a no-op in the wrong
		// mode, so calling both is harmless.
		if (!isSplitting()) {
			if (needsValueAsString()) {
				String valueAsString = elements.getAestheticString(elementIndex, contextIndex, getInputScale());
				// NaN is passed because string renderers read only valueString; useDefault then
				// checks only the string.
				applyToContext(Double.NaN, valueAsString, context);
			}
			else {
				double value = elements.getAestheticValue(elementIndex, contextIndex);
				applyToContext(value, null, context);
			}
		}
	}

	/**
	 * @return whether this renderer renders its values as a string
	 */
	public abstract boolean needsValueAsString();
	
	/**
	 * Applies a default value to the context, used when no input value is provided.
	 */
	protected abstract void applyDefault(RendererContext context);


	/**
	 * Applies the split value of the given element to <code>context</code> when this Renderer is splitting.
	 */
	public void applySplittersToContext(GeometryTable elements, int elementIndex, RendererContext context) throws VisualizationException {
		
		if (isSplitting()) {
			if (needsValueAsString()) {
				String valS = elements.getAestheticSplitString(elementIndex);
				applyToContext(Double.NaN, valS, context);
			}
			else {
				double value = elements.getAestheticSplitValue(elementIndex);
				applyToContext(value, null, context);
			}
		}
	}

	
	/**
	 * Applies this Renderer's appearance to the given element, delegating to <code>applyDefault</code> when the
	 * input value is missing.
	 */
	public final void applyToContext(double value, String valueString, RendererContext context) {

		RendererContext applicationContext = context;
		
		// If this Renderer applies to a label context, retrieve it
		if (appliesToSubContext()) {
			// The value is applied to the indexed label context rather than the element context.
			applicationContext = context.getLabelContext(subContextIndex);
		}
		
		// Apply a Renderer default value if no explicit or implicit mapping takes place.
		if (useDefault(valueString, value)) {
			applyDefault(applicationContext);
		}
		else {
			apply(value, valueString, applicationContext);
		}
	}

	
	/**
	 * Applies this Renderer's appearance to the given value (and to <code>context</code>). This is the implementor method.
	 */
	public abstract void apply(double value, String valueString, RendererContext context);


	/**
	 * Returns a clone of this Renderer, creating the categories map first for categorical renderers.
	 */
	public Renderer copy() {
		try {
			// The map is built before cloning, so the clone shares it and does not rebuild it.
			if (categorical && categoriesMap == null) categoriesMap = makeCategoriesMap(); 
			return (Renderer) clone();
		}
		catch (CloneNotSupportedException e) {
			//Shan't happen
			return null;
		}
	}
	
	
	/**
	 * Returns the index of the given legal category value within this Renderer's Scale's category values
	 * @param value Any of the corresponding Scale's sorted string category values.
	 * @return The ordinal index of value within these
	 */
	public final int getIndex(String value) {
		// Assumes the value is one of the scale's categories and that a scale has been set.
		return (int) scale.transformStringValue(value);
	}


	public boolean mustBeCategorical() {
		return false;
	}


	/**
	 * @return whether this renderer's calculation requires an up vector.
	 */
	public boolean needsOffsetVector() {
		return false;
	}


	
	/**
	 * @return Whether corresponding Scale(s) must specify a range.
	 */
	public boolean needsRange() {
		return true;
	}


	/**
	 * @return The categories map for this categorical Renderer, created on first use.
	 */
	Map getCategoriesMap() {
		if (categoriesMap == null) {
			// Only categorical scales can build this map; this is checked only when assertions are
			// enabled.
			assert scale != null && scale.isCategorical();
			categoriesMap = makeCategoriesMap();
		}
		return categoriesMap;
	}

	
	final void setCategoriesMap(Map map) {
		this.categoriesMap = map; 
	}
	

	final Map getUserAssignedMappings() {
		return userAssignedMappings;
	}
	

	/**
	 * Creates the map from category values to their <code>Integer</code> order.
	 *
	 * @return the keys map.
	 */
	abstract Map makeCategoriesMap();
	

	/**
	 * Assigns User-assigned string keys to this Renderer's valid property values. 
	 */
	public void setUserAssignedMappings(Map map) {
		// null is stored as the empty map so that readers never need a null check.
		this.userAssignedMappings = map == null ? Collections.EMPTY_MAP : map;
	}

	
	/**
	 * Decides whether to retrieve a default graphical property (rather than translate an in-scale value into one).
	 *
	 * param value
	 * @return Whether to use a default renderer value.
	 */
	private boolean useDefault(String valueS, double value) {

		// String renderers default on a null string; numeric ones default on NaN.
		if (needsValueAsString()) {
			return valueS == null;
		}
		return Double.isNaN(value);
	}


	/**
	 * @return List of ScaleTick with locations.
	 */
	@SuppressWarnings("unchecked")
	protected List getScaleTicks() {
		if (scale == null) return Collections.EMPTY_LIST;
		
		return scale.getMajorTicks(null, 0, null, null);
	}

	
	public Format getFormat() {
		if (scale == null) return null;
		return scale.getFormat();
	}

	
	public void setInputScale(Scale scale) {
		this.inputScale = scale;
	}
	
	
	private Scale getInputScale() {
		return inputScale;
	}

	
	OutOfRangePolicy getOutOfRangePolicy() {
		// Pegged renderers extend out-of-range values, and the others filter them out.
		return peg ? OutOfRangePolicy.EXTENDED : OutOfRangePolicy.FILTERED;
	}

}

//End class Renderer
