/*
 * Fixes the two attach types, label and shape, as enumerated constants; the private constructor
 * allows no other instances, and contains checks a string against this class only.
 */
package com.qualara.vis.specification.element;

import com.qualara.vis.specification.EnumeratedType;

/**
 * Enumeration of attach types.
 */

public class AttachType extends EnumeratedType
{
    private AttachType( String value )
    {
        super(value);
    }
    
    public static boolean contains( String value )
    {
        return EnumeratedType.contains(AttachType.class, value );
    }
    
    public final static AttachType LABEL = new AttachType("label");
    public final static AttachType SHAPE = new AttachType("shape");
}
