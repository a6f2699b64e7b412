package com.qualara.vis.action.stylesheet;

import com.qualara.vis.exception.SpecificationException;
import com.qualara.vis.specification.BoundedLength;
import com.qualara.vis.specification.style.SymbolType;
import com.qualara.vis.util.NamedColor;

import java.util.Locale;

/**
 * 
 * Helper class to determine the type of the aesthetic and in some cases to check the syntax
 */
class SyntaxChecker
{
    private final static String FONT_STYLE = "font style";
    private final static String COLOR = "color";
    private final static String KEY = "aesthetic parameter key";

    private SyntaxChecker()
    {
    }

    /**
     * determine the aesthetic based on the name and check the syntax of the value for some of them
     * 
     * @param assigneeKey without target part.
     * @param value the assigned value
     * @return the aesthetic base type
     */
    public static AestheticBaseType getAestheticBaseType( final String assigneeKey, final String value )
            throws StyleSheetException
    {
        // Locale.US keeps the lower-casing independent of the default locale. Under a Turkish
        // locale, for example, "I" would not become "i".
        final String key = assigneeKey.toLowerCase( Locale.US );
        AestheticBaseType type = AestheticBaseType.OTHER;

        // Prefix matching means "color2" or "fontx" also count as color or font; padding, margin,
        // symbol, visible and pattern must match exactly.
        if ( key.startsWith( "color" ) )
        {
            type = AestheticBaseType.COLOR;
            checkColorSyntax( value );
        }
        else if ( key.startsWith( "font" ) )
        {
            type = AestheticBaseType.FONT;
            checkFontSyntax( key, value );
        }
        else if ( key.startsWith( "size" ) )
        {
            type = AestheticBaseType.SIZE;
            // An empty size unsets it, as StyleSheetAction does for schema outliers and extremes.
            if ( value.length() > 0 )
            {
                checkLengthSyntax( value );
            }
        }
        else if ( key.startsWith( "stroke" ) )
        {
            type = AestheticBaseType.STROKE;
            checkStrokeSyntax( key, value );
        }
        else if ( key.equals( "padding" ) || key.equals( "margin" ) )
        {
            type = AestheticBaseType.PADDING;
            // Padding and margin values must parse as one length.
            checkLengthSyntax( value );
        }
        else if ( key.equals( "symbol" ) )
        {
            type = AestheticBaseType.SHAPE;
            checkShapeSyntax( value );
        }
        else if ( key.equals( "visible" ) )
        {
            type = AestheticBaseType.VISIBLE;
        }
        else if ( key.equals( "pattern" ) )
        {
            type = AestheticBaseType.PATTERN;
        }
        return type;
    }


    /**
     * determine the aesthetic based on the name
     * 
     * @param assigneeKey without target part. 
     * @return the aesthetic base type
     */
    public static AestheticBaseType getAestheticBaseType( final String assigneeKey )
    {
        final String key = assigneeKey.toLowerCase( Locale.US );
        AestheticBaseType type = AestheticBaseType.OTHER;

        if ( key.startsWith( "color" ) )
        {
            type = AestheticBaseType.COLOR;
        }
        else if ( key.startsWith( "font" ) )
        {
            type = AestheticBaseType.FONT;
        }
        else if ( key.startsWith( "size" ) )
        {
            type = AestheticBaseType.SIZE;
        }
        else if ( key.startsWith( "stroke" ) )
        {
            type = AestheticBaseType.STROKE;
        }
        else if ( key.equals( "padding" ) || key.equals( "margin" ) )
        {
            type = AestheticBaseType.PADDING;
        }
        else if ( key.equals( "symbol" ) )
        {
            type = AestheticBaseType.SHAPE;
        }
        else if ( key.equals( "visible" ) )
        {
            type = AestheticBaseType.VISIBLE;
        }
        else if ( key.equals( "pattern" ) )
        {
            type = AestheticBaseType.PATTERN;
        }
        return type;
    }

    /**
     * control of the syntax of the shape (if it is a valid shape)
     * 
     * @param value
     * @throws StyleSheetException
     */
    private static void checkShapeSyntax( final String value ) throws StyleSheetException
    {
        if ( !isValidShape( value ) )
        {
            throw new ValueException( value, "shape" );
        }
    }


    /**
     * check valid shape
     * 
     * @param value
     * @return true if shape is valid false otherwise
     */
    private static boolean isValidShape( final String value )
    {
        try
        {
            SymbolType.get( value );
            return true;
        }
        catch ( SpecificationException e )
        {
            return false;
        }
    }

    /**
     * control of the syntax of a length (if it is a valid length)
     * 
     * @param value
     * @throws InvalidLengthException
     */
    private static void checkLengthSyntax( final String value ) throws InvalidLengthException
    {
        try
        {
            BoundedLength.makeLength( value );
        }
        catch ( Throwable e )
        {
            throw new InvalidLengthException( value, e );
        }
    }

    /**
     * control of the syntax of the stroke (if it is a valid stroke)
     * 
     * @param key
     * @param value
     * @throws StyleSheetException
     */
    private static void checkStrokeSyntax( final String key, final String value )
            throws StyleSheetException
    {
        // The key is already known to start with "stroke", so substring(6) is safe. Example:
        // "stroke-width" gives "-width". Other stroke keys are not checked.
        final String assignee = key.substring( 6 );
        if ( assignee.equals( "-width" ) )
        {
            checkLengthSyntax( value );
        }
        else if ( assignee.equals( "-dasharray" ) )
        {
            final String[] values = value.split( "," );
            // split always returns at least one element, so this branch cannot be reached.
            if ( values.length < 1 )
            {
                throw new ValueException( value, "dash array" );
            }
            // The list "none" alone means no dashes. "none" among other values is checked as a
            // length and fails.
            if ( values.length == 1 && "none".equals( values[0] ) )
            {
                return;
            }
            for ( int i = 0; i < values.length; i++ )
            {
                // Each dash entry is trimmed, so "2px, 3px" is accepted.
                checkLengthSyntax( values[i].trim() );
            }
        }
    }

    /**
     * control of the syntax of the color (if it is a valid color)
     * 
     * @param value
     * @throws StyleSheetException
     */
    private static void checkColorSyntax( final String value ) throws StyleSheetException
    {
        if ( NamedColor.getColor( value ) == null )
        {
            throw new ValueException( value, "color" );
        }
    }

    /**
     * control of the syntax of the font (if it is a valid font)
     * 
     * @param key
     * @param value
     * @throws StyleSheetException
     */
    private static void checkFontSyntax( final String key, final String value )
            throws StyleSheetException
    {
        // A bare "font" key has no suffix and its value is not checked.
        if ( key.length() == 4 )
        {
            return;
        }
        // Example: "font-size" gives "-size", which is checked as a length. Other font keys pass
        // unchecked.
        final String assignee = key.substring( 4 );
        if ( assignee.equals( "-size" ) )
        {
            checkLengthSyntax( value );
        }
        else if ( assignee.equals( "-style" ) )
        {
            checkValidFontStyle( value );
        }
    }

    private static void checkValidFontStyle( final String value ) throws StyleSheetException
    {
        /* The value must begin with italic, underline or bold, be plain or regular, or end with none */
        if ( !value.startsWith( "italic" ) && !value.startsWith( "underline" )
                && !value.startsWith( "bold" ) && !value.equals( "plain" )
                && !value.equals( "regular" ) && !value.endsWith( "none" ) )
        {
            throw new ValueException( value, FONT_STYLE );
        }
    }


    /**
     * Checks whether the key is valid, it must be one of low, high or missing
     * 
     * @param key
     * @throws StyleSheetException
     */
    public static void checkValidAestheticParameterKey( final String key )
            throws StyleSheetException
    {
        // The key is compared case-sensitively and is not lower-cased here.
        if ( !key.equals( "low" ) && !key.equals( "high" ) && !key.equals( "missing" ) )
        {
            throw new ValueException( key, KEY );
        }
    }


    /**
     * control of the syntax of the aesthetic value if AestheticBaseType is COLOR, SHAPE or STROKE
     * 
     * @param aestheticBaseType
     * @param values
     * @param key
     * @throws StyleSheetException
     */
    public static void checkSyntax( final AestheticBaseType aestheticBaseType,
            final String[] values, final String key ) throws StyleSheetException
    {
        if ( aestheticBaseType == AestheticBaseType.COLOR )
        {
            for ( int i = 0; i < values.length; i++ )
            {
                if ( !"".equals( values[i] ) )
                {
                    checkColorSyntax( values[i] );
                }
            }
        }
        else if ( aestheticBaseType == AestheticBaseType.SHAPE )
        {
            for ( int i = 0; i < values.length; i++ )
            {
                if ( !"".equals( values[i] ) )
                {
                    checkShapeSyntax( values[i] );
                }
            }
        }
        else if ( aestheticBaseType == AestheticBaseType.STROKE )
        {
            for ( int i = 0; i < values.length; i++ )
            {
                if ( !"".equals( values[i] ) )
                {
                    checkStrokeSyntax( key, values[i] );
                }
            }
        }
    }
}
