/*
 * Enumerates the kinds of information an interaction can return, and each constant carries a flag
 * telling whether that information comes as an array. Constants are created only inside the class,
 * and contains and get resolve strings against them through EnumeratedType.
 */
package com.qualara.vis.specification.interaction;

import com.qualara.vis.specification.EnumeratedType;

/**
 * <code>InformationType</code> enumerations indicate which information should
 * be returned to the recipient of an interactivity action.
 */

public class InformationType extends EnumeratedType
{
	/**
	 * Set once in the constructor; six constants (coordinates, facet, cases, ticks, aesthetics,
	 * meta) set it true, and the other six leave it false.
	 */
	private boolean isArray;
	
	/**
	 * Constructor for a non-array information type.
	 * @param value information string
	 */
	private InformationType(String value)
	{
		// Defaults isArray to false for constants built from the value alone.
		this(value,false);
	}
	
	private InformationType( String value, boolean isArray )
	{
		super(value);
		this.isArray = isArray;
	}
	
	public boolean isArray()
	{
		return isArray;
	}
	
    public static boolean contains( String value )
    {
        return EnumeratedType.contains( InformationType.class, value );
    }

    /**
     * Returns a typed InformationType, so callers can read isArray on the result directly.
     */
    public static InformationType get( String key )
    {
        return EnumeratedType.get( key, InformationType.class );
    }

	public static final InformationType COORDINATES = new InformationType("coordinates", true);
    public static final InformationType FACET = new InformationType("facet", true);
    public static final InformationType PART = new InformationType("part");
    public static final InformationType CASES = new InformationType("cases", true);
    public static final InformationType NUMERIC_VALUE = new InformationType("numericValue");
    public static final InformationType TICKS = new InformationType("ticks", true);
    public static final InformationType AESTHETICS = new InformationType("aesthetics", true);
    public static final InformationType CLASS = new InformationType("class");
    public static final InformationType POPUP = new InformationType("popup");
    public static final InformationType META = new InformationType("meta", true);
    public static final InformationType PARAMETERS = new InformationType("parameters");
    public static final InformationType ATTACH = new InformationType("attach");
}
