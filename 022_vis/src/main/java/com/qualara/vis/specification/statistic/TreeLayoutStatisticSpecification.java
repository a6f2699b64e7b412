package com.qualara.vis.specification.statistic;

import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.data.VariableSpecification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Specification of a tree layout statistic, built from an item variable, an optional parent variable and an
 * optional size variable.
 */
public class TreeLayoutStatisticSpecification extends StatisticSpecification {

    private static final String METHOD = "method";


    private static final String SPACING = "spacing";
    private static final String PADDING = "padding";
    private static final String ADDCHILDSIZES = "addChildSizes";

    private static final String ITEM = "itemVariable";
    private static final String PARENT = "parent";
    private static final String SIZE = "sizeVariable";
    /**
     * These three attributes hold variable specifications; method, spacing, padding and
     * addChildSizes are stored as plain values.
     */
    private static final Collection referenceAttributes = Arrays.asList(new String[] {ITEM, PARENT, SIZE});

    /**
     * Constructs the model.
     */
    public TreeLayoutStatisticSpecification() {
        // Both variables start as null, so getStatisticVariables returns an empty array until an
        // item variable is set.
        this(null, null);
    }


    /**
     * Constructs the model with the given item and parent variables.
     *
     * @param item the variable identifying each item
     * @param parent the variable identifying the parent of each item
     */
    public TreeLayoutStatisticSpecification(VariableSpecification item, VariableSpecification parent) {
        // The reference attributes must be registered before the setters below store variables
        // under those keys.
        super(referenceAttributes);
        setItemVariable(item);
        setParentVariable(parent);


    }

    /**
     * Sets the variable identifying each item.
     *
     * @param keyVariable
     */
    public void setItemVariable(VariableSpecification keyVariable) {

    	setAttribute(ITEM, keyVariable);

    }

    /**
     * The variable getters are private; callers read the variables through getStatisticVariables.
     */
    private VariableSpecification getItemVariable() {
        return (VariableSpecification)getAttributeAsSpecification(ITEM);
    }

    public void setParentVariable(VariableSpecification keyVariable) {
        setAttribute(PARENT, keyVariable);

    }

    private VariableSpecification getParentVariable() {
        return (VariableSpecification)getAttributeAsSpecification(PARENT);
    }

    public void setSizeVariable(VariableSpecification keyVariable) {
        setAttribute(SIZE, keyVariable);

    }

    private VariableSpecification getSizeVariable() {
        return (VariableSpecification)getAttributeAsSpecification(SIZE);
    }

    /**
     * Sets the layout method.
     *
     * @param textType
     */
    public void setMethod(TreeLayoutMethodType textType) {
    	setAttribute(METHOD, textType);
    }

    public TreeLayoutMethodType getMethod() {
        return getAttributeAsEnumerated(METHOD, TreeLayoutMethodType.class);
    }    

    public void setSpacing(Length length) {
    	setAttribute(SPACING, length);
	}

    public Length getSpacing() {
        return getAttributeAsLength(SPACING);
    }

    public void setPadding(Length length) {
    	setAttribute(PADDING, length);

    }

    public Length getPadding() {
        return getAttributeAsLength(PADDING);
    }

    public void setAddChildSizes(Boolean addChildSizes) {
        setAttribute(ADDCHILDSIZES, addChildSizes);
    }

    public Boolean getAddChildSizes() {
        return getAttributeAsBoolean(ADDCHILDSIZES);
    }

    /**
     * Returns the item variable followed by the parent and size variables when they are set. An empty array is
     * returned when no item variable is set.
     *
     * @return
     */
    @Override
    public VariableSpecification[] getStatisticVariables() {
        List list = new ArrayList();
        VariableSpecification itemVariable = getItemVariable();

        // Without an item variable the parent and size variables are ignored, even when they are
        // set.
        if (itemVariable == null) {
            return new VariableSpecification[0];
        }

        list.add(itemVariable);

        VariableSpecification parentVariable = getParentVariable();
        if(parentVariable!=null)
            list.add(parentVariable);

        VariableSpecification sizeVariable = getSizeVariable();
        if(sizeVariable!=null)
            list.add(sizeVariable);

        return (VariableSpecification[])list.toArray(new VariableSpecification[list.size()]);
    }
}
