/*
 * Holds the attach settings of a statistic as named attributes: a method read as an attach
 * location, an attach type, the target element and the variable that keys into it. Each getter and
 * setter reads or writes one attribute by its key, so the values live in the
 * StatisticSpecification attribute store.
 */
package com.qualara.vis.specification.element;

import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.statistic.StatisticSpecification;

import java.util.Arrays;
import java.util.Collection;

public class AttachSpecification extends StatisticSpecification 
{
  
    private static final String TARGET = "target";
    private static final String TARGET_KEY = "targetKey";
    private static final String METHOD = "method";
    private static final String TYPE = "attachLocation";
    
    /**
     * Names the two attributes whose values are other specifications, the target and its key, and
     * hands them to the superclass constructor.
     */
    private static final Collection referenceAttributes = Arrays.asList( new String[]
      {
            TARGET_KEY,TARGET
      });
    
    public AttachSpecification() 
    {
        super(referenceAttributes);
    }
    
    /**
     * Reads the method key as an AttachLocationType, while getAttachType reads its AttachType from
     * the separate attachLocation key.
     */
    public AttachLocationType getMethod()
    {
        return getAttributeAsEnumerated(METHOD, AttachLocationType.class);
    }
    
    public AttachType getAttachType()
    {
        return getAttributeAsEnumerated(TYPE, AttachType.class);
    }
    
    public void setMethod( AttachLocationType type )
    {
        setAttribute( METHOD, type );
    }
    
    public ElementSpecification getTarget()
    {
        return (ElementSpecification) getAttributeAsSpecification( TARGET );
    }
    
    public void setTarget( ElementSpecification element )
    {
        setAttribute( TARGET, element );
    }
    
    public VariableSpecification getTargetKey()
    {
        return (VariableSpecification) getAttributeAsSpecification( TARGET_KEY );
    }
    
    public void setTargetKey( VariableSpecification key )
    {
        setAttribute( TARGET_KEY, key );
    }
}
