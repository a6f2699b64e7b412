/*
 * Holds the settings of a map statistic as named attributes, written by the setters and read back
 * through the inherited typed getters under the same key constants. The key variable stored under
 * DATA_KEY is the only statistic variable reported, and fixed category specifications are kept as
 * child specifications of this object.
 */
package com.qualara.vis.specification.statistic;

import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.domain.FixedCategorySpecification;

import java.util.Collection;
import java.util.Collections;

/**
 * The specification tracking settings for a complete <code>MapStatistic</code>.
 */
public class MapStatisticSpecification extends StatisticSpecification {

    private static final String DATA_KEY = "dataKey";
	/**
	 * Only DATA_KEY is listed here, and it is the one attribute that holds a specification rather
	 * than a string or Boolean.
	 */
	private static final Collection referenceAttributes = Collections.singleton(DATA_KEY);

	//DATA SOURCE SETTINGS	
	private static final String FORMAT = "sourceFormat";
    private static final String  SHOW_ALL = "showAll";
    private static final String  SOURCE = "mapFile";
    private static final String  LAYER = "layer";
    private static final String  MAP_KEY = "mapKey";

    /**
     * Constructs the model.
     */
    public MapStatisticSpecification() {
        super(referenceAttributes);

    }

    //DATA SOURCE SETTINGS
    public void setSource(String source) {
		setAttribute(SOURCE, source);
	}

    public void setLayer(String layer) {
        setAttribute(LAYER, layer);
    }

    public void setMapKey(String mapKey){
        setAttribute(MAP_KEY, mapKey);
    }


    public void setKeyVariable(VariableSpecification specification){
        setAttribute(DATA_KEY, specification);
    }

    public VariableSpecification getKeyVariable(){
            // The cast assumes DATA_KEY is only ever set through setKeyVariable.
            return (VariableSpecification)getAttributeAsSpecification(DATA_KEY);
    }

	public String getLayer(){
		return getAttributeAsString(LAYER);				
	}

    public String getMapKey(){
        return getAttributeAsString(MAP_KEY);
    }

   public Boolean getShowAll() {
       return getAttributeAsBoolean(SHOW_ALL);
   }

    public String getSource() {
        return getAttributeAsString(SOURCE);
    }

    public void setShowAll(Boolean showAll){
        this.setAttribute(SHOW_ALL, showAll);
    }

    @Override
    public VariableSpecification[] getStatisticVariables() {
        VariableSpecification keyVariable = getKeyVariable();
        // With no key variable set this returns null, not an empty array, so callers must check
        // for null.
        if (keyVariable == null) {
            return null;
        }

        return new VariableSpecification[]{keyVariable};
    }

    public void addFixedCategorySpecificationChild(FixedCategorySpecification fixedCategorySpecification) {
        add(fixedCategorySpecification);
    }

    public FixedCategorySpecification[] getFixedCategorySpecifications() {
        // Children are looked up by the FixedCategorySpecification class, so those added through
        // addFixedCategorySpecificationChild come back here.
        return getChildrenAsArray(FixedCategorySpecification.class);
    }
}
