/*
 * Describes a drill-down interaction as named attributes (target, interaction type, function, URL
 * base, target identifier) plus child nodes for mapped variables. Setters write into the
 * InteractionSpecification attribute store, and getters read the same keys back. addVariable wraps
 * each variable in a VariableReferenceSpecification child, and getVariables unwraps them.
 */
package com.qualara.vis.specification.interaction;

import com.qualara.vis.specification.FrameSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.facet.VariableReferenceSpecification;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.specification.legend.LegendTargetSpecification;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class DrillDownSpecification extends InteractionSpecification {
	
	private static final String TARGET = "target";
	private static final String VARIABLE = "variable"; 
	private static final String TYPE = "interactionType";
	private static final String URL_BASE = "urlBase";
	private static final String FUNCTION = "function";
    private static final String TARGET_IDENFIER = "targetIdentifier";
	
	/**
	 * Names the target and variable attributes, which refer to other specifications, and hands
	 * them to the superclass constructor.
	 */
	private static final Collection referenceAttributes = Arrays.asList( new String[]
      {
		TARGET,VARIABLE
      });
	
	public DrillDownSpecification() {
       super(referenceAttributes);
    }

	public String getFunction()
	{
		return getAttributeAsString( FUNCTION );
	}
	
	public void setFunction( String function )
	{
		setAttribute( FUNCTION, function );
	}
	
	public DrillDownType getInteractionType()
	{
		return getAttributeAsEnumerated( TYPE, DrillDownType.class );
	}
	
    public void setTargetIdentifer( String targetIdentifier )
    {
        setAttribute( TARGET_IDENFIER, targetIdentifier );
    }
	
    public String getTargetIdentifer()
    {
        return getAttributeAsString( TARGET_IDENFIER );
    }
	
	public void setInteractionType( DrillDownType interactionType )
	{
		setAttribute( TYPE, interactionType );
	}
	
	/**
	 * Returns the general Specification type because any of the four setTarget overloads may have
	 * filled this key, so callers must check the concrete type.
	 */
	public Specification getTarget()
	{
		return  getAttributeAsSpecification( TARGET );
	}
	
	/**
	 * All four overloads write the same target key and limit targets at compile time to element,
	 * frame, legend target or label specifications.
	 */
	public void setTarget( ElementSpecification target )
	{
		setAttribute(TARGET, target);
	}
	
	public void setTarget( FrameSpecification target )
	{
		setAttribute(TARGET, target);
	}
	
	public void setTarget( LegendTargetSpecification target )
	{
		setAttribute(TARGET, target);
	}
	
	public void setTarget( LabelSpecification target )
	{
		setAttribute(TARGET, target);
	}
	
	public String getURLBase()
	{
		return getAttributeAsString( URL_BASE );
	}
	
	public void setURLBase( String base )
	{
		setAttribute(URL_BASE, base);
	}
	
	/**
	 * Returns the array of variables that are mapped to this drill-down.
	 * @return variable array
	 */
	public VariableSpecification[] getVariables()
	{
		// Collects only VariableReferenceSpecification children and sizes the array to that list,
		// so two addVariable calls give a length-two array and none gives an empty one.
		List list = getMatchingChildrenOfType(VariableReferenceSpecification.class);
		VariableSpecification[] variables = new VariableSpecification[list.size()];
		int i = 0;
		for( Iterator iter = list.iterator() ; iter.hasNext() ; )
		{
			VariableReferenceSpecification ref = (VariableReferenceSpecification) iter.next();
			variables[i++] = ref.getReference();
		}
		return variables;
	}
	
	/**
	 * Adds the variable to this drill-down.
	 * @param variableSpecification variable specification
	 */
	public void addVariable( VariableSpecification variableSpecification )
	{
		// Wrapping the variable in a reference child lets getVariables find it by child type and
		// unwrap it with getReference.
		VariableReferenceSpecification ref = new VariableReferenceSpecification( variableSpecification );
		add( ref );
	}

	
}
