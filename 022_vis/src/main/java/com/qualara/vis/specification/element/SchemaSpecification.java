/*
 * Describes a box plot element with a main style and five named part styles (fence, hinge,
 * outlier, extreme, median), all kept in the ElementSpecification style store. Each setter takes a
 * narrow style type, confirms it is null or a StyleSpecification, and stores it under its part
 * name. Getters read a part back by the same name, and some cast it to the narrower type.
 */
package com.qualara.vis.specification.element;

import com.qualara.vis.exception.SpecificationException;
import com.qualara.vis.specification.style.FillStyle;
import com.qualara.vis.specification.style.LineStyle;
import com.qualara.vis.specification.style.SizeableFillStyle;
import com.qualara.vis.specification.style.StyleSpecification;
import com.qualara.vis.specification.style.SymbolStyle;

/**
 * Specification for a box plot element.
 */
public final class SchemaSpecification extends ElementSpecification
{

    private static final String HINGE_STYLE = "hinge";
    private static final String FENCE_STYLE = "fence";
    private static final String OUTLIER_STYLE = "outlier";
    private static final String EXTREME_STYLE = "extreme";
    private static final String MEDIAN_LINE = "median";

    /**
     * The five part keys handed to the superclass constructor; each setter and getter below uses
     * one of these same constants.
     */
    private static final String[] PARTS =
    { FENCE_STYLE, HINGE_STYLE, OUTLIER_STYLE, EXTREME_STYLE, MEDIAN_LINE };



    public SchemaSpecification()
    {
        super(PARTS);
    }

    @Override
    public void setStyle( FillStyle style )
    {
        // Null passes the check and goes on to setMainStyle, while a FillStyle that is not also a
        // StyleSpecification raises SpecificationException before the cast could fail.
        if ( style == null || style instanceof StyleSpecification )
            setMainStyle( (StyleSpecification) style );
        else
            throw new SpecificationException("Given specification " + style + " is not of the type"
                    + StyleSpecification.class.getSimpleName() + ".");
    }

    @Override
    public StyleSpecification getStyle()
    {
        return getMainStyle();
    }

    public SizeableFillStyle getFenceStyle()
    {
        // The cast throws ClassCastException if the stored fence style is not a SizeableFillStyle.
        return (SizeableFillStyle) getStyle( FENCE_STYLE );
    }

    public void setHingeStyle( SizeableFillStyle style )
    {
        if ( style == null || style instanceof StyleSpecification )
            setStyle( HINGE_STYLE, (StyleSpecification) style );
        else
            throw new SpecificationException("Given specification " + style + " is not of the type"
                    + StyleSpecification.class.getSimpleName() + ".");
    }

    /**
     * Returns the hinge part as the wider StyleSpecification, unlike the fence getter, so no cast
     * can fail here.
     */
    public StyleSpecification getHingeStyle()
    {
        return getStyle( HINGE_STYLE );
    }

    public void setFenceStyle( SizeableFillStyle style )
    {
        if ( style == null || style instanceof StyleSpecification )
            setStyle( FENCE_STYLE, (StyleSpecification) style );
        else
            throw new SpecificationException("Given specification " + style + " is not of the type"
                    + StyleSpecification.class.getSimpleName() + ".");
    }

    public StyleSpecification getOutlierStyle()
    {
        return getStyle( OUTLIER_STYLE );
    }

    /**
     * Outlier and extreme parts share the SymbolStyle parameter type but are stored under separate
     * keys.
     */
    public void setOutlierStyle( SymbolStyle style )
    {
        if ( style == null || style instanceof StyleSpecification )
            setStyle( OUTLIER_STYLE, (StyleSpecification) style );
        else
            throw new SpecificationException("Given specification " + style + " is not of the type"
                    + StyleSpecification.class.getSimpleName() + ".");
    }

    public StyleSpecification getExtremeStyle()
    {
        return getStyle( EXTREME_STYLE );
    }

    public void setExtremeStyle( SymbolStyle style )
    {
        if ( style == null || style instanceof StyleSpecification )
            setStyle( EXTREME_STYLE, (StyleSpecification) style );
        else
            throw new SpecificationException("Given specification " + style + " is not of the type"
                    + StyleSpecification.class.getSimpleName() + ".");
    }

    public LineStyle getMedianLineStyle()
    {
        // Casts to LineStyle, which throws ClassCastException if the median part holds another
        // style type.
        return (LineStyle) getStyle( MEDIAN_LINE );
    }

    public void setMedianLineStyle( LineStyle style )
    {
        if ( style == null || style instanceof StyleSpecification )
            setStyle( MEDIAN_LINE, (StyleSpecification) style );
        else
            throw new SpecificationException("Given specification " + style + " is not of the type"
                    + StyleSpecification.class.getSimpleName() + ".");
    }

}
