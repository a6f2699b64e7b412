/*
 * Defines the fixed set of scale method values as constants of an EnumeratedType subclass, each
 * wrapping the string that identifies it, and the private constructor means only the eleven
 * constants below exist. Callers test a raw string with contains and look one up with get, and
 * both hand the work to EnumeratedType along with this class.
 */
package com.qualara.vis.specification.dimension;

import com.qualara.vis.specification.EnumeratedType;

/**
 * Enumeration of possible scale methods that are allowed for scale specifications.
 * 
 *
 */
public class ScaleMethodType extends EnumeratedType
{

    /**
     * Constructor
     * @param value method string
     */
    private ScaleMethodType(String value)
    {
        super(value);

    }

    public static final ScaleMethodType LINEAR = new ScaleMethodType("linear");  
    public static final ScaleMethodType LOG = new ScaleMethodType("log");
    public static final ScaleMethodType POWER = new ScaleMethodType("power");
    public static final ScaleMethodType LOG_SAFE = new ScaleMethodType("log.safe");
    public static final ScaleMethodType POWER_SAFE = new ScaleMethodType("power.safe");
    public static final ScaleMethodType ASN = new ScaleMethodType("asn");
    public static final ScaleMethodType PROB = new ScaleMethodType("prob");
    public static final ScaleMethodType PROBIT = new ScaleMethodType("probit");
    public static final ScaleMethodType LOGIT = new ScaleMethodType("logit");
    public static final ScaleMethodType ATANH = new ScaleMethodType("atanh");
    public static final ScaleMethodType CLOGLOG = new ScaleMethodType("cLoglog");

    /**
     * Passes this class to EnumeratedType so the check runs against ScaleMethodType values and not
     * against those of other enumerated types.
     */
    public static boolean contains(String value)
    {
        return EnumeratedType.contains(ScaleMethodType.class, value);
    }
    
    /**
     * Passing the class lets EnumeratedType return a typed ScaleMethodType, so callers need no
     * cast.
     */
    public static ScaleMethodType get(String key)
    {
        return EnumeratedType.get(key, ScaleMethodType.class);
    }
}
